package app.billpay2;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Shared steps of the bill-payment tests: a signed-in user with a linked account, the hub, list rows, the PIN dialog. */
final class BillHost {
    static final String MOBILE = "9876543210", LOGIN_PIN = "2580", ACCOUNT = "100000001001", UPI_PIN = "123456";
    final AppHost host = new AppHost();

    /**
     * Signs in (home then offers to add a bank account); the bank links account ...1001, UPI PIN set,
     * to the new UPI ID. The phone trusts the bank's bill-payment server as a public one.
     */
    @SuppressWarnings("unchecked")
    void signIn() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/upi-server/server.p12")) {
            keys.load(in, "upi-server".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // the phone's Android ID, which the credential library registers the app with
        android.provider.Settings.Secure.putString(host.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.signIn(MOBILE, LOGIN_PIN);
        Object user = host.server.bank.users.byMobile.get(MOBILE);
        String vpa = ((List<String>) field(user, "vpas")).get(0);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", ACCOUNT).put("IFSC", "EXBK0000101").put("VirAddr", vpa));
        Field pin = host.server.bank.accounts.all.get(ACCOUNT).getClass().getDeclaredField("upiPin");
        pin.setAccessible(true);
        pin.set(host.server.bank.accounts.all.get(ACCOUNT), UPI_PIN);
    }

    void stop() {
        host.stop();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The screen in front: the fragment in R.id.container, else the home tab's. */
    Fragment top() {
        FragmentActivity activity = (FragmentActivity) host.current;
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return over != null ? over : activity.getSupportFragmentManager().findFragmentById(R.id.homeparent);
    }

    /** Home's bill-category grid: the last tile ("more") opens the bill-payments hub. */
    BillPaymentsFragment openHub() {
        RecyclerView grid = host.current.findViewById(R.id.billPaymentsRecycle);
        View tile = row(grid, grid.getAdapter().getItemCount() - 1);
        assertTrue(tap(tile.findViewById(R.id.moreLnr)));
        return (BillPaymentsFragment) top();
    }

    /** From the hub: taps the category, picks the biller, types the reference and fetches the bill. */
    BillSelectionFragment fetchBill(String category, String biller, String field, String reference) {
        RecyclerView categories = top().getView().findViewById(R.id.billPaymentsRecycle);
        tap(rowWith(categories, category).findViewById(R.id.profileLnr));
        BillSelectionFragment form = fillBiller(biller, field, reference);
        tap(form.getView().findViewById(R.id.submit_btn));
        return form;
    }

    /** On the biller form: types the biller's first letters, picks the suggestion and types the reference. */
    BillSelectionFragment fillBiller(String biller, String field, String reference) {
        BillSelectionFragment form = (BillSelectionFragment) top();
        AutoCompleteTextView billers = form.getView().findViewById(R.id.edittxt_input_biller);
        billers.setText(biller.substring(0, 3));
        host.settle(Duration.ofMillis(300));
        billers.showDropDown();
        billers.setListSelection(0);
        billers.performCompletion();
        host.settle(Duration.ofMillis(300));
        field(form.getView(), field).setText(reference);
        return form;
    }

    /** On the fetched bill: Pay, then confirm with the UPI PIN in the credential library's dialog. */
    void pay(String pin) {
        tap(top().getView().findViewById(R.id.pay_btn));
        tap(top().getView().findViewById(R.id.pay_btn));
        enterPin(pin);
    }

    /** The hub's menu item (history, manage billers, complaints). */
    void menu(int item) {
        BillPaymentsFragment hub = (BillPaymentsFragment) top();
        tap(hub.getView().findViewById(R.id.imageView_settings));
        hub.popupMenu.getMenu().performIdentifierAction(item, 0);
        host.settle(Duration.ofSeconds(3));
    }

    /** The row of a list that shows this text. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            StringBuilder texts = new StringBuilder();
            texts(row, texts);
            if (texts.toString().contains("|" + text + "|")) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append('|').append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The user taps a row of a list whose item touch listener takes the tap. */
    void tapRow(RecyclerView list, View row) {
        int x = row.getLeft() + row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.settle(Duration.ofSeconds(3));
    }

    /** Pays a due bill from the hub and goes back home with the receipt's Done. */
    void paid(String category, String biller, String field, String reference) {
        openHub();
        fetchBill(category, biller, field, reference);
        pay(UPI_PIN);
        tap(top().getView().findViewById(R.id.homebtn));
    }

    /** Row i of a list, laid out as on a tall screen. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getLayoutManager().findViewByPosition(i);
        assertTrue("no row " + i, row != null);
        return row;
    }

    boolean tap(View view) {
        boolean heard = view.performClick();
        host.settle(Duration.ofSeconds(3));
        return heard;
    }

    String screen() {
        return host.screen();
    }

    void assertShows(String... texts) {
        String screen = host.screen();
        com.google.android.material.snackbar.Snackbar bar = app.util.AppUtils2.snackbar;
        if (bar != null) {
            screen += "\nLast snackbar: " + ((TextView) bar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText();
        }
        for (String text : texts) {
            assertTrue(text + " not on\n" + screen, screen.contains(text));
        }
    }

    /** The text field showing this hint under root. */
    static EditText field(View root, String hint) {
        List<EditText> inputs = new ArrayList<>();
        collect(root, inputs);
        for (EditText input : inputs) {
            CharSequence shown = input.getParent() != null && input.getParent().getParent() instanceof com.google.android.material.textfield.TextInputLayout
                    ? ((com.google.android.material.textfield.TextInputLayout) input.getParent().getParent()).getHint() : input.getHint();
            if (shown != null && hint.contentEquals(shown)) {
                return input;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** The credential library's dialog: types the UPI PIN and presses OK. */
    void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        inputs.get(0).setText(pin);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(Duration.ofSeconds(3));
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
