// Stand-in for the Android support library's PopupMenu (v7): the framework android.widget.PopupMenu (its listener type included).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class PopupMenu extends android.widget.PopupMenu {
    /** The menu's popup helper under the support library's field name, which callers reflect on to show icons. */
    private Object mPopup;

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
        try {
            Field popup = android.widget.PopupMenu.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            mPopup = popup.get(this);
        } catch (ReflectiveOperationException e) {
            // Without that framework field mPopup stays null, unlike the support library's, which
            // is always set.
            mPopup = null;
        }
    }
}
