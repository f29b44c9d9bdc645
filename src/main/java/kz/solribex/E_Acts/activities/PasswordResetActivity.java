/*
 * Validates a password-reset form and, when it passes, starts an AuthTask with the entered
 * username and new password. Views are looked up once in onCreate. The button listener is attached
 * in onResume. On each click, each input's error label is shown or hidden, and the request is sent
 * only when all checks pass.
 */
package kz.solribex.E_Acts.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.async.AuthTask;

public class PasswordResetActivity extends BaseActivity {
    /**
     * Paired with the TextView fields below: each EditText has an error label that the click
     * handler shows with VISIBLE or hides with GONE.
     */
    EditText usernameET;
    EditText newPasswordET;
    EditText newPassword2ET;
    TextView usernameTV;
    TextView newPasswordTV;
    TextView newPassword2TV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        usernameET = findViewById(R.id.passRes_username_editText);
        usernameTV = findViewById(R.id.passRes_username_textView);
        newPasswordET = findViewById(R.id.passRes_newPassword_editText);
        newPassword2ET = findViewById(R.id.passRes_newPassword2_editText);
        newPasswordTV = findViewById(R.id.passRes_newPassword_textView);
        newPassword2TV = findViewById(R.id.passRes_newPassword2_textView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reassigned on every resume, which replaces the previous listener, so a click never runs
        // the checks twice.
        findViewById(R.id.log_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(usernameET.getText().toString().equals(""))
                    usernameTV.setVisibility(View.VISIBLE);
                else
                    usernameTV.setVisibility(View.GONE);

                if(newPasswordET.getText().toString().equals(""))
                    newPasswordTV.setVisibility(View.VISIBLE);
                else
                    newPasswordTV.setVisibility(View.GONE);

                // Plain string comparison, so whitespace counts: "abc" and "abc " are a mismatch
                // and show passwords_no_match.
                if(!newPasswordET.getText().toString().equals(newPassword2ET.getText().toString())) {
                    newPassword2TV.setVisibility(View.VISIBLE);
                    newPassword2TV.setText(R.string.passwords_no_match);
                }
                else if (newPasswordET.getText().toString().equals(newPassword2ET.getText().toString()))
                    newPassword2TV.setVisibility(View.GONE);

                // Runs after the match check. When the confirmation is empty, "need text" overrides
                // the mismatch message; otherwise the match check's result stands.
                if(newPassword2ET.getText().toString().equals("")) {
                    newPassword2TV.setVisibility(View.VISIBLE);
                    newPassword2TV.setText(R.string.need_text);
                }

                // The request needs a non-empty username, a non-empty new password and an exactly
                // matching confirmation. Since the confirmation must equal a non-empty password,
                // it cannot be empty here. Example: "u" / "p1" / "p1" starts the task, while "u" /
                // "p1" / "p2" only shows the mismatch label.
                if(!usernameET.getText().toString().equals("") &&
                        !newPasswordET.getText().toString().equals("")
                        && newPasswordET.getText().toString().equals(newPassword2ET.getText().toString()))
                    new AuthTask(PasswordResetActivity.this,
                            usernameET.getText().toString(),
                            newPasswordET.getText().toString(), 1).execute();
            }
        });
    }
}
