package app.sendmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.AppHost;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared steps of the pay tests: a signed-in user with a linked account and UPI PIN, fragments, the PIN dialog. */
public final class PayHost {
    public static final String ACCOUNT = "100000001001", PIN = "123456", OTHER = "100000002001";
    public final AppHost host = new AppHost();
    String vpa;

    /**
     * Signs in 9876543210 through the real screens; the bank then holds EX Bank account
     * 100000001001 linked to the user's UPI ID with UPI PIN 123456 (as after adding the account
     * and setting its PIN), and a second user, 9876500001, with UPI ID other@exbank on 100000002001.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void signIn() throws Exception {
        // each test is a new app process: FileProvider's static path cache must not keep an earlier test's data folder (TEMPORARY until AppHost resets it)
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        host.signIn();
        Object user = user("9876543210");
        vpa = ((List<String>) field(user, "vpas")).get(0);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", ACCOUNT).put("IFSC", "EXBK0000101").put("VirAddr", vpa));
        set(host.server.bank.accounts.all.get(ACCOUNT), "upiPin", PIN);
        java.lang.reflect.Constructor<?> c = Class.forName("upiserver.Users$User").getDeclaredConstructor(String.class);
        c.setAccessible(true);
        Object other = c.newInstance("9876500001");
        set(other, "regStatus", "Y");
        set(other, "name", "Other");
        set(other, "lastName", "Person");
        ((List<String>) field(other, "vpas")).add("other@exbank");
        ((List<JSONObject>) field(other, "accounts")).add(new JSONObject().put("AccNo", OTHER).put("IFSC", "EXBK0000102").put("VirAddr", "other@exbank"));
        ((Map) host.server.bank.users.byMobile).put("9876500001", other);
        // adding an account leaves the credential library's key list on the phone (BankAccountListFragment: ListKeys)
        new com.elnenor.library.ListKeys_GetToken_Library().ListKeys_GetTokenActivate(host.current, null);
        settle();
    }

    Object user(String mobile) {
        return ((Map<String, ?>) host.server.bank.users.byMobile).get(mobile);
    }

    public BigDecimal balance(String account) throws Exception {
        return (BigDecimal) field(host.server.bank.accounts.all.get(account), "balance");
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    public void settle() {
        host.settle(Duration.ofSeconds(3));
    }

    /** The visible fragment of this type (top level or one level down). */
    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (type.isInstance(child) && child.isVisible()) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on\n" + host.screen());
    }

    /** The user taps a view of a fragment. */
    public void tap(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing listens to " + host.app.getResources().getResourceEntryName(id) + " on\n" + host.screen());
        }
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    public void type(Fragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The credential library's dialog: types the values into its fields and presses OK. */
    public void enterCredentials(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no credential dialog on\n" + host.screen());
        }
        List<EditText> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public void stop() {
        host.stop();
    }
}
