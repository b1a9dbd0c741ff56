/*
 * Draws the theme's listDivider drawable after every visible RecyclerView child: below it in
 * vertical mode, or to its right in horizontal mode. getItemOffsets reserves exactly that much
 * space after each item, so the divider lands in the gap instead of over the next item.
 * Orientation uses the LinearLayoutManager constants and is checked on every set.
 */
package com.welralia.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Class for custom item decorations in Recyclerview item list
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One attribute, so the drawable is read at index 0 in the constructor.
     */
    private static final int[]  ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int orientation;
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray must be recycled once the drawable is read. The drawable is kept in
        // mDivider.
        styledAttributes.recycle();
        setOrientation(orientation);
    }
    public void setOrientation(int orientation) {
        // Anything other than the two LinearLayoutManager constants throws
        // IllegalArgumentException, so orientation always holds one of them.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
    /**
     * Spans the padded width and starts just past the child's bottom margin. With a child bottom
     * of 200, a margin of 8 and a divider 2 px high, it is drawn from y 208 to 210. The last child
     * gets one too.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }


    }
    /**
     * The same as drawVertical turned sideways: full padded height, starting at the child's right
     * edge plus its right margin, as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The offset lies outside the child's margins, which is where the draw methods place the
        // divider. It matches the divider's intrinsic size on the bottom or right side only.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
