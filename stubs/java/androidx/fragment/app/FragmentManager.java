// Stand-in for androidx.fragment.app.FragmentManager: holds an activity's fragments and moves them along its lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        if (pending.size() == 1)
            new Handler(Looper.getMainLooper()).post(this::execPendingActions);
    }

    void execPendingActions() {
        while (!pending.isEmpty())
            pending.remove(0).run();
    }

    void add(Fragment fragment, int containerId) {
        // A fragment kept in a static field may still sit in a finished activity that was not destroyed yet.
        if (fragment.manager != null && fragment.manager != this)
            fragment.manager.remove(fragment);
        fragment.manager = this;
        fragment.containerId = containerId;
        fragments.add(fragment);
        fragment.moveTo(state);
    }

    void replace(int containerId, Fragment fragment) {
        for (Fragment old : new ArrayList<>(fragments))
            if (old.containerId == containerId && old != fragment)
                remove(old);
        if (!fragments.contains(fragment))
            add(fragment, containerId);
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment))
            fragment.moveTo(Fragment.INITIALIZING);
    }

    /** Called by FragmentActivity at each step of its lifecycle; the last one (INITIALIZING) lets all fragments go. */
    void moveToState(int newState) {
        execPendingActions();
        state = newState;
        for (Fragment fragment : new ArrayList<>(fragments))
            fragment.moveTo(newState);
        if (newState == Fragment.INITIALIZING)
            fragments.clear();
    }
}
