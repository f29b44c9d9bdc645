// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: a LinearLayout, so layouts stack its children by android:orientation.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
