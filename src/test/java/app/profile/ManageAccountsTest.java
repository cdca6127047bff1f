/*
 * Tests of the manage-accounts tab, with one linked account whose UPI PIN is 123456. They check
 * the balance through the account's bottom sheet, change the UPI PIN, and confirm that the old PIN
 * is refused afterwards. They also check that the sheet does not come back when the activity is
 * recreated. The balance helper opens the sheet, taps the balance view, enters the PIN and polls
 * until the text changes.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.AccountsHost;
import app.util.AccountBottomSheet;

/** Manage accounts, check balance, change the UPI PIN; a wrong UPI PIN is refused. */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.host.stop();
    }

    @Test
    public void balanceAndChangeUpiPin() throws Exception {
        a.host.signIn();
        a.host.linkAccount();                                      // UPI PIN 123456
        a.tab(R.id.acc_btn);
        String screen = a.host.screen();
        assertTrue(screen, a.host.fragment(ManageAccountsFragment.class) != null && screen.contains("9876543210@exbank") && screen.contains("XXXXXXXX1001"));

        // The balance appears as plain digits with two decimals, in the same view that first read
        // "Check balance".
        assertEquals("50000.00", balance("123456"));

        a.host.tap(R.id.changepin);
        a.host.typeCredentials("123456", "135790");
        assertTrue(a.host.screen(), a.host.shows("UPI PIN changed successfully"));

        // This closes the PIN-changed dialog, so the next balance check can open the sheet.
        a.host.tap(R.id.button_yes);
        // The result is ignored here; what matters is that the old PIN now brings up the wrong-PIN
        // message.
        balance("123456");
        assertTrue(a.host.screen(), a.host.shows("The UPI PIN is wrong"));
        // The new PIN works, and the balance is unchanged by the PIN change.
        assertEquals("50000.00", balance("135790"));
    }

    @Test
    public void accountSheetClosesWhenTheScreenIsRecreated() throws Exception {
        a.host.signIn();
        a.host.linkAccount();
        a.tab(R.id.acc_btn);
        a.openAccount(0);
        assertTrue(a.host.fragment(AccountBottomSheet.class) != null);
        // As on a rotation, the activity is rebuilt by its controller, and a new one replaces
        // host.current.
        a.host.recreate();
        assertTrue(((FragmentActivity) a.host.current).getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AccountBottomSheet));
        assertTrue(a.host.screen(), a.host.shows("9876543210@exbank"));
    }

    /** Opens the account's sheet, taps "Check balance" and enters the UPI PIN; returns what the sheet shows. */
    private String balance(String pin) {
        a.openAccount(0);
        a.host.tap(R.id.bal);
        a.host.typeCredentials(pin);
        TextView bal = a.host.fragment(AccountBottomSheet.class).getDialog().findViewById(R.id.bal);
        // Polls for at most 50 steps of 100 ms, about 5 s, and stops as soon as the text changes
        // or the wrong-PIN message shows, so a refused PIN does not wait out the full time.
        for (int i = 0; i < 50 && bal.getText().toString().equals("Check balance") && !a.host.screen().contains("UPI PIN is wrong"); i++) {
            a.host.settle(java.time.Duration.ofMillis(100));
        }
        // This can still be "Check balance" when no reply changed the view within the polling
        // window.
        return bal.getText().toString();
    }
}
