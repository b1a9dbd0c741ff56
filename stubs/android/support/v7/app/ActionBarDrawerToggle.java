// Stand-in for the Android support library's ActionBarDrawerToggle (v7): the action bar's home button opens the start drawer of a DrawerLayout.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

/**
 * No indicator is drawn, so syncState and onConfigurationChanged have nothing to do. The open
 * drawer covers the home button; a tap beside it closes it (see DrawerLayout).
 */
public class ActionBarDrawerToggle {
    private final DrawerLayout drawerLayout;

    /** The activity and the two description strings are not used by this stand-in. */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
    }

    public void syncState() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** A tap on home opens the start drawer and is consumed; other items are not. */
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home tap never closes an open drawer here, unlike the support library's toggle, which
        // closes it.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        drawerLayout.openDrawer(Gravity.START);
        return true;
    }
}
