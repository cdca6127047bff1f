/*
 * Robolectric tests drive the collect-money screen through an AppHost, the way a user would: each
 * test signs in or sets up two users, types into the form fields, taps, and lets the main looper
 * settle. They then check both what the screen shows and what host.server's bank recorded. One
 * test builds AccountPickerAdapter directly and binds a single holder to two positions to check
 * the sub-text line. After each test, the server that test started is stopped.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.billpay.AccountPickerAdapter;

/** Request money from another UPI ID (collect) and its form rules. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppHost, with
     * its own phone state and server.
     */
    private final AppHost host = new AppHost();

    /**
     * AppHost.stop does nothing when no server was started, so this is harmless for a test that
     * fails before signing in.
     */
    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aRequestReachesThePayer() throws Exception {
        CollectHost.twoUsers(host);
        host.tap(R.id.collect_lay);
        host.settle(Duration.ofSeconds(3));
        host.type(R.id.payeedata, CollectHost.requesterVpa);
        host.type(R.id.amount, "150");
        host.type(R.id.remarks, "lunch");
        host.tap(R.id.request_btn);                  // ReqValAddress names the payer → confirmation
        host.settle(Duration.ofSeconds(3));
        // The amount typed as "150" must come back on the confirmation with the rupee sign and two
        // decimals, as ₹150.00.
        assertTrue(host.screen(), host.screen().contains("\u20b9150.00"));
        host.tap(R.id.confirmbtn);                   // location, then CollectMoney
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof PaymentStatusFragment);
        assertEquals("Success", ((TextView) host.find(R.id.txnsuccess)).getText().toString());

        // Reading index 0 relies on this collect being the only transaction the bank holds in this
        // test.
        JSONObject txn = host.server.bank.payments.txns.get(0);
        assertEquals("COLLECT", txn.getString("TxnType"));
        // The requester's screen says Success, but the bank keeps the request In-Progress until
        // the payer acts on it.
        assertEquals("In-Progress", txn.getString("Status"));
        // The bank records the requester's VPA under PayerVirAddr and the payer's under
        // PayeeVirAddr; these two asserts pin that mapping.
        assertEquals(CollectHost.requesterVpa, txn.getString("PayerVirAddr"));
        assertEquals(CollectHost.payerVpa, txn.getString("PayeeVirAddr"));
        assertEquals("150.00", txn.getString("Amount"));

        host.tap(R.id.button_yes);                   // save the payer as a beneficiary: RegisterPayee
        host.settle(Duration.ofSeconds(2));
        // The new beneficiary is looked up under CollectHost.PAYER's entry, and it must be the
        // first payee saved there.
        assertEquals(CollectHost.requesterVpa, host.server.bank.payments.payees.get(CollectHost.PAYER).get(0).getString("VirAddr"));
    }

    /** In collect mode the account list gives each row its sub-text, the selected account's row too. */
    @Test
    public void collectAccountRowsShowTheirSubText() throws Exception {
        host.signIn();
        FragmentActivity activity = (FragmentActivity) host.current;
        AccountPickerAdapter adapter = new AccountPickerAdapter(activity, new ArrayList<>(Arrays.asList(AppHost.ACCOUNT, "100000001002")),
                new ArrayList<>(Arrays.asList("SAVINGS", "CURRENT")), AppHost.ACCOUNT, "", "collect");
        // A bare FrameLayout is enough as the parent, because it is only passed to the inflater;
        // "collect" mode makes the adapter inflate collect_listacc.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 0 holds AppHost.ACCOUNT, the selected account, so this bind runs the
        // selected-row branch.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("SAVINGS", ((TextView) holder.itemView.findViewById(R.id.vpaTxt)).getText().toString());
        // Binding the same holder again, now to position 1, shows that the sub-text is replaced,
        // not left over from row 0, as happens when a holder is recycled.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("CURRENT", ((TextView) holder.itemView.findViewById(R.id.vpaTxt)).getText().toString());
    }

    @Test
    public void theFormRefusesABadPayerIdOrAmount() throws Exception {
        host.signIn();
        host.tap(R.id.collect_lay);
        host.settle(Duration.ofSeconds(3));
        host.type(R.id.payeedata, CollectHost.REQUESTER);
        host.type(R.id.amount, "0");
        // One tap validates both fields, and each error view gets its own message.
        host.tap(R.id.request_btn);
        assertEquals(host.app.getString(R.string.validvpaerror), ((TextView) host.find(R.id.upiid_error)).getText().toString());
        assertEquals(host.app.getString(R.string.validamounterror), ((TextView) host.find(R.id.amnt_error)).getText().toString());

        // A payer ID with two @ signs gets its own error, different from the first case.
        host.type(R.id.payeedata, "someone@exbank@x");
        host.type(R.id.amount, "100001");
        host.tap(R.id.request_btn);
        assertEquals(host.app.getString(R.string.oneatsymbolallowed), ((TextView) host.find(R.id.upiid_error)).getText().toString());
        // startsWith is used because the max-amount message has more text after the string
        // resource.
        assertTrue(((TextView) host.find(R.id.amnt_error)).getText().toString().startsWith(host.app.getString(R.string.max_amount)));
        // Refused input never reaches the bank, and the collect form stays in front.
        assertTrue(host.server.bank.payments.txns.isEmpty());
        assertTrue(host.top() instanceof CollectMoneyFragment);
    }
}
