// Stand-in for androidx.core.view.ViewCompat: hands the insets listener on to View.setOnApplyWindowInsetsListener.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View v, OnApplyWindowInsetsListener listener) {
        v.setOnApplyWindowInsetsListener((view, insets) ->
                listener.onApplyWindowInsets(view, new WindowInsetsCompat(insets)).toWindowInsets());
    }
}
