// Stand-in for the Android support library's FragmentTransaction: fragment changes that a FragmentManager makes on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> changes = new ArrayList<Runnable>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Takes the fragments in the container out and puts this one in. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        changes.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    /** Makes the changes now, in order. */
    public void commit() {
        // Runs the changes now; the support library commits later and rejects a second commit.
        for (Runnable change : changes) {
            change.run();
        }
    }
}
