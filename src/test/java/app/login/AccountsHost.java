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

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Shared steps of the account and UPI ID tests: sign in, find views, tap list rows, answer the credential dialog. */
final class AccountsHost {
    final AppHost host = new AppHost();

    void signIn() throws Exception {
        host.signIn();
    }

    void stop() {
        host.stop();
    }

    void settle() {
        host.settle(Duration.ofSeconds(3));
    }

    <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps row i of a RecyclerView (item touch listeners take the tap). */
    static void tapRow(RecyclerView list, int i) {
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
    static void enterCredentials(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        java.util.List<EditText> inputs = new java.util.ArrayList<>();
        collect(root, inputs);
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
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
