/*
 * Exercises the mandate form from both sides. As payer, the user creates a mandate, confirms it
 * and authorises it with the UPI PIN. The tests then read the bank's stored mandate to check its
 * status, payee, amount and, for a monthly mandate, the debit day. As payee, the user requests a
 * mandate, which needs no PIN and stays pending. A wrong PIN must leave no mandate, and the form
 * must refuse bad input before anything is sent. MandateSteps supplies the signed-in user, the
 * other customer and the form helpers.
 */
package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create (payer) or request (payee) a mandate, confirm it, and the result with its QR; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class MandateCreateTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    /** The payer creates a one-time mandate, answers the one-time question, authorises it with the UPI PIN, and sees it created with its signed QR. */
    @Test
    public void payerCreatesMandateWithUpiPin() throws Exception {
        m.signIn();
        String payee = m.otherCustomer();
        fillCreateForm(payee, "750");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        // The extra yes answers the one-time mandate question; the monthly test has no such step.
        m.host.tap(R.id.button_yes);
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        assertNotNull("the mandate QR", ((ImageView) m.host.find(R.id.qrImg)).getDrawable());
        // Index 0 is the only mandate this test made.
        JSONObject mandate = m.host.server.bank.mandates.mandates.get(0);
        assertEquals("ACTIVE", mandate.getString("status"));
        assertEquals(payee, mandate.getString("PayeeVirAddr"));
        // 750 was typed, and the bank keeps it with two decimals.
        assertEquals("750.00", mandate.getString("Amount"));
    }

    /** A monthly mandate to be debited on the 15th reaches the bank with that day. */
    @Test
    public void monthlyMandateKeepsItsDebitDay() throws Exception {
        m.signIn();
        m.openForm(R.id.createmandatelay, m.otherCustomer());
        m.host.tap(R.id.verify_upiid);
        m.host.type(R.id.txtinput_amount, "1250");
        ((Spinner) m.host.find(R.id.amountrule_spinner)).setSelection(1);
        // Frequency item 4 is the one that must reach the bank as MONTHLY.
        m.choose(R.id.freq_spinner, 4);
        // Debit-day items count from zero, so item 14 is day 15.
        m.choose(R.id.debitday_spinner, 14);
        m.pickDate(R.id.startdate, 1);
        m.pickDate(R.id.endDateTIET, 90);
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.enterCredentials(MandateSteps.PIN);
        JSONObject mandate = m.host.server.bank.mandates.mandates.get(0);
        assertEquals("MONTHLY", mandate.getString("FrequencyPattern"));
        assertEquals("15", mandate.getString("FrequencyValue"));
    }

    /** A wrong UPI PIN is refused; the result screen says so and no mandate is active. */
    @Test
    public void wrongUpiPinIsRefused() throws Exception {
        m.signIn();
        fillCreateForm(m.otherCustomer(), "750");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.tap(R.id.button_yes);
        // Any PIN other than MandateSteps.PIN. The result screen still opens, but without the
        // success text.
        m.host.enterCredentials("654321");
        assertNotNull(m.host.screen(), m.host.fragment(MandateStatusFragment.class));
        assertTrue(m.host.screen(), !m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        // A refused PIN must leave the bank with no mandate at all, not even an inactive one.
        assertTrue(m.host.server.bank.mandates.mandates.isEmpty());
    }

    /** The payee requests a mandate from a payer's UPI ID; no PIN is asked, the request waits for the payer, and the result and its QR name the user as payee. */
    @Test
    public void payeeRequestsMandate() throws Exception {
        m.signIn();
        String payer = m.otherCustomer();
        // The request form, with the other customer's UPI ID typed in as payer.
        m.openForm(R.id.requestmandatelay, payer);
        m.host.tap(R.id.verify_upiid);
        m.host.settle();
        m.host.type(R.id.txtinput_amount, "500");
        m.pickDate(R.id.onetime_date, 2);
        m.host.type(R.id.txtinput_remarks, "Rent");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.tap(R.id.button_yes);
        // Success comes without any PIN step, because a request only waits for the payer.
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        assertEquals(payer, ((TextView) m.host.find(R.id.fromupiiddata)).getText().toString());
        assertEquals(m.vpa, ((TextView) m.host.find(R.id.toupiiddata)).getText().toString());
        // upiIntentUrl is read from the fragment's private field, since the QR text is not on
        // screen.
        String qr = (String) AppHost.field(m.host.fragment(MandateStatusFragment.class), "upiIntentUrl");
        // The user's own UPI ID must be the pa value. It is bounded by & on both sides, so a
        // longer ID cannot match.
        assertTrue(qr, qr.contains("&pa=" + m.vpa + "&"));
        JSONObject mandate = m.host.server.bank.mandates.mandates.get(0);
        // The mandate stays PENDING until the payer approves it.
        assertEquals("PENDING", mandate.getString("status"));
        assertEquals(payer, mandate.getString("PayerVirAddr"));
        assertEquals(m.vpa, mandate.getString("PayeeVirAddr"));
    }

    /** The create form refuses a zero amount, '&' in the remarks and missing dates before anything is sent. */
    @Test
    public void createFormRefusesBadInput() throws Exception {
        m.signIn();
        String payee = m.otherCustomer();
        m.openForm(R.id.createmandatelay, payee);
        m.host.type(R.id.txtinput_amount, "0");
        // Amount 0 fails first. Each fix below lets the next rule be reached, so this test depends
        // on the order of the checks.
        refused(R.string.validamounterror);
        m.host.type(R.id.txtinput_amount, "100");
        m.host.type(R.id.txtinput_remarks, "Rent & more");
        refused(R.string.andsymbolnotallowed);
        m.host.type(R.id.txtinput_remarks, "Rent");
        // No dates were picked, so the date rule is the last to fail.
        refused(R.string.startenddatereq);
        // The form must still be showing, which means nothing was submitted.
        assertNotNull(m.host.screen(), m.host.fragment(RecurringMandateFragment.class));
    }

    /**
     * Taps submit and expects this string's text somewhere on the screen.
     */
    private void refused(int message) {
        m.host.tap(R.id.submitbtn);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(message)));
    }

    /**
     * Fills a one-time create form with a date three days ahead; callers submit it. The typed UPI
     * ID is verified, and the settle lets that finish before the amount is typed.
     */
    private void fillCreateForm(String payee, String amount) {
        m.openForm(R.id.createmandatelay, payee);
        m.host.tap(R.id.verify_upiid);
        m.host.settle();
        m.host.type(R.id.txtinput_amount, amount);
        ((Spinner) m.host.find(R.id.amountrule_spinner)).setSelection(1);
        m.pickDate(R.id.onetime_date, 3);
    }
}
