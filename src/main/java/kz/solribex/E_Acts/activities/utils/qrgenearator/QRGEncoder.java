package kz.solribex.E_Acts.activities.utils.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Square QR code of the given text, black on white. The only type used is "TEXT_TYPE", which
 * encodes the data as it is, so type picks nothing.
 */
public class QRGEncoder {
    private final String data;
    private final int dimension;

    public QRGEncoder(String data, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    public Bitmap getBitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
