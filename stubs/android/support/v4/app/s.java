// Stand-in for the Android support library's FragmentPagerAdapter (renamed android.support.v4.app.s): ViewPager pages that are fragments of a q, kept without their view (detached) when they leave the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Each page's fragment is made once and kept by position; only the current page's user-visible
 * hint is true.
 */
public abstract class s extends PagerAdapter {
    private final q manager;
    private final Map<Integer, Fragment> pages = new HashMap<Integer, Fragment>();
    private Fragment current;

    public s(q fm) {
        manager = fm;
    }

    /** The fragment for the page at position; called once per page. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = pages.get(position);
        if (page == null) {
            page = getItem(position);
            pages.put(position, page);
            page.setUserVisibleHint(false);
            manager.add(container.getId(), page);
        } else {
            manager.setDetached(page, false);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.setDetached((Fragment) object, true);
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
