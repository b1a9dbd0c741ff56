// Part of the stand-ins for the support library's fragment pager adapters (FragmentPagerAdapter and FragmentStatePagerAdapter): what both do with their pages' fragments.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/** Pages are fragments of a FragmentManager, kept by position; only the current page's user-visible hint is true. */
abstract class FragmentPages extends PagerAdapter {
    final FragmentManager manager;
    final Map<Integer, Fragment> pages = new HashMap<Integer, Fragment>();
    private Fragment current;

    FragmentPages(FragmentManager manager) {
        this.manager = manager;
    }

    /** A new page's fragment, put in the pager's container and not yet the current page. */
    Fragment addPage(ViewGroup container, int position, Fragment page) {
        pages.put(position, page);
        page.setUserVisibleHint(false);
        manager.add(container.getId(), page);
        return page;
    }

    @Override
    protected void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only the user-visible hint changes; the support library's adapters also switch each
        // fragment's menu visibility here.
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
