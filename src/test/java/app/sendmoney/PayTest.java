/*
 * Tests the Pay tile through PayHost. payee fills in the form, and pay goes on through the
 * confirmation and UPI PIN to the result screen. Each test checks server balances and transaction
 * records beside the screen text. The cases covered are sharing the result and saving the payee,
 * the payee suggested from history after a refused payment, the app's own PIN dialog for an ONUS
 * account, and the checks made before the confirmation.
 */
package app.sendmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** Pay a UPI ID from the Pay tile with the UPI PIN, see the result, share it, save the payee. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final PayHost p = new PayHost();

    @After
    public void stop() {
        p.host.stop();
    }

    /** Home → Pay → payee, amount, remarks → Proceed → Confirm → UPI PIN. */
    private PayeeFragment payee(String vpa, String amount) {
        p.host.tap(R.id.pay_layout);
        PayeeFragment pay = p.host.fragment(PayeeFragment.class);
        p.host.type(pay, R.id.edittxt_input_vpa, vpa);
        p.host.type(pay, R.id.edittxt_input_amount, amount);
        // The remarks are always "rent", and only the address and amount vary.
        p.host.type(pay, R.id.edittxt_input_remarks, "rent");
        return pay;
    }

    private TransferSuccessFragment pay(String pin) {
        // pay always sends 250 to the one seeded payee, and only the PIN varies. The balances end
        // at 49750.00 and 10250.00 on success and stay unchanged on refusal.
        p.host.tap(payee("other@exbank", "250"), R.id.send_btn);
        ConfirmationFragment confirm = p.host.fragment(ConfirmationFragment.class);
        // The confirmation must show the payee's registered name, found from the UPI ID, before
        // the PIN is asked.
        assertTrue(p.host.screen(), p.host.screen().contains("Other Person"));
        p.host.tap(confirm, R.id.confirmbtn);
        p.host.enterCredentials(pin);
        return p.host.fragment(TransferSuccessFragment.class);
    }

    @Test
    public void payAUpiIdShareTheResultAndSaveThePayee() throws Exception {
        p.signIn();
        TransferSuccessFragment result = pay(PayHost.PIN);
        assertEquals(new BigDecimal("49750.00"), p.balance(PayHost.ACCOUNT));
        assertEquals(new BigDecimal("10250.00"), p.balance(PayHost.OTHER));
        // The last entry in txns is the payment just made.
        JSONObject txn = p.host.server.bank.payments.txns.get(p.host.server.bank.payments.txns.size() - 1);
        assertEquals("9876543210", txn.getString("PayerMobileNo"));
        assertEquals("9876500001", txn.getString("PayeeMobileNo"));
        assertEquals("Success", txn.getString("Status"));
        String screen = p.host.screen();
        // The server's approval reference must appear on the result screen, next to the success
        // text and the payee name label.
        assertTrue(screen, screen.contains(p.host.app.getString(R.string.txn_success_payment)) && screen.contains(txn.getString("ApprovalRefNo"))
                && screen.contains(p.host.app.getString(R.string.refnum)) && screen.contains(p.host.app.getString(R.string.hist_payee_name)));

        // On the result screen, the view with the imageView_settings id is the share action.
        View share = result.getView().findViewById(R.id.imageView_settings);
        share.performClick();
        // The share starts a chooser around a PNG intent, so the result is shared as an image.
        Intent chooser = shadowOf(p.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The screen text read before sharing is reused, since the offer to save the payee is on
        // the same result screen.
        assertTrue(screen, screen.contains(p.host.app.getString(R.string.setbenetext)));
        p.host.tap(R.id.button_yes);
        // Saved payees are kept by the payer's mobile number. A single entry shows that the yes
        // tap saved the payee exactly once.
        List<JSONObject> saved = p.host.server.bank.payments.payees.get("9876543210");
        assertEquals(1, saved.size());
        assertEquals("other@exbank", saved.get(0).getString("VirAddr"));
        assertTrue(p.host.screen(), p.host.screen().contains(p.host.app.getString(R.string.beneaddedsuccess)));
    }

    @Test
    public void aWrongUpiPinIsRefusedAndThePayeeIsSuggestedLater() throws Exception {
        p.signIn();
        // 111111 differs from PayHost.PIN, so the bank refuses the payment and neither balance
        // moves.
        pay("111111");
        assertEquals(new BigDecimal("50000.00"), p.balance(PayHost.ACCOUNT));
        assertEquals(new BigDecimal("10000.00"), p.balance(PayHost.OTHER));
        String screen = p.host.screen();
        assertTrue(screen, screen.contains(p.host.app.getString(R.string.txnfailureerror)) && screen.contains("The UPI PIN is wrong"));

        // back home, the Pay screen suggests the payee from the history (TxnList, first page)
        p.host.tap(R.id.homebtn);
        p.host.tap(R.id.pay_layout);
        PayeeFragment again = p.host.fragment(PayeeFragment.class);
        // Typing "oth" filters the suggestions. Even the refused payment is in the history, so its
        // payee is offered as the name and the UPI ID on two lines.
        p.host.type(again, R.id.edittxt_input_vpa, "oth");
        AutoCompleteTextView field = again.getView().findViewById(R.id.edittxt_input_vpa);
        assertEquals("Other Person\nother@exbank", field.getAdapter().getItem(0));

        // the user taps the suggestion and pays that payee
        field.showDropDown();
        // Clicking item 0 must fill the field with the UPI ID alone, not with the two-line text of
        // the suggestion.
        ListView list = (ListView) shadowOf(p.host.app).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        p.host.settle();
        assertEquals("other@exbank", field.getText().toString());
        p.host.type(again, R.id.edittxt_input_amount, "250");
        p.host.tap(again, R.id.send_btn);
        p.confirmPaid("250");
    }

    /** An account in the PSP's own books (AccStatus ONUS): the UPI PIN goes in the app's own dialog, not the library's. */
    @Test
    public void anOnUsAccountPaysWithTheUpiPinAskedInTheApp() throws Exception {
        p.host.signIn("9876500003", "2580");
        p.host.linkAccount("110007", PayHost.PIN);   // EX Bank 100000007001, balance 20000.00
        p.host.customer("9876500001", "Other", "Person", "other@exbank", PayHost.OTHER, "EXBK0000102", "111111");
        // The payment runs twice. The wrong PIN must leave the 20000.00 balance as it is and go
        // home. The right PIN's success is checked after the loop.
        for (String pin : new String[] {"111111", PayHost.PIN}) {
            p.host.tap(payee("other@exbank", "250"), R.id.send_btn);
            p.host.tap(p.host.fragment(ConfirmationFragment.class), R.id.confirmbtn);
            // Each attempt first enters an all-zero PIN, which the app's dialog rejects itself and
            // keeps open for a second try.
            p.host.type(R.id.edittxt_input_pin, "000000");
            p.host.tap(R.id.submit_btn);
            assertTrue(p.host.screen(), AppHost.dialogText().contains(p.host.app.getString(R.string.allzeroserrormsg)));
            p.host.type(R.id.edittxt_input_pin, pin);
            p.host.tap(R.id.submit_btn);
            p.host.fragment(TransferSuccessFragment.class);
            if (!pin.equals(PayHost.PIN)) {
                assertTrue(p.host.screen(), p.host.screen().contains("The UPI PIN is wrong"));
                assertEquals(new BigDecimal("20000.00"), p.balance("100000007001"));
                // Going home lets the next pass start again from the Pay tile.
                p.host.tap(R.id.homebtn);
            }
        }
        assertTrue(p.host.screen(), p.host.screen().contains(p.host.app.getString(R.string.txn_success_payment)));
        // 20000.00 − 250 = 19750.00 for the payer, and the payee's 10000.00 becomes 10250.00.
        assertEquals(new BigDecimal("19750.00"), p.balance("100000007001"));
        assertEquals(new BigDecimal("10250.00"), p.balance(PayHost.OTHER));
    }

    @Test
    public void thePayeeAndAmountAreCheckedBeforeTheConfirmation() throws Exception {
        p.signIn();
        // Two at signs and an amount of 0 make both field errors show after the same tap, and the
        // confirmation is not reached.
        PayeeFragment pay = payee("a@b@exbank", "0");
        p.host.tap(pay, R.id.send_btn);
        assertEquals(p.host.app.getString(R.string.oneatsymbolallowed), text(pay, R.id.upiid_error));
        assertEquals(p.host.app.getString(R.string.validamounterror), text(pay, R.id.amnt_error));

        // A well-formed address that no customer holds passes the form's checks but is refused
        // when the payee is looked up, so the user stays on the payee screen.
        p.host.type(pay, R.id.edittxt_input_vpa, "nobody@exbank");
        p.host.type(pay, R.id.edittxt_input_amount, "10");
        p.host.tap(pay, R.id.send_btn);
        assertEquals("The payee's address is not valid", text(pay, R.id.upiid_error));
        assertNotNull(p.host.fragment(PayeeFragment.class));
    }

    private static String text(PayeeFragment f, int id) {
        TextView view = f.getView().findViewById(id);
        // A hidden error view counts as no error, even if it still holds text from an earlier
        // check.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
