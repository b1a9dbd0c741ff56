/*
 * Shows receipts by status in three tabs: pending, accepted and rejected. A TabLayout and a
 * ViewPager are kept in sync both ways, and each page is a PointsFragment told which status to
 * show. The statuses array drives the tab labels, the page count and each page's "type" argument,
 * so the three must stay aligned. It reuses the wishlist layout and keeps itself in context for
 * the inner adapter.
 */
package com.welralia.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.othain.welralia.R;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;

public class MyPoints extends BaseActivity {
    /**
     * Public and static, so other code can read the same names; each string is both a tab label
     * and the filter value passed to its page.
     */
    public static String statuses[] = {"pending", "accepted", "rejected"};
    private Context context;
    TabLayout tabs;
    ViewPager pager;
    BaseActionBarHelper navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylikes_main_activity);
        navigator = new BaseActionBarHelper(this);
        navigator.setTitle("Receipt Status");
        context = this;
        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabs = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabs.addTab(tabs.newTab().setText(statuses[0]));
        tabs.addTab(tabs.newTab().setText(statuses[1]));
        // The three addTab calls must match statuses.length, because the adapter takes its page
        // count from that array.
        tabs.addTab(tabs.newTab().setText(statuses[2]));

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // With three pages and a limit of 3, all pages stay alive once created.
        pager.setOffscreenPageLimit(3);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigator.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public class StatusPagerAdapter extends FragmentStatePagerAdapter {
        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();
            // For example, position 1 passes type "accepted" to its PointsFragment.
            data.putString("type", statuses[position]);
            // Every page uses the same fragment class; only the "type" argument differs.
            return Fragment.instantiate(context, PointsFragment.class.getName(), data);
        }

        @Override
        public int getCount() {
            return statuses.length;
        }
    }

}
