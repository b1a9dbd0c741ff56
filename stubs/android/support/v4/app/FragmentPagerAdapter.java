// Stand-in for the Android support library's FragmentPagerAdapter: ViewPager pages that are fragments of a FragmentManager, kept without their view (detached) when they leave the pager.
package android.support.v4.app;

import android.view.ViewGroup;

/** Each page's fragment is made once and kept by position (see FragmentPages). */
public abstract class FragmentPagerAdapter extends FragmentPages {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The fragment for the page at position; called once per page. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are kept in this adapter's map instead of being found by tag in the
        // FragmentManager, as the support library does.
        Fragment page = pages.get(position);
        if (page == null) {
            return addPage(container, position, getItem(position));
        }
        manager.setDetached(page, false);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.setDetached((Fragment) object, true);
    }
}
