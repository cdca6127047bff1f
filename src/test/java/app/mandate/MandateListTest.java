package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.billpay.MandateListAdapter;
import app.util.AppUtils2;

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
        JSONObject mandate = m.active("9876500001", m.otherCustomer(), m.vpa, "1200", MandateSteps.ACCOUNT);
        m.openTab(0);
        assertTrue(m.host.screen(), m.host.screen().contains("\u20b91200.00"));
        m.openRow(m.list(MandateListFragment.class), 0);
        assertTrue(m.host.screen(), m.host.screen().contains(mandate.getString("UMN")) && m.host.screen().contains("1200.00"));
        m.host.tap(R.id.revoke_btn);
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.revokesuccess)));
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
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.revokesuccess)));
        assertEquals("DECLINED", mandate.getString("status"));
    }

    /** The payee collects the debit of an active mandate from the claim tab. */
    @Test
    public void payeeExecutesMandate() throws Exception {
        m.signIn();
        JSONObject mandate = m.active("9876543210", m.vpa, m.otherCustomer(), "400", "100000002001");
        m.openTab(2);
        RecyclerView list = m.host.fragment(ClaimMandatesFragment.class).getView().findViewById(R.id.requestreceived_list);
        AppHost.tapRow(list, 0);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_primary).performClick();
        m.host.settle();
        m.host.tap(R.id.yes_btn);
        m.host.settle();
        assertEquals("1", mandate.getString("NoOfDebits"));
        assertEquals("400.00", mandate.getString("TotalAmount"));
    }

    /** A row whose mandate names this phone on neither side shows its own parties, also in a holder that showed another mandate. */
    @Test
    public void recycledRowShowsItsOwnMandatesParties() throws Exception {
        m.signIn();
        FragmentActivity activity = (FragmentActivity) m.host.current;
        String mine = "upi" + AppUtils2.getMobileNo(activity) + "@exbank";
        MandateListAdapter adapter = new MandateListAdapter(activity, two("1", "2"), two("Asha", "Ravi"), two("100", "200"),
                two("MONTHLY", "MONTHLY"), two("Shop", "Gym"), two("ACTIVE", "ACTIVE"), two("CREATE", "CREATE"), two("PAYER", "PAYER"),
                two(mine, "upi9876500001@exbank"), two("upi9876500002@exbank", "upi9876500003@exbank"), two("", ""), two("", ""), two("", ""), null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Ravi", ((TextView) holder.itemView.findViewById(R.id.payeevpa)).getText().toString());
        assertEquals("Gym", ((TextView) holder.itemView.findViewById(R.id.txnrefid)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.textview_sentto)).getText().toString());
    }

    private static ArrayList<String> two(String first, String second) {
        return new ArrayList<>(Arrays.asList(first, second));
    }

    private void openPendingRow() {
        RecyclerView list = m.list(PendingMandatesFragment.class);
        AppHost.tapRow(list, 0);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        m.host.settle();
    }
}
