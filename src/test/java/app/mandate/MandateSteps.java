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
     * user's UPI ID with UPI PIN 123456 (as after adding the account and setting its PIN), and the
     * user opens the app again and logs in.
     */
    void signIn() throws Exception {
        app.util.AppUtils2.dialog = null;   // a new app process: no alert left over from an earlier test in this JVM
        host.signIn();
        Object user = user("9876543210");
        vpa = ((List<String>) field(user, "vpas")).get(0);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", ACCOUNT).put("IFSC", "EXBK0000101").put("VirAddr", vpa));
        Object account = host.server.bank.accounts.all.get(ACCOUNT);
        Field pin = account.getClass().getDeclaredField("upiPin");
        pin.setAccessible(true);
        pin.set(account, PIN);
        host.launch();                       // the user comes back later and logs in
        host.logIn("2580");
    }

    /** Another customer of the bank (mobile 9876500001, UPI ID shop@exbank, account 100000002001, UPI PIN 111111). */
    String otherCustomer() throws Exception {
        java.lang.reflect.Constructor<?> make = Class.forName("upiserver.Users$User").getDeclaredConstructor(String.class);
        make.setAccessible(true);
        Object other = make.newInstance("9876500001");
        for (String[] f : new String[][] {{"name", "Shop Keeper"}, {"regStatus", "Y"}}) {
            Field field = other.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(other, f[1]);
        }
        ((List<String>) field(other, "vpas")).add("shop@exbank");
        ((List<JSONObject>) field(other, "accounts")).add(new JSONObject().put("AccNo", "100000002001").put("IFSC", "EXBK0000102").put("VirAddr", "shop@exbank"));
        Object account = host.server.bank.accounts.all.get("100000002001");
        Field pin = account.getClass().getDeclaredField("upiPin");
        pin.setAccessible(true);
        pin.set(account, "111111");
        ((Map<String, Object>) (Map<String, ?>) host.server.bank.users.byMobile).put("9876500001", other);
        return "shop@exbank";
    }

    /**
     * The bank runs a "Mandate" operation as the app of the customer with this mobile number sends
     * it; returns the mandate it made or changed.
     */
    JSONObject call(String mobile, JSONObject fields) throws Exception {
        JSONObject ret = host.server.bank.call("Mandate", fields.put("UPI", new JSONObject().put("MobileNo", mobile)));
        if (!"000".equals(ret.getJSONObject("Resp").getString("ResCode"))) {
            throw new AssertionError(ret.toString());
        }
        for (JSONObject mandate : host.server.bank.mandates.mandates) {
            if (mandate.getString("UMN").equals(ret.getString("umn"))) {
                return mandate;
            }
        }
        throw new AssertionError(ret.toString());
    }

    /** The payee (mobile) requests a one-time mandate of this amount from the payer's UPI ID, valid from today for a week. */
    JSONObject request(String payeeMobile, String payee, String payer, String amount) throws Exception {
        return call(payeeMobile, new JSONObject().put("ReqMethodType", "PayeeMandate").put("MandateOperation", "A").put("payee_addr", payee)
                .put("payer_addr", payer).put("Amount", amount).put("AmountRule", "MAX").put("FrequencyPattern", "ONETIME")
                .put("ValidityStart", day(0).replace("/", "")).put("ValidityEnd", day(7).replace("/", "")).put("MandateRemarks", "Gym"));
    }

    /** As request, and the payer has approved it with the UPI PIN of this account: the mandate is active. */
    JSONObject active(String payeeMobile, String payee, String payer, String amount, String payerAccount) throws Exception {
        JSONObject mandate = request(payeeMobile, payee, payer, amount);
        mandate.put("status", "ACTIVE").put("PayerAccNo", "XXXXXXXX" + payerAccount.substring(payerAccount.length() - 4)).put("BankName", "EX Bank");
        return mandate;
    }

    /** The payee's mandate QR (as its app shows it after a request), signed by the bank. */
    String mandateQr(String payeeMobile, String payee, String amount) throws Exception {
        String url = "upi://mandate?&pa=" + payee + "&pn=Shop%20Keeper&am=" + amount + "&tn=Water&validitystart=" + day(0).replace("/", "")
                + "&validityend=" + day(5).replace("/", "") + "&amrule=MAX&orgid=EXBANK&mode=13&recur=ONETIME&mc=0000";
        JSONObject ret = host.server.bank.call("SignatureCheck", new JSONObject().put("Mode", "Generation")
                .put("IntentData", java.net.URLEncoder.encode(url, "UTF-8")).put("UPI", new JSONObject().put("MobileNo", payeeMobile)));
        return url + "&sign=" + ret.getString("SignedData");
    }

    /** The phone's camera sees this QR while the scanner shows. */
    void scan(String text) throws Exception {
        app.login.QrScanFragment scanner = fragment(app.login.QrScanFragment.class);
        Object detector = field(scanner, "barcodeDetector");
        Field processor = com.google.android.gms.vision.Detector.class.getDeclaredField("zzai");
        processor.setAccessible(true);
        com.google.android.gms.vision.barcode.Barcode code = new com.google.android.gms.vision.barcode.Barcode();
        code.displayValue = text;
        code.rawValue = text;
        android.util.SparseArray<com.google.android.gms.vision.barcode.Barcode> seen = new android.util.SparseArray<>();
        seen.put(0, code);
        ((com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.barcode.Barcode>) processor.get(detector))
                .receiveDetections(new com.google.android.gms.vision.Detector.Detections<>(seen, null, true));
        settle();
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

    /** The user taps a date field and picks the day that many days from today in the date picker. */
    void pickDate(int field, int days) {
        host.tap(field);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A day that many days from today, as the forms show it (dd/MM/yyyy). */
    static String day(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(day.getTime());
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

    /** My mandates, then the tab at this position (0 active, 1 pending, 2 claim, 3 completed). */
    void openTab(int position) {
        openMandates();
        host.tap(R.id.mymandatelay);
        settle();
        ((com.google.android.material.tabs.TabLayout) host.find(R.id.tabs)).getTabAt(position).select();
        settle();
    }

    /** The list of the page showing this fragment type. */
    RecyclerView list(Class<? extends Fragment> page) {
        return fragment(page).getView().findViewById(R.id.mandates_list);
    }

    /** The user taps row i of the list; the row's detail area then takes the tap (as the list's touch helper sets it up). */
    void openRow(RecyclerView list, int i) {
        tapRow(list, i);
        list.getLayoutManager().findViewByPosition(i).findViewById(R.id.wholeLnr).performClick();
        settle();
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
