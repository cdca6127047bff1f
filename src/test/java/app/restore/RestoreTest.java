package app.restore;

import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J27, J28: 9876500002 deregistered on an old phone; registering again, it restores the UPI IDs of
 * that registration, then (at a later login) its bank account, proved with the account's UPI PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Registers 9876500002 again and restores its old UPI IDs, up to the offer to restore its accounts. */
    private void restoreUpiIds() throws Exception {
        host.signIn("9876500002", "2580");
        assertTrue(host.screen(), host.screen().contains("Do you want to activate your earlier UPI IDs?"));
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.fragment(RestoreVpaFragment.class) != null && host.screen().contains("asha@exbank\n  asha.shop@exbank"));
        host.tap(R.id.restoreBtn);
        assertTrue(host.screen(), host.shows("Your UPI IDs are restored"));
        assertTrue(host.screen(), host.screen().contains("Do you want to restore your accounts?"));
    }

    @Test
    public void restoreOldUpiIds() throws Exception {
        restoreUpiIds();
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.fragment(RestoreAccFragment.class) != null && host.screen().contains("EX Bank\n  XXXXXXXX6001"));
        host.tap(host.fragment(RestoreAccFragment.class), R.id.imageView_notification);   // home
        assertTrue(host.screen(), host.shows("UPI ID : asha@exbank"));
    }

    @Test
    public void restoreBankAccount() throws Exception {
        restoreUpiIds();
        host.tap(R.id.button_no);                           // the accounts later
        host.launch();                                      // the next time the app starts
        host.logIn("2580");
        assertTrue(host.screen(), host.shows("Do you want to restore your accounts?"));
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.fragment(RestoreAccFragment.class) != null && host.screen().contains("EX Bank\n  XXXXXXXX6001"));
        host.tapInRow(R.id.rAccRecyclerView, 0, R.id.activateUTxt);
        host.tap(R.id.button_yes);
        host.enterCredentials("999999");
        assertTrue(host.screen(), host.shows("The UPI PIN is wrong"));
        host.tapInRow(R.id.rAccRecyclerView, 0, R.id.activateUTxt);
        host.tap(R.id.button_yes);
        host.enterCredentials("135790");                    // the UPI PIN set in the earlier registration
        assertTrue(host.screen(), host.shows("Activated"));
        host.tap(host.fragment(RestoreAccFragment.class), R.id.imageView_notification);   // home
        assertTrue(host.screen(), host.shows("UPI ID : asha@exbank\n  XXXXXXXX6001"));
    }
}
