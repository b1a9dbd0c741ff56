// Stand-in for the Android support library's LinearLayoutManager (v7): the vertical list layout of a RecyclerView.
package android.support.v7.widget;

import android.content.Context;

/** Items are stacked top to bottom by the RecyclerView it is set on. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** The position of the first item shown at the list's current scroll offset, or -1. */
    public int findFirstVisibleItemPosition() {
        return mRecyclerView != null ? mRecyclerView.firstVisiblePosition() : RecyclerView.NO_POSITION;
    }
}
