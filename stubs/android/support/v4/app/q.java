// Stand-in for the Android support library's FragmentManager (renamed android.support.v4.app.q): keeps an activity's or a fragment's fragments, runs transactions at once and drives their lifecycle.
package android.support.v4.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One manager per FragmentActivity (getSupportFragmentManager) and one per fragment
 * (getChildFragmentManager). A committed transaction runs at once, on the calling thread; a commit
 * made while this manager is already running a transaction or a state change runs right after it.
 * As the layout inflater's factory it turns a {@code <fragment>} tag naming a support Fragment
 * into a fragment of this manager and returns its view.
 */
public class q implements LayoutInflater.Factory2 {
    static final int POP_BACK_STACK_INCLUSIVE = 1;

    private static final int[] FRAGMENT_ATTRS = {
            android.R.attr.name, android.R.attr.id, android.R.attr.tag };

    private final FragmentActivity mHost;
    private final Fragment mParent;
    int mCurState = Fragment.INITIALIZING;
    final ArrayList<Fragment> mActive = new ArrayList<Fragment>();
    final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
    private boolean mExecuting;

    q(FragmentActivity host) {
        mHost = host;
        mParent = null;
    }

    q(Fragment parent) {
        mHost = null;
        mParent = parent;
    }

    /** beginTransaction() */
    public FragmentTransaction a() {
        return new FragmentTransaction(this);
    }

    /** findFragmentById(id): the fragment with that id, or the last one added to that container. */
    public Fragment a(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    /**
     * popBackStack(name, flags): undoes the back stack entries above the one named (and that one
     * too with flag 1, POP_BACK_STACK_INCLUSIVE); a null name with flag 1 undoes them all.
     */
    public void a(String name, int flags) {
        int index;
        if (name == null && (flags & POP_BACK_STACK_INCLUSIVE) == 0) {
            index = mBackStack.size() - 2;
        } else if (name == null) {
            index = -1;
        } else {
            index = mBackStack.size() - 1;
            while (index >= 0 && !name.equals(mBackStack.get(index).mName)) {
                index--;
            }
            if (index < 0) {
                return;
            }
            if ((flags & POP_BACK_STACK_INCLUSIVE) != 0) {
                index--;
                while (index >= 0 && name.equals(mBackStack.get(index).mName)) {
                    index--;
                }
            }
        }
        while (mBackStack.size() - 1 > index && !mBackStack.isEmpty()) {
            FragmentTransaction record = mBackStack.remove(mBackStack.size() - 1);
            record.popFromBackStack();
        }
    }

    /** Undoes the last back stack entry; false when there is none (the activity's Back then). */
    boolean popLast() {
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).popFromBackStack();
        return true;
    }

    Fragment findByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    int commit(FragmentTransaction transaction) {
        if (transaction.mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        transaction.mCommitted = true;
        int index = -1;
        if (transaction.mAddToBackStack) {
            index = mBackStack.size();
            mBackStack.add(transaction);
        }
        mPending.add(transaction);
        execPending();
        return index;
    }

    private void execPending() {
        if (mExecuting) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
            }
        } finally {
            mExecuting = false;
        }
    }

    /** Moves every fragment of this manager to the given state (as far as each may go). */
    void dispatch(int state) {
        mCurState = state;
        boolean wasExecuting = mExecuting;
        mExecuting = true;
        try {
            for (Fragment f : new ArrayList<Fragment>(mActive)) {
                moveToState(f, targetState(f));
            }
        } finally {
            mExecuting = wasExecuting;
        }
        execPending();
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already in another FragmentManager");
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mDetached = false;
        moveToState(f, targetState(f));
    }

    /** Takes f out; it keeps its instance state (CREATED) when a back stack entry may bring it back. */
    void removeFragment(Fragment f, boolean keep) {
        mAdded.remove(f);
        f.mAdded = false;
        if (keep) {
            moveToState(f, Math.min(mCurState, Fragment.CREATED));
        } else {
            moveToState(f, Fragment.INITIALIZING);
            mActive.remove(f);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            mAdded.remove(f);
            f.mAdded = false;
            moveToState(f, targetState(f));
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!mAdded.contains(f)) {
                mAdded.add(f);
            }
            f.mAdded = true;
            moveToState(f, targetState(f));
        }
    }

    private int targetState(Fragment f) {
        return f.mAdded && !f.mDetached ? mCurState : Math.min(mCurState, Fragment.CREATED);
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mActivity : mHost;
    }

    private ViewGroup findContainer(int id) {
        View view;
        if (mParent != null) {
            view = mParent.mView != null ? mParent.mView.findViewById(id) : null;
        } else {
            view = mHost.findViewById(id);
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    void moveToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = host();
                    f.mParentFragment = mParent;
                    f.mFragmentManager = this;
                    f.onAttach(f.mActivity);
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    f.moveChildren(Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    if (!f.mFromLayout) {
                        ViewGroup container = null;
                        if (f.mContainerId != 0) {
                            container = findContainer(f.mContainerId);
                            if (container == null) {
                                throw new IllegalArgumentException("No view found for id 0x"
                                        + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                            }
                        }
                        f.mContainer = container;
                        f.mView = f.onCreateView(f.layoutInflater(), container, null);
                        if (f.mView != null && container != null) {
                            container.addView(f.mView);
                        }
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.moveChildren(Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    f.moveChildren(Fragment.STARTED);
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    f.moveChildren(Fragment.RESUMED);
                    break;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.moveChildren(Fragment.STARTED);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.moveChildren(Fragment.ACTIVITY_CREATED);
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.moveChildren(Fragment.CREATED);
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    f.mInLayout = false;
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    f.moveChildren(Fragment.INITIALIZING);
                    f.onDestroy();
                    f.onDetach();
                    f.mActivity = null;
                    f.mParentFragment = null;
                    f.mFragmentManager = null;
                    f.mChildFragmentManager = null;
                    f.mState = Fragment.INITIALIZING;
                    break;
            }
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return null;
        }
        String fname = attrs.getAttributeValue(null, "class");
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        if (fname == null) {
            fname = a.getString(0);
        }
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (fname == null || !isSupportFragment(context, fname)) {
            return null;
        }
        int containerId = parent != null ? parent.getId() : View.NO_ID;
        if (containerId == View.NO_ID && id == View.NO_ID && tag == null) {
            throw new IllegalArgumentException(attrs.getPositionDescription()
                    + ": Must specify unique android:id, android:tag, or have a parent with an id for " + fname);
        }
        Fragment f = id != View.NO_ID ? a(id) : null;
        if (f == null && tag != null) {
            f = findByTag(tag);
        }
        if (f == null && containerId != View.NO_ID) {
            f = a(containerId);
        }
        if (f == null) {
            f = Fragment.instantiate(context, fname, null);
            f.mFromLayout = true;
            f.mFragmentId = id != View.NO_ID ? id : containerId;
            f.mContainerId = containerId;
            f.mTag = tag;
            f.mInLayout = true;
            mActive.add(f);
            mAdded.add(f);
            f.mAdded = true;
        } else if (f.mInLayout) {
            throw new IllegalArgumentException(attrs.getPositionDescription() + ": Duplicate id 0x"
                    + Integer.toHexString(id) + ", tag " + tag + ", or parent id 0x"
                    + Integer.toHexString(containerId) + " with another fragment for " + fname);
        } else {
            f.mInLayout = true;
        }
        if (f.mState < Fragment.CREATED) {
            moveToState(f, Fragment.CREATED);
        }
        if (f.mView == null) {
            f.mView = f.onCreateView(f.layoutInflater(), null, null);
        }
        if (f.mView == null) {
            throw new IllegalStateException("Fragment " + fname + " did not create a view.");
        }
        if (id != View.NO_ID) {
            f.mView.setId(id);
        }
        if (f.mView.getTag() == null) {
            f.mView.setTag(tag);
        }
        moveToState(f, targetState(f));
        return f.mView;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    private static boolean isSupportFragment(Context context, String fname) {
        try {
            return Fragment.class.isAssignableFrom(context.getClassLoader().loadClass(fname));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
