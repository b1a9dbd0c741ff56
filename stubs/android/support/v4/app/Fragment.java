// Stand-in for the Android support library's Fragment (android.support.v4.app.Fragment): a fragment hosted by a FragmentActivity through q, with the lifecycle calls the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The manager that holds a fragment (q) moves it through the states below and calls the matching
 * lifecycle methods; child fragments follow their parent's state one step behind on the way up
 * and one step ahead on the way down.
 */
public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mActivity;
    q mFragmentManager;
    Fragment mParentFragment;
    q mChildFragmentManager;
    Bundle mArguments;
    View mView;
    ViewGroup mContainer;
    int mFragmentId;
    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mDetached;
    boolean mFromLayout;
    boolean mInLayout;
    boolean mUserVisibleHint = true;

    public Fragment() {
    }

    /** Creates the named Fragment subclass with its public no-argument constructor. */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(fname);
            Fragment f = (Fragment) clazz.getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final boolean isAdded() {
        return mActivity != null && mAdded;
    }

    public View getView() {
        return mView;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    /** The manager of the fragments placed inside this one; it follows this fragment's state. */
    public final q getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new q(this);
            mChildFragmentManager.dispatch(mState);
        }
        return mChildFragmentManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /**
     * The inflater handed to onCreateView: the activity's, with this fragment's child manager as
     * factory, so a {@code <fragment>} in the inflated layout becomes a child fragment.
     */
    LayoutInflater layoutInflater() {
        LayoutInflater inflater = mActivity.getLayoutInflater().cloneInContext(mActivity);
        inflater.setFactory2(getChildFragmentManager());
        return inflater;
    }

    void moveChildren(int state) {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatch(state);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append('{').append(Integer.toHexString(System.identityHashCode(this)));
        if (mFragmentId != 0) {
            sb.append(" id=0x").append(Integer.toHexString(mFragmentId));
        }
        if (mTag != null) {
            sb.append(' ').append(mTag);
        }
        return sb.append('}').toString();
    }
}
