/*
 * Runs the bill-payment flow end to end under Robolectric with a fresh BillHost per test. Each
 * test checks both the screens and the records in host.server.bank.bills. Every test signs in,
 * opens the hub and fetches a bill before paying, because pay works on the fetched bill that is on
 * top.
 */
package app.billpay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bill-payments hub and paying a bill with the UPI PIN, against the bill-payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    private final BillHost bill = new BillHost();

    /**
     * host.stop() runs after every test, whether it passed or failed.
     */
    @After
    public void stop() {
        bill.host.stop();
    }

    /** The fetched bill is paid with the UPI PIN; the receipt shows and the bill is no longer due. */
    @Test
    public void aFetchedBillIsPaidWithTheUpiPin() throws Exception {
        bill.signIn();
        bill.openHub();
        bill.fetchBill("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        // The fetched bill's details and the masked account ending in 1001 must be on screen
        // before paying.
        bill.assertShows("Quick Mobile Postpaid", "Test User", "2026-12-25", "499.00", "XXXXXXXX1001");
        bill.pay(BillHost.UPI_PIN);
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillDetailFragment);
        bill.assertShows("Bill paid successfully", "499.00", "Quick Mobile Postpaid");
        // A paid bill leaves the due map, whose keys join a code and the reference with a bar; the
        // first recorded payment must carry status S.
        assertFalse(bill.host.server.bank.bills.due.containsKey("B04|9876543210"));
        assertEquals("S", bill.host.server.bank.bills.payments.get(0).getString("txnStatus"));
    }

    /** A wrong UPI PIN is refused: the receipt shows the failure and the bill stays due. */
    @Test
    public void aWrongUpiPinIsRefused() throws Exception {
        bill.signIn();
        bill.openHub();
        bill.fetchBill("Water", "City Water Board", "Connection ID", "WTR10021");
        bill.pay("111111");
        bill.assertShows("The UPI PIN is wrong");
        // After the refusal the bill is still due and no payment has been recorded.
        assertTrue(bill.host.server.bank.bills.due.containsKey("B05|WTR10021"));
        assertTrue(bill.host.server.bank.bills.payments.isEmpty());
    }

    /** The hub lists every category and, once a bill is paid, that payment under recent payments. */
    @Test
    public void theHubListsCategoriesAndRecentPayments() throws Exception {
        bill.signIn();
        bill.openHub();
        // Before any payment the hub shows the empty-state text for recent payments.
        bill.assertShows("Electricity", "FASTag", "No recent payments.");
        bill.fetchBill("Piped Gas", "Piped Gas Company", "BP Number", "1000200030");
        bill.pay(BillHost.UPI_PIN);
        bill.host.tap(bill.host.top().getView().findViewById(R.id.homebtn));
        bill.openHub();
        RecyclerView recent = bill.host.top().getView().findViewById(R.id.recentRecycle);
        // rowWith throws if the paid biller is missing from recent payments, so no separate assert
        // is needed.
        BillHost.rowWith(recent, "Piped Gas Company");
    }
}
