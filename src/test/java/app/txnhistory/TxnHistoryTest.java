/*
 * Tests the transaction history. openDetails creates collect requests, opens the history and taps
 * the first row, which checks that transaction's status and shows its details. The tests compare
 * those details with the server's record, follow the payee's UPI ID to that payee's history, page
 * that history, and check the date filter's two errors.
 */
package app.txnhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


import java.time.Duration;
import java.util.Calendar;

import app.collect.CollectHost;

/** Transaction history, status and details, and its date filter; the history with one payee. */
@RunWith(RobolectricTestRunner.class)
public class TxnHistoryTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The payer's history holds the open requests, the last of 75; a tap checks its status and shows the details. */
    private JSONObject openDetails(int requests) throws Exception {
        CollectHost.twoUsers(host);
        // Amounts go down from 75 + requests − 1 to 75. With 25 requests the first one is 99 and
        // the last one, the newest, is 75, which the history lists first.
        for (int i = requests - 1; i >= 0; i--) {
            CollectHost.requestFromPayer(host, String.valueOf(75 + i), "tickets");
        }
        host.tap(R.id.txnhist_btn);                  // TxnList
        host.settle(Duration.ofSeconds(3));
        // A collect request that no one has answered yet shows as In-Progress.
        assertTrue(host.screen(), host.screen().contains("In-Progress"));
        host.tap(R.id.linearfirst);                  // CheckTxnStatus
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof TxnDetailsFragment);
        // txns keeps the order of creation, so index requests − 1 is the last request made, the 75
        // one in the first row.
        return host.server.bank.payments.txns.get(requests - 1);
    }

    @Test
    public void historyOpensATransactionsStatus() throws Exception {
        JSONObject txn = openDetails(1);
        assertEquals(txn.getString("TxnId"), ((TextView) host.find(R.id.txniddata)).getText().toString());
        assertEquals(txn.getString("TxnRefId"), ((TextView) host.find(R.id.refNumdata)).getText().toString());
        assertEquals(CollectHost.requesterVpa, ((TextView) host.find(R.id.toupiiddata)).getText().toString());
        // The amount is shown with the rupee sign and two decimals, so 75 appears as 75.00.
        assertEquals("\u20b975.00", ((TextView) host.find(R.id.amountdata)).getText().toString());
    }

    @Test
    public void payeeHistoryListsTheTransactionsWithThatPayee() throws Exception {
        JSONObject txn = openDetails(1);
        host.tap(R.id.toupiiddata);                  // BeneTxnList for the requester's UPI ID
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof PayeeTxnHistoryFragment);
        RecyclerView list = host.top().getView().findViewById(R.id.activity_main_recyclerview);
        // Only one transaction involves this payee, so the list has exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(host.screen(), host.screen().contains("75.00"));
        AppHost.tapRow(list, 0);                 // CheckTxnStatus of that row
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof TxnDetailsFragment);
        assertEquals(txn.getString("TxnId"), ((TextView) host.find(R.id.txniddata)).getText().toString());
        // Going back must land on the payee's history. A tap that pushed a second details screen
        // would leave one still on top.
        host.back();                                 // the row opened one details screen, not the history's too
        assertTrue(host.screen(), host.top() instanceof PayeeTxnHistoryFragment);
    }

    @Test
    public void payeeHistoryPullsItsNextPage() throws Exception {
        // 25 requests are more than the 20 that one page holds.
        openDetails(25);
        host.tap(R.id.toupiiddata);                  // BeneTxnList, page 0
        host.settle(Duration.ofSeconds(3));
        RecyclerView list = host.top().getView().findViewById(R.id.activity_main_recyclerview);
        assertEquals(20, list.getAdapter().getItemCount());
        SwipeRefreshLayout swipe = host.top().getView().findViewById(R.id.swipelayout);
        // The refresh listener is called directly through reflection, standing for the user's
        // pull. It loads page 1, and those rows are added to the 20 already shown, making 25.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();   // the user pulls the list down: page 1
        host.settle(Duration.ofSeconds(3));
        assertEquals(25, list.getAdapter().getItemCount());
        // Scrolling lays out row 24 so its view can be read. Row 24 is the oldest request, 75 + 24
        // = 99.
        list.scrollToPosition(24);                   // the oldest request, at the end
        assertTrue(host.screen(), ((TextView) AppHost.row(list, 24).findViewById(R.id.textview_txnamount)).getText().toString().contains("99.00"));
    }

    @Test
    public void theFilterRefusesAnEndBeforeTheStartOrMoreThan31Days() throws Exception {
        host.signIn();
        host.tap(R.id.txnhist_btn);
        host.settle(Duration.ofSeconds(2));
        Calendar today = Calendar.getInstance(), earlier = Calendar.getInstance();
        // 40 days back is more than the 31-day range the filter allows.
        earlier.add(Calendar.DAY_OF_MONTH, -40);

        host.tap(R.id.filterImg);
        host.pickDate(R.id.edittxt_input_fromdate, today);
        // From today to a date 40 days earlier ends before it starts, so the start-versus-end
        // error is shown.
        host.pickDate(R.id.edittxt_input_todate, earlier);
        host.tap(R.id.apply);
        assertEquals(host.app.getString(R.string.startvsenddate), ((TextView) host.find(R.id.error_text)).getText().toString());

        host.tap(R.id.filterImg);
        // This order is valid, but the span of 40 days is over 31, so the days-difference error is
        // shown instead.
        host.pickDate(R.id.edittxt_input_fromdate, earlier);
        host.pickDate(R.id.edittxt_input_todate, today);
        host.tap(R.id.apply);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.daysdifferror)));
    }
}
