// Stand-in for android.app.DownloadManager under Robolectric: really fetches the request's URL into its destination file and reports progress and completion.
package kz.solribex.E_Acts.host;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@Implements(DownloadManager.class)
public class ShadowDownloadManager {
    // id -> {status, bytes so far, total bytes}; guarded by itself, as the download runs on its own thread.
    private final Map<Long, long[]> downloads = new HashMap<>();

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        // Robolectric's own Request shadow keeps the uri and the destination the app set.
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        // Only the uri and destination of the request are used: headers, title and notification
        // settings are ignored, and no ACTION_DOWNLOAD_COMPLETE broadcast is sent when the thread
        // ends, unlike the platform DownloadManager.
        long[] state = {DownloadManager.STATUS_PENDING, 0, -1};
        long id;
        synchronized (downloads) {
            id = downloads.size() + 1;
            downloads.put(id, state);
        }
        new Thread(() -> {
            long status = DownloadManager.STATUS_FAILED;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(shadowRequest.getUri().toString()).openConnection();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(shadowRequest.getDestination().getPath())) {
                    synchronized (downloads) {
                        state[0] = DownloadManager.STATUS_RUNNING;
                        state[2] = connection.getContentLengthLong();
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        synchronized (downloads) {
                            state[1] += n;
                        }
                    }
                }
                status = DownloadManager.STATUS_SUCCESSFUL;
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized (downloads) {
                state[0] = status;
            }
        }).start();
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        org.robolectric.shadows.ShadowDownloadManager.ShadowQuery shadowQuery = Shadow.extract(query);
        // The cursor has only these three columns, with no COLUMN_ID or COLUMN_REASON as the
        // platform gives.
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        synchronized (downloads) {
            for (long id : shadowQuery.getIds()) {
                long[] state = downloads.get(id);
                if (state != null) cursor.addRow(new Object[]{state[0], state[1], state[2]});
            }
        }
        return cursor;
    }
}
