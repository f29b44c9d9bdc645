/*
 * Base for the app's screens: before the superclass builds the activity it applies the stored
 * dark-mode choice and, if a "language" setting is stored, switches the locale. It also wraps
 * ToastUtil in short helpers for plain, warning, error, info and success messages.
 */
package kz.solribex.E_Acts.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.core.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
    private String currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (MyApplication.getDarkMode())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); // Режим: Тёмная тема
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // Режим: Светлая тема

        currentLocale = String.valueOf(Locale.getDefault().getLanguage());

        // The locale is changed only when the key is present, so without a saved choice the device
        // language stays.
        if (MyApplication.settings.contains("language")) {
            String language = MyApplication.settings.getString("language", "ru");
            setLocale(language);
        }

        // Called after the night mode and locale are set, so views inflated later use the chosen
        // theme and language.
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the JVM default locale and pushes the new configuration into both the activity's
     * resources and the base context's resources, so getString calls from either return the chosen
     * language.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    public void showMessage(String message) {
        ToastUtil.showText(getApplicationContext(), message);
    }

    public void showWarning(String message) {
        ToastUtil.showWarning(getApplicationContext(), message);
    }


    public void showError(String message) {
        ToastUtil.showError(getApplicationContext(), message);
    }

    public void showInfo(String message) {
        ToastUtil.showInfo(getApplicationContext(), message);
    }

    public void showSuccess(String message) {
        ToastUtil.showSuccess(getApplicationContext(), message);
    }
}
