// Stand-in for the Android support library's PopupMenu (v7): the framework android.widget.PopupMenu (its listener type included).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
