/*
 * Entry screen that takes a project code and leads to AuthActivity. It requests permissions,
 * restores any lockout countdown saved under "FREEZE", and skips straight to next() when a "JSON"
 * entry is already stored. The button runs StartAsyncTask only when online. next() and
 * project_code_number_Error() are public so code outside the class can report success or failure.
 * Three failures start a countdown lockout through LogPas. Each remaining tick is written to
 * settings, so the lockout survives a restart.
 */
package kz.solribex.E_Acts.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.async.StartAsyncTask;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.core.utils.ToastUtil;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.services.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    public static final int REQUEST_CODE_PERMISSON = 0;
    Button button;
    EditText editText;
    /**
     * Length in ms of the next lockout. LogPas adds 5000 each time and onFinish never resets it,
     * so lockouts in one instance grow: 5 s, then 10 s.
     */
    private long timer_freeze;
    /**
     * Remaining lockout time in ms, mirrored to the "FREEZE" setting on every tick.
     */
    private long longFREEZE;
    /**
     * Reset to 3 by next(), and set to 1 when a lockout ends, so the first failure after a lockout
     * locks again.
     */
    private int number_Of_Remaining_Login_Attempts = 3;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_start);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {

            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        String[] permissions = {
                /**1*/Manifest.permission.CLEAR_APP_CACHE,
                /**2*/Manifest.permission.GET_ACCOUNTS,
                /**3*/Manifest.permission.READ_CONTACTS,
                /**4*/Manifest.permission.READ_PHONE_STATE,
                /**5*/Manifest.permission.INTERNET,
                /**6*/Manifest.permission.ACCESS_NETWORK_STATE,
                /**7*/Manifest.permission.CAMERA,
                /**8*/Manifest.permission.RECORD_AUDIO,
                /**9*/Manifest.permission.ACCESS_FINE_LOCATION,
                /**10*/Manifest.permission.ACCESS_COARSE_LOCATION,
                /**11*/Manifest.permission.RECEIVE_BOOT_COMPLETED,
                /**12*/Manifest.permission.BLUETOOTH,
                /**13*/Manifest.permission.BLUETOOTH_ADMIN,
                /**14*/Manifest.permission.CALL_PHONE

        };

        // All permissions are requested in one call under REQUEST_CODE_PERMISSON.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSON);


        // Resumes an interrupted lockout. A saved remainder of 3000 becomes timer_freeze, and
        // LogPas adds 5000, so the countdown restarts at 8000 ms. A saved 0 means no lockout.
        if (MyApplication.settings.contains("FREEZE")) {
            longFREEZE = MyApplication.settings.getLong("FREEZE", 0);
            timer_freeze = longFREEZE;
            if (timer_freeze != 0) {
                LogPas();
            }
        }

        // A saved "JSON" entry skips the code screen. next() runs even if parsing fails, after the
        // error is logged and shown as a toast.
        if (MyApplication.settings.contains("JSON")) {
            try {
                MyApplication.jsonObjectShadPref = new JSONObject(MyApplication.settings.getString("JSON", null));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ACTEH", e.getMessage(), e);
                ToastUtil.showText(this, e.getMessage(), Toast.LENGTH_SHORT);
            }
            next();
        }
    }

    /**
     * Finds the view lazily and caches it, so LogPas works even when called from onCreate before
     * onResume.
     */
    private Button getButton() {
        if (button == null) {
            button = findViewById(R.id.enter_project);
        }
        return button;
    }

    private EditText getEditText() {
        if (editText == null) {
            editText = findViewById(R.id.project_edittext);
        }
        return editText;
    }

    private String project_code_number() {
        return getEditText().getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume. With no network, only a toast is shown and no task starts.
        getButton().setOnClickListener(v -> {
            if (RequestHelper.isOnline(getApplicationContext())) {
                try {
                    new StartAsyncTask(this, project_code_number()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ACTEH", e.getMessage(), e);
                    ToastUtil.showText(this, e.getMessage(), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showText(this, getString(R.string.no_Internet));
            }
        });
        // setOnClickListener makes a view clickable again, so a running lockout has to disable the
        // button anew after the listener is re-set.
        if (timer != null) {
            getButton().setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so ticks stop writing "FREEZE" and touching views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Clears all lockout state and the saved "FREEZE", calls MyApplication.setSettings, then
     * switches RepositoryHelper to Settings.PROJECT_CODE before opening AuthActivity. finish()
     * keeps this screen off the back stack.
     */
    public void next() {
        timer_freeze = 0;
        longFREEZE = 0;
        number_Of_Remaining_Login_Attempts = 3;
        MyApplication.getEditor().putLong("FREEZE", longFREEZE);
        MyApplication.getEditor().apply();
        MyApplication.setSettings();
        RepositoryHelper.changeInstance(this, Settings.PROJECT_CODE);
        Intent intent = new Intent(this, AuthActivity.class);
        startActivity(intent);
        finish();
    }

    public void project_code_number_Error() {
        String message;
        // Example: 3 becomes 2 and the toast shows try_counter 2; 2 becomes 1; 1 becomes 0 and
        // LogPas starts the lockout instead of a toast.
        --number_Of_Remaining_Login_Attempts;
        if (number_Of_Remaining_Login_Attempts == 0) {
            LogPas();
        } else {
            message = getString(R.string.try_counter) + " " + number_Of_Remaining_Login_Attempts;
            ToastUtil.showText(this, message, Toast.LENGTH_SHORT);
        }
    }

    public void LogPas() {
        TextView mTimer = findViewById(R.id.tv);
        getEditText().setEnabled(false);
        getButton().setText(R.string.block_but);
        getButton().setClickable(false);
        timer_freeze += 5000;
        // Ticks every 1000 ms. The shown seconds use integer division, so 4999 ms remaining
        // displays 4.
        timer = new CountDownTimer(timer_freeze, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimer.setText(getString(R.string.seconds_left) + " " + millisUntilFinished / 1000);
                longFREEZE = millisUntilFinished;
                MyApplication.getEditor().putLong("FREEZE", longFREEZE);
                MyApplication.getEditor().apply();
            }

            public void onFinish() {
                // A null timer means no lockout is running, which onResume checks before disabling
                // the button.
                timer = null;
                mTimer.setText(null);
                MyApplication.getEditor().putLong("FREEZE", 0);
                MyApplication.getEditor().apply();
                number_Of_Remaining_Login_Attempts = 1;
                getButton().setText(R.string.enter);
                getButton().setClickable(true);
                getEditText().setEnabled(true);
            }
        };
        timer.start();
    }
}
