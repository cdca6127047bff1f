/*
 * Drives one user through linking a second bank account to a UPI ID, making the first account
 * default again and removing the second, all by taps on the real screens that AccountsHost hosts.
 * Each stage is checked by the order of the masked accounts on the accounts tab, where the default
 * account is listed first. accounts() removes dialog text from the screen dump so the order checks
 * see only the screen itself. nested() reaches the account rows inside the first UPI ID row.
 */
package app.profile;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.AccountsHost;

/** Link a UPI ID with a second account, make the first one default again, remove the second. */
@RunWith(RobolectricTestRunner.class)
public class AccountDefaultTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.host.stop();
    }

    @Test
    public void linkMakeDefaultAndRemoveAnAccount() throws Exception {
        a.host.signIn();
        a.host.linkFirstAccount();
        a.host.tap(R.id.button_no);                                // set the UPI PIN later
        a.tab(R.id.acc_btn);
        a.host.tap(R.id.addaccfab);
        AppHost.tapRow(a.host.layOut(R.id.bankname_list), 0);
        a.host.settle();
        // Row index 1 picks the second account offered. settle() lets the screen change finish
        // before the next fragment lookup.
        AppHost.tapRow(a.host.layOut(R.id.bankacc_list), 1);
        a.host.settle();
        assertTrue(a.host.screen(), a.host.fragment(app.login.VpaSelectionFragment.class) != null);
        a.host.tapInRow(R.id.recyclerView, 0, R.id.vpaSelectImg);       // the UPI ID to link with
        a.host.tap(R.id.linkBt);
        assertTrue(a.host.screen(), a.host.shows("Do you want to set it now?"));
        a.host.tap(R.id.button_no);
        a.tab(R.id.acc_btn);
        // (?s) lets .* cross line breaks in the screen dump. ...1002 before ...1001 means the new
        // link became the default.
        assertTrue(a.host.screen(), accounts().matches("(?s).*XXXXXXXX1002.*XXXXXXXX1001.*"));

        // The list is laid out first because a RecyclerView has no child views before layout, and
        // nested() reads children.
        a.host.layOut(R.id.accupiidlist);
        nested(1).findViewById(R.id.primary_ind).performClick();   // asked first, the user answers No
        a.host.tap(R.id.button_no);
        // An empty dialog text after No shows that the confirmation closed and no change was
        // started.
        assertTrue(a.host.screen(), AppHost.dialogText().isEmpty());
        nested(1).findViewById(R.id.primary_ind).performClick();   // make ...1001 the default
        a.host.tap(R.id.button_yes);
        assertTrue(a.host.screen(), a.host.shows("Default account set successfully"));
        a.tab(R.id.acc_btn);
        assertTrue(a.host.screen(), accounts().matches("(?s).*XXXXXXXX1001.*XXXXXXXX1002.*"));

        // Row 1 is now ...1002, since ...1001 moved to the top.
        a.openAccount(1);
        a.host.tap(R.id.deleteImg);
        a.host.tap(R.id.button_yes);
        assertTrue(a.host.screen(), a.host.shows("Bank account removed successfully"));
        a.host.tap(R.id.button_yes);
        a.tab(R.id.acc_btn);
        assertTrue(a.host.screen(), accounts().contains("XXXXXXXX1001") && !accounts().contains("XXXXXXXX1002"));
    }

    private String accounts() {
        // Cuts everything from the first "Dialog:" onwards. With (?s) the cut runs across line
        // breaks, so a dialog's wording can't satisfy the account checks.
        return a.host.screen().replaceAll("(?s)Dialog:.*", "");
    }

    private android.view.View nested(int i) {
        // Child i counts laid-out rows, not adapter positions, so the index holds only while every
        // account row is on screen.
        RecyclerView ids = (RecyclerView) a.host.find(R.id.accupiidlist);
        RecyclerView accounts = ids.getChildAt(0).findViewById(R.id.acc_list);
        return accounts.getChildAt(i);
    }
}
