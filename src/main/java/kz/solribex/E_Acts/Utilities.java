/*
 * Shared formatting helpers: fixed-pattern date formatters, colour constants, decimal formatters
 * and a null-aware Double comparison, all static and used without an instance.
 */
package kz.solribex.E_Acts;

import android.graphics.Color;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utilities {
    /**
     * SimpleDateFormat instances are not synchronized, so each shared formatter here must be used
     * from one thread at a time.
     */
    public static final DateFormat YYYY_MM_DD_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final DateFormat YY_MM_DD_DATE_FORMATTER = new SimpleDateFormat("yy-MM-dd", Locale.US);
    public static final DateFormat YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final DateFormat DD_MM_YYYY_DATE_FORMATTER = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    public static final DateFormat DD_MM_YY_DATE_FORMATTER = new SimpleDateFormat("dd.MM.yy", Locale.US);
    public static final DateFormat ISO_8601_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public static final DateFormat EEE_MMM_dd_HH_mm_ss_zzz_yyyy_DATE_FORMATTER = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_DD_DATE_HH_MM_SS_PATH_FORMATTER = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss", Locale.US);
    /**
     * Colours built with rgb are fully opaque.
     */
    public static final int PINK = Color.rgb(208, 46, 248);
    public static final int ORINGE = Color.rgb(245, 200, 113);
    public static final int GREEN = Color.rgb(27, 161, 30);
    /**
     * Alpha 25 of 255 makes these tints about 10% opaque, so they suit light background
     * highlights.
     */
    public static final int A_RED = Color.argb(25, 255, 0, 0);
    public static final int A_RED_GREY = Color.argb(25, 195, 110, 120);
    public static final int A_GREEN_GREY = Color.argb(25, 150, 165, 135);

    /**
     * Up to three fraction digits with trailing zeros dropped, e.g. 2.5 gives "2.5" and 1.23456
     * gives "1.235"; the decimal symbols come from the default locale when the class loads, so a
     * later Locale.setDefault does not change them.
     */
    public static final DecimalFormat decimalFormat3 = new DecimalFormat("#.###");
    public static final DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
    public static final DecimalFormat decimalFormat1 = new DecimalFormat("#.#");

    /**
     * Both null gives true, exactly one null gives false, otherwise Double.equals decides, which
     * treats NaN as equal to NaN and 0.0 as unequal to -0.0.
     */
    public static boolean Equal(Double a, Double b) {
        boolean bothNull = a == null && b == null;
        return !bothNull ? a != null && b != null && a.equals(b) : bothNull;
    }
}
