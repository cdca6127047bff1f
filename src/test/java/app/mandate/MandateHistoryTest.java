/*
 * Seeds a payee's mandate request at the bank and opens the completed tab of My mandates. It
 * checks that the first row opens the status screen, then files a complaint, after which the
 * success screen must follow.
 */
package app.mandate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.txnhistory.ComplaintSuccessFragment;

/** Completed mandate steps, the status of one, and a complaint about it. */
@RunWith(RobolectricTestRunner.class)
public class MandateHistoryTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    @Test
    public void completedStepShowsStatusAndTakesComplaint() throws Exception {
        m.signIn();
        // Made at the bank directly, so the list has a row without going through the request
        // screens.
        JSONObject mandate = m.request("9876500001", m.otherCustomer(), m.vpa, "300");
        m.openTab(3);
        m.openRow(m.list(CompletedMandatesFragment.class), 0);
        assertNotNull(m.host.screen(), m.host.fragment(MandateHistoryStatusFragment.class));
        ((Spinner) m.host.find(R.id.disputeSpinner)).setSelection(1);
        m.host.tap(R.id.reportbtn);
        m.host.settle();
        assertNotNull(m.host.screen(), m.host.fragment(ComplaintSuccessFragment.class));
    }
}
