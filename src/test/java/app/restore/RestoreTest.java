/*
 * Runs the restore path for a user who registers again, through AppHost, which holds the running
 * app and its server for one test and is stopped after each. restoreUpiIds takes the user as far
 * as the offer to restore accounts. One test accepts that offer at once and then reactivates the
 * inactive ID from Manage UPI IDs. The other declines, relaunches, and restores the account at the
 * next login, first with a wrong UPI PIN and then the right one. The action menu is a popup window
 * of its own, so menu and item read its list from the window manager's views rather than from a
 * fragment.
 */
package app.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 9876500002 deregistered on an old phone; registering again, it restores the UPI IDs of
 * that registration, then (at a later login) its bank account, proved with the account's UPI PIN.
 * The one of them that was inactive is reactivated from Manage UPI IDs.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host and server
     * state.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        // An @After method runs even when an assertion has failed, so a failing test still stops
        // its host before the next one starts.
        host.stop();
    }

    /** Registers 9876500002 again and restores its old UPI IDs, up to the offer to restore its accounts. */
    private void restoreUpiIds() throws Exception {
        host.signIn("9876500002", "2580");
        // The screen text is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(host.screen(), host.screen().contains("Do you want to activate your earlier UPI IDs?"));
        host.tap(R.id.button_yes);
        // Both earlier IDs must be listed, one per line and in this order.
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
        // A null background would let the OTP page beneath show through the restore page.
        assertNotNull("opaque over the OTP page", host.fragment(RestoreAccFragment.class).requireView().getBackground());
        // Passing the fragment makes the lookup use that fragment's own notification icon, which
        // takes the user home.
        host.tap(host.fragment(RestoreAccFragment.class), R.id.imageView_notification);   // home
        assertTrue(host.screen(), host.shows("UPI ID : asha@exbank"));

        // asha.shop@exbank came back inactive; Manage UPI IDs offers to reactivate it
        host.tap(R.id.imageView_settings);
        host.tap(R.id.manageupiid_lay);
        assertTrue(host.screen(), host.screen().contains("asha@exbank\n  asha.shop@exbank"));
        // Row 1 is the second ID, the one restored inactive, so its menu offers Reactivate and
        // Delete instead of the actions of an active ID.
        assertEquals("[Reactivate, Delete UPI ID]", menu(1).toString());
        item(host.app.getString(R.string.reactivate));
        // button_ok confirms the reactivation in the dialog that the menu item opens.
        host.tap(R.id.button_ok);
        assertTrue(host.screen(), host.shows("UPI ID reactivated successfully"));
        // The Manage UPI IDs list is left and opened again, so the row's menu is rebuilt from the
        // new status.
        host.back();
        host.tap(R.id.imageView_settings);
        host.tap(R.id.manageupiid_lay);
        // The same row now offers the full set of actions, which shows that the ID is active.
        assertEquals("[Set as primary, Generate QR, Delete UPI ID]", menu(1).toString());   // active now
    }

    /** Taps row i of Manage UPI IDs: the titles of the action menu that opens. */
    private List<String> menu(int i) {
        // Tapping the row opens its action menu. The titles are collected in adapter order, so
        // comparing the list's string checks the order as well as the items.
        AppHost.tapRow(host.layOut(R.id.bankacc_list), i);
        List<String> titles = new ArrayList<>();
        ListView list = popupList();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // getTitle returns a CharSequence, and String.valueOf turns it into a String so the
            // list's toString is plain text.
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(k)).getTitle()));
        }
        return titles;
    }

    /** Taps the item with this title in the open action menu. */
    private void item(String title) {
        ListView list = popupList();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // contentEquals compares the String with the CharSequence title without converting it
            // first. The loop goes on after a match, so every item with this title is clicked.
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(k)).getTitle())) {
                // Child k is taken as the row view of adapter position k, which holds while the
                // menu is shown from its first item.
                list.performItemClick(list.getChildAt(k), k, list.getAdapter().getItemId(k));
            }
        }
        // settle lets the work posted by the click run before the caller reads the screen.
        host.settle();
    }

    /** The list of the popup window last opened (an action menu). */
    private static ListView popupList() {
        // mViews holds the root view of each window in the order the windows were added, so the
        // last one is the popup opened most recently. An empty list would throw on get(-1).
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return find(windows.get(windows.size() - 1));
    }

    /**
     * Depth-first search that returns the first ListView found in pre-order, or null. The loop
     * condition reads getChildCount only for a ViewGroup, so any other view falls through to the
     * null return.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void restoreBankAccount() throws Exception {
        restoreUpiIds();
        // Declining leaves the restored UPI IDs with no account, so the offer has to come back at
        // the next login.
        host.tap(R.id.button_no);                           // the accounts later
        host.launch();                                      // the next time the app starts
        host.logIn("2580");
        assertTrue(host.screen(), host.shows("Do you want to restore your accounts?"));
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.fragment(RestoreAccFragment.class) != null && host.screen().contains("EX Bank\n  XXXXXXXX6001"));
        // tapInRow taps the activate link inside row 0 of the restore list.
        host.tapInRow(R.id.rAccRecyclerView, 0, R.id.activateUTxt);
        host.tap(R.id.button_yes);
        // The wrong PIN is refused and the row can still be activated, so the same taps are
        // repeated with the right PIN.
        host.enterCredentials("999999");
        assertTrue(host.screen(), host.shows("The UPI PIN is wrong"));
        host.tapInRow(R.id.rAccRecyclerView, 0, R.id.activateUTxt);
        host.tap(R.id.button_yes);
        host.enterCredentials("135790");                    // the UPI PIN set in the earlier registration
        assertTrue(host.screen(), host.shows("Activated"));
        host.tap(host.fragment(RestoreAccFragment.class), R.id.imageView_notification);   // home
        // The home screen now shows the primary UPI ID together with the masked account that was
        // restored.
        assertTrue(host.screen(), host.shows("UPI ID : asha@exbank\n  XXXXXXXX6001"));
    }
}
