/*
 * Fetches the latest published version string from a text file over HTTP and shows on the update
 * screen whether it differs from the installed version name. doInBackground stores the fetched
 * string in the shared Settings.newVersion. onPostExecute compares it with Settings.getVersionName
 * and shows or hides the update panel.
 */
package kz.solribex.E_Acts.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.UpdateManagerActivity;
import kz.solribex.E_Acts.async.core.ProgressResult;

public class CheckUpdateTask extends AsyncTask<Void, Void, ProgressResult>

{
    UpdateManagerActivity context;

    LinearLayout LL_Update;
    TextView versionTextView;

    public CheckUpdateTask(UpdateManagerActivity context , TextView versionTextView, LinearLayout LL_Update )
    {
        this.context = context;
        this.LL_Update = LL_Update;
        this.versionTextView = versionTextView;
    }

    @Override
    protected void onPreExecute() {
        // The wait text stays in place if the check fails, since onPostExecute only changes the
        // views on success.
        versionTextView.setText(context.getString(R.string.please_wait));
    }

    @Override
    protected ProgressResult doInBackground(Void... params) {
        ProgressResult res;
        StringBuilder result = new StringBuilder();
        HttpURLConnection connection = null;

        try {
            URL url = new URL("https://updates.example/LastVersion/E_Acts.txt");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000); // Тайм-аут соединения
            connection.setReadTimeout(5000);    // Тайм-аут чтения
            // Any status other than 200 is returned as an error whose message is the numeric code,
            // for example "404".
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line;

                // Lines are joined with no separator and the whole text is trimmed below, so a
                // file holding "1.4" followed by a newline yields "1.4".
                while ((line = reader.readLine()) != null) {
                    // Здесь 'line' содержит текущую строку содержимого файла.
                    result.append(line); // в StringBuilder
                }

                reader.close();
                connection.disconnect();
            }
            else { res = new ProgressResult(true, String.valueOf(responseCode));
                return res;}

        }
        catch (Exception e)
        {    res = new ProgressResult(true, e.getMessage());
            return res;
        }
        finally { if (connection != null) connection.disconnect(); }
        Settings.newVersion = result.toString().trim();

        res = new ProgressResult(false);
        return  res;
    }

    @Override
    protected void onPostExecute(ProgressResult progressResult)
    {
        super.onPostExecute(progressResult);
        if (!progressResult.hasError())
        {

            try {
                versionTextView.setText(context.getString(R.string.actual_version) + Settings.newVersion );
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The comparison is exact string equality, so "1.4" and "1.4.0" count as different and
            // the update panel is shown.
            if (Objects.equals(Settings.getVersionName(context), Settings.newVersion)) {
                versionTextView.setText(context.getString(R.string.curr_ver_installed));
                LL_Update.setVisibility(View.GONE);
            }
           else LL_Update.setVisibility(View.VISIBLE);

        }

    }

}
