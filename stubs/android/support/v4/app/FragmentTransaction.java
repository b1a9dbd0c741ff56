// Stand-in for the Android support library's FragmentTransaction (replace/commit also named b(int, Fragment)/b()): fragment changes that q makes on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final q manager;
    private final List<Runnable> changes = new ArrayList<Runnable>();

    FragmentTransaction(q manager) {
        this.manager = manager;
    }

    /** Takes the fragments in the container out and puts this one in. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        changes.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    /** replace(containerViewId, fragment) */
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment);
    }

    /** Makes the changes now, in order. */
    public void commit() {
        for (Runnable change : changes) {
            change.run();
        }
    }

    /** commit() */
    public void b() {
        commit();
    }
}
