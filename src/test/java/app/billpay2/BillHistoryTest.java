/*
 * Robolectric tests over BillHost's bill-payment history: listing and filtering payments, checking
 * the filter's dates, and opening a receipt with its PDF download. Dates are built relative to the
 * current clock by day, so no fixed calendar date is assumed. Each test signs in and reaches the
 * history through the hub menu.
 */
package app.billpay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Bill-payment history, its filter, and the receipt of a payment. */
@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest {
    private final BillHost bill = new BillHost();

    @After
    public void stop() {
        bill.host.stop();
    }

    /**
     * The offset in days is multiplied by 86,400,000 ms per day, and the long constant keeps the
     * product long. So day(-1) is yesterday and day(2) is two days ahead, in the default zone's
     * dd/MM/yyyy.
     */
    private static String day(long offsetDays) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /** History lists the payments; the filter by biller, status and dates keeps that biller's. */
    @Test
    public void historyListsPaymentsAndFiltersThem() throws Exception {
        bill.signIn();
        // Two payments to different billers, so the filter has one row to drop.
        bill.paid("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        bill.paid("Water", "City Water Board", "Connection ID", "WTR10021");
        bill.openHub();
        bill.menu(R.id.billPayment_btn);
        assertTrue(bill.host.screen(), bill.host.top() instanceof PaymentHistoryFragment);
        bill.assertShows("Quick Mobile Postpaid", "City Water Board");

        bill.host.tap(bill.host.top().getView().findViewById(R.id.filterImg));
        BillerLookupFragment filter = (BillerLookupFragment) bill.host.top();
        // Typing "Cit" and searching fills the suggestions. Selecting position 0 and completing
        // puts that suggestion into the field, which must be City Water Board for the later checks
        // to pass.
        filter.billerInput.setText("Cit");
        bill.host.tap(filter.getView().findViewById(R.id.searchBtn));
        filter.billerInput.setListSelection(0);
        filter.billerInput.performCompletion();
        // Yesterday through today covers both payments just made, so only the biller filter
        // removes a row.
        filter.fromDateInput.setText(day(-1));
        filter.toDateInput.setText(day(0));
        bill.host.tap(filter.getView().findViewById(R.id.apply_btn));
        assertTrue(bill.host.screen(), bill.host.top() instanceof PaymentHistoryFragment);
        RecyclerView list = bill.host.top().getView().findViewById(R.id.paymentHistoryRecycle);
        // One row is left, and rowWith confirms that it is the water bill.
        assertEquals(1, list.getAdapter().getItemCount());
        BillHost.rowWith(list, "City Water Board");
    }

    /** The filter refuses future dates and a start after the end. */
    @Test
    public void theFilterChecksItsDates() throws Exception {
        bill.signIn();
        bill.openHub();
        bill.menu(R.id.billPayment_btn);
        bill.host.tap(bill.host.top().getView().findViewById(R.id.filterImg));
        BillerLookupFragment filter = (BillerLookupFragment) bill.host.top();
        filter.fromDateInput.setText(day(0));
        // An end date two days ahead lies in the future, so the nofuturedates message must show.
        filter.toDateInput.setText(day(2));
        bill.host.tap(filter.getView().findViewById(R.id.apply_btn));
        bill.assertShows(bill.host.app.getString(R.string.nofuturedates));
        filter.fromDateInput.setText(day(0));
        // A start of today and an end three days back puts the start after the end, which gives
        // startvsenddate, and the filter screen stays on top.
        filter.toDateInput.setText(day(-3));
        bill.host.tap(filter.getView().findViewById(R.id.apply_btn));
        bill.assertShows(bill.host.app.getString(R.string.startvsenddate));
        assertTrue(bill.host.top() instanceof BillerLookupFragment);
    }

    /** A history row opens its receipt (with its biller's reference only), whose e-receipt is downloaded as a PDF; back returns to the list. */
    @Test
    public void aHistoryRowOpensItsReceipt() throws Exception {
        bill.signIn();
        bill.paid("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        bill.openHub();
        bill.menu(R.id.billPayment_btn);
        RecyclerView list = bill.host.top().getView().findViewById(R.id.paymentHistoryRecycle);
        bill.host.tap(BillHost.rowWith(list, "Quick Mobile Postpaid").findViewById(R.id.linearfirst));
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillDetailFragment);
        String ref = bill.host.server.bank.bills.payments.get(0).getString("txnRefNo");
        bill.assertShows("Bill paid successfully", "Quick Mobile Postpaid", ref);
        LinearLayout refs = bill.host.top().getView().findViewById(R.id.refLayout);   // the biller's one reference, no empty rows
        assertEquals(1, refs.getChildCount());
        // The row text joins the parameter name and its value with a colon.
        assertEquals("Mobile Number: 9876543210", ((TextView) refs.getChildAt(0)).getText().toString());
        bill.host.tap(bill.host.top().getView().findViewById(R.id.download_btn));
        // The download must write receipt_<txnRefNo>.pdf under the app's external files directory,
        // using the server's reference.
        File pdf = new File(bill.host.app.getExternalFilesDir(null), "receipt_" + ref + ".pdf");
        assertTrue(pdf.exists());
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the file can be
        // compared with the %PDF signature.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The stored payment must still be there after the download.
        assertFalse(bill.host.server.bank.bills.payments.isEmpty());

        // back from the receipt, the history list shows again
        bill.host.tap(bill.host.top().getView().findViewById(R.id.imageView_backicon));
        assertTrue(bill.host.screen(), bill.host.top() instanceof PaymentHistoryFragment);
    }
}
