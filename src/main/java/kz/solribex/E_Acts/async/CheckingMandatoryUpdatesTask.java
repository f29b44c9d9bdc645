/*
 * Checks at start-up whether the published version is newer than the installed one, comparing only
 * the first two dot-separated numbers. It then either continues to StartActivity or begins
 * downloading the new APK. doInBackground fetches and parses both versions into the shared
 * Settings fields MajorNewVersion, MinorNewVersion, MajorNowVersion and MinorNowVersion, and
 * onPostExecute reads those fields to choose the branch. Any failure in fetching or parsing is
 * shown as a toast, and the activity stays open.
 */
package kz.solribex.E_Acts.async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.StartActivity;
import kz.solribex.E_Acts.async.core.ProgressResult;
import kz.solribex.E_Acts.core.utils.ToastUtil;

public class CheckingMandatoryUpdatesTask extends AsyncTask<Void, Void, ProgressResult>
{
    Activity activity;

    public CheckingMandatoryUpdatesTask(Activity activity)
    {
        this.activity = activity;
    }


    @Override
    protected ProgressResult doInBackground(Void... params)
    {
        // The outer try catches parsing failures that happen after the download, such as a
        // non-numeric part or a version with no minor part; the inner try does not cover these.
        try
        {
            ProgressResult res;
            StringBuilder result = new StringBuilder();
            HttpURLConnection connection = null;
            try
            {
                URL url = new URL("https://updates.example/LastVersion/E_Acts.txt");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000); // Тайм-аут соединения
                connection.setReadTimeout(5000);    // Тайм-аут чтения
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            // Здесь 'line' содержит текущую строку содержимого файла.
                            result.append(line); // в StringBuilder
                        }
                    } finally {
                        // Closing the reader in finally releases the stream even when a read fails
                        // partway.
                        reader.close();
                    }
                }
                else { res = new ProgressResult(true, String.valueOf(responseCode));
                    return res;}

            }
            catch (Exception e)
            {    res = new ProgressResult(true, e.getMessage());
                return res;
            }
            finally
            {
                if (connection != null) connection.disconnect();
            }
            // Lines are joined without separators and trimmed, so a file holding "3.5" and a
            // trailing newline gives "3.5".
            Settings.newVersion = result.toString().trim();

            // The dot is escaped because split takes a regular expression. An unescaped dot
            // matches every character and would leave an empty array.
            String[] versionParts = Settings.newVersion.split("\\.");
            String[] versionPartsNow = Settings.getVersionName(activity).split("\\.");

            int[] versionNumbers = new int[versionParts.length];
            for (int i = 0; i < versionParts.length; i++) {
                versionNumbers[i] = Integer.parseInt(versionParts[i]);
            }
            // For "3.5.2" this stores 3 and 5; the third part is parsed but not used in the
            // comparison. A single part such as "3" throws ArrayIndexOutOfBoundsException, which
            // the outer catch returns as an error.
            Settings.MajorNewVersion = versionNumbers[0];
            Settings.MinorNewVersion = versionNumbers[1];

            int[] versionNumbersNow = new int[versionPartsNow.length];
            for (int i = 0; i < versionPartsNow.length; i++) {
                versionNumbersNow[i] = Integer.parseInt(versionPartsNow[i]);
            }
            Settings.MajorNowVersion = versionNumbersNow[0];
            Settings.MinorNowVersion = versionNumbersNow[1];
            res = new ProgressResult(false);
            return res;
        } catch (Exception e)
        {

            return new ProgressResult(true, e.getMessage());
        }
    }
    /**
     * Builds a trust manager that forwards each certificate check to the platform default trust
     * manager. Initialising the factory with a null KeyStore selects the system's installed CA
     * certificates. The trust manager is placed in a TLS context, whose socket factory becomes the
     * default for later HttpsURLConnection instances. Failures are only printed.
     */
    void useSystemTrustManager() {
        try {
            // Проверка сертификатов делегируется системному TrustManager
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager =
                    (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }

                        @Override
                        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                            defaultTrustManager.checkClientTrusted(certs, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                            defaultTrustManager.checkServerTrusted(certs, authType);
                        }
                    }
            };
            // Инициализируем SSL контекст
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Устанавливаем дефолтный SSL socket factory для всех соединений HTTPS
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ProgressResult progressResult)
    {
        super.onPostExecute(progressResult);
        if (progressResult.hasError()) {

            ToastUtil.showText(activity, progressResult.getMessage());
        }
        else
        {
                if (!progressResult.hasError())
            {
                // && binds tighter than ||, so this reads: the new major is lower, or the major is
                // the same and the new minor is not higher. New 3.1 or 3.4 against installed 3.4
                // continues, while new 3.5 or 4.0 against 3.4 starts the download.
                if (Settings.MajorNewVersion < Settings.MajorNowVersion || Settings.MajorNewVersion == Settings.MajorNowVersion &&
                Settings.MinorNewVersion <= Settings.MinorNowVersion)
                {
                Intent intents = new Intent(activity, StartActivity.class);
                activity.startActivity(intents);
                // finish drops this checking screen, so going back from StartActivity does not
                // return to it.
                activity.finish();
                }
                else
                    {
                        // The activity stays open while the APK downloads, and DownloadApkTask
                        // offers installation only when this activity is exactly MainActivity.
                        new DownloadApkTask(activity).execute("https://updates.example/LastVersion/E_Acts.apk");
                    }
            }
        }
    }
}
