/*
 * Robolectric tests, driven through BillHost, that pay a mobile postpaid bill, raise a complaint
 * from its receipt, and then find it in the hub's complaint status list. raiseComplaint is the
 * shared setup. Assertions compare the server's recorded complaint with its payment and with what
 * the screens show.
 */
package app.billpay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A complaint on a bill payment, raised from its receipt, and its status. */
@RunWith(RobolectricTestRunner.class)
public class BillComplaintTest {
    private final BillHost bill = new BillHost();

    @After
    public void stop() {
        bill.host.stop();
    }

    /** From the receipt of a payment: the dispute form, with a type and a reason, registers the complaint. */
    private void raiseComplaint(String reason) {
        bill.openHub();
        bill.fetchBill("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        bill.pay(BillHost.UPI_PIN);
        // The dispute button is on the receipt that pay leaves on top, so the payment must
        // complete first.
        bill.host.tap(bill.host.top().getView().findViewById(R.id.raise_dispute));
        assertTrue(bill.host.screen(), bill.host.top() instanceof RaiseDisputeFragment);
        ((Spinner) bill.host.top().getView().findViewById(R.id.spinner_disputeType)).setSelection(2);
        ((android.widget.EditText) bill.host.top().getView().findViewById(R.id.edittxt_input_complaintReason)).setText(reason);
        // The dispute type at spinner position 2 and the reason text must both be set before the
        // register tap reads them.
        bill.host.tap(bill.host.top().getView().findViewById(R.id.registerCompaintBtn));
    }

    /** The list's filter, today's complaints with the status at this position (the BBPS tab offers All, Open, Close). */
    private void filter(int status) {
        // Opens the filter, picks the status by spinner position, applies it, and settles so the
        // list reflects the choice.
        bill.host.tap(bill.host.top().getView().findViewById(R.id.filterImg));
        ((Spinner) bill.host.find(R.id.spinner_category)).setSelection(status);
        bill.host.tap(R.id.apply);
        bill.host.settle();
    }

    @Test
    public void aComplaintIsRaisedFromTheReceipt() throws Exception {
        bill.signIn();
        raiseComplaint("The amount was taken but the bill still shows as due");
        // Exactly one complaint is expected, tied to the payment by its txnRefNo. The success
        // screen must show the server's complaint number.
        assertEquals(1, bill.host.server.bank.bills.complaints.size());
        JSONObject complaint = bill.host.server.bank.bills.complaints.get(0);
        assertEquals(bill.host.server.bank.bills.payments.get(0).getString("txnRefNo"), complaint.getString("txnRefNo"));
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillRaiseSuccessFragment);
        bill.assertShows(complaint.getString("complaintNumber"));
    }

    /** The hub's complaint status lists the complaint; its row shows the payment's status. */
    @Test
    public void theComplaintStatusShowsTheComplaint() throws Exception {
        bill.signIn();
        raiseComplaint("Paid twice");
        String number = bill.host.server.bank.bills.complaints.get(0).getString("complaintNumber");
        bill.host.tap(bill.host.top().getView().findViewById(R.id.homebtn));
        bill.openHub();
        bill.menu(R.id.complaint_btn);
        RecyclerView list = bill.host.top().getView().findViewById(R.id.bbpslist_recyclerview);
        // The same RecyclerView object is reused across both filters, so each count reflects the
        // list after that filter is applied.
        filter(2);                                   // Close: none is closed
        assertEquals(0, list.getAdapter().getItemCount());
        filter(1);                                   // Open: the complaint again
        // Taps the row showing the complaint number, which must open the complaint status screen
        // of app.txnhistory.
        AppHost.tapRow(list, BillHost.rowWith(list, number));
        bill.host.settle();
        assertTrue(bill.host.screen(), bill.host.top() instanceof app.txnhistory.ComplaintStatusFragment);
        // Both the number and the biller name must appear on that screen.
        bill.assertShows(number, "Quick Mobile Postpaid");
    }
}
