/*
 * Uploads the app's SQLite database file to an FTP server under a name built from the project
 * code, the user ID and the current time, while a non-cancelable wait dialog is shown.
 * doInBackground sets the send flag only after the upload finishes, and onPostExecute reads that
 * flag to show a success or failure toast.
 */
package kz.solribex.E_Acts.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FileTransferClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.services.request.RequestHelper;

public class FTP_Send_SQLITE extends AsyncTask<Void, Void, Void> {

    private ProgressDialog _dialog;
    /**
     * Defaults to false, so an exception before the upload completes leaves the failure toast as
     * the result.
     */
    boolean send;
    private Activity _activity;
    public FTP_Send_SQLITE(Activity activity) {
        _activity =  activity;
    }
    @Override
    protected void onPreExecute() {
        if (_dialog == null) {
            _dialog = new ProgressDialog(_activity);
        }
        _dialog.setCancelable(false);
        _dialog.setMessage(_activity.getString(R.string.please_wait));
        _dialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
    // With no connection, no transfer is tried and send becomes false.
    if (RequestHelper.isOnline(_activity))
    {
        FileTransferClient client = new FileTransferClient();
        client.setRemoteHost("ftp.example");
        client.setRemotePort(21);
        client.setUserName("FTP_USERNAME_PLACEHOLDER");
        client.setPassword("FTP_PASSWORD_PLACEHOLDER");
        // In passive mode, the client opens the data connection as well as the control connection.
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
        client.connect();
        try {
        String fileDb = Settings.getDatabasePath();
        File file = new File(fileDb);
        Date currentDate = new Date();
        // Форматирование даты и времени
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        String dateString = dateFormat.format(currentDate);
        SimpleDateFormat timeFormat = new SimpleDateFormat("_HH_mm_ss", Locale.getDefault());
        String timeString = timeFormat.format(currentDate);
        String ProjectCode;
        // The project code comes from the stored preferences JSON, and "914" is used when the key
        // is absent.
        if (MyApplication.jsonObjectShadPref.has("ProjectCode")) {
            ProjectCode = MyApplication.jsonObjectShadPref.getString("ProjectCode");}
            else {ProjectCode = "914";}
        // For example, project code 914, user ID 12 and a local time of 09:05:03 give
        // "EAacts_914_12_", then the date as yyyy_MM_dd, then "_09_05_03.sqlite".
        String sendFileName = "EAacts_"+ProjectCode+"_"+MyApplication.getUser_2().getUser_ID()+"_"+dateString+timeString+".sqlite";
        client.uploadFile(String.valueOf(file),sendFileName);
        } finally {
            // The disconnect runs even when the upload throws, but only if the client is still
            // connected.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
        send = true;
    }
    else {send = false;}
        } catch (Exception e) {
            e.printStackTrace();

                // Toast можно показать только в UI-потоке
                _activity.runOnUiThread(() -> Toast.makeText(_activity.getBaseContext(), e.getMessage(),
                        Toast.LENGTH_SHORT).show());

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (_dialog != null) {_dialog.dismiss();}

        if(send) {
            Toast.makeText(_activity.getBaseContext(), _activity.getString(R.string.successfully_send_SQLite),
                    Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(_activity.getBaseContext(), _activity.getString(R.string.error_send_SQLite),
                    Toast.LENGTH_SHORT).show();
        }


    }
}
