/*
 * Adds a fixed gap on the left, right and bottom of every RecyclerView item, and on top of the
 * first item only. With a spacing of 16, items sit 16 apart and the list has a 16 border.
 */
package com.welralia.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Class for custom item decorations in Recyclerview espacing list
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration{
    private int spacing;

    public SpacingItemDecoration(int space){
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        if(parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
