// Stand-in for android.graphics.pdf.PdfDocument under Robolectric: each page is drawn on a Bitmap canvas and written as an image page of a real PDF through Apache PDFBox.
package kz.solribex.E_Acts.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    // Bitmap pixels per PDF point (144 dpi), so that a page rendered back at twice its size stays sharp.
    static final int SCALE = 2;

    private Bitmap current;
    private final List<Bitmap> finished = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // Unlike the platform, which records vector drawing and throws if a page is already open,
        // this draws the page into a bitmap, so the written PDF holds images, not text.
        current = Bitmap.createBitmap(pageInfo.getPageWidth() * SCALE, pageInfo.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(current);
        canvas.scale(SCALE, SCALE);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The page argument is ignored, while the platform checks that it is the current page.
        finished.add(current);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (Bitmap bitmap : finished) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                PDPage page = new PDPage(new PDRectangle(w / SCALE, h / SCALE));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, w / SCALE, h / SCALE);
                }
            }
            document.save(out);
        }
    }
}
