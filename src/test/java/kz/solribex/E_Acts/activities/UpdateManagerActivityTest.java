/*
 * Opens the update manager from settings after the server has published 1.1, and checks both
 * versions and the visible update block. The first download press saves the APK to the app files
 * and to the public Downloads folder, and the progress reaches 100%. The second press starts the
 * install intent. With the same version on both sides, the update block is hidden.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** The update manager compares versions, downloads the new APK and offers to install it. */
public class UpdateManagerActivityTest extends AppFlow {

    @Test
    public void newerVersionIsDownloadedTwiceAndInstalled() throws Exception {
        Activity list = login("inspector", "1234");
        Servers.setVersion("1.1");                                             // published while the app runs
        pickMenu(list.findViewById(R.id.setting_btn), R.id.setting_menu);
        Activity settings = Host.follow(list);
        click(settings, R.id.checking_updates);
        Activity updates = Host.follow(settings);

        // Host.await polls until the version text is filled, because it arrives asynchronously.
        Host.await(() -> text(updates, R.id.versionTextView).equals("Актуальная версия: 1.1"));
        assertEquals("Текущая версия: 1.0", text(updates, R.id.currVersionTextView));
        assertEquals(View.VISIBLE, updates.findViewById(R.id.LL_Update).getVisibility());

        click(updates, R.id.download_apk);
        // Both toasts are required, one for each saved copy.
        Host.await(() -> ShadowToast.showedToast(updates.getString(R.string.APK_downloaded_app))
                && ShadowToast.showedToast(updates.getString(R.string.APK_downloaded_download)));
        assertEquals(100, ((ProgressBar) updates.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", text(updates, R.id.progressText));
        byte[] apk = Files.readAllBytes(new File(Servers.DATA, "LastVersion/E_Acts.apk").toPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(updates.getFilesDir(), "E_Acts.apk").toPath()));
        // The copy in Downloads carries the version in its name, E_Acts_1.1.apk.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "E_Acts_1.1.apk").toPath()));

        // The second press ends in an install intent that uses the same file provider authority as
        // the launcher's.
        click(updates, R.id.download_apk);
        Intent install = awaitStarted(updates);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("kz.acteh.E_Acts.activities.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void sameVersionHidesTheUpdateBlock() {
        // Launched directly without a login. The server's default version matches the installed
        // one, so the text becomes curr_ver_installed.
        Activity updates = Host.launch(UpdateManagerActivity.class, new Intent());
        Host.await(() -> text(updates, R.id.versionTextView).equals(updates.getString(R.string.curr_ver_installed)));
        assertEquals(View.GONE, updates.findViewById(R.id.LL_Update).getVisibility());
    }
}
