/*
 * Sends the entered login, the password as Base64 text and a password-changed flag to the
 * service's User endpoint on a background thread, then acts on the JSON reply. onPreExecute shows
 * a wait dialog, and doInBackground posts the request and keeps the reply in the jsonObject field.
 * onPostExecute then runs on the UI thread and reads that field. Depending on the reply, it shows
 * a message, stores the signed-in User and starts UpdateEntryTask, or opens the password reset
 * screen.
 */
package kz.solribex.E_Acts.async;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.PasswordResetActivity;
import kz.solribex.E_Acts.async.core.ProgressResult;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.entities.User;
import kz.solribex.E_Acts.services.request.BasicAuthWebRequest;

import org.json.JSONObject;

public class AuthTask extends AsyncTask<Void, Void, ProgressResult> {
    private ProgressDialog _progress;
    BaseActivity activity;
    String login;
    String password;
    int isPasswordChanged;
    /**
     * Set by doInBackground only when the request succeeds, and read by onPostExecute only on the
     * no-error branch, because it stays null after a failure.
     */
    JsonObject jsonObject;

    public AuthTask(BaseActivity activity, String login, String password, int isPasswordChanged) {
        this.activity = activity;
        this.login = login;
        this.password = password;
        this.isPasswordChanged = isPasswordChanged;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (_progress == null) {
            _progress = new ProgressDialog(activity);
        }
        _progress.setMessage(activity.getString(R.string.please_wait));
        _progress.show();
    }

    @Override
    protected ProgressResult doInBackground(Void... params) {
        ProgressResult res = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("f_User_Name",login);
            jo.put("f_PasswordHash",convertToBase64(password)); // пароль в base64
            jo.put("IsPasswordChanged", isPasswordChanged);
            // The reply must be a JSON object, or getAsJsonObject throws. That failure, like any
            // network or JSON failure, becomes an error result carrying e.toString().
            jsonObject = BasicAuthWebRequest.executePostJson(Settings.SERVICE_API + "User", jo.toString()).getAsJsonObject();

            res = new ProgressResult(false);
        } catch (Exception e) {
            res = new ProgressResult(true, e.toString());
            Log.e("ACTEH", e.getMessage());
        }
        return res;
    }

    /**
     * Writes each of the 16 MD5 digest bytes as two lowercase hex digits, giving a 32-character
     * string. Masking with 255 turns a byte of -1 into 255, so it prints as "ff". Returns null
     * when MD5 is unavailable.
     */
    private static String convertToMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                stringBuilder.append(String.format("%02x", b & 255));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("ACTEH", e.getMessage());
        }
        return null;
    }

    /**
     * Encodes the input's UTF-16LE bytes, so "ab" becomes bytes 61 00 62 00 and the result is
     * "YQBiAA==". java.util.Base64 exists only from API 26; below that, the Android encoder with
     * NO_WRAP gives the same single-line text.
     */
    public static String convertToBase64(String input) {
        byte[] data_Bytes = input.getBytes(StandardCharsets.UTF_16LE);
        String base64_EncodeString = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            base64_EncodeString = Base64.getEncoder().encodeToString(data_Bytes); // Конвертируем в base64
        } else {
             base64_EncodeString = android.util.Base64.encodeToString(data_Bytes, android.util.Base64.NO_WRAP);
        }
        return base64_EncodeString;
    }


    @Override
    protected void onPostExecute(ProgressResult progressResult) {
        super.onPostExecute(progressResult);
        if (_progress != null) {
            _progress.dismiss();
        }
        if (progressResult.hasError()) {
            activity.showMessage(progressResult.getMessage());
        }
        else {
                if (!progressResult.hasError()) {
                    try {
                        // A reply without a User_Name key ends the task with no message.
                        if (jsonObject.has("User_Name") ? jsonObject.get("User_Name").getAsString() != null : false) {
                            try {
                                // Flags are expected as 0 or 1, and any other value reaches no
                                // branch, so nothing happens. A missing flag makes get return
                                // null, and the resulting exception's message is shown by the
                                // inner catch.
                                if (jsonObject.get("IsPasswordChanged").getAsInt() == 0)
                                {
                                    if (jsonObject.get("IsPassed").getAsInt() == 1) {
                                        if (jsonObject.get("IsLockedOut").getAsInt() == 1) {
                                            activity.showMessage(activity.getString(R.string.isLockedOut1));
                                        } else if (jsonObject.get("IsLockedOut").getAsInt() == 0) {
                                            // The helpers below turn JSON nulls into null fields
                                            // on the User instead of throwing.
                                            MyApplication.setUser(new User(getIntFromJsonObject(jsonObject, "User_ID"),
                                                    getIntFromJsonObject(jsonObject, "Subject_ID"),
                                                    getIntFromJsonObject(jsonObject, "Employee_ID"),
                                                    getStringFromJsonObject(jsonObject, "User_Name"),
                                                    getStringFromJsonObject(jsonObject, "Subject_Name")));
                                            try {
                                                UpdateEntryTask updateEntryTask = new UpdateEntryTask(activity);
                                                updateEntryTask.execute();
                                            }
                                            catch(Exception e){activity.showMessage(e.getMessage());
                                            }
                                        }
                                    }else if (jsonObject.get("IsPassed").getAsInt() == 0) { activity.showMessage(activity.getString(R.string.isPassed0));}
                                }else if (jsonObject.get("IsPasswordChanged").getAsInt() == 1) { // Смена пароля
                                        // finish removes the login screen, so pressing back on the
                                        // reset screen does not return to it.
                                        Intent intents = new Intent(activity, PasswordResetActivity.class);
                                        activity.startActivity(intents);
                                        activity.finish();
                                       }
                            }catch (Exception e){activity.showMessage(e.getMessage());}
                        }
                    }catch (Exception e){
                        activity.showMessage(activity.getString(R.string.server_not_working));
                        activity.showMessage(e.getMessage());
                    }
                }

        }
    }
    /**
     * Returns null for a JSON null value. A key absent from the object makes get return null,
     * which throws NullPointerException; the caller's catch shows that as a message.
     */
    private static Integer getIntFromJsonObject(JsonObject jsonObject, String text){
        if(jsonObject.get(text).isJsonNull()){return null;}
        else{return jsonObject.get(text).getAsInt();}
    }
    private static String getStringFromJsonObject(JsonObject jsonObject, String text) {
        if(jsonObject.get(text).isJsonNull()){return null;}
        else{return jsonObject.get(text).getAsString();}
    }
}
