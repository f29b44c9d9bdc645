/*
 * Downloads an APK from the URL given to execute into the app's private files directory. When the
 * calling activity is MainActivity, it then opens the system package installer on the file.
 * doInBackground reports success as a Boolean, and onPostExecute shows a toast and calls
 * installApk. installApk also works on its own for an already downloaded file.
 */
package kz.solribex.E_Acts.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.MainActivity;

public class DownloadApkTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;

    public DownloadApkTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first URL is used. Calling execute with none throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a false result.
            String fileUrl = urls[0]; // Получаем URL файла из аргументов
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000); // Таймаут соединения
            connection.setReadTimeout(15000); // Таймаут чтения
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false; // Сервер вернул не 200 ОК
            }

            // Создаем поток для чтения загружаемого файла
            input = new BufferedInputStream(connection.getInputStream());
            // Имя файла, в который будем сохранять загруженный APK
            File file = new File(activity.getFilesDir(), "E_Acts.apk");
            // Поток для записи загружаемого файла в указанный файл
            output = new FileOutputStream(file);

            byte data[] = new byte[1024]; // Буфер для загрузки данных
            int count;
            // Copies in 1 KB chunks until read returns -1 at end of stream. A failure partway
            // leaves a partial file and yields false.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count); // Записываем загруженные данные в файл
            }
            return true; // Файл успешно скачан
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false; // Произошла ошибка
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result)
        {
            Toast.makeText(activity, activity.getString(R.string.APK_downloaded_app),
                    Toast.LENGTH_SHORT).show();

            // getClass equality matches MainActivity itself but not a subclass; any other caller
            // gets only the toast.
            if (activity.getClass() == MainActivity.class)
            {
                installApk(activity);
            }
        }
        else
        {
            Toast.makeText(activity, activity.getString(R.string.Error_downloading_APK),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the installer only if the file written by doInBackground exists at the same path;
     * otherwise a toast reports it missing.
     */
    public void installApk(Context context)
    {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(context.getFilesDir(), "E_Acts.apk");
        if (apkFile.exists())
        {
            Uri fileUri;
            // From API 24, a file URI passed to another app is rejected, so a FileProvider content
            // URI is used instead. The authority must match a provider whose paths cover the files
            // directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Используем FileProvider для Android 7.0 и выше
                fileUri = FileProvider.getUriForFile(context,
                        "kz.acteh.E_Acts.activities.fileprovider", apkFile);
            } else {
                // Для версий младше 7.0 используем URI файла напрямую
                fileUri = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK lets this start from any Context, and the read grant lets the installer
            // open the content URI.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
        else
        {
            Toast.makeText(context,context.getString(R.string.APK_not_found),Toast.LENGTH_SHORT).show();
        }
    }

}
