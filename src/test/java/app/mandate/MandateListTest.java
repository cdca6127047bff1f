/*
 * Covers My mandates tab by tab. Each test seeds a mandate at the bank through MandateSteps, opens
 * a tab and acts on its first row. It then asserts on the same JSONObject the bank stores, so
 * status or debit changes made through the app show up in it. Tab 0 holds active mandates, tab 1
 * pending requests and tab 2 the payee's claims.
 */
package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My mandates: an active mandate's details and its revoke, pending requests approved or declined, a payee's claim. */
@RunWith(RobolectricTestRunner.class)
public class MandateListTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    /** The active tab lists the mandate; its details show it, and the payer revokes it with the UPI PIN. */
    @Test
    public void activeMandateIsRevokedFromItsDetails() throws Exception {
        m.signIn();
        // The user is the payer, paying from their own account. active changes the bank's record
        // directly and skips the approval step.
        JSONObject mandate = m.active("9876500001", m.otherCustomer(), m.vpa, "1200", MandateSteps.ACCOUNT);
        m.openTab(0);
        // The escape is the rupee sign, shown before the amount with two decimals.
        assertTrue(m.host.screen(), m.host.screen().contains("\u20b91200.00"));
        m.openRow(m.list(MandateListFragment.class), 0);
        assertTrue(m.host.screen(), m.host.screen().contains(mandate.getString("UMN")) && m.host.screen().contains("1200.00"));
        m.host.tap(R.id.revoke_btn);
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.revokesuccess)));
        // mandate is the bank's own record, so it reflects the revoke done through the app.
        assertEquals("REVOKED", mandate.getString("status"));
    }

    /** A request from a payee waits in the pending tab; the payer approves it with the UPI PIN and it is active. */
    @Test
    public void pendingRequestIsApprovedWithUpiPin() throws Exception {
        m.signIn();
        JSONObject mandate = m.request("9876500001", m.otherCustomer(), m.vpa, "300");
        m.openTab(1);
        openPendingRow();
        m.host.tap(R.id.yes_btn);
        m.host.tap(R.id.confirmbtn);
        m.host.tap(R.id.button_yes);         // a one-time mandate: the debit is confirmed first
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.approved_success)));
        assertEquals("ACTIVE", mandate.getString("status"));
    }

    /** The payer declines a request; it is closed and no longer pending. */
    @Test
    public void pendingRequestIsDeclined() throws Exception {
        m.signIn();
        JSONObject mandate = m.request("9876500001", m.otherCustomer(), m.vpa, "300");
        m.openTab(1);
        openPendingRow();
        m.host.tap(R.id.no_btn);
        m.host.settle();
        // A decline shows the same revokesuccess text as a revoke, but the bank marks the mandate
        // DECLINED.
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.revokesuccess)));
        assertEquals("DECLINED", mandate.getString("status"));
    }

    /** The payee collects the debit of an active mandate from the claim tab. */
    @Test
    public void payeeExecutesMandate() throws Exception {
        m.signIn();
        // Here the user (mobile 9876543210) is the payee, and the other customer pays from account
        // 100000002001.
        JSONObject mandate = m.active("9876543210", m.vpa, m.otherCustomer(), "400", "100000002001");
        m.openTab(2);
        RecyclerView list = m.host.fragment(ClaimMandatesFragment.class).getView().findViewById(R.id.requestreceived_list);
        AppHost.tapRow(list, 0);
        // The row's primary button, found through the view the layout manager holds for position
        // 0.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_primary).performClick();
        m.host.settle();
        m.host.tap(R.id.yes_btn);
        m.host.settle();
        // One claim adds one debit of the full 400.00 to the mandate's totals.
        assertEquals("1", mandate.getString("NoOfDebits"));
        assertEquals("400.00", mandate.getString("TotalAmount"));
    }

    /**
     * Unlike MandateSteps.openRow, the pending row takes the click on its root view.
     */
    private void openPendingRow() {
        RecyclerView list = m.list(PendingMandatesFragment.class);
        AppHost.tapRow(list, 0);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        m.host.settle();
    }
}
