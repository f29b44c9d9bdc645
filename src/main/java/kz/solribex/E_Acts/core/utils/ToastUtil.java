/*
 * Wraps Toasty to show styled toasts, picking the duration from the message length unless a
 * duration is given.
 */
package kz.solribex.E_Acts.core.utils;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class ToastUtil {
    public static void showText(Context context, String text) {
        // Texts longer than 10 characters get LENGTH_LONG: "Saved" (5) is short, "Data saved ok"
        // (13) is long, and exactly 10 stays short. text must not be null, because length() is
        // called on it.
        Toasty.normal(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String text) {
        Toasty.error(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
    }

    public static void showWarning(Context context, String text) {
        Toasty.warning(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
    }

    public static void showInfo(Context context, String text) {
        Toasty.info(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
    }

    public static void showSuccess(Context context, String text) {
        Toasty.success(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
    }

    /**
     * Lets the caller choose the duration instead of using the length rule.
     */
    public static void showText(Context context, String text, int duration) {
        Toasty.normal(context, text, duration).show();
    }
}
