// Stand-in for the device's camera app: answers the app's MediaStore.ACTION_IMAGE_CAPTURE request with a photo written to its EXTRA_OUTPUT.
package kz.solribex.E_Acts.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class Camera {

    // Installs the camera: the app only starts ACTION_IMAGE_CAPTURE when an activity resolves it.
    public static void install(Context context) {
        ComponentName camera = new ComponentName("com.android.camera2", "com.android.camera.CaptureActivity");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    // Takes the activity's next started-for-result intent, the photo request, writes a
    // 640x480 JPEG of one colour to its EXTRA_OUTPUT and delivers RESULT_OK to the activity.
    public static void answer(Activity activity) throws IOException {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    }
}
