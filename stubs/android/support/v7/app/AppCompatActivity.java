// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity whose support action bar is the framework action bar (the window's, or a Toolbar set with setSupportActionBar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /** The framework action bar wrapped, or null when the theme has none and no Toolbar was set. */
    public ActionBar getSupportActionBar() {
        // A new wrapper on every call, unlike the support library's single instance.
        android.app.ActionBar bar = getActionBar();
        return bar != null ? new ActionBar(bar) : null;
    }

    /** Makes the toolbar this activity's action bar; the theme must have no window action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
