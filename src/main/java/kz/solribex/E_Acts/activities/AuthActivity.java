/*
 * Login screen: the button checks that both fields are filled, shows a hint label under each empty
 * one, and with both filled hides the keyboard, checks connectivity and starts AuthTask with the
 * typed username and password. The Done key on the password field starts the same task directly. A
 * long press on the reset control asks for confirmation, then clears the stored project JSON in
 * memory and in preferences and moves to MainActivity. Listeners are attached in onResume, so each
 * resume replaces the previous ones.
 */
package kz.solribex.E_Acts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.async.AuthTask;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.services.request.RequestHelper;

public class AuthActivity extends BaseActivity {
    /**
     * Input fields and the hint labels shown under them when they are left empty.
     */
    EditText usernameET;
    EditText passwordET;
    TextView usernameTV;
    TextView passwordTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        usernameET = findViewById(R.id.passRes_username_editText);
        passwordET = findViewById(R.id.auth_password_editText);
        usernameTV = findViewById(R.id.passRes_username_textView);
        passwordTV = findViewById(R.id.auth_password_textView);

    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.log_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field is checked on its own, so both hints can show at once, and a hint
                // hides again once its field is filled.
                if (usernameET.getText().toString().equals("")) {
                    usernameTV.setVisibility(View.VISIBLE);
                } else {
                    usernameTV.setVisibility(View.GONE);

                }

                if (passwordET.getText().toString().equals("")) {
                    passwordTV.setVisibility(View.VISIBLE);
                } else {
                    passwordTV.setVisibility(View.GONE);

                }

                // The request starts only when both fields have text; otherwise the visible hints
                // are the only feedback.
                if (!usernameET.getText().toString().equals("") && !passwordET.getText().toString().equals("")) {

                    // The keyboard is hidden before the request so it does not cover the progress
                    // or result shown next.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Any exception from the connectivity check or task start is shown as a toast
                    // with its message instead of ending the activity.
                    try {
                        if (RequestHelper.isOnline(AuthActivity.this)) {
                            new AuthTask(AuthActivity.this, usernameET.getText().toString(), passwordET.getText().toString(), 0).execute();
                        } else {
                            showMessage(getString(R.string.no_Internet));
                        }

                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                }
            }
        });

        findViewById(R.id.drop_project).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Drawable icon = ContextCompat.getDrawable(AuthActivity.this, android.R.drawable.ic_dialog_alert);
                // The alert icon is tinted red before it is passed to the dialog.
                icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN); // Установка красного цвета иконки

                AlertDialog dialog = new AlertDialog.Builder(AuthActivity.this)
                        .setIcon(icon) // Установка иконки в диалоговом окне
                        .setTitle(R.string.attention) // Установка заголовка диалогового окна
                        .setMessage(R.string.reset_project_q) // Установка текста сообщения
                        .setPositiveButton(R.string.ok, (d, which) -> {

                            // The cached object and the persisted "JSON" key are both cleared;
                            // putting null for a key in SharedPreferences removes it, and apply
                            // writes the change in the background.
                            MyApplication.jsonObjectShadPref = null;
                            MyApplication.getEditor().putString("JSON", null);
                            MyApplication.getEditor().apply();

                            Intent intent = new Intent(AuthActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so back from MainActivity does
                            // not return here.
                            finish();
                        }) // Установка кнопки OK
                        .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss()) // Установка кнопки Cancel
                        .create();

                dialog.show();
                // False reports the long click as not consumed.
                return false;
            }
        });

        passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here; unlike the button, this path does not
                // check for empty fields. True consumes the action, and false leaves any other
                // action to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    try {
                        if (RequestHelper.isOnline(AuthActivity.this)) {
                            new AuthTask(AuthActivity.this, usernameET.getText().toString(), passwordET.getText().toString(), 0).execute();
                        } else {
                            showMessage(getString(R.string.no_Internet));
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }

                    return true;
                }
                return false;
            }
        });

    }
}
