// Stand-in for es.dmoral.toasty.Toasty: every kind of toast hands on to a plain android.widget.Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * withIcon and each kind's colour and icon are ignored, unlike Toasty, and a plain toast comes
     * back.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }
}
