// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that carries its fragments through its own lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.moveToState(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.moveToState(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.moveToState(Fragment.INITIALIZING);
    }
}
