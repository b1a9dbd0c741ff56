// Stand-in for the Android support library's FragmentTransaction (replace/commit called as b(int, Fragment)/b()): a list of fragment operations that q runs on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_DETACH = 4;
    private static final int OP_ATTACH = 5;

    private static final class Op {
        final int cmd;
        Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<Fragment>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final q mManager;
    private final ArrayList<Op> mOps = new ArrayList<Op>();
    boolean mAddToBackStack;
    String mName;
    boolean mCommitted;

    FragmentTransaction(q manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        place(containerViewId, fragment, tag);
        mOps.add(new Op(OP_ADD, fragment));
        return this;
    }

    /** Removes the fragments in the container and adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        place(containerViewId, fragment, null);
        mOps.add(new Op(OP_REPLACE, fragment));
        return this;
    }

    /** replace(containerViewId, fragment) */
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /** Popping the back stack (q.a(String, int)) undoes this transaction. */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    /** Runs the operations now (see q); returns the back stack index or -1. */
    public int commit() {
        return mManager.commit(this);
    }

    /** commit() */
    public int b() {
        return commit();
    }

    private static void place(int containerViewId, Fragment fragment, String tag) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment
                        + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment
                        + ": was " + fragment.mFragmentId + " now " + containerViewId);
            }
            fragment.mContainerId = containerViewId;
            fragment.mFragmentId = containerViewId;
        }
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment);
                    break;
                case OP_REPLACE:
                    int containerId = op.fragment.mContainerId;
                    for (Fragment old : new ArrayList<Fragment>(mManager.mAdded)) {
                        if (old.mContainerId != containerId) {
                            continue;
                        }
                        if (old == op.fragment) {
                            op.fragment = null;
                        } else {
                            op.removed.add(old);
                            mManager.removeFragment(old, mAddToBackStack);
                        }
                    }
                    if (op.fragment != null) {
                        mManager.addFragment(op.fragment);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment, mAddToBackStack);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(op.fragment);
                    break;
                default:
                    mManager.attachFragment(op.fragment);
                    break;
            }
        }
    }

    void popFromBackStack() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(op.fragment, false);
                    break;
                case OP_REPLACE:
                    if (op.fragment != null) {
                        mManager.removeFragment(op.fragment, false);
                    }
                    for (Fragment old : op.removed) {
                        mManager.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(op.fragment);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(op.fragment);
                    break;
                default:
                    mManager.detachFragment(op.fragment);
                    break;
            }
        }
    }
}
