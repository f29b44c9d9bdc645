/*
 * Checks where the launcher leads depending on the version the test server publishes. With no
 * version set, or with the older 0.5, startApp ends on StartActivity. With 1.1, MainActivity
 * downloads the APK into its files directory and starts an install intent.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** The launcher checks for a mandatory update. */
public class MainActivityTest extends AppFlow {

    @Test
    public void sameVersionOpensProjectCodeScreen() {
        assertEquals(StartActivity.class, startApp().getClass());
    }

    @Test
    public void olderVersionWithHigherMinorIsNotInstalled() {
        Servers.setVersion("0.5");
        assertEquals(StartActivity.class, startApp().getClass());
    }

    @Test
    public void newerVersionDownloadsAndInstallsApk() throws Exception {
        Servers.setVersion("1.1");
        // MainActivity is launched directly, so that awaitStarted can read the intent this
        // activity starts.
        Activity main = Host.launch(MainActivity.class, new Intent());
        Intent install = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI with a read grant, and the saved bytes must
        // equal the server's LastVersion file exactly.
        assertEquals("content", install.getData().getScheme());
        assertEquals("kz.acteh.E_Acts.activities.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(new File(Servers.DATA, "LastVersion/E_Acts.apk").toPath()),
                Files.readAllBytes(new File(main.getFilesDir(), "E_Acts.apk").toPath()));
    }
}
