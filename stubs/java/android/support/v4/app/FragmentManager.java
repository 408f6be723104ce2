/*
 * Stand-in for the support library's FragmentManager (no registry reached here serves it): runs
 * an added fragment through onCreate, onCreateView into its container and onActivityCreated.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void add(int containerId, Fragment fragment) {
        fragment.activity = activity;
        added.add(fragment);
        fragment.onCreate(null);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) activity.findViewById(containerId);
        View view = fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (container != null && view != null) container.addView(view);
        fragment.onActivityCreated(null);
    }

    void destroyViews() {
        for (Fragment fragment : added) fragment.onDestroyView();
        added.clear();
    }
}
