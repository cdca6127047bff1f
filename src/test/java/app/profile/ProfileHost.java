package app.profile;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.fragments.Frag_Overview;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Settings and beneficiary tests: a signed-in user on the settings screen, and taps and typing on the screen showing. */
public final class ProfileHost {
    private ProfileHost() {
    }

    /** Signs a new user in through the real screens (unless one is) and taps the settings icon on home. */
    public static ProfileFragment settings(AppHost host) throws Exception {
        if (host.current == null) {
            host.signIn();
        }
        top(host, Frag_Overview.class).getView().findViewById(R.id.imageView_settings).performClick();
        settle(host);
        return top(host, ProfileFragment.class);
    }

    public static void settle(AppHost host) {
        host.settle(Duration.ofSeconds(3));
    }

    /** The fragment showing on top of the activity's container (or inside a showing one, as tab pages are), of the type expected. */
    public static <T extends Fragment> T top(AppHost host, Class<T> type) {
        T found = top(((FragmentActivity) host.current).getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("No " + type.getSimpleName() + " showing\n" + host.screen());
        }
        return found;
    }

    private static <T extends Fragment> T top(List<Fragment> shown, Class<T> type) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            Fragment fragment = shown.get(i);
            if (fragment.isVisible() && type.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()) {
                return type.cast(fragment);
            }
            T inside = fragment.isAdded() ? top(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** Taps a view of the fragment and lets the replies arrive. */
    public static void tap(AppHost host, Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        assertNotNull(host.screen(), view);
        view.performClick();
        settle(host);
    }

    public static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    /** Taps a button of the dialog showing. */
    public static void tapDialog(AppHost host, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(host.screen(), dialog);
        dialog.findViewById(id).performClick();
        settle(host);
    }

    /** A field of the stand-in's user with this mobile number (its fields are the stand-in's own). */
    public static Object user(AppHost host, String mobile, String field) throws Exception {
        Object user = host.server.bank.users.byMobile.get(mobile);
        java.lang.reflect.Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(user);
    }

    /** The text of the last snackbar the app showed, or "". */
    public static String snack() {
        if (AppUtils2.snackbar == null) {
            return "";
        }
        return String.valueOf(((TextView) AppUtils2.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText());
    }

    /** The texts of the dialog showing, or "" when none is. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
