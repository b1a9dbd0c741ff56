/*
 * Shows a screen with three swipeable tabs, each backed by a fragment. onCreate inflates the
 * layout, installs the toolbar with an up arrow, fills the pager through setupViewPager, and only
 * then links the TabLayout to the pager, so the tab strip takes its tabs and titles from the
 * adapter's pages.
 */
package com.welralia.menu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.othain.welralia.R;
import com.welralia.menu.rewards.RedeemedProductsFragment;
import com.welralia.menu.rewards.ReferralFragment;
import com.welralia.menu.rewards.StoreRewardsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyRedeemsTabbedv2 extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The order of the addFragment calls sets the tab order, left to right, and each call pairs a
     * fragment with the title shown on its tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ReferralFragment(), "SS REDEEMS");
        adapter.addFragment(new StoreRewardsFragment(), "STORE REDEEMS");
        adapter.addFragment(new RedeemedProductsFragment(), "HISTORY");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_redeens_tabbed_v2_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        //TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This runs after setupViewPager has set the adapter, so the tabs are built from the three
        // pages and titles already held there.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps two parallel lists in which index i of each describes the same page. addFragment is
     * the only place that adds to them and always appends to both, so titles stays as long as
     * fragments and getPageTitle can index it with any position below getCount.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
