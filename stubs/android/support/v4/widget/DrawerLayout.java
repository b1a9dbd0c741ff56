// Stand-in for the Android support library's DrawerLayout: a FrameLayout whose children with a start/end layout_gravity are drawers, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A child whose layout_gravity is start, end, left or right is a drawer: invisible while closed,
 * shown over the other children while open. A tap beside an open drawer closes it.
 */
public class DrawerLayout extends FrameLayout {
    /** True from a touch down beside an open drawer until that touch ends. */
    private boolean tapBeside;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) {
            child.setVisibility(INVISIBLE);
        }
    }

    /** openDrawer(gravity) */
    public void openDrawer(int gravity) {
        // With no drawer on that side this does nothing, unlike the support library, which throws
        // IllegalArgumentException; the drawer also appears at once here, with no slide.
        View drawer = drawerAt(gravity);
        if (drawer != null) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawerAt(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for any other child. */
    private int side(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return leftOrRight(gravity);
    }

    private int leftOrRight(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private View drawerAt(int gravity) {
        int wanted = leftOrRight(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (wanted != 0 && side(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    /** Whether a drawer is open and the touch is on none of the open ones. */
    private boolean besideOpenDrawer(MotionEvent ev) {
        boolean open = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) != 0 && child.getVisibility() == VISIBLE) {
                if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                        && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                    return false;
                }
                open = true;
            }
        }
        return open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No swipe from the edge opens a drawer in this stub, unlike the support library; only
        // openDrawer shows one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapBeside = besideOpenDrawer(ev);
        }
        return tapBeside || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tapBeside) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            for (int i = 0; i < getChildCount(); i++) {
                if (side(getChildAt(i)) != 0) {
                    getChildAt(i).setVisibility(INVISIBLE);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tapBeside = false;
        }
        return true;
    }
}
