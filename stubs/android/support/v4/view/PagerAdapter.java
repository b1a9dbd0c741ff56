// Stand-in for the Android support library's PagerAdapter: supplies a ViewPager's pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Called before the pager instantiates or destroys pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Creates the page at position, adds its view to container, returns the page's key object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page's view from container. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Tells the adapter which page is now the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called after the pager has instantiated or destroyed pages. */
    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The page's width as a fraction of the pager's width. */
    public float getPageWidth(int position) {
        return 1.f;
    }
}
