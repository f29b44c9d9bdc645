// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity built in AppCompatDelegate's night mode.
package androidx.appcompat.app;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** Sets uiMode night yes/no in this activity's resources, so values-night applies, and applies the theme again under it. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int mode = AppCompatDelegate.defaultNightMode;
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            Configuration config = new Configuration(getResources().getConfiguration());
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | (mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            if (getThemeResId() != 0)
                getTheme().applyStyle(getThemeResId(), true);
        }
        super.onCreate(savedInstanceState);
    }
}
