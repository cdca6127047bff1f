package app.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.collect.CollectHost;

/** J37: a collect request waits in the payer's pending approvals, and declining closes it. */
@RunWith(RobolectricTestRunner.class)
public class PendingApprovalTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void declinedRequestLeavesTheList() throws Exception {
        CollectHost.twoUsers(host);
        CollectHost.requestFromPayer(host, "75", "tickets");
        host.tap(R.id.pending_lay);                  // ListPendingApproval, then MandateReqReceived
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), CollectHost.shown(host) instanceof PendingApprovalFragment2);
        assertTrue(host.screen(), host.screen().contains(CollectHost.requesterVpa));
        assertTrue(host.screen(), host.screen().contains("tickets"));

        host.tap(R.id.decline_btn);
        host.tap(R.id.button_yes);                   // ReqValAddress of the requester, then ConfirmCollectMoney DECLINE
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.screen().contains("declined"));
        assertEquals("Declined", host.server.bank.payments.txns.get(0).getString("Status"));
        assertEquals(0, ((RecyclerView) host.find(R.id.pendingapproval_list)).getAdapter().getItemCount());
    }
}
