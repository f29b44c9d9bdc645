package kz.solribex.E_Acts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import kz.solribex.E_Acts.core.MyApplication;

/**
 * Process-wide settings. The project fields are set by MyApplication.setSettings, the address and
 * PDF fields by Ref_ReferenceRepository, the version fields by the update tasks.
 */
public class Settings {
    public static String SERVICE_API;
    public static String PROJECT_CODE;
    public static String PROJECT_TITLE;
    public static String PROJECT_TITLE_KAZ;

    /**
     * Starts empty, not null, because UpdateManagerActivity calls isEmpty() before any check ran.
     */
    public static String newVersion = "";
    public static int MajorNewVersion;
    public static int MinorNewVersion;
    public static int MajorNowVersion;
    public static int MinorNowVersion;

    public static boolean RequisitionTask_Address_Is_Show_Region;
    public static boolean RequisitionTask_Address_Is_Show_District;
    public static boolean RequisitionTask_Address_Is_Show_Town;
    public static boolean ActCreation_Address_Is_Show_Region;
    public static boolean ActCreation_Address_Is_Show_District;
    public static boolean ActCreation_Address_Is_Show_Town;
    public static boolean PDF_Address_Is_Show_Region;
    public static boolean PDF_Address_Is_Show_District;
    public static boolean PDF_Address_Is_Show_Town;

    public static Bitmap PDF_Supplier_Logo;
    public static String PDF_Supplier_Description_Text;
    public static String PDF_Direction_After_Text;
    public static String PDF_Final_Part_Text;
    public static String PDF_Supplier_Signers_Text;

    /**
     * The file RepositoryHelper.changeInstance opens for the current project code.
     */
    public static String getDatabasePath() {
        return MyApplication.getInstance().getDatabasePath("EAacts_" + PROJECT_CODE + ".sqlite").getPath();
    }

    /**
     * The installed versionName, e.g. "1.5"; the update tasks compare it with newVersion.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
