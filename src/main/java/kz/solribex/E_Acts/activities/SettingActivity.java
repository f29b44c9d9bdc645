/*
 * Settings screen for language, dark mode and a link to UpdateManagerActivity. The language is
 * saved under the "language" key, which other screens read through MyApplication.settings.
 * Choosing a language applies it with setLocale, and both the language and dark-mode changes
 * recreate the activity so the choice shows at once.
 */
package kz.solribex.E_Acts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_setting);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        String language = MyApplication.settings.getString("language","ru");
        // Any stored value other than "kk" checks the Russian option.
        RadioButton radioButton = findViewById(language.equals("kk")  ? R.id.language_kazakh : R.id.language_russian);
        // Checked in onCreate, before the group's listener is attached in onResume, so restoring
        // the saved choice does not save it again or trigger another recreate.
        radioButton.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes through onBackPressed, so the back button and the system back gesture
                // behave the same.
                SettingActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.checking_updates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UpdateManagerActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        Switch darkModeSwitch = findViewById(R.id.dark_mode);
        // Set before the listener is attached, so showing the current state does not fire
        // onCheckedChanged and recreate the screen.
        darkModeSwitch.setChecked(MyApplication.getDarkMode());
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setDarkMode(isChecked);
                recreate();
            }
        });

        RadioGroup radioGroup = findViewById(R.id.language_radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Starts as "ru", so an unexpected checkedId falls back to Russian.
            String language = "ru";
            if (checkedId == R.id.language_kazakh) {
                language = "kk";

            } else if (checkedId == R.id.language_russian) {
                language = "ru";
            }
            // Saved before recreate(), so the recreated onCreate reads the new value and checks
            // the matching radio button.
            MyApplication.getEditor().putString("language", language);
            MyApplication.getEditor().apply();
            setLocale(language);

            recreate();

        });
    }
}
