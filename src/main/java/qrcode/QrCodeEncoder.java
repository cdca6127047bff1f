/*
 * Holds the contents, a BarcodeFormat parsed from its name, and a pixel size. encodeAsBitmap asks
 * zxing's MultiFormatWriter for a BitMatrix using UTF-8 text and the highest error correction,
 * then copies each module into an ARGB bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the given text as a square code image (zxing does the encoding), black on white.
 */
public final class QrCodeEncoder {
    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    /**
     * @param format a BarcodeFormat name, e.g. BarcodeFormat.QR_CODE.toString()
     * @param dimension width and height of the image in pixels
     */
    public QrCodeEncoder(String contents, String format, int dimension) {
        this.contents = contents;
        // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant,
        // so a bad format fails at construction rather than at encode time.
        this.format = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // the screens lay a logo over the centre: the code must still read with it
        hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        // Width and height come from the matrix rather than from dimension, because the writer can
        // return a larger matrix when the code needs more room than requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row. For dimension 300, the module at x 5, y 2 goes to
                // index 2*300+5 = 605 of 90,000 ints.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
