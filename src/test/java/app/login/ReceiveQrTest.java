/*
 * Checks that the QR a user generates for one of their UPI IDs carries the entered amount and
 * remarks, plus a signature the bank accepts. The test walks from settings to Manage UPI IDs and
 * opens the first ID's popup menu through choose. It tries an amount over the limit, then a valid
 * one. It reads the QR back from the image's pixels with ZXing in read and sends the text to the
 * bank's SignatureCheck in Validation mode.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;

/** A signed receive-money QR for a UPI ID, from its menu on Manage UPI IDs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the QR is drawn to real pixels, which a payer's scanner reads
public class ReceiveQrTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void generateASignedQrForAUpiId() throws Exception {
        host.signIn();
        host.linkFirstAccount();
        host.tap(R.id.button_no);                           // set the UPI PIN later
        host.tap(R.id.imageView_settings);
        host.tap(R.id.manageupiid_lay);
        AppHost.tapRow(host.layOut(R.id.bankacc_list), 0);  // 9876543210@exbank: its menu
        host.settle();
        choose("Generate QR");
        host.type(R.id.editText_qr_input_amount, "2500");
        host.tap(R.id.button_yes);
        // 2500 must be refused on the field itself with the over-2000 message, which leaves the
        // form open for the next try.
        assertEquals("Amount should be less than 2000", String.valueOf(((TextView) host.find(R.id.editText_qr_input_amount)).getError()));
        host.type(R.id.editText_qr_input_amount, "150");
        host.type(R.id.editText_qr_input_remarks, "rent");
        host.tap(R.id.button_yes);
        host.settle();
        GenerateQrFragment qr = host.fragment(GenerateQrFragment.class);
        String text = read(((BitmapDrawable) ((ImageView) qr.getView().findViewById(R.id.imageView1_qrcodeimage)).getDrawable()).getBitmap());
        // The amount shows as 150.00 with two decimals, though 150 was typed. The signature's
        // value varies, so only the presence of &sign= is checked.
        assertTrue(text, text.startsWith("upi://pay?pa=9876543210@exbank&pn=Test&am=150.00&tn=rent&cu=INR&mode=02") && text.contains("&sign="));
        // a payer's app asks the bank whether the QR is signed by it
        JSONObject check = host.server.bank.call("SignatureCheck", new JSONObject().put("Mode", "Validation")
                .put("IntentData", URLEncoder.encode(text, "UTF-8")).put("UPI", new JSONObject().put("MobileNo", "9876500001")));
        // The test counts ResCode 000 as the bank accepting the signature; any other code fails
        // with the full reply.
        assertEquals(check.toString(), "000", check.getJSONObject("Resp").getString("ResCode"));
    }

    /** The user picks this item of the popup menu showing. */
    private void choose(String item) {
        // The popup that the row tap opened is the latest one, and it must still be showing when
        // the item is chosen.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(host.screen(), popup != null && popup.isShowing());
        // The search starts from the popup's root view, since the ListView can sit anywhere below
        // it.
        ListView list = find(popup.getContentView().getRootView(), ListView.class);
        // A list that was never laid out has no child views. Measuring and laying it out at a
        // phone-sized 1080 by 1920 lets getChildAt return the row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is a MenuItem, matched on its exact title text.
            if (item.equals(String.valueOf(((android.view.MenuItem) list.getItemAtPosition(i)).getTitle()))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                host.settle();
                return;
            }
        }
        // Reached only when no title matches; the message names the item that was sought.
        throw new AssertionError("no " + item + " in the menu");
    }

    /**
     * A depth-first search that counts v itself and returns the first view of the type in child
     * order, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a scanner reads in the picture. */
    private static String read(Bitmap bitmap) throws Exception {
        // getPixels fills the array row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white before the reader decodes.
        // decode throws when it finds no QR, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
