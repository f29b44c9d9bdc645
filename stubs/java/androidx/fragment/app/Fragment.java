// Stand-in for androidx.fragment.app.Fragment: a piece of screen whose lifecycle and view its FragmentManager drives.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    // States in order; a fragment is moved one step at a time up to, or down to, its manager's state.
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    FragmentManager manager;
    int containerId;
    int state = INITIALIZING;
    private FragmentActivity activity;
    // The view onCreateView returned, from then until onDestroyView.
    View mView;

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

    public void onDestroyView() {
    }

    /** The activity while the fragment is attached (from when it is added until it is removed), else null. */
    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null)
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final String getString(int resId) {
        return requireActivity().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return requireActivity().getString(resId, formatArgs);
    }

    void moveTo(int target) {
        while (state < target) {
            if (state == INITIALIZING) {
                activity = manager.activity;
            } else if (state == CREATED) {
                createView();
            } else if (state == VIEW_CREATED) {
                onStart();
            } else {
                onResume();
            }
            state++;
        }
        while (state > target) {
            if (state == RESUMED) {
                onPause();
            } else if (state == STARTED) {
                onStop();
            } else if (state == VIEW_CREATED) {
                onDestroyView();
                if (mView != null && mView.getParent() != null)
                    ((ViewGroup) mView.getParent()).removeView(mView);
                mView = null;
            } else {
                activity = null;
            }
            state--;
        }
    }

    /** Puts the view from onCreateView into the container view of the activity. */
    void createView() {
        ViewGroup container = activity.findViewById(containerId);
        mView = onCreateView(activity.getLayoutInflater(), container, null);
        if (mView != null)
            container.addView(mView);
    }
}
