/*
 * Walks a signed-in user with one linked account through Manage UPI IDs: create a new ID after an
 * availability check, link it to an account, make it primary, and delete the old ID. After the
 * last steps it reads the listed order back from the screen dump through upiIds. AccountsHost
 * supplies the app host, which is stopped after each test.
 */
package app.login;

import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a UPI ID from Manage UPI IDs, link it with an account, make it primary and delete the old one. */
@RunWith(RobolectricTestRunner.class)
public class UpiIdTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.host.stop();
    }

    @Test
    public void createAUpiIdAndLinkItWithAnAccount() throws Exception {
        a.host.signIn();
        a.host.linkFirstAccount();
        a.host.tap(R.id.button_no);                          // set the UPI PIN later
        a.host.tap(R.id.imageView_settings);
        a.host.tap(R.id.manageupiid_lay);
        assertTrue(a.host.screen(), a.host.fragment(ManageVpaFragment.class) != null && a.host.screen().contains("9876543210@exbank"));
        a.host.tap(R.id.fab);
        assertTrue(a.host.screen(), a.host.screen().contains("test3210@exbank"));   // suggestions
        a.host.type(R.id.virtualaddr, "9876543210");
        a.host.tap(R.id.check_availability);
        // The existing ID's handle is taken, so the check must say so before a free handle is
        // tried.
        assertTrue(a.host.screen(), a.host.shows("not available"));
        a.host.type(R.id.virtualaddr, "testuser.pay");
        a.host.tap(R.id.check_availability);
        assertTrue(a.host.screen(), a.host.shows("UPI ID is available"));
        a.host.tap(R.id.create_vpa_btn);
        a.host.settle();
        assertTrue(a.host.screen(), a.host.fragment(VpaSelectionFragment.class) != null && a.host.screen().contains("testuser.pay@exbank"));
        a.host.tapInRow(R.id.recyclerView, 0, R.id.vpaSelectImg);   // EX Bank ...1001
        a.host.tap(R.id.linkBt);
        a.host.settle();
        a.host.tap(R.id.imageView_settings);
        a.host.tap(R.id.manageupiid_lay);
        assertTrue(a.host.screen(), a.host.screen().contains("testuser.pay@exbank"));

        // Make the new UPI ID primary, then delete the old one
        a.host.tapInRow(R.id.bankacc_list, 1, R.id.defaultident);
        assertTrue(a.host.screen(), a.host.screen().contains("Do you want to set testuser.pay@exbank as your primary UPI ID?"));
        a.host.tap(R.id.button_yes);
        a.host.settle();
        // Making the new ID primary moves it to the top of the list.
        assertTrue(a.host.screen(), upiIds().startsWith("testuser.pay@exbank\n  9876543210@exbank"));
        // Row 1 now holds the old ID, so that is the one deleted.
        a.host.tapInRow(R.id.bankacc_list, 1, R.id.delete_icon);
        a.host.tap(R.id.button_yes);
        a.host.settle();
        assertTrue(a.host.screen(), upiIds().startsWith("testuser.pay@exbank") && !upiIds().contains("9876543210@exbank"));
    }

    /** The UPI IDs Manage UPI IDs lists, in order. */
    private String upiIds() {
        // (?s) lets . span lines, so everything from a dialog's text onward is cut away and cannot
        // be read as list rows.
        String screen = a.host.screen().replaceAll("(?s)\nDialog:.*", "");
        // Keeps what follows the header and its two-space indent. For example, a dump listing
        // testuser.pay@exbank then 9876543210@exbank yields "testuser.pay@exbank\n
        // 9876543210@exbank".
        return screen.substring(screen.indexOf("Manage UPI IDs\n  ") + "Manage UPI IDs\n  ".length());
    }
}
