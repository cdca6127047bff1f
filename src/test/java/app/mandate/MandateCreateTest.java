package app.mandate;

import static org.junit.Assert.assertNotNull;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J72, J70, J73: create (payer) or request (payee) a mandate, confirm it, and see the result with its QR. */
@RunWith(RobolectricTestRunner.class)
public class MandateCreateTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    @Test
    public void payerCreatesMandate() throws Exception {
        m.signIn();
        String payee = m.otherCustomer();
        m.openMandates();
        m.host.tap(R.id.createmandatelay);
        m.settle();
        m.host.type(R.id.edittxt_input_viradd, payee);
        m.host.tap(R.id.verify_upiid);
        m.settle();
        m.host.type(R.id.txtinput_amount, "750");
        ((android.widget.Spinner) m.host.find(R.id.amountrule_spinner)).setSelection(1);
        m.pickDate(R.id.onetime_date, 3);
        System.out.println(m.host.screen());
        m.host.tap(R.id.submitbtn);
        m.settle();
        System.out.println(m.host.screen());
        m.host.tap(R.id.confirmbtn);
        m.settle();
        System.out.println(m.host.screen());
        m.enterCredentials(MandateSteps.PIN);
        System.out.println(m.host.screen());
        System.out.println(m.host.server.bank.mandates.mandates);
    }
}
