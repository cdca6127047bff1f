/*
 * Tests adding a biller from the hub, the my-billers tab and the manage-billers list. Each test
 * checks both the screens and the registered billers the server keeps per mobile number. addBiller
 * reuses BillHost.fillBiller but starts from the add-biller category list and confirms with
 * pay_btn. registered() reads the server's list for BillHost.MOBILE each time it is called, so
 * every assert sees the latest state.
 */
package app.billpay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.json.JSONObject;

/** Registering a biller, listing my billers and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BillerTest {
    private final BillHost bill = new BillHost();

    @After
    public void stop() {
        bill.host.stop();
    }

    private List<JSONObject> registered() {
        return bill.host.server.bank.bills.registered.get(BillHost.MOBILE);
    }

    /** From the hub's add-biller button: a category, then a biller with its reference. */
    private void addBiller(String category, String biller, String field, String reference) {
        // The add-biller button replaces the hub with a category list whose rows are matched by
        // name, as on the hub.
        bill.host.tap(bill.host.top().getView().findViewById(R.id.addBiller_RL));
        RecyclerView categories = bill.host.top().getView().findViewById(R.id.AddBillerRecycle);
        bill.host.tap(BillHost.rowWith(categories, category).findViewById(R.id.profileLnr));
        BillSelectionFragment form = bill.fillBiller(biller, field, reference);
        // On this path the form's confirm button is pay_btn, not the submit_btn that fetchBill
        // taps.
        bill.host.tap(form.getView().findViewById(R.id.pay_btn));
    }

    @Test
    public void aBillerIsRegisteredFromTheHub() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillDetailFragment);
        // Exactly one biller is registered, and it stores the typed reference as refValue1.
        assertEquals(1, registered().size());
        assertEquals("9876543210", registered().get(0).getString("refValue1"));
    }

    /** A reference that does not match the biller's rule is refused and nothing is registered. */
    @Test
    public void aWrongReferenceIsRefused() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "12345");
        // The five-digit number breaks the biller's rule, and the message names the field by its
        // hint.
        bill.assertShows("Give a valid Mobile Number");
        assertTrue(registered().isEmpty());
    }

    /** My billers show on the hub's tab, whose pay button fetches the bill, and in manage billers, where one is deleted. */
    @Test
    public void myBillersAreListedAndOneIsDeleted() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Water", "City Water Board", "Connection ID", "WTR10021");
        bill.host.tap(bill.host.top().getView().findViewById(R.id.homebtn));
        bill.openHub();
        bill.host.tap(bill.host.top().getView().findViewById(R.id.mybillerbtn));
        // The row's own mybillerbtn, which shares its id with the tab button, fetches that
        // biller's bill, so the form shows the due amount without any typing.
        bill.host.tap(BillHost.rowWith(bill.host.top().getView().findViewById(R.id.myBillerRecycle), "City Water Board").findViewById(R.id.mybillerbtn));
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillSelectionFragment);
        bill.assertShows("City Water Board", "310.00", "XXXXXXXX1001");
        // Back returns to the hub, whose settings menu holds manage billers.
        bill.host.tap(bill.host.top().getView().findViewById(R.id.imageView_backicon));
        bill.menu(R.id.manage_billers_btn);
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillerListFragment);
        RecyclerView list = bill.host.top().getView().findViewById(R.id.billerListRecycle);
        bill.host.tap(BillHost.rowWith(list, "City Water Board").findViewById(R.id.deleteIcon));
        // The delete asks for confirmation; only after button_yes is tapped is the biller gone
        // from the server's list.
        bill.host.tap(bill.host.find(R.id.button_yes));
        assertTrue(registered().isEmpty());
        // After the delete the app lands on BillDetailFragment.
        assertTrue(bill.host.screen(), bill.host.top() instanceof BillDetailFragment);
    }
}
