// Stand-in for the Android support library's PagerAdapter: supplies a ViewPager's pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A page is any object the adapter likes (a view, a fragment); isViewFromObject tells the pager
 * which of its child views belongs to which page.
 */
public abstract class PagerAdapter {

    /**
     * No notifyDataSetChanged exists here; the support library's PagerAdapter uses it to make the
     * pager refresh its pages.
     */
    public abstract int getCount();

    /** Makes the page at position, puts its view into container and returns the page. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page's view out of container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Tells the adapter which page is now the current one. */
    protected void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called after the pager has made or dropped a batch of pages. */
    protected void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The page's width as a share of the pager's width. */
    public float getPageWidth(int position) {
        return 1f;
    }
}
