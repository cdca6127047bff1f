package app.collect;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import java.io.File;

import app.util.AppUtils2;

/** Two users of the stand-in bank for the collect, approval and history tests: a payer on the phone, a requester elsewhere. */
public final class CollectHost {
    /** The user on the phone (signed in last) and the one who asks them for money. */
    public static final String PAYER = "9876543210", REQUESTER = "9876500001";
    /** Their UPI IDs, as each one's registration made them. */
    public static String payerVpa, requesterVpa;

    private CollectHost() {
    }

    /** The requester registers on this phone, the app's data is cleared, and the payer registers and logs in. */
    public static void twoUsers(AppHost host) throws Exception {
        host.signIn(REQUESTER, "1357");
        requesterVpa = AppUtils2.getDefaultVirtualAddress(host.app);
        File prefs = new File(host.app.getApplicationInfo().dataDir, "shared_prefs");
        for (File file : prefs.listFiles()) {
            host.app.getSharedPreferences(file.getName().replace(".xml", ""), 0).edit().clear().commit();
        }
        host.signIn();
        payerVpa = AppUtils2.getDefaultVirtualAddress(host.app);
    }

    /** The requester's own app asks the payer for this amount (CollectMoney, through the stand-in's handler). */
    public static void requestFromPayer(AppHost host, String amount, String remarks) throws Exception {
        JSONObject ret = host.server.bank.call("CollectMoney", new JSONObject().put("payee_addr", requesterVpa).put("payer_addr", payerVpa)
                .put("Amount", amount).put("Expdate", "").put("UPI", new JSONObject().put("MobileNo", REQUESTER).put("Remarks", remarks)));
        if (!"000".equals(ret.getJSONObject("Resp").getString("ResCode"))) {
            throw new AssertionError(ret.toString());
        }
    }

    /** The screen showing in the activity's main container. */
    public static Fragment shown(AppHost host) {
        return ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The user taps a row of a list whose rows answer touches (ItemTouchHandler). */
    public static void tapRow(View list, int index) {
        View row = ((ViewGroup) list).getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
