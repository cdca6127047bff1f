/*
 * Raises a UPI complaint on a collect request and follows it to its status. CollectHost sets up
 * two users and one request from the payer, so the history holds one row. The test opens that
 * row's details, picks a dispute type and reports it. It then checks the complaint stored on the
 * server, the success screen, the complaint list under the profile, and the status screen opened
 * from the list.
 */
package app.txnhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.collect.CollectHost;

/** A UPI complaint raised on a transaction, its confirmation, the complaint list and its status. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aRaisedComplaintIsListedWithItsStatus() throws Exception {
        CollectHost.twoUsers(host);
        CollectHost.requestFromPayer(host, "75", "tickets");
        host.tap(R.id.txnhist_btn);
        // settle with a duration advances the clock by three seconds, so delayed loading work runs
        // before the next tap.
        host.settle(Duration.ofSeconds(3));
        host.tap(R.id.linearfirst);
        host.settle(Duration.ofSeconds(3));
        ((Spinner) host.find(R.id.disputeSpinner)).setSelection(2);   // the second dispute type
        host.tap(R.id.reportbtn);                    // RegisterFeedback
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof ComplaintSuccessFragment);
        // Only one complaint is raised in this test, so it is at index 0.
        JSONObject complaint = host.server.bank.payments.complaints.get(0);
        // Spinner position 2 must reach the server as this comment text.
        assertEquals("Transaction declined but amount debited", complaint.getString("Comments"));
        // The success screen must show the complaint ID that the server gave.
        assertTrue(host.screen(), host.screen().contains(complaint.getString("ComplaintId")));

        host.tap(R.id.homebtn);
        host.tap(R.id.imageView_settings);           // the profile screen
        host.tap(R.id.complaintstatus_lay);          // GetFeedbackList, UPI tab
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof ComplaintListFragment);
        assertTrue(host.screen(), host.screen().contains(complaint.getString("ComplaintId")));
        // A complaint just raised is listed as OPEN.
        assertTrue(host.screen(), host.screen().contains("OPEN"));
        AppHost.tapRow(host.layOut(R.id.activity_main_recyclerview), 0);   // GetFeedbackStatus
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.top() instanceof ComplaintSuccessFragment);
        assertTrue(host.screen(), host.screen().contains("Your complaint is registered and will be looked into"));
        String raised = ((TextView) host.find(R.id.datedata)).getText().toString();   // the day the complaint was raised
        // Locale.ENGLISH fixes the month abbreviation whatever the machine's locale is. Only the
        // date prefix is compared, so a time after it does not matter.
        assertTrue(raised, raised.startsWith(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date())));
    }
}
