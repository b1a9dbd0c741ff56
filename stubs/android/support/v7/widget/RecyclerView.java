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
 * Each item has one holder of its own, made and bound at a layout and bound again after
 * notifyDataSetChanged. The items stand one under another, each with its margins and its
 * decorations' offsets around it; those that reach into the list's height at the current scroll
 * offset are its children. A drag or scrollBy moves the offset. Scroll listeners hear onScrolled
 * after each move and after a layout that changes which items show, and hear the state change
 * when a drag starts and ends. Item touch listeners see every touch first.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGED = 1;

    private Adapter adapter;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<OnItemTouchListener>();
    /** The holder of item i is at index i. */
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final State state = new State();
    /** How far the items are moved up, in pixels. */
    private int offset;
    private int itemsHeight;
    private int firstShown = -1;
    private int lastShown = -1;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragged;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static abstract class Adapter {
        private RecyclerView list;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        /** Called when the list no longer uses the holder. */
        public void onViewRecycled(ViewHolder holder) {
        }

        /** The list binds all its holders again at its next layout. */
        public final void notifyDataSetChanged() {
            if (list != null) {
                list.rebindAll();
            }
        }
    }

    public static abstract class ViewHolder {
        final View itemView;
        private int position = -1;
        private boolean bound;
        /** Where the item's band (margins and decoration offsets included) starts and ends, and its view's top. */
        private int bandTop;
        private int bandBottom;
        private int viewTop;
        private int viewLeft;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position of this holder's item. */
        public final int getPosition() {
            return position;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView list;

        /** The number of items in the adapter of this manager's list. */
        public int getItemCount() {
            return list != null && list.adapter != null ? list.adapter.getItemCount() : 0;
        }
    }

    /** Passed to item decorations; it holds nothing here. */
    public static final class State {
        State() {
        }
    }

    public static abstract class ItemDecoration {
        /** Space to keep around the item at itemPosition; added to that of the other getItemOffsets. */
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        }

        /** Space to keep around the item's view; added to that of the other getItemOffsets. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        /** Draws under the items. */
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        /** Returning true takes this touch from the items and from the list's own drag. */
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        /** Not called by this stand-in. */
        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /** Not called by this stand-in. */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /** The params of the items' views, which are inflated with the list as their parent. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.list = null;
            dropHoldersFrom(0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.list = this;
        }
        offset = 0;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The list lays out even with no manager set, unlike the support library, which skips its
     * layout until one is set.
     */
    public void setLayoutManager(LayoutManager layout) {
        layout.list = this;
    }

    /** Nothing to do: the list always takes the size its parent gives it. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
    }

    /** The shown item view under (x, y) in this list's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** The position of the item whose view this is, or -1. */
    public int getChildPosition(View view) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == view) {
                return holder.position;
            }
        }
        return -1;
    }

    int firstShownPosition() {
        return firstShown;
    }

    /** Moves the items up by y pixels (down for a negative y), as far as they go; x is ignored. */
    @Override
    public void scrollBy(int x, int y) {
        int moved = Math.max(0, Math.min(offset + y, maxOffset())) - offset;
        if (moved != 0) {
            offset += moved;
            showItems();
            for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                listener.onScrolled(this, 0, moved);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? offset > 0 : offset < maxOffset();
    }

    private int maxOffset() {
        return Math.max(0, itemsHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    void rebindAll() {
        for (ViewHolder holder : holders) {
            holder.bound = false;
        }
        requestLayout();
    }

    private void dropHoldersFrom(int count) {
        while (holders.size() > count) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            if (holder.itemView.getParent() == this) {
                removeViewInLayout(holder.itemView);
            }
            // Called only when an item or the adapter goes away, not when an item scrolls out of
            // sight, unlike the support library.
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = adapter != null ? adapter.getItemCount() : 0;
        dropHoldersFrom(count);
        int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        Rect sum = new Rect();
        Rect one = new Rect();
        int y = 0;
        for (int position = 0; position < count; position++) {
            // Every item gets its own holder, made and bound even while it is off screen, unlike
            // the support library, which makes and binds only enough holders for the items shown
            // and recycles them.
            if (position == holders.size()) {
                // The view type is always 0 here; the support library passes the adapter's
                // getItemViewType(position).
                ViewHolder made = adapter.onCreateViewHolder(this, 0);
                made.position = position;
                holders.add(made);
            }
            ViewHolder holder = holders.get(position);
            if (!holder.bound) {
                adapter.onBindViewHolder(holder, position);
                holder.bound = true;
            }
            View view = holder.itemView;
            sum.setEmpty();
            for (ItemDecoration decor : decorations) {
                one.setEmpty();
                decor.getItemOffsets(one, position, this);
                sum.left += one.left;
                sum.top += one.top;
                sum.right += one.right;
                sum.bottom += one.bottom;
                one.setEmpty();
                // Both forms are asked and summed here; in the support library only the
                // four-argument form is called and its default calls the position form, so a
                // decoration that overrides both counts once there.
                decor.getItemOffsets(one, view, this, state);
                sum.left += one.left;
                sum.top += one.top;
                sum.right += one.right;
                sum.bottom += one.bottom;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int across = sum.left + sum.right + lp.leftMargin + lp.rightMargin;
            int down = sum.top + sum.bottom + lp.topMargin + lp.bottomMargin;
            view.measure(getChildMeasureSpec(width, across, lp.width), getChildMeasureSpec(height, down, lp.height));
            holder.bandTop = y;
            holder.viewTop = y + sum.top + lp.topMargin;
            holder.viewLeft = getPaddingLeft() + sum.left + lp.leftMargin;
            y += down + view.getMeasuredHeight();
            holder.bandBottom = y;
        }
        itemsHeight = y;
        offset = Math.min(offset, maxOffset());
        if (showItems()) {
            for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                listener.onScrolled(this, 0, 0);
            }
        }
    }

    /**
     * Makes children of the items whose band reaches into the list's height at the current offset
     * (in item order), places them and lets go of the others; returns whether the range changed.
     */
    private boolean showItems() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int first = -1;
        int last = -1;
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            if (holder.bandBottom > offset && holder.bandTop < offset + height) {
                if (first < 0) {
                    first = holder.position;
                }
                last = holder.position;
                if (view.getParent() != this) {
                    addViewInLayout(view, last - first, view.getLayoutParams(), true);
                }
                int top = getPaddingTop() + holder.viewTop - offset;
                view.layout(holder.viewLeft, top, holder.viewLeft + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            } else if (view.getParent() == this) {
                removeViewInLayout(view);
            }
        }
        invalidate();
        boolean changed = first != firstShown || last != lastShown;
        firstShown = first;
        lastShown = last;
        return changed;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDraw(Canvas c) {
        for (ItemDecoration decor : decorations) {
            decor.onDraw(c, this);
        }
    }

    /** Offers each touch to the item touch listeners first; one that takes it cancels the touch here. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(touchListeners)) {
            // A listener that takes a touch is asked again through onInterceptTouchEvent for each
            // later event, unlike the support library, which sends the rest of that touch to its
            // onTouchEvent.
            if (listener.onInterceptTouchEvent(this, e)) {
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return followDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        followDrag(e);
        return true;
    }

    /** A move past the touch slop up or down drags the items with the finger; returns whether this touch drags. */
    private boolean followDrag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(e.getY() - downY) > touchSlop) {
                    setDragged(true);
                }
                if (dragged) {
                    int dy = (int) (lastY - e.getY());
                    lastY -= dy;
                    scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling follows the release here, unlike the support library, which can keep
                // settling; the state goes straight back to idle.
                setDragged(false);
                break;
            default:
                break;
        }
        return dragged;
    }

    private void setDragged(boolean dragged) {
        if (dragged != this.dragged) {
            this.dragged = dragged;
            int newState = dragged ? SCROLL_STATE_DRAGGED : SCROLL_STATE_IDLE;
            for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }
}
