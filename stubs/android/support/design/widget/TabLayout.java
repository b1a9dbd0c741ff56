// Stand-in for the Android design library's TabLayout: a row of equally wide, clickable tab labels with a line under the selected one, which can follow a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The labels sit in one horizontal LinearLayout, the only child. The first tab added is selected;
 * a tap on a label selects its tab and tells the listener.
 */
public class TabLayout extends FrameLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its label in the row and its place there. */
    public static final class Tab {
        private final TabLayout owner;
        private final TextView label;
        private int position;

        Tab(TabLayout owner) {
            this.owner = owner;
            label = new TextView(owner.getContext());
            label.setGravity(Gravity.CENTER);
            label.setAllCaps(true);
            label.setMinimumHeight(owner.dp(48));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            label.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            owner.select(this);
        }
    }

    /** Selects the tab of each page the pager moves to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.tabs.get(position);
            if (tab != tabLayout.selected) {
                tabLayout.select(tab);
            }
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<Tab>();
    private final LinearLayout row;
    private final Paint line = new Paint();
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the theme's colorAccent is read, as the line colour. The layout's tab attributes
        // are ignored and the row never scrolls, unlike the design library's TabLayout, which
        // takes tabIndicatorColor, tabMode and text colours from attrs and can scroll.
        TypedArray accent = context.obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
        line.setColor(accent.getColor(0, 0xFFFFFFFF));
        accent.recycle();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        row.addView(tab.label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) {
            select(tab);
        }
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds a tab per page, titled by getPageTitle; from then on the pager and the tabs select each other. */
    public void setupWithViewPager(final ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        // Existing tabs are kept and the first tab stays selected, unlike the design library,
        // which clears the tabs first and selects the pager's current page.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        pager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    private void select(Tab tab) {
        Tab previous = selected;
        if (tab == previous) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        invalidate();
        if (listener != null) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            canvas.drawRect(selected.label.getLeft(), getHeight() - dp(2), selected.label.getRight(), getHeight(), line);
        }
    }
}
