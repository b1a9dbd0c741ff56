// Stand-in for the Android support library's LinearLayoutManager (v7): the vertical list layout of a RecyclerView.
package android.support.v7.widget;

import android.content.Context;

/** The RecyclerView it is set on stacks the items top to bottom itself. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Always vertical here; the support library can also lay items out horizontally.
     */
    public LinearLayoutManager(Context context) {
    }

    /** The position of the first item the list shows, or -1. */
    public int findFirstVisibleItemPosition() {
        return list != null ? list.firstShownPosition() : -1;
    }
}
