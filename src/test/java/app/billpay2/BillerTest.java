package app.billpay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;

/** J45, J46, J48: registering a biller, listing my billers and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BillerTest {
    private final BillHost bill = new BillHost();

    @After
    public void stop() {
        bill.stop();
    }

    private List<JSONObject> registered() {
        return bill.host.server.bank.bills.registered.get(BillHost.MOBILE);
    }

    /** J46: from the hub's add-biller button, a category and a biller with its reference are registered. */
    private void addBiller(String category, String biller, String field, String reference) {
        bill.tap(bill.top().getView().findViewById(R.id.addBiller_RL));
        RecyclerView categories = bill.top().getView().findViewById(R.id.AddBillerRecycle);
        bill.tap(BillHost.rowWith(categories, category).findViewById(R.id.profileLnr));
        BillSelectionFragment form = (BillSelectionFragment) bill.top();
        AutoCompleteTextView billers = form.getView().findViewById(R.id.edittxt_input_biller);
        billers.setText(biller.substring(0, 3));
        bill.host.settle(Duration.ofMillis(300));
        billers.showDropDown();
        billers.setListSelection(0);
        billers.performCompletion();
        bill.host.settle(Duration.ofMillis(300));
        BillHost.field(form.getView(), field).setText(reference);
        bill.tap(form.getView().findViewById(R.id.pay_btn));
    }

    @Test
    public void aBillerIsRegisteredFromTheHub() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "9876543210");
        assertTrue(bill.screen(), bill.top() instanceof BillDetailFragment);
        assertEquals(1, registered().size());
        assertEquals("9876543210", registered().get(0).getString("refValue1"));
    }

    /** A reference that does not match the biller's rule is refused and nothing is registered. */
    @Test
    public void aWrongReferenceIsRefused() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Mobile Postpaid", "Quick Mobile Postpaid", "Mobile Number", "12345");
        bill.assertShows("Give a valid Mobile Number");
        assertTrue(registered().isEmpty());
    }

    /** J45, J48: my billers show on the hub's tab and in manage billers, where one is deleted. */
    @Test
    public void myBillersAreListedAndOneIsDeleted() throws Exception {
        bill.signIn();
        bill.openHub();
        addBiller("Water", "City Water Board", "Connection ID", "WTR10021");
        bill.tap(bill.top().getView().findViewById(R.id.homebtn));
        bill.openHub();
        bill.tap(bill.top().getView().findViewById(R.id.mybillerbtn));
        BillHost.rowWith(bill.top().getView().findViewById(R.id.myBillerRecycle), "City Water Board");
        bill.menu(R.id.manage_billers_btn);
        assertTrue(bill.screen(), bill.top() instanceof BillerListFragment);
        RecyclerView list = bill.top().getView().findViewById(R.id.billerListRecycle);
        bill.tap(BillHost.rowWith(list, "City Water Board").findViewById(R.id.deleteIcon));
        bill.tap(bill.host.find(R.id.button_yes));
        assertTrue(registered().isEmpty());
        assertTrue(bill.screen(), bill.top() instanceof BillDetailFragment);
    }
}
