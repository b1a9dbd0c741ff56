// Stand-in for the Android support library's FragmentStatePagerAdapter (renamed android.support.v4.app.t; getItem/getCount renamed a/b): ViewPager pages that are fragments of a q, taken out of it when they leave the pager.
package android.support.v4.app;

import android.view.ViewGroup;

/** A page coming back into the pager gets a new fragment (see FragmentPages). */
public abstract class t extends FragmentPages {

    public t(q fm) {
        super(fm);
    }

    /** getItem(position): a new fragment for the page at position. */
    public abstract Fragment a(int position);

    /** getCount() */
    public abstract int b();

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = pages.get(position);
        return page != null ? page : addPage(container, position, a(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        manager.remove((Fragment) object);
    }
}
