package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.Spinner;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J72, J70, J73: create (payer) or request (payee) a mandate, confirm it, and the result with its QR; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class MandateCreateTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    /** J72, J70, J73: the payer creates a mandate, authorises it with the UPI PIN, and sees it created with its signed QR. */
    @Test
    public void payerCreatesMandateWithUpiPin() throws Exception {
        m.signIn();
        String payee = m.otherCustomer();
        fillCreateForm(payee, "750");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        assertNotNull("the mandate QR", ((ImageView) m.host.find(R.id.qrImg)).getDrawable());
        JSONObject mandate = m.host.server.bank.mandates.mandates.get(0);
        assertEquals("ACTIVE", mandate.getString("status"));
        assertEquals(payee, mandate.getString("PayeeVirAddr"));
        assertEquals("750.00", mandate.getString("Amount"));
    }

    /** J70: a wrong UPI PIN is refused; the result screen says so and no mandate is active. */
    @Test
    public void wrongUpiPinIsRefused() throws Exception {
        m.signIn();
        fillCreateForm(m.otherCustomer(), "750");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.enterCredentials("654321");
        assertNotNull(m.host.screen(), m.host.fragment(MandateStatusFragment.class));
        assertTrue(m.host.screen(), !m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        assertTrue(m.host.server.bank.mandates.mandates.isEmpty());
    }

    /** J72: the payee requests a mandate from a payer's UPI ID; no PIN is asked and the request waits for the payer. */
    @Test
    public void payeeRequestsMandate() throws Exception {
        m.signIn();
        String payer = m.otherCustomer();
        m.openForm(R.id.requestmandatelay, payer);
        m.host.tap(R.id.verify_upiid);
        m.host.settle();
        m.host.type(R.id.txtinput_amount, "500");
        m.pickDate(R.id.onetime_date, 2);
        m.host.type(R.id.txtinput_remarks, "Rent");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.settle();
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.created_success)));
        JSONObject mandate = m.host.server.bank.mandates.mandates.get(0);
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
        refused(R.string.validamounterror);
        m.host.type(R.id.txtinput_amount, "100");
        m.host.type(R.id.txtinput_remarks, "Rent & more");
        refused(R.string.andsymbolnotallowed);
        m.host.type(R.id.txtinput_remarks, "Rent");
        refused(R.string.startenddatereq);
        assertNotNull(m.host.screen(), m.host.fragment(RecurringMandateFragment.class));
    }

    private void refused(int message) {
        m.host.tap(R.id.submitbtn);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(message)));
    }

    private void fillCreateForm(String payee, String amount) {
        m.openForm(R.id.createmandatelay, payee);
        m.host.tap(R.id.verify_upiid);
        m.host.settle();
        m.host.type(R.id.txtinput_amount, amount);
        ((Spinner) m.host.find(R.id.amountrule_spinner)).setSelection(1);
        m.pickDate(R.id.onetime_date, 3);
    }
}
