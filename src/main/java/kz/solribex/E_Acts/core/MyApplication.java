/*
 * Application subclass holding process-wide static state: shared preferences, the active locale,
 * the logged-in user, a cached work order, and the order screen's selected tab and fragment.
 * onCreate stores the instance and preferences and applies the saved language (default "ru");
 * static helpers such as getLocalizedString and getEditor depend on that having run. Work-order
 * access is lazy: setRequisitionItemWorkOrderId records an ID, and getRequisitionItem loads from
 * RequisitionRepository only when the cached item is missing or belongs to another ID. setSettings
 * copies values from jsonObjectShadPref into Settings, which must be assigned first.
 */
package kz.solribex.E_Acts.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.fragments.Left_Fragment;
import kz.solribex.E_Acts.core.log.Tags;
import kz.solribex.E_Acts.db.RequisitionRepository;
import kz.solribex.E_Acts.entities.RequisitionItem;
import kz.solribex.E_Acts.entities.User;

import org.json.JSONObject;

public class MyApplication extends Application {
  public static final String PREFERENCES_JSON = "JSON";
  /**
   * Parsed preferences JSON read by setSettings; this class never assigns it.
   */
  public static JSONObject jsonObjectShadPref;
  private static MyApplication instance;

  private static RequisitionItem currentWorkOrder;
  private static int workOrderId;

  private static int selectedTabPosition;
  private static Fragment fragment;

  public static MyApplication getInstance() {
    return instance;
  }

  public static SharedPreferences settings;
  private static SharedPreferences.Editor editor;

  /**
   * Logged-in user, read by getUser_2 and written by setUser; null until setUser is called.
   */
  private static User _user;
  
  @Override
  public void onCreate() {
    super.onCreate();

    // Any startup failure is rethrown as a RuntimeException, stopping the app at launch.
    try {
      instance = this;

      settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

      String selectedLanguage = settings.getString("language", "ru");
      instance.updateLocale(selectedLanguage);
    } catch (Exception exc) {
      throw new RuntimeException(exc);
    }
  }

  /**
   * Sets both the JVM default locale and the app resources' configuration; API 24 and later use
   * setLocale, older versions assign the deprecated locale field.
   */
  public void updateLocale(String language) {
    Locale locale = new Locale(language);
    Locale.setDefault(locale);
    Configuration config = getResources().getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(locale);
    } else {
      config.locale = locale;
    }
    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
  }

  /**
   * Re-applies the stored language before each lookup, so a language change saved in preferences
   * takes effect on the next call; fails with NullPointerException if onCreate has not run.
   */
  public static String getLocalizedString(int resourceId) {
    String selectedLanguage = settings.getString("language", "ru");
    instance.updateLocale(selectedLanguage);
    return instance.getResources().getString(resourceId);
  }

  public static String getLocalizedString(int resourceId, int obj1, int obj2) {
    String selectedLanguage = settings.getString("language", "ru");
    instance.updateLocale(selectedLanguage);
    // The resource must hold two integer placeholders, which are filled with obj1 and obj2 in that
    // order.
    return String.format(instance.getResources().getString(resourceId), obj1, obj2);
  }

  public static SharedPreferences.Editor getEditor() {
    // A single editor is created and reused for all writes; setDarkMode calls apply after each
    // put.
    if (editor == null) {
      editor = settings.edit();
    }
    return editor;
  }

  public static boolean getDarkMode() {
    // Returns false when called before onCreate has set settings.
    if (settings != null) {
      return settings.getBoolean("DarkMode", false);
    }
    return false;
  }
  public static void setDarkMode(boolean darkMode) {
    getEditor().putBoolean("DarkMode", darkMode);
    getEditor().apply();
  }

  public static User getUser_2() {
    return _user;
  }

  public static void setUser(User user) {
    _user = user;
  }


  public static RequisitionItem getRequisitionItem() {
    // Example: with cached order 5 and workOrderId 5 the cache is returned; after
    // setRequisitionItemWorkOrderId(7) the next call loads order 7.
    if (currentWorkOrder == null || (currentWorkOrder != null && currentWorkOrder.getWorkOrderId() != workOrderId)) {
      currentWorkOrder = RequisitionRepository.getRequisitionItem(workOrderId);
    }

    return currentWorkOrder;
  }

  public static void reloadWorkOrder() {
    // Reloads even when the ID is unchanged, picking up edits to the stored order.
    currentWorkOrder = RequisitionRepository.getRequisitionItem(workOrderId);
  }

  public static void setRequisitionItemWorkOrderId(int workOrderId) {
    MyApplication.workOrderId = workOrderId;
  }


  //// ********** START ORDER ACTIVITY ***********

  public static int getSelectedTabPosition_inOrderActivity() {
    return selectedTabPosition;
  }

  public static Fragment getFragment_inOrderActivity() {
    // Creates a Left_Fragment on first use and keeps returning it until a setter replaces it.
    if (fragment == null) {
      fragment = new Left_Fragment();
    }
    return fragment;
  }

  public static void setFragment_setSelectedTabPosition_inOrderActivity(Fragment fragment, int tabPosition) {
    MyApplication.fragment = fragment;
    selectedTabPosition = tabPosition;
  }

  //// ********** END ORDER ACTIVITY ***********

  public static void setSettings() {
    try {
      // A missing ServiceApi or ProjectCode key yields the key name followed by a localized
      // missing-key message, and missing titles fall back to the localized requisitions string.
      // Any exception, including one from a null jsonObjectShadPref, is logged and skips the
      // remaining assignments.
      Settings.SERVICE_API = jsonObjectShadPref.has("ServiceApi") ? jsonObjectShadPref.getString("ServiceApi") : ("ServiceApi" + "" + getLocalizedString(R.string.something_is_missing_in_json));
      Settings.PROJECT_CODE = jsonObjectShadPref.has("ProjectCode") ? jsonObjectShadPref.getString("ProjectCode") : ("ProjectCode" + "" + getLocalizedString(R.string.something_is_missing_in_json));
      Settings.PROJECT_TITLE = jsonObjectShadPref.has("ProjectTitle") ? jsonObjectShadPref.getString("ProjectTitle") : getLocalizedString(R.string.requisitions);
      Settings.PROJECT_TITLE_KAZ = jsonObjectShadPref.has("ProjectTitle_Kaz") ? jsonObjectShadPref.getString("ProjectTitle_Kaz") : getLocalizedString(R.string.requisitions);
    } catch (Exception exc) {
      Log.e(Tags.ACTEH, exc.getMessage(), exc);
    }
  }
}
