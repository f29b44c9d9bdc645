package kz.solribex.E_Acts.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.async.CheckingMandatoryUpdatesTask;

/**
 * Launcher. Runs the mandatory update check, which opens StartActivity and finishes this screen,
 * or downloads the new APK and installs it from here.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new CheckingMandatoryUpdatesTask(this).execute();
    }
}
