package app.mandate;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared steps of the mandate tests: a signed-in user with a linked account, the mandate tab, rows, the PIN dialog. */
final class MandateSteps {
    static final String ACCOUNT = "100000001001", PIN = "123456";
    final AppHost host = new AppHost();
    String vpa;

    /**
     * Signs in through the real screens; the bank holds EX Bank account 100000001001 linked to the
     * user's UPI ID with UPI PIN 123456 (as after adding the account and setting its PIN).
     */
    void signIn() throws Exception {
        if (com.google.firebase.FirebaseApp.getApps(host.app).isEmpty()) {   // TEMPORARY until the start helper mends LoginPage's Firebase use
            com.google.firebase.FirebaseApp.initializeApp(host.app, new com.google.firebase.FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("AIzaSyA-test").setProjectId("test").build());
        }
        host.signIn();
        Object user = user("9876543210");
        vpa = ((List<String>) field(user, "vpas")).get(0);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", ACCOUNT).put("IFSC", "EXBK0000101").put("VirAddr", vpa));
        Object account = host.server.bank.accounts.all.get(ACCOUNT);
        Field pin = account.getClass().getDeclaredField("upiPin");
        pin.setAccessible(true);
        pin.set(account, PIN);
    }

    Object user(String mobile) {
        return ((Map<String, ?>) host.server.bank.users.byMobile).get(mobile);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The user taps the Mandate tab of the home screen. */
    void openMandates() {
        host.tap(R.id.mandate_btn);
        host.settle(Duration.ofSeconds(2));
    }

    void settle() {
        host.settle(Duration.ofSeconds(3));
    }

    <T extends Fragment> T fragment(Class<T> type) {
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
        return null;
    }

    /** Taps row i of a list: the item touch listeners take the tap. */
    static void tapRow(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(i);
        int x = row.getLeft() + row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The credential library's dialog: types the values into its fields and presses OK. */
    void enterCredentials(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
}
