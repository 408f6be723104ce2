/*
 * Stand-in for the support library's FragmentTransaction (no registry reached here serves it):
 * the adds it holds run when it is committed.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> adds = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        adds.add(() -> manager.add(containerViewId, fragment));
        return this;
    }

    /**
     * Runs adds now; the library posts them asynchronously.
     */
    public int commit() {
        for (Runnable add : adds) add.run();
        return 0;
    }
}
