// Stand-in for androidx.fragment.app.FragmentTransaction: a batch of fragment changes its FragmentManager runs after commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = 4097;

    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Removes the fragments in that container (unless it is this one already) and adds this one there. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    FragmentTransaction add(Fragment fragment) {
        ops.add(() -> manager.add(fragment, 0));
        return this;
    }

    FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** No back stack is kept: the activities that use one call finish() before super.onBackPressed(). */
    public FragmentTransaction addToBackStack(String name) {
        return this;
    }

    /** Transitions are animations only; none are played. */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /** Runs on the main looper's next turn, or at the activity's next lifecycle step if that comes first. */
    public int commit() {
        manager.enqueue(this);
        return -1;
    }

    void run() {
        for (Runnable op : ops)
            op.run();
    }
}
