// Stand-in for the Android support library's FragmentStatePagerAdapter (renamed android.support.v4.app.t; getItem/getCount renamed a/b): ViewPager pages that are fragments of a q, taken out of it when they leave the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A page coming back into the pager gets a new fragment; only the current page's user-visible hint
 * is true.
 */
public abstract class t extends PagerAdapter {
    private final q manager;
    private final Map<Integer, Fragment> pages = new HashMap<Integer, Fragment>();
    private Fragment current;

    public t(q fm) {
        manager = fm;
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
        if (page == null) {
            page = a(position);
            pages.put(position, page);
            page.setUserVisibleHint(false);
            manager.add(container.getId(), page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        manager.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != current) {
            if (current != null) {
                current.setUserVisibleHint(false);
            }
            current = (Fragment) object;
            if (current != null) {
                current.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
