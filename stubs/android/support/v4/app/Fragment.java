// Stand-in for the Android support library's Fragment (android.support.v4.app.Fragment): a fragment hosted by a FragmentActivity through a FragmentManager, with the lifecycle calls the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The FragmentManager holding a fragment moves it through the steps below (see FragmentManager.bring) and calls the
 * lifecycle methods on the way; the fragment's own FragmentManager (getChildFragmentManager) follows each step.
 */
public class Fragment {
    /** Not attached. */
    static final int NONE = 0;
    /** onAttach and onCreate have run. */
    static final int CREATED = 1;
    /** onCreateView has run. */
    static final int VIEW = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int step = NONE;
    FragmentActivity activity;
    Fragment parent;
    FragmentManager children;
    Bundle arguments;
    View view;
    /** The container's id, or the android:id of a {@code <fragment>} tag. */
    int id;
    /** Kept by its FragmentManager at CREATED at most, without a view (pages FragmentPagerAdapter takes out of the pager). */
    boolean detached;
    boolean visibleHint = true;

    /** Creates the named Fragment subclass with its public no-argument constructor. */
    public static Fragment instantiate(Context context, String className, Bundle args) {
        try {
            Fragment f = (Fragment) context.getClassLoader().loadClass(className)
                    .getConstructor().newInstance();
            f.arguments = args;
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create fragment " + className, e);
        }
    }

    public void setArguments(Bundle args) {
        // Accepted at any time here; the support library throws IllegalStateException once the
        // fragment is active.
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Resources getResources() {
        // Before onAttach or after onDetach, activity is null and this throws
        // NullPointerException; the support library throws IllegalStateException instead.
        return activity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** True between onAttach and onDetach, while not detached by a FragmentPagerAdapter. */
    public final boolean isAdded() {
        return activity != null && !detached;
    }

    public View getView() {
        return view;
    }

    public final Fragment getParentFragment() {
        return parent;
    }

    /** The FragmentManager of the fragments placed inside this one. */
    public final FragmentManager getChildFragmentManager() {
        if (children == null) {
            children = new FragmentManager(this);
        }
        return children;
    }

    /** The fragment pager adapters set this: true only for the pager's current page. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return visibleHint;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * onViewCreated, onActivityCreated and onDestroyView cannot be overridden here; the support
     * library calls the first two after onCreateView and the last before the view is dropped.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /**
     * The inflater handed to onCreateView: the activity's, with a factory that makes each
     * {@code <fragment>} tag of the layout a fragment of getChildFragmentManager().
     */
    LayoutInflater inflater() {
        LayoutInflater inflater = activity.getLayoutInflater().cloneInContext(activity);
        inflater.setFactory((tag, context, attrs) -> getChildFragmentManager().fromLayout(tag, context, attrs));
        return inflater;
    }
}
