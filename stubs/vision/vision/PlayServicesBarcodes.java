/*
 * Stand-in for the barcode reading of Google Play services behind play-services-vision's BarcodeDetector
 * (com.google.android.gms.vision.barcode), which a phone does in Play services and this host does not have.
 * A Robolectric shadow, active in every run through src/test/resources/robolectric.properties: detect()
 * reads the QR code in the frame's picture with zxing and hands it back as the Barcode the app reads;
 * a picture without one gives no barcode.
 */
package vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BarcodeDetector.class)
public class PlayServicesBarcodes {
    /**
     * Reads one QR code per frame whatever formats the detector was built with; Play services
     * returns every barcode of those formats.
     */
    @Implementation
    protected SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            Barcode code = new Barcode();
            code.rawValue = text;
            code.displayValue = text;
            code.format = Barcode.QR_CODE;
            found.put(0, code);
        } catch (Exception none) {
            // no QR code in the picture
        }
        return found;
    }

    @Implementation
    protected boolean isOperational() {
        // Always true, unlike Play services before its detector is downloaded.
        return true;
    }

    @Implementation
    protected void release() {
    }
}
