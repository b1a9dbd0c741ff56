// Stand-in for the Android support library's SearchView (v7): the framework android.widget.SearchView (its listener types included).
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    /** The constructor a menu item's actionViewClass is created with. */
    public SearchView(Context context) {
        super(context);
    }
}
