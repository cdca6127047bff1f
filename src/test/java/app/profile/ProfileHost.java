/*
 * Helpers shared by the profile tests. settings() brings a signed-in user to the settings
 * fragment, tapDialog() presses a button in the most recently shown dialog, and user() reads a
 * field of the server's user record by mobile number. settings() is also called partway through a
 * test to reopen settings within the same session.
 */
package app.profile;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.vellanix.fragments.Frag_Overview;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.robolectric.shadows.ShadowDialog;

/** Settings and beneficiary tests: a signed-in user on the settings screen, a dialog's buttons, the stand-in's user. */
public final class ProfileHost {
    private ProfileHost() {
    }

    /** Signs a new user in through the real screens (unless one is) and taps the settings icon on home. */
    public static ProfileFragment settings(AppHost host) throws Exception {
        // A null current activity means nothing has been launched yet. Only then is a new user
        // signed in; otherwise the session is reused.
        if (host.current == null) {
            host.signIn();
        }
        host.tap(host.fragment(Frag_Overview.class), R.id.imageView_settings);
        return host.fragment(ProfileFragment.class);
    }

    /** Taps a button of the dialog showing. */
    public static void tapDialog(AppHost host, int id) {
        // Robolectric keeps track of the latest dialog shown. The assertion fails with a dump of
        // the screen if none is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(host.screen(), dialog);
        dialog.findViewById(id).performClick();
        // settle() lets the click's effects run before the caller checks them.
        host.settle();
    }

    /** A field of the stand-in's user with this mobile number (its fields are the stand-in's own). */
    public static Object user(AppHost host, String mobile, String field) throws Exception {
        return AppHost.field(host.server.bank.users.byMobile.get(mobile), field);
    }
}
