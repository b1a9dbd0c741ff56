// Stand-in for the Android support library's ViewPager (addOnPageChangeListener renamed a): a ViewGroup showing its adapter's pages side by side, scrolled to the current one.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages within the offscreen limit of the current one (and those needed to fill the pager when
 * pages are narrower than it) are kept; the rest are destroyed. Pages are laid out left to right,
 * each getPageWidth(position) of the pager wide, and the pager scrolls to the current page. A
 * horizontal drag moves the pages and settles on the nearest one when released; setCurrentItem
 * jumps at once. Listeners hear onPageSelected when the current page changes.
 */
public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            super.scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            scrollToCurrent();
            return;
        }
        mCurItem = item;
        populate();
        scrollToCurrent();
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
            l.onPageSelected(item);
        }
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
            l.onPageScrolled(item, 0f, 0);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    /** addOnPageChangeListener(listener) */
    public void a(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        int start = 0;
        int end = -1;
        if (count > 0) {
            mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
            start = Math.max(0, mCurItem - mOffscreenPageLimit);
            end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
            int last = mCurItem;
            float used = 0f;
            while (last < count - 1 && used + mAdapter.getPageWidth(last) < 1f) {
                used += mAdapter.getPageWidth(last);
                last++;
            }
            end = Math.max(end, last);
        }
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                int index = 0;
                while (index < mItems.size() && mItems.get(index).position < pos) {
                    index++;
                }
                mItems.add(index, ii);
            }
        }
        // Fragment pages are committed here, before the primary page is named, so that a fragment
        // told it is visible is already attached to its parent.
        mAdapter.finishUpdate(this);
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /** Left edge of the page at position, in pager widths. */
    private float offsetOf(int position) {
        float offset = 0f;
        for (int i = 0; i < position; i++) {
            offset += mAdapter.getPageWidth(i);
        }
        return offset;
    }

    private int clientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        if (count == 0) {
            return 0;
        }
        float lastOffset = offsetOf(count - 1) + mAdapter.getPageWidth(count - 1) - 1f;
        return Math.max(0, (int) (clientWidth() * lastOffset));
    }

    private void scrollToCurrent() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int x = Math.min((int) (clientWidth() * offsetOf(mCurItem)), maxScroll());
        super.scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = clientWidth();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
            float factor = ii != null ? mAdapter.getPageWidth(ii.position) : 1f;
            child.measure(MeasureSpec.makeMeasureSpec((int) (width * factor), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = clientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + (int) (width * offsetOf(ii.position));
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (mScrollState != SCROLL_STATE_DRAGGING) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mInitialMotionX);
                if (mScrollState != SCROLL_STATE_DRAGGING && dx > mTouchSlop
                        && dx > Math.abs(ev.getY() - mInitialMotionY)) {
                    mLastMotionX = ev.getX();
                    startDrag();
                }
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING
                        && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                    startDrag();
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    performDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int target = ev.getActionMasked() == MotionEvent.ACTION_UP ? targetPage() : mCurItem;
                    setScrollState(SCROLL_STATE_IDLE);
                    setCurrentItem(target);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void performDrag(float x) {
        float delta = mLastMotionX - x;
        mLastMotionX = x;
        int scrollX = Math.max(0, Math.min(maxScroll(), (int) (getScrollX() + delta)));
        super.scrollTo(scrollX, 0);
        int width = clientWidth();
        if (width <= 0) {
            return;
        }
        float pos = (float) scrollX / width;
        int page = pageAt(pos);
        float pageOffset = (pos - offsetOf(page)) / mAdapter.getPageWidth(page);
        int pixels = (int) (pageOffset * width * mAdapter.getPageWidth(page));
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
            l.onPageScrolled(page, pageOffset, pixels);
        }
    }

    /** The page whose span holds pos (in pager widths). */
    private int pageAt(float pos) {
        int count = mAdapter.getCount();
        int page = 0;
        while (page < count - 1 && offsetOf(page + 1) <= pos) {
            page++;
        }
        return page;
    }

    private int targetPage() {
        int width = clientWidth();
        if (width <= 0) {
            return mCurItem;
        }
        float pos = (float) getScrollX() / width;
        int page = pageAt(pos);
        float pageOffset = (pos - offsetOf(page)) / mAdapter.getPageWidth(page);
        float truncator = page >= mCurItem ? 0.4f : 0.6f;
        return page + (int) (pageOffset + truncator);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
            l.onPageScrollStateChanged(state);
        }
    }
}
