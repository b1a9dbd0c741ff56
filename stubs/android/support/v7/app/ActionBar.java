// Stand-in for the Android support library's ActionBar (v7): hands each call on to the framework android.app.ActionBar it wraps.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    /** Layout parameters of an action bar's custom view; callers only read its size constants. */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        /**
         * Private here, so callers can't build one, unlike the support library, whose constructors
         * are public.
         */
        private LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setIcon(Drawable icon) {
        bar.setIcon(icon);
    }

    public void setDisplayOptions(int options) {
        bar.setDisplayOptions(options);
    }

    /** Inflates the layout into the action bar as its custom view. */
    public void setCustomView(int resId) {
        bar.setCustomView(resId);
    }

    public View getCustomView() {
        return bar.getCustomView();
    }

    public void setElevation(float elevation) {
        bar.setElevation(elevation);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void hide() {
        bar.hide();
    }
}
