/*
 * Seeds an active mandate paid from the user's account, marks it as payer-initiated on the bank's
 * record, opens it from the active tab and updates the amount. The update form must show the old
 * amount and the validity running from today to a week ahead. After PIN entry, the bank's record
 * must hold the new amount.
 */
package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update form shows the active mandate's amount and dates; the payer changes the amount with the UPI PIN. */
@RunWith(RobolectricTestRunner.class)
public class MandateModifyTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    @Test
    public void payerUpdatesAmount() throws Exception {
        m.signIn();
        // InitiatedBy is set on the bank's own record before the app loads the list.
        JSONObject mandate = m.active("9876500001", m.otherCustomer(), m.vpa, "1200", MandateSteps.ACCOUNT).put("InitiatedBy", "PAYER");
        m.openTab(0);
        m.openRow(m.list(MandateListFragment.class), 0);
        m.host.tap(R.id.update_btn);
        m.host.settle();
        // day(0) and day(7) are the validity that request gave the mandate.
        assertTrue(m.host.screen(), m.host.screen().contains("1200.00") && m.host.screen().contains(MandateSteps.day(0))
                && m.host.screen().contains(MandateSteps.day(7)));
        m.host.type(R.id.txtinput_amount, "1500");
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.tap(R.id.button_yes);
        m.host.enterCredentials(MandateSteps.PIN);
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.updatesuccess)));
        // 1500 was typed, and the same record reads it back with two decimals.
        assertEquals("1500.00", mandate.getString("Amount"));
    }
}
