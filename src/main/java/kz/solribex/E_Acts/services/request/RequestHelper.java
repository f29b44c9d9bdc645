/*
 * Reports whether the device's active network is connected or connecting. Any exception, including
 * the one caused by having no active network, is logged and yields false.
 */
package kz.solribex.E_Acts.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Helper class for network state checks
 */
public class RequestHelper {

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();

        } catch (Exception e) {
            Log.e("ACTEH", e.getMessage(), e);
        }

        return false;
    }

}
