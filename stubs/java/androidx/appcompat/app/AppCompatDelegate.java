// Stand-in for androidx.appcompat.app.AppCompatDelegate: keeps the process-wide night mode that AppCompatActivity applies.
package androidx.appcompat.app;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    static int defaultNightMode;

    /** Takes effect for every AppCompatActivity whose onCreate runs from now on, including the calling one if before its super.onCreate. */
    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }
}
