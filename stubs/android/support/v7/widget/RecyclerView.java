// Stand-in for the Android support library's RecyclerView (v7): a vertical list ViewGroup over an Adapter's view holders, with item decorations, scroll listeners and item touch listeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Every item gets its own view holder, created and bound when first needed and bound again after
 * notifyDataSetChanged (no recycling). Items are stacked top to bottom, each taking its margins
 * and its decorations' offsets; only the items that show in the list's height at the current
 * scroll offset are attached as children. The list scrolls by dragging or by scrollBy /
 * scrollToPosition; scroll listeners hear onScrolled after each scroll, and onScrolled(0, 0) when
 * a layout changes the range of shown items. Item touch listeners see the touches first, as in
 * the library.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener mActiveOnItemTouchListener;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final State mState = new State();
    private final Rect mTempRect = new Rect();
    private boolean mHasFixedSize;
    private int mScrollOffset;
    private int mContentHeight;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mFirstVisible = NO_POSITION;
    private int mLastVisible = NO_POSITION;
    private final int mTouchSlop;
    private float mInitialTouchY;
    private float mLastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- nested types --------------------------------------------------------------------------

    public static abstract class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> mObservers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Called when the list lets go of the holder. */
        public void onViewRecycled(VH holder) {
        }

        /** The items may all have changed: the list binds its holders again at its next layout. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<RecyclerView>(mObservers)) {
                rv.onDataSetChanged();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        boolean mNeedsBind = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position of the item this holder was last bound to. */
        public final int getPosition() {
            return mPosition;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        /** The number of items in the adapter of the list this manager lays out. */
        public int getItemCount() {
            Adapter adapter = mRecyclerView != null ? mRecyclerView.mAdapter : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }
    }

    public static class State {
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildPosition(view), parent);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mContentTop;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---- configuration -------------------------------------------------------------------------

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
            for (ViewHolder holder : mHolders) {
                if (holder != null) {
                    release(holder);
                }
            }
        }
        mHolders.clear();
        removeAllViews();
        mScrollOffset = 0;
        mContentHeight = 0;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    /** With a fixed size the list's own size never follows its content. */
    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
        if (mActiveOnItemTouchListener == listener) {
            mActiveOnItemTouchListener = null;
        }
    }

    // ---- queries -------------------------------------------------------------------------------

    /** The attached child under (x, y) in this view's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    /** The adapter position of an item view of this list, or -1. */
    public int getChildPosition(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).mViewHolder != null) {
            return ((LayoutParams) lp).mViewHolder.mPosition;
        }
        return NO_POSITION;
    }

    int firstVisiblePosition() {
        return mFirstVisible;
    }

    // ---- scrolling -----------------------------------------------------------------------------

    /** Scrolls the items by y pixels (as far as the content goes). */
    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(y);
    }

    /** The list has no absolute scroll position; use scrollBy or scrollToPosition. */
    @Override
    public void scrollTo(int x, int y) {
    }

    /** Scrolls so that the item at position is at the top (or as near as the content allows). */
    public void scrollToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        measureItems(getWidth() - getPaddingLeft() - getPaddingRight());
        LayoutParams lp = (LayoutParams) mHolders.get(position).itemView.getLayoutParams();
        mScrollOffset = clampScroll(lp.mContentTop - lp.mDecorInsets.top - lp.topMargin);
        if (placeItems()) {
            dispatchOnScrolled(0, 0);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return mScrollOffset > 0;
        }
        return mScrollOffset < maxScroll();
    }

    private int viewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        return Math.max(0, mContentHeight - viewportHeight());
    }

    private int clampScroll(int offset) {
        return Math.max(0, Math.min(offset, maxScroll()));
    }

    private void scrollByInternal(int dy) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        int before = mScrollOffset;
        mScrollOffset = clampScroll(before + dy);
        int consumed = mScrollOffset - before;
        if (consumed != 0) {
            placeItems();
            dispatchOnScrolled(0, consumed);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    // ---- adapter data --------------------------------------------------------------------------

    void onDataSetChanged() {
        for (ViewHolder holder : mHolders) {
            if (holder != null) {
                holder.mNeedsBind = true;
            }
        }
        requestLayout();
    }

    private void release(ViewHolder holder) {
        if (holder.itemView.getParent() == this) {
            removeViewInLayout(holder.itemView);
        }
        mAdapter.onViewRecycled(holder);
        holder.mPosition = NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private ViewHolder holderFor(int position) {
        ViewHolder holder = position < mHolders.size() ? mHolders.get(position) : null;
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(this, 0);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
            } else if (lp instanceof LayoutParams) {
                rvLp = (LayoutParams) lp;
            } else {
                rvLp = (LayoutParams) generateLayoutParams(lp);
            }
            rvLp.mViewHolder = holder;
            holder.itemView.setLayoutParams(rvLp);
            while (mHolders.size() <= position) {
                mHolders.add(null);
            }
            mHolders.set(position, holder);
        }
        if (holder.mNeedsBind || holder.mPosition != position) {
            holder.mPosition = position;
            mAdapter.onBindViewHolder(holder, position);
            holder.mNeedsBind = false;
        }
        return holder;
    }

    // ---- measure and layout --------------------------------------------------------------------

    /** Binds and measures every item for the given inner width; returns the content height. */
    private int measureItems(int width) {
        int count = mAdapter != null && mLayout != null ? mAdapter.getItemCount() : 0;
        while (mHolders.size() > count) {
            ViewHolder holder = mHolders.remove(mHolders.size() - 1);
            if (holder != null) {
                release(holder);
            }
        }
        int y = 0;
        for (int position = 0; position < count; position++) {
            View view = holderFor(position).itemView;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.mDecorInsets.set(0, 0, 0, 0);
            for (ItemDecoration decor : mItemDecorations) {
                mTempRect.set(0, 0, 0, 0);
                decor.getItemOffsets(mTempRect, view, this, mState);
                lp.mDecorInsets.left += mTempRect.left;
                lp.mDecorInsets.top += mTempRect.top;
                lp.mDecorInsets.right += mTempRect.right;
                lp.mDecorInsets.bottom += mTempRect.bottom;
            }
            int horizontal = lp.leftMargin + lp.rightMargin + lp.mDecorInsets.left + lp.mDecorInsets.right;
            int vertical = lp.topMargin + lp.bottomMargin + lp.mDecorInsets.top + lp.mDecorInsets.bottom;
            view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                            horizontal, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            vertical, lp.height));
            lp.mContentTop = y + lp.mDecorInsets.top + lp.topMargin;
            y += vertical + view.getMeasuredHeight();
        }
        mContentHeight = y;
        return y;
    }

    /**
     * Attaches the items that show at the current scroll offset (in position order), places them
     * and detaches the others; returns whether the range of shown items changed.
     */
    private boolean placeItems() {
        int viewport = viewportHeight();
        int first = NO_POSITION;
        int last = NO_POSITION;
        int index = 0;
        for (int position = 0; position < mHolders.size(); position++) {
            ViewHolder holder = mHolders.get(position);
            if (holder == null) {
                continue;
            }
            View view = holder.itemView;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int slotTop = lp.mContentTop - lp.topMargin - lp.mDecorInsets.top;
            int slotBottom = lp.mContentTop + view.getMeasuredHeight() + lp.bottomMargin + lp.mDecorInsets.bottom;
            boolean shown = slotBottom > mScrollOffset && slotTop < mScrollOffset + viewport;
            if (shown) {
                if (view.getParent() != this) {
                    addViewInLayout(view, Math.min(index, getChildCount()), lp, true);
                }
                index++;
                int left = getPaddingLeft() + lp.mDecorInsets.left + lp.leftMargin;
                int top = getPaddingTop() + lp.mContentTop - mScrollOffset;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                if (first == NO_POSITION) {
                    first = position;
                }
                last = position;
            } else if (view.getParent() == this) {
                removeViewInLayout(view);
            }
        }
        invalidate();
        boolean changed = first != mFirstVisible || last != mLastVisible;
        mFirstVisible = first;
        mLastVisible = last;
        return changed;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height;
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY || mHasFixedSize || mAdapter == null) {
            height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        } else {
            int content = measureItems(width - getPaddingLeft() - getPaddingRight())
                    + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST
                    ? Math.min(content, MeasureSpec.getSize(heightSpec)) : content;
        }
        setMeasuredDimension(width, height);
    }

    private static int chooseSize(int spec, int padding, int minimum) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            return size;
        }
        return Math.max(padding, minimum);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measureItems(getWidth() - getPaddingLeft() - getPaddingRight());
        mScrollOffset = clampScroll(mScrollOffset);
        if (placeItems()) {
            dispatchOnScrolled(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- touch ---------------------------------------------------------------------------------

    private boolean dispatchOnItemTouchIntercept(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) {
            mActiveOnItemTouchListener = null;
        }
        for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(mOnItemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    private boolean dispatchOnItemTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (mActiveOnItemTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                mActiveOnItemTouchListener = null;
            } else {
                mActiveOnItemTouchListener.onTouchEvent(this, e);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    mActiveOnItemTouchListener = null;
                }
                return true;
            }
        }
        if (action != MotionEvent.ACTION_DOWN) {
            for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(mOnItemTouchListeners)) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    mActiveOnItemTouchListener = listener;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchOnItemTouchIntercept(e)) {
            setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && mLayout != null
                        && Math.abs(e.getY() - mInitialTouchY) > mTouchSlop) {
                    mLastTouchY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchOnItemTouch(e)) {
            setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING
                        && Math.abs(e.getY() - mInitialTouchY) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dy = (int) (mLastTouchY - e.getY());
                    if (dy != 0) {
                        mLastTouchY -= dy;
                        scrollByInternal(dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(mOnItemTouchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
