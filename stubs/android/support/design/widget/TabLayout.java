// Stand-in for the Android design library's TabLayout: a row of equally wide, clickable tab labels with an indicator under the selected one, which can follow a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its label view in the strip, its text and its position. */
    public static final class Tab {
        private final TabLayout mParent;
        final TextView mView;
        private int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setAllCaps(true);
            mView.setSingleLine(true);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = parent.dp(12);
            mView.setPadding(padding, 0, padding, 0);
            mView.setMinimumHeight(parent.dp(48));
            mView.setClickable(true);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    /** Keeps the tabs in step with a ViewPager: the indicator follows the scroll, the page selects its tab. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> mTabLayoutRef;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<TabLayout>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                tabLayout.setIndicatorPosition(position + positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.mTabs.size()) {
                tabLayout.getTabAt(position).select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private Tab mSelectedTab;
    private OnTabSelectedListener mListener;
    private float mIndicatorPosition;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
        mIndicatorPaint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        mIndicatorHeight = dp(2);
        setWillNotDraw(false);
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (mTabs.size() == 1) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * One tab per page of the pager's adapter, titled by getPageTitle; the pager and the tabs then
     * select each other.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        mTabs.clear();
        mTabStrip.removeAllViews();
        mSelectedTab = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        viewPager.a(new TabLayoutOnPageChangeListener(this));
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        int current = viewPager.getCurrentItem();
        if (adapter.getCount() > 0 && getSelectedTabPosition() != current) {
            selectTab(getTabAt(current));
        }
    }

    void selectTab(Tab tab) {
        Tab previous = mSelectedTab;
        if (previous == tab) {
            if (previous != null && mListener != null) {
                mListener.onTabReselected(previous);
            }
            return;
        }
        if (previous != null) {
            previous.mView.setSelected(false);
        }
        mSelectedTab = tab;
        if (tab != null) {
            tab.mView.setSelected(true);
            setIndicatorPosition(tab.getPosition());
        }
        if (previous != null && mListener != null) {
            mListener.onTabUnselected(previous);
        }
        if (tab != null && mListener != null) {
            mListener.onTabSelected(tab);
        }
    }

    void setIndicatorPosition(float position) {
        mIndicatorPosition = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int index = (int) mIndicatorPosition;
        if (index < 0 || index >= mTabStrip.getChildCount()) {
            return;
        }
        View tab = mTabStrip.getChildAt(index);
        float fraction = mIndicatorPosition - index;
        float left = tab.getLeft();
        float right = tab.getRight();
        if (fraction > 0f && index + 1 < mTabStrip.getChildCount()) {
            View next = mTabStrip.getChildAt(index + 1);
            left += fraction * (next.getLeft() - left);
            right += fraction * (next.getRight() - right);
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }
}
