package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.File;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** J1: the launcher checks for a mandatory update. */
public class MainActivityTest extends AppFlow {

    @Test
    public void sameVersionOpensProjectCodeScreen() {
        assertEquals(StartActivity.class, startApp().getClass());
    }

    @Test
    public void newerVersionDownloadsAndInstallsApk() {
        Servers.setVersion("1.1");
        Activity main = Host.launch(MainActivity.class, new Intent());
        Intent install = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("kz.acteh.E_Acts.activities.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(main.getFilesDir(), "E_Acts.apk").length() > 0);
    }
}
