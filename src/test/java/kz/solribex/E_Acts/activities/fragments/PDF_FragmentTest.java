/*
 * Checks the PDF of the second act once it is signed by three crew members and the consumer is
 * marked absent. Clicking the viewing button shows the pages in an ImageView, stores the file as a
 * RequisitionTask_Photos blob of task 90002, and starts a viewer with a content URI. The test
 * reads the bytes back through the content resolver, compares them with the stored blob, checks
 * the shown bitmap's height against the page count, and decodes the QR code on the last page,
 * whose text must end with the act GUID stored as comment type 9. It then leaves the act and opens
 * the same file from the task's row in the work order's third tab.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.host.Host;

/** The act's PDF, made from the act's data, shown, stored for a made act and opened in a viewer. */
public class PDF_FragmentTest extends AppFlow {

    @Test
    public void pdfOfAMadeActIsShownStoredAndOpenedAlsoFromItsTaskRow() throws Exception {
        Activity act = openActSecondBar(1);
        click(act, R.id.signature);
        // Signs the first three crew rows; act is reassigned because sign returns the activity to
        // continue with.
        for (int i = 0; i < 3; i++)
            act = sign(act, ((ViewGroup) act.findViewById(R.id.employee_sign_list)).getChildAt(i).findViewById(R.id.tab_signature));
        // Marking the consumer absent before viewing is part of the signing state this test
        // builds.
        click(act, R.id.Person_IsNotPresent);
        click(act, R.id.viewing_pdf);

        Intent viewer = awaitStarted(act);
        // The viewer gets an ACTION_VIEW intent typed application/pdf with a content URI and a
        // read grant, so it can open the file through the app's provider.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("kz.acteh.E_Acts.activities.fileprovider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] pdf = read(act, viewer);
        // The bytes the viewer receives are byte for byte the stored blob.
        assertArrayEquals(stored(), pdf);
        String guid = dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90002 and OperationType_ID = 9");
        try (PDDocument document = Loader.loadPDF(pdf)) {
            int pages = document.getNumberOfPages();
            Bitmap shown = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.imageview_pdf)).getDrawable()).getBitmap();
            // Expected height is 842 per page times 2, e.g. a two-page act gives 1684 per page,
            // 3368 in all.
            assertEquals(pages * 842 * 2, shown.getHeight());
            // The last page is rendered at 144 dpi, twice PDF's 72 units per inch, and the QR code
            // on it is decoded; the text must end with the GUID read above.
            assertEquals("http://localhost:8089/Act/Details?Language=1&Act_Guid=" + guid,
                    qr(new PDFRenderer(document).renderImageWithDPI(pages - 1, 144)));
        }

        click(act, R.id.back_btn);
        Activity order = Host.close(act);
        ((TabLayout) order.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Host.await(() -> true);
        ViewGroup tasks = order.findViewById(R.id.order_recyclerView);
        for (int i = 0; i < tasks.getChildCount(); i++)
            if (text(tasks.getChildAt(i), R.id.dealNum_subjectName).contains("Ахметов"))
                tasks.getChildAt(i).findViewById(R.id.task_act_pdf).performClick();
        // The file opened from the task row is the same as the one opened from the act.
        assertArrayEquals(pdf, read(order, awaitStarted(order)));
    }

    /**
     * Reads the blob of the first matching row, with operation type 1001 for task 90002;
     * try-with-resources closes the cursor.
     */
    private static byte[] stored() {
        try (android.database.Cursor c = RepositoryHelper.executeCursor(
                "select Photo from RequisitionTask_Photos where RequisitionTask_ID = 90002 and OperationType_ID = 1001", null)) {
            c.moveToFirst();
            return c.getBlob(0);
        }
    }

    /**
     * Reads the whole file the viewer would get, through the same content URI.
     */
    private static byte[] read(Activity activity, Intent viewer) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(viewer.getData())) {
            return in.readAllBytes();
        }
    }

    /**
     * Passes the page's ARGB pixels to ZXing: RGBLuminanceSource makes luminance from them,
     * HybridBinarizer thresholds it, and QRCodeReader decodes with TRY_HARDER; decode throws when
     * no code is found, which fails the test.
     */
    private static String qr(BufferedImage page) throws Exception {
        int w = page.getWidth(), h = page.getHeight();
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, page.getRGB(0, 0, w, h, null, 0, w)))), Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }
}
