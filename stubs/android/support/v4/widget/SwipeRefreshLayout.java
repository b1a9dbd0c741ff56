// Stand-in for the Android support library's SwipeRefreshLayout: a FrameLayout around a list; pulling the list down from its top asks the listener to refresh while a progress spinner shows.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A drag down that starts with the list at its top and ends PULL_DP or more below where it touched refreshes. */
public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DP = 80;

    private OnRefreshListener listener;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final int pullDistance;
    private float downY;
    private boolean pulled;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; only a user's pull calls the listener. */
    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            spinner.bringToFront();
        }
    }

    /** The spinner takes the first of the given color resources. */
    public void setColorScheme(int... colorResIds) {
        if (colorResIds.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    /** Not while refreshing, and only with the list (the child that is not the spinner) at its top. */
    private boolean canPull() {
        View list = getChildAt(getChildAt(0) == spinner ? 1 : 0);
        return isEnabled() && spinner.getVisibility() != VISIBLE && list != null && !list.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        followPull(ev);
        return pulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        followPull(ev);
        return true;
    }

    private void followPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulled && canPull() && ev.getY() - downY > touchSlop) {
                    pulled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled && ev.getY() - downY >= pullDistance) {
                    // The spinner shows only once the finger lifts and never follows the pull,
                    // unlike the support library, whose spinner slides down with the finger.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulled = false;
                break;
            default:
                pulled = false;
                break;
        }
    }
}
