/*
 * Robolectric tests that drive the app through AppHost and its server's bank model. A collect
 * request is created first, then the payer approves or declines it from the pending list.
 * Assertions read both the visible screens and the server's accounts and payments, so each outcome
 * is checked on both sides. Each test builds its own host, and the @After method stops it.
 */
package app.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.fragments.Frag_Overview;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;

import app.collect.CollectHost;

/** A collect request waits in the payer's pending approvals; approving pays it with the UPI PIN, declining closes it. */
@RunWith(RobolectricTestRunner.class)
public class PendingApprovalTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Pending → Approve → Pay → OK → UPI PIN: ReqValAddress, then ConfirmCollectMoney APPROVED. */
    private void approve(String upiPin) {
        // Each tap targets the screen that the previous step opened, so these steps must stay in
        // this order.
        host.tap(R.id.pending_lay);
        host.settle(Duration.ofSeconds(3));
        host.tap(R.id.approve_btn);                  // the request on the pay screen
        host.tap(R.id.pay_btn);
        host.tap(R.id.button_ok);                    // the amount and requester once more → the credential library
        host.enterCredentials(upiPin);
    }

    @Test
    public void approvedRequestIsPaidWithTheUpiPin() throws Exception {
        // Creates two users with accounts, then a collect request for 120 with the note dinner.
        CollectHost.twoUsersWithAccounts(host);
        CollectHost.requestFromPayer(host, "120", "dinner");
        // a wrong UPI PIN is refused on the approval's result screen; back goes home and the request still waits
        approve("999999");
        host.fragment(PendingApprovalFragment.class);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.txnfailureerror))
                && host.screen().contains("Error: The UPI PIN is wrong"));
        host.back();
        assertTrue(host.screen(), host.top() instanceof Frag_Overview);
        // The failed attempt must move no money: the payer's account still holds 50000.00.
        assertEquals(new BigDecimal("50000.00"), balance("100000001001"));

        approve(AppHost.UPI_PIN);
        // The approval screen must have its own background so the home screen beneath does not
        // show through.
        assertNotNull("opaque over home", host.fragment(PendingApprovalFragment.class).requireView().getBackground());
        String screen = host.screen();
        assertTrue(screen, screen.contains(host.app.getString(R.string.txn_success_msg)) && screen.contains(CollectHost.requesterVpa)
                && screen.contains("120") && screen.contains("dinner")
                && screen.contains(host.app.getString(R.string.expdate)) && screen.contains(host.app.getString(R.string.hist_txn_date)));

        // Only the first recorded payment is read, and it must be the successful approval, so the
        // wrong-PIN attempt is expected to leave no earlier entry.
        JSONObject txn = host.server.bank.payments.txns.get(0);
        assertEquals("Success", txn.getString("Status"));
        // Payer: 50000.00 minus 120 gives 49880.00. Requester: 10120.00 minus 120 means it started
        // at 10000.00.
        assertEquals(new BigDecimal("49880.00"), balance("100000001001"));
        assertEquals(new BigDecimal("10120.00"), balance("100000002001"));
        host.tap(R.id.txnhist_btn);                  // TxnList
        host.settle(Duration.ofSeconds(3));
        assertEquals("Success", ((TextView) host.find(R.id.textview_txnstatus)).getText().toString());
        // The history row shows the amount with two decimals, so 120 appears as 120.00.
        assertEquals("120.00", ((TextView) host.find(R.id.textview_txnamount)).getText().toString());
    }

    private BigDecimal balance(String account) throws Exception {
        // Reads the balance by reflection from the server's account object through its balance
        // field, as a BigDecimal.
        return (BigDecimal) AppHost.field(host.server.bank.accounts.all.get(account), "balance");
    }

    @Test
    public void declinedRequestLeavesTheList() throws Exception {
        // No balances are checked in this case, so users without the account setup are enough.
        CollectHost.twoUsers(host);
        CollectHost.requestFromPayer(host, "75", "tickets");
        host.tap(R.id.pending_lay);                  // ListPendingApproval, then MandateReqReceived
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof PendingApprovalListFragment);
        assertTrue(host.screen(), host.screen().contains(CollectHost.requesterVpa));
        assertTrue(host.screen(), host.screen().contains("tickets"));

        host.tap(R.id.decline_btn);
        host.tap(R.id.button_yes);                   // ReqValAddress of the requester, then ConfirmCollectMoney DECLINE
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.screen().contains("declined"));
        // The server records the declined request as a payment with Status Declined, and the
        // pending list is left empty.
        assertEquals("Declined", host.server.bank.payments.txns.get(0).getString("Status"));
        assertEquals(0, ((RecyclerView) host.find(R.id.pendingapproval_list)).getAdapter().getItemCount());
    }
}
