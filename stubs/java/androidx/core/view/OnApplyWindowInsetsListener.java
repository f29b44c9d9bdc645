// Stand-in for androidx.core.view.OnApplyWindowInsetsListener: the callback ViewCompat hands the insets to.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
