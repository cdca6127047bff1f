package app.sendmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** J29, J35: pay a UPI ID from the Pay tile with the UPI PIN, see the result, share it, save the payee. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final PayHost p = new PayHost();

    @After
    public void stop() {
        p.stop();
    }

    /** Home → Pay → payee, amount, remarks → Proceed → Confirm → UPI PIN. */
    private PayeeFragment payee(String vpa, String amount) {
        p.host.tap(R.id.pay_layout);
        PayeeFragment pay = p.fragment(PayeeFragment.class);
        p.type(pay, R.id.edittxt_input_vpa, vpa);
        p.type(pay, R.id.edittxt_input_amount, amount);
        p.type(pay, R.id.edittxt_input_remarks, "rent");
        return pay;
    }

    private TransferSuccessFragment pay(String pin) {
        p.tap(payee("other@exbank", "250"), R.id.send_btn);
        ConfirmationFragment confirm = p.fragment(ConfirmationFragment.class);
        assertTrue(p.host.screen(), p.host.screen().contains("Other Person"));
        p.tap(confirm, R.id.confirmbtn);
        p.enterCredentials(pin);
        return p.fragment(TransferSuccessFragment.class);
    }

    @Test
    public void payAUpiIdShareTheResultAndSaveThePayee() throws Exception {
        p.signIn();
        TransferSuccessFragment result = pay(PayHost.PIN);
        assertEquals(new BigDecimal("49750.00"), p.balance(PayHost.ACCOUNT));
        assertEquals(new BigDecimal("10250.00"), p.balance(PayHost.OTHER));
        JSONObject txn = p.host.server.bank.payments.txns.get(p.host.server.bank.payments.txns.size() - 1);
        assertEquals("9876543210", txn.getString("PayerMobileNo"));
        assertEquals("9876500001", txn.getString("PayeeMobileNo"));
        assertEquals("Success", txn.getString("Status"));
        String screen = p.host.screen();
        assertTrue(screen, screen.contains(p.host.app.getString(R.string.txn_success_payment)) && screen.contains(txn.getString("ApprovalRefNo")));

        View share = result.getView().findViewById(R.id.imageView_settings);
        share.performClick();
        Intent chooser = shadowOf(p.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        assertTrue(screen, screen.contains(p.host.app.getString(R.string.setbenetext)));
        p.host.tap(R.id.button_yes);
        List<JSONObject> saved = p.host.server.bank.payments.payees.get("9876543210");
        assertEquals(1, saved.size());
        assertEquals("other@exbank", saved.get(0).getString("VirAddr"));
        assertTrue(p.host.screen(), p.host.screen().contains(p.host.app.getString(R.string.beneaddedsuccess)));
    }

    @Test
    public void aWrongUpiPinIsRefusedAndThePayeeIsSuggestedLater() throws Exception {
        p.signIn();
        pay("111111");
        assertEquals(new BigDecimal("50000.00"), p.balance(PayHost.ACCOUNT));
        assertEquals(new BigDecimal("10000.00"), p.balance(PayHost.OTHER));
        String screen = p.host.screen();
        assertTrue(screen, screen.contains(p.host.app.getString(R.string.txnfailureerror)) && screen.contains("The UPI PIN is wrong"));

        // back home, the Pay screen suggests the payee from the history (TxnList, first page)
        p.host.tap(R.id.homebtn);
        p.host.tap(R.id.pay_layout);
        PayeeFragment again = p.fragment(PayeeFragment.class);
        p.type(again, R.id.edittxt_input_vpa, "oth");
        AutoCompleteTextView field = again.getView().findViewById(R.id.edittxt_input_vpa);
        assertEquals("Other Person\nother@exbank", field.getAdapter().getItem(0));
    }

    @Test
    public void thePayeeAndAmountAreCheckedBeforeTheConfirmation() throws Exception {
        p.signIn();
        PayeeFragment pay = payee("a@b@exbank", "0");
        p.tap(pay, R.id.send_btn);
        assertEquals(p.host.app.getString(R.string.oneatsymbolallowed), text(pay, R.id.upiid_error));
        assertEquals(p.host.app.getString(R.string.validamounterror), text(pay, R.id.amnt_error));

        p.type(pay, R.id.edittxt_input_vpa, "nobody@exbank");
        p.type(pay, R.id.edittxt_input_amount, "10");
        p.tap(pay, R.id.send_btn);
        assertEquals("The payee's address is not valid", text(pay, R.id.upiid_error));
        assertNotNull(p.fragment(PayeeFragment.class));
    }

    private static String text(PayeeFragment f, int id) {
        TextView view = f.getView().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
