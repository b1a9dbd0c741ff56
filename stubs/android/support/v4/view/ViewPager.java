// Stand-in for the Android support library's ViewPager: a ViewGroup showing its adapter's pages side by side, scrolled to the current one.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages sit left to right, each getPageWidth(position) of the pager wide, and the pager scrolls so
 * the current page starts at its left edge (or as far as the last page lets it). The pages on
 * screen and `keep` more on either side are live; the adapter drops the others. A sideways drag
 * moves the pages with the finger; on release, if they moved more than a quarter of the current
 * page's width, the pager goes one page that way, else back.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        /**
         * Only onPageSelected is declared; the support library's listener also has onPageScrolled
         * and onPageScrollStateChanged, which nothing here calls.
         */
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private int current;
    private int keep = 1;
    /** The live pages (the adapter's objects) by position. */
    private final TreeMap<Integer, Object> pages = new TreeMap<Integer, Object>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            adapter.finishUpdate(this);
            pages.clear();
        }
        adapter = newAdapter;
        current = 0;
        scrollTo(0, 0);
        updatePages();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = target != current;
        current = target;
        updatePages();
        // Jumps straight to the page; the support library's ViewPager scrolls there smoothly once
        // it has been laid out.
        scrollTo(leftOf(current), 0);
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                listener.onPageSelected(current);
            }
        }
    }

    /** Pages kept live on either side of those on screen; 0 keeps only those on screen. */
    public void setOffscreenPageLimit(int limit) {
        // A limit of 0 is kept, unlike the support library, which raises anything below 1 to 1.
        keep = Math.max(0, limit);
        if (adapter != null) {
            updatePages();
        }
    }

    /** addOnPageChangeListener(listener) */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops the pages out of reach, makes those in reach, then names the current page. While a
     * drag is under way the neighbours are in reach even with a limit of 0.
     */
    private void updatePages() {
        int count = adapter.getCount();
        int reach = dragging ? Math.max(1, keep) : keep;
        int first = Math.max(0, current - reach);
        int last = count == 0 ? -1 : Math.min(count - 1, lastOnScreen() + reach);
        for (int position : new ArrayList<Integer>(pages.keySet())) {
            if (position < first || position > last) {
                adapter.destroyItem(this, position, pages.remove(position));
            }
        }
        for (int position = first; position <= last; position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        // Fragment pages are committed before the current one is named, so it is attached when told.
        adapter.finishUpdate(this);
        Object page = pages.get(current);
        if (page != null) {
            adapter.setPrimaryItem(this, current, page);
        }
        requestLayout();
    }

    /** The last page that shows, at least in part, while the current one starts at the left edge. */
    private int lastOnScreen() {
        int last = current;
        float width = adapter.getPageWidth(current);
        while (width < 1f && last + 1 < adapter.getCount()) {
            last++;
            width += adapter.getPageWidth(last);
        }
        return last;
    }

    /** The page position of a child view, or -1. */
    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> page : pages.entrySet()) {
            if (adapter.isViewFromObject(child, page.getValue())) {
                return page.getKey();
            }
        }
        return -1;
    }

    /** Where the page at position starts, in pixels from the first page's left edge. */
    private int startOf(int position) {
        float share = 0f;
        for (int i = 0; i < position; i++) {
            share += adapter.getPageWidth(i);
        }
        return (int) (share * getMeasuredWidth());
    }

    /** The scroll that shows the page at position, held so the last page does not leave the right edge. */
    private int leftOf(int position) {
        int count = adapter.getCount();
        int end = startOf(count - 1) + (int) (adapter.getPageWidth(count - 1) * getMeasuredWidth());
        return Math.max(0, Math.min(startOf(position), end - getMeasuredWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            // Children that are not pages get the full width here and are never laid out in
            // onLayout; the support library's ViewPager places such decor views, for example a
            // title strip, along its edges.
            float share = position < 0 ? 1f : adapter.getPageWidth(position);
            child.measure(MeasureSpec.makeMeasureSpec((int) (share * getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                int left = startOf(position);
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        if (!dragging && adapter != null && adapter.getCount() > 0) {
            scrollTo(leftOf(current), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return follow(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        follow(ev);
        return adapter != null && adapter.getCount() > 0;
    }

    /** Tracks a touch: a sideways move past the slop starts a drag; returns whether one is under way. */
    private boolean follow(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float sideways = Math.abs(x - downX);
                if (!dragging && sideways > touchSlop && sideways > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updatePages();
                }
                if (dragging) {
                    int max = leftOf(adapter.getCount() - 1);
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int moved = ev.getActionMasked() == MotionEvent.ACTION_UP ? getScrollX() - leftOf(current) : 0;
                    // Only the distance dragged decides here; the support library also weighs
                    // fling velocity, so a quick short swipe turns the page there but not here.
                    float quarter = adapter.getPageWidth(current) * getMeasuredWidth() / 4;
                    if (moved > quarter) {
                        setCurrentItem(current + 1);
                    } else if (moved < -quarter) {
                        setCurrentItem(current - 1);
                    } else {
                        setCurrentItem(current);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
