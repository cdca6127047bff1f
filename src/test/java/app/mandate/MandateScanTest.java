/*
 * Has the bank sign a payee's mandate QR, opens the scanner from the mandate menu and feeds it the
 * QR text as if the camera saw it. The terms screen must show the payee, the amount and the
 * validity from the QR. After confirmation and PIN entry, the bank must hold an active mandate for
 * that amount.
 */
package app.mandate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payer scans a payee's mandate QR from the mandate menu, sees its terms and authorises the mandate with the UPI PIN. */
@RunWith(RobolectricTestRunner.class)
public class MandateScanTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    @Test
    public void payerScansMandateQr() throws Exception {
        m.signIn();
        // The QR is signed for the other customer's mobile, so the payee is not the signed-in
        // user.
        String payee = m.otherCustomer(), qr = m.mandateQr("9876500001", payee, "250.00");
        m.openMandates();
        m.host.tap(R.id.scanmandatelay);
        m.host.settle();
        m.scan(qr);
        m.host.settle();
        String screen = m.host.screen();
        // day(0) and day(5) are the validity dates that mandateQr put into the QR.
        assertTrue(screen, screen.contains(payee) && screen.contains("250.00") && screen.contains(MandateSteps.day(0)) && screen.contains(MandateSteps.day(5)));
        m.host.tap(R.id.submitbtn);
        m.host.settle();
        m.host.tap(R.id.confirmbtn);
        m.host.tap(R.id.button_yes);
        m.host.enterCredentials(MandateSteps.PIN);
        // Both the success text and the mandate title must appear on the result screen.
        assertTrue(m.host.screen(), m.host.screen().contains(m.host.app.getString(R.string.created_success)) && m.host.screen().contains("UPI Mandate"));
        assertEquals("ACTIVE", m.host.server.bank.mandates.mandates.get(0).getString("status"));
        assertEquals("250.00", m.host.server.bank.mandates.mandates.get(0).getString("Amount"));
    }
}
