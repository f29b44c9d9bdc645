/*
 * Shows the installed version, checks for a newer one and lets the user download or install it.
 * onCreate starts the update check and wires one button: it installs when isApkAvailable finds
 * both APK copies, and otherwise starts a download if Settings.newVersion is non-empty.
 * downloadAPK queues a DownloadManager request and trackProgress polls it on a background thread,
 * posting progress and button state back through the shared handler. onResume and the end of each
 * download call change_btn, so the button label follows the files on disk.
 */
package kz.solribex.E_Acts.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.async.CheckUpdateTask;
import kz.solribex.E_Acts.async.DownloadApkTask;

public class UpdateManagerActivity extends BaseActivity {
    public TextView currVersionTextView;
    LinearLayout LL_Update;
    /**
     * Set by downloadAPK together with downloadId and read by the polling thread, so trackProgress
     * must only run after both are assigned.
     */
    private DownloadManager downloadManager;

    private long downloadId;
    private ProgressBar progressBar;
    public TextView progressText, versionTextView;
    Button downloadButton;
    /**
     * Created on the main thread with the activity, so every runnable posted here touches views on
     * the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_update_manager);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        versionTextView = findViewById(R.id.versionTextView);
        currVersionTextView = findViewById(R.id.currVersionTextView);
        downloadButton = findViewById(R.id.download_apk);
        LL_Update = findViewById(R.id.LL_Update);

        // Fills versionTextView and LL_Update itself; the click handler reads Settings.newVersion
        // only when the button is pressed.
        new CheckUpdateTask(this, versionTextView, LL_Update).execute();
        downloadButton.setOnClickListener(view -> {
            // Both the public Downloads copy and the internal E_Acts.apk must exist before the
            // button installs instead of downloading.
            if (isApkAvailable() ) {

                try {
                    installApk(this);
                } catch (Exception e) {
                    e.getMessage();
                    throw new RuntimeException(e);
                }
            } else {
                // With no known new version the click does nothing.
                if (!Settings.newVersion.isEmpty()) {
                    try {
                        // Two transfers start here: DownloadApkTask with this activity, and a
                        // DownloadManager request that writes to the public Downloads folder.
                        // isApkAvailable needs both resulting files.
                        new DownloadApkTask(this).execute("https://apk.example/LastVersion/E_Acts.apk");
                        downloadAPK(this);
                    } catch (Exception e) {
                        e.getMessage();
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the installer closes, so the label
        // reflects files written meanwhile.
        currVersionTextView.setText(getResources().getString(R.string.current_version) + Settings.getVersionName(this));
        change_btn();
    }
    public void change_btn() {
        if (isApkAvailable() ) {
            downloadButton.setText(R.string.install);
        } else{
            downloadButton.setText(R.string.download);
        }
    }

    /**
     * The public file name carries the version, "E_Acts_" + Settings.newVersion + ".apk", so a
     * file from an older version does not count once newVersion changes.
     */
    boolean isApkAvailable() {
        File downloadedApk = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "E_Acts_" + Settings.newVersion + ".apk");

        File internalApk = new File(getFilesDir(), "E_Acts.apk");

        return downloadedApk.exists() && internalApk.exists();
    }

    @SuppressLint("Range")
    public void downloadAPK(Context activity) {
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("https://apk.example/LastVersion/E_Acts.apk");

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Download APK");
        request.setDescription("Downloading APK file...");

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "E_Acts_" + Settings.newVersion + ".apk");
        // The returned ID is the only handle trackProgress uses to query this download.
        downloadId = downloadManager.enqueue(request);

        trackProgress();
    }

    public void installApk(Context context) {
        File internalApk = new File(context.getFilesDir(), "E_Acts.apk");
        if (internalApk.exists()) {
            Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, "kz.acteh.E_Acts.activities.fileprovider", internalApk)
                    : Uri.fromFile(internalApk);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK lets this start from a plain Context; the read grant lets the package
            // installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.APK_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void trackProgress() {
        handler.post(() -> {
            // Disabling the button first keeps a second click from queueing another download while
            // this one runs.
            downloadButton.setEnabled(false);
            change_btn();
        });
        // Polls the DownloadManager until the download succeeds or fails
        new Thread(() -> {
            boolean downloading = true;
            while (downloading) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                // A missing row means DownloadManager no longer knows this ID, which the else
                // branch treats as the end of the download.
                if (cursor != null && cursor.moveToFirst()) {
                    int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    if (bytesTotal > 0) {
                        // Multiplying by 100L keeps the product in long range: 30,000,000 bytes
                        // times 100 overflows int. Example: 512 of 2048 bytes gives 51200 / 2048 =
                        // 25%.
                        int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                        handler.post(() -> {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        });
                    }

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, running and paused statuses keep the loop polling.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                        handler.post(() -> {
                            downloadButton.setEnabled(true);
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                showMessage(getString(R.string.APK_downloaded_download));
                            }
                            change_btn();
                        });

                    }
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    downloading = false;
                    // Re-enables the button and refreshes its label even though no success message
                    // is shown.
                    handler.post(() -> {
                        downloadButton.setEnabled(true);
                        change_btn();
                    });
                }
            }
        }).start();
    }

}
