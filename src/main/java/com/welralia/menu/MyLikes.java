/*
 * Hosts a two-tab wishlist screen: a TabLayout and a ViewPager kept in sync in both directions.
 * Page 0 shows StoresFragment and page 1 ProductsFragment. The static tabTitles array labels the
 * tabs and, through its length, sets the page count, so the tabs added in onCreate and the pages
 * must stay matched. The activity stores itself in context so the inner adapter can instantiate
 * fragments later.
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

public class MyLikes extends BaseActivity {
    private Context context;
    TabLayout tabs;
    ViewPager pager;
    BaseActionBarHelper navigator;
    /**
     * Order matters: index 0 is the stores page, index 1 the products page.
     */
    private static String[] tabTitles = {"Stores", "Products"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylikes_main_activity);
        navigator = new BaseActionBarHelper(this);
        navigator.setTitle("Wishlist");
        // Read later by TabPagerAdapter.getItem when the pager asks for pages.
        context = this;
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabs = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabs.addTab(tabs.newTab().setText(tabTitles[0]));
        tabs.addTab(tabs.newTab().setText(tabTitles[1]));

        // Swipes select the matching tab; the listener below makes tab taps move the pager.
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
        // Keeps up to three pages on each side alive; with two pages, both stay loaded once
        // created.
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

    /**
     * An inner class so it can read the enclosing activity's context field;
     * FragmentStatePagerAdapter may destroy off-screen fragments and restore their saved state.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();

            // Each fragment receives its page index under the "position" key.
            data.putInt("position", position);
            // Any position other than 0 yields ProductsFragment, so a third tab would also get
            // products.
            return position == 0 ? Fragment.instantiate(context, StoresFragment.class.getName(), data) : Fragment.instantiate(context, ProductsFragment.class.getName(), data);

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

}
