package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import app.sendmoney.ConfirmationFragment;
import app.sendmoney.PayHost;
import app.sendmoney.SendMoneyFragment;
import app.sendmoney.UpiQrPayFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Scan & Pay from the home tab, a QR image picked from the gallery, routed to the UPI QR payment and paid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pictures: the gallery's PNG is decoded to real pixels
public class QrScanTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own PayHost and no screen
     * state carries over.
     */
    private final PayHost p = new PayHost();

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed.
        p.host.stop();
    }

    /** A picture of a QR code holding text, as the gallery hands it over. */
    private Uri picture(String text) throws Exception {
        // Encodes the text into a 400 by 400 matrix, the same size as the bitmap below, so each
        // matrix cell maps to exactly one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Set cells become opaque black and clear cells opaque white, so the decoder sees
                // full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and the decoded pixels match those
        // set above.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI ends in the text's hash, so each payload gets its own URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(text.hashCode()));
        // Registering the bytes makes the content resolver return this PNG when the app opens the
        // URI, as a gallery provider would.
        shadowOf(p.host.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Home → Scan and Pay → Photos → the user picks the picture of this QR. */
    private void scanFromGallery(String text) throws Exception {
        p.host.tap(R.id.scanpay_btn);
        QrScanFragment scan = p.host.fragment(QrScanFragment.class);
        // Granted before Photos is tapped, because the test expects the tap to start the pick
        // intent at once.
        shadowOf(p.host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        scan.getView().findViewById(R.id.photos).performClick();
        // The intent the fragment started for a result; the ACTION_PICK check confirms the gallery
        // was asked for a picture.
        Intent pick = shadowOf(p.host.current).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that exact intent with RESULT_OK and the picture's URI, as the gallery does when
        // the user picks a picture.
        shadowOf(p.host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text)));
        // Lets the decode and the move to the payment screen finish before the caller inspects the
        // screen.
        p.host.settle();
    }

    /**
     * Builds one tag-length-value field with a two-digit length: tlv("58", "IN") gives "5802IN".
     * Nesting works because the inner field is just text, so tlv("62", tlv("08", "groceries"))
     * gives "62130809groceries".
     */
    private static String tlv(String tag, String value) {
        return tag + String.format("%02d", value.length()) + value;
    }

    @Test
    public void scanABharatQrFromTheGalleryAndPayIt() throws Exception {
        p.signIn();
        // Tag 54 carries 200.00, the amount the payment must be confirmed for. Nested inside tag
        // 26 is the payee address the screen must show.
        scanFromGallery(tlv("00", "01") + tlv("01", "12") + tlv("26", tlv("00", "A000000677010111") + tlv("01", "other@exbank"))
                + tlv("52", "5411") + tlv("53", "356") + tlv("54", "200.00") + tlv("58", "IN") + tlv("59", "Other Person")
                + tlv("60", "Central City") + tlv("62", tlv("08", "groceries")) + tlv("63", "1A2B"));
        SendMoneyFragment pay = p.host.fragment(SendMoneyFragment.class);
        assertTrue(p.host.screen(), p.host.screen().contains("other@exbank") && p.host.screen().contains("groceries"));
        p.host.tap(pay, R.id.send_btn);
        p.confirmPaid("200.00");
    }

    /** A Bharat QR without an amount: the user types just "." and is told the amount is not valid. */
    @Test
    public void anAmountOfJustADotIsRefused() throws Exception {
        p.signIn();
        // The same payload as the first test without tag 54, so the form opens with no amount and
        // the user must fill it in.
        scanFromGallery(tlv("00", "01") + tlv("01", "12") + tlv("26", tlv("00", "A000000677010111") + tlv("01", "other@exbank"))
                + tlv("52", "5411") + tlv("53", "356") + tlv("58", "IN") + tlv("59", "Other Person")
                + tlv("60", "Central City") + tlv("62", tlv("08", "groceries")) + tlv("63", "1A2B"));
        SendMoneyFragment pay = p.host.fragment(SendMoneyFragment.class);
        p.host.type(pay, R.id.amount, ".");
        p.host.tap(pay, R.id.send_btn);
        TextView error = pay.getView().findViewById(R.id.amnt_error);
        // The error must be shown and must be exactly the validamounterror text, and no
        // confirmation screen may open.
        assertTrue(p.host.screen(), error.isShown() && error.getText().toString().equals(p.host.app.getString(R.string.validamounterror)));
        assertFalse(p.host.screen(), p.host.top() instanceof ConfirmationFragment);
    }

    @Test
    public void scanAUpiQrFromTheGalleryAndPayIt() throws Exception {
        p.signIn();
        scanFromGallery("upi://pay?pa=other@exbank&pn=Other%20Person&am=150.00&cu=INR&tn=lunch&mode=05");
        UpiQrPayFragment pay = p.host.fragment(UpiQrPayFragment.class);
        assertTrue(p.host.screen(), p.host.screen().contains("Other Person") && p.host.screen().contains("150.00"));
        p.host.tap(pay, R.id.send_btn);
        p.confirmPaid("150.00");
    }

    @Test
    public void aPictureWithoutAPaymentQrIsRefused() throws Exception {
        p.signIn();
        // Decodes as a QR but holds no payment payload, so the screen must report it as invalid.
        scanFromGallery("https://shop.example/menu?table=4");
        assertTrue(p.host.screen(), p.host.screen().contains("Invalid QR Code"));
    }
}
