// Stand-in for the Android support library's FragmentManager: keeps an activity's or a fragment's fragments and brings them through their lifecycle along with their host.
package android.support.v4.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One FragmentManager per FragmentActivity (getSupportFragmentManager) and one per fragment
 * (getChildFragmentManager). Its fragments are kept at the host's step (see Fragment); changes
 * take effect at once, and none is kept for undoing.
 */
public class FragmentManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private int step;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
        this.parent = null;
    }

    FragmentManager(Fragment parent) {
        this.activity = null;
        this.parent = parent;
        step = parent.step;
    }

    /** beginTransaction() */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** findFragmentById(id): the latest fragment placed in container id or from a tag with that android:id. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).id == id) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** popBackStack(name, flags): does nothing, as no transaction is kept for undo. */
    public void popBackStack(String name, int flags) {
    }

    /** Takes the fragments in container id out, then puts f there. */
    void replace(int id, Fragment f) {
        for (Fragment old : new ArrayList<Fragment>(fragments)) {
            if (old.id == id && old != f) {
                remove(old);
            }
        }
        if (!fragments.contains(f)) {
            add(id, f);
        }
    }

    void add(int id, Fragment f) {
        f.id = id;
        fragments.add(f);
        bring(f, wanted(f));
    }

    void remove(Fragment f) {
        bring(f, Fragment.NONE);
        fragments.remove(f);
    }

    /** Detached, f stays in this FragmentManager without a view; attached again, it follows this FragmentManager's step. */
    void setDetached(Fragment f, boolean detached) {
        f.detached = detached;
        bring(f, wanted(f));
    }

    /** The host's step: every fragment here is brought to it. */
    void moveTo(int step) {
        this.step = step;
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            bring(f, wanted(f));
        }
    }

    private int wanted(Fragment f) {
        return f.detached ? Math.min(step, Fragment.CREATED) : step;
    }

    /** Moves f one step at a time to the step wanted; f's children follow each step. */
    private void bring(Fragment f, int wanted) {
        while (f.step < wanted) {
            switch (f.step) {
                case Fragment.NONE:
                    f.activity = parent != null ? parent.activity : activity;
                    f.parent = parent;
                    f.onAttach(f.activity);
                    // Always null here; the support library passes the fragment's saved state when
                    // it restores one.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    if (f.view == null) {
                        ViewGroup container = container(f.id);
                        f.view = f.onCreateView(f.inflater(), container, null);
                        // A missing container silently leaves the view outside the hierarchy; the
                        // support library throws IllegalArgumentException when no view has the
                        // container's id.
                        if (f.view != null && container != null) {
                            container.addView(f.view);
                        }
                    }
                    break;
                case Fragment.VIEW:
                    f.onStart();
                    break;
                default:
                    f.onResume();
                    break;
            }
            f.step++;
            if (f.children != null) {
                f.children.moveTo(f.step);
            }
        }
        while (f.step > wanted) {
            if (f.children != null) {
                f.children.moveTo(f.step - 1);
            }
            switch (f.step) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.VIEW:
                    if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.view.getParent()).removeView(f.view);
                    }
                    f.view = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.activity = null;
                    f.parent = null;
                    f.children = null;
                    break;
            }
            f.step--;
        }
    }

    /** The view group with that id in the host's views, or null. */
    private ViewGroup container(int id) {
        View box = parent == null ? activity.findViewById(id)
                : parent.view != null ? parent.view.findViewById(id) : null;
        return box instanceof ViewGroup ? (ViewGroup) box : null;
    }

    /**
     * For the layout inflater: a {@code <fragment android:name android:id>} tag becomes a fragment of
     * this FragmentManager, whose view takes the tag's place; any other tag gives null.
     */
    View fromLayout(String tag, Context context, AttributeSet attrs) {
        if (!"fragment".equals(tag)) {
            return null;
        }
        // Only android:name is read. The support library also accepts a class attribute and
        // android:tag, and it requires a unique id or tag.
        Fragment f = Fragment.instantiate(context, attrs.getAttributeValue(ANDROID, "name"), null);
        f.id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        fragments.add(f);
        bring(f, Fragment.CREATED);
        f.view = f.onCreateView(f.inflater(), null, null);
        bring(f, wanted(f));
        return f.view;
    }
}
