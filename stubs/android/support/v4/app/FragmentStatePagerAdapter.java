// Stand-in for the Android support library's FragmentStatePagerAdapter: ViewPager pages that are fragments of a FragmentManager, taken out of it when they leave the pager.
package android.support.v4.app;

import android.view.ViewGroup;

/** A page coming back into the pager gets a new fragment (see FragmentPages). */
public abstract class FragmentStatePagerAdapter extends FragmentPages {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** A new fragment for the page at position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = pages.get(position);
        return page != null ? page : addPage(container, position, getItem(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unlike the support library, the page's saved state is not kept for its next fragment.
        pages.remove(position);
        manager.remove((Fragment) object);
    }
}
