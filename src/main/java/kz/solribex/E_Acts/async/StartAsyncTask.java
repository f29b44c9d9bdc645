/*
 * Downloads a project's JSON configuration, whose address is built from the project code, and
 * keeps it in MyApplication.jsonObjectShadPref with the code added under "ProjectCode". It also
 * writes the JSON to the shared preferences editor. A progress dialog covers the request, and
 * StartActivity either continues or reports a bad project code. The class is marked deprecated.
 */
package kz.solribex.E_Acts.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.StartActivity;
import kz.solribex.E_Acts.async.core.ProgressResult;
import kz.solribex.E_Acts.core.MyApplication;

import org.json.JSONObject;

@Deprecated
public class StartAsyncTask extends AsyncTask<Void, Void, ProgressResult> {

    private StartActivity _context;
    private URL _url;
    private ProgressDialog _progress;
    private String project_code;

    /**
     * The URL is built from the code here, so a code that makes it malformed throws at
     * construction, before the task runs.
     */
    public StartAsyncTask(StartActivity context, String project_code) throws MalformedURLException {
        this._context = context;
        this.project_code = project_code;
        this._url = new URL("https://project-config.example/" + project_code + ".json");
    }

    @Override
    protected void onPreExecute() {
        if (_progress == null) {
            _progress = new ProgressDialog(_context);
        }
        _progress.setMessage(this._context.getString(R.string.please_wait));
        _progress.show();
    }

    @Override
    protected ProgressResult doInBackground(Void... voids) {

        HttpURLConnection urlConnection = null;
        BufferedReader in = null;
        try {
            urlConnection = (HttpURLConnection) this._url.openConnection();
            urlConnection.setRequestMethod("GET");

            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 returns an error without reading the body, and
            // onPostExecute reports a bad project code.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("ACTEH", "HTTP error code: " + responseCode);
                return new ProgressResult(true, "HTTP error code: " + responseCode);
            }

            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String inputLine;
            // readLine drops line breaks, so the lines are joined into one string before parsing.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            // A body that is not valid JSON throws inside the try and takes the same error path as
            // a network failure.
            MyApplication.jsonObjectShadPref = new JSONObject(response.toString());

            //Устанвливаем код проекта
            MyApplication.jsonObjectShadPref.put("ProjectCode", this.project_code);
            // Saved under the key "JSON"; apply writes the change asynchronously.
            MyApplication.getEditor().putString("JSON", MyApplication.jsonObjectShadPref.toString()); //сохраняем
            MyApplication.getEditor().apply();
            return new ProgressResult(false);

        } catch (Exception e) {
            Log.e("ACTEH", "Error fetching data from URL: " + e.getMessage());
            return new ProgressResult(true, "Error fetching data from URL: " + e.getMessage());
        } finally {
            // Runs on every exit path, including the early return on a bad status code, so the
            // reader is closed and the connection released.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ProgressResult progressResult) {
        super.onPostExecute(progressResult);
        if (_progress != null) _progress.dismiss();
        if (!progressResult.hasError()) {
            _context.next();
        } else {
            _context.project_code_number_Error();
        }
    }

}
