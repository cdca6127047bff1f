package app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Shared steps of the account and UPI ID tests: sign in, find views, tap list rows, answer the credential dialog. */
public final class AccountsHost {
    public final AppHost host = new AppHost();

    public void signIn() throws Exception {
        // a phone has an Android ID; Robolectric's has none
        android.provider.Settings.Secure.putString(host.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // and plays the app's sounds
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + R.raw.upimogo3sec),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        host.signIn();
    }

    /** From the add-bank screen home shows: links the first account of the first bank (J15), up to the set-PIN prompt. */
    public void linkFirstAccount() {
        tapRow((RecyclerView) host.find(R.id.bankname_list), 0);
        settle();
        tapRow((RecyclerView) host.find(R.id.bankacc_list), 0);
        settle();
    }

    /** Lays a list out on a phone-sized screen, so its rows exist. */
    public RecyclerView layOut(int listId) {
        RecyclerView list = (RecyclerView) host.find(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the view with this id in row i of a list (laid out on a phone-sized screen first). */
    public void tapInRow(int listId, int i, int viewId) {
        RecyclerView list = (RecyclerView) host.find(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(i).findViewById(viewId).performClick();
        settle();
    }

    /** On SetUpiPinFragment: debit card digits and expiry, then the UPI PIN and bank OTP in the credential dialog (J20). */
    public void setUpiPin(String card, String month, String year, String pin) {
        host.type(R.id.cardnum, card);
        host.type(R.id.textView1_expirymonth, month);
        host.type(R.id.textView1_expiryyear, year);
        host.tap(R.id.proceed);
        settle();
        enterCredentials(pin, lastOtp());
        settle();
    }

    /** The user taps a tab of the bottom bar. */
    public void tab(int id) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) host.find(R.id.bottomnavigationview)).setSelectedItemId(id);
        settle();
    }

    /** On Manage accounts: taps account i under the expanded UPI ID, opening its sheet. */
    public void openAccount(int i) {
        RecyclerView ids = (RecyclerView) host.find(R.id.accupiidlist);
        ids.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ids.layout(0, 0, 1080, 1920);
        RecyclerView accounts = ids.getChildAt(0).findViewById(R.id.acc_list);
        accounts.getChildAt(i).performClick();
        settle();
    }

    /** The last OTP the bank sent by SMS. */
    public String lastOtp() {
        List<String[]> sent = host.server.bank.users.sent;
        String text = sent.get(sent.size() - 1)[1];
        return text.substring(text.length() - 6);
    }

    public void stop() {
        host.stop();
    }

    public void settle() {
        host.settle(Duration.ofSeconds(3));
    }

    /** The last added fragment of this type, or null. */
    public <T extends Fragment> T fragment(Class<T> type) {
        T found = null;
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Taps row i of a RecyclerView (item touch listeners take the tap). */
    public static void tapRow(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(i);
        int[] at = {row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2};
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }

    /** The credential library's dialog: types each value into its fields and presses OK. */
    public void enterCredentials(String... values) {
        for (int wait = 0; wait < 30 && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()); wait++) {
            host.settle(Duration.ofMillis(200));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.List<EditText> inputs = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets time pass until the screen shows this text (a snackbar shows for under 3 s); false after 10 s. */
    public boolean waitFor(String text) {
        for (int i = 0; i < 100; i++) {
            if (host.screen().contains(text)) {
                return true;
            }
            host.settle(Duration.ofMillis(100));
        }
        return false;
    }

    private static void collect(View v, java.util.List<EditText> out) {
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
