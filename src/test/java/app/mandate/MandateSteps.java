/*
 * Bundles one AppHost with the steps the mandate tests share. signIn must come first: it signs in,
 * links the account and records the user's UPI ID in vpa, which the tests pass as payer or payee.
 * Mandates are made at the bank through call, which returns the bank's own record so tests can
 * change it or read it later. request builds a pending mandate, active marks one active, and
 * mandateQr has the bank sign a QR. The remaining steps drive screens: menus, forms, spinners,
 * dates, tabs, rows and a simulated camera scan.
 */
package app.mandate;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;

import app.util.AppUtils2;

/** Shared steps of the mandate tests: a signed-in user with a linked account, the mandate tab, another customer, rows. */
final class MandateSteps {
    /**
     * Taken from AppHost, so the app and the tests use one account number and one UPI PIN.
     */
    static final String ACCOUNT = AppHost.ACCOUNT, PIN = AppHost.UPI_PIN;
    final AppHost host = new AppHost();
    /**
     * The signed-in user's default UPI ID; it stays null until signIn runs.
     */
    String vpa;

    /** Signs in and links EX Bank account 100000001001 with UPI PIN 123456 through the real screens. */
    void signIn() throws Exception {
        host.signIn();
        host.linkAccount();
        vpa = AppUtils2.getDefaultVirtualAddress(host.app);
    }

    /** Another customer of the bank (mobile 9876500001, UPI ID shop@exbank, account 100000002001, UPI PIN 111111). */
    String otherCustomer() throws Exception {
        // Registers the customer at the bank and returns their UPI ID, which is fixed, for use in
        // forms and seeded mandates.
        host.customer("9876500001", "Shop Keeper", "", "shop@exbank", "100000002001", "EXBK0000102", "111111");
        return "shop@exbank";
    }

    /**
     * The bank runs a "Mandate" operation as the app of the customer with this mobile number sends
     * it; returns the mandate it made or changed.
     */
    JSONObject call(String mobile, JSONObject fields) throws Exception {
        // Adds the caller's mobile under UPI on the passed object itself, so the bank treats the
        // call as coming from that customer's app.
        JSONObject ret = host.server.bank.call("Mandate", fields.put("UPI", new JSONObject().put("MobileNo", mobile)));
        // Any code other than 000 fails at once, carrying the whole reply.
        if (!"000".equals(ret.getJSONObject("Resp").getString("ResCode"))) {
            throw new AssertionError(ret.toString());
        }
        for (JSONObject mandate : host.server.bank.mandates.mandates) {
            // Matches on the UMN the reply names and returns that same stored object, so later
            // changes the app makes are visible through it.
            if (mandate.getString("UMN").equals(ret.getString("umn"))) {
                return mandate;
            }
        }
        // A success reply whose UMN the bank does not hold also fails.
        throw new AssertionError(ret.toString());
    }

    /** The payee (mobile) requests a one-time mandate of this amount from the payer's UPI ID, valid from today for a week. */
    JSONObject request(String payeeMobile, String payee, String payer, String amount) throws Exception {
        // Each date is the dd/MM/yyyy form with the slashes removed, giving eight ddMMyyyy digits,
        // for today and a week ahead. The amount rule MAX and the ONETIME pattern are the same for
        // every request.
        return call(payeeMobile, new JSONObject().put("ReqMethodType", "PayeeMandate").put("MandateOperation", "A").put("payee_addr", payee)
                .put("payer_addr", payer).put("Amount", amount).put("AmountRule", "MAX").put("FrequencyPattern", "ONETIME")
                .put("ValidityStart", day(0).replace("/", "")).put("ValidityEnd", day(7).replace("/", "")).put("MandateRemarks", "Gym"));
    }

    /** As request, and the payer has approved it with the UPI PIN of this account: the mandate is active. */
    JSONObject active(String payeeMobile, String payee, String payer, String amount, String payerAccount) throws Exception {
        JSONObject mandate = request(payeeMobile, payee, payer, amount);
        // Edits the bank's record in place. The account is masked to eight X's plus its last four
        // digits, so 100000001001 becomes XXXXXXXX1001.
        mandate.put("status", "ACTIVE").put("PayerAccNo", "XXXXXXXX" + payerAccount.substring(payerAccount.length() - 4)).put("BankName", "EX Bank");
        return mandate;
    }

    /** The payee's mandate QR (as its app shows it after a request), signed by the bank. */
    String mandateQr(String payeeMobile, String payee, String amount) throws Exception {
        // The query begins with & right after ?. The validity runs from today to five days ahead,
        // in the same eight-digit form.
        String url = "upi://mandate?&pa=" + payee + "&pn=Shop%20Keeper&am=" + amount + "&tn=Water&validitystart=" + day(0).replace("/", "")
                + "&validityend=" + day(5).replace("/", "") + "&amrule=MAX&orgid=EXBANK&mode=13&recur=ONETIME&mc=0000";
        // The whole URL is URL-encoded for the bank, which signs it in Generation mode for the
        // payee's mobile.
        JSONObject ret = host.server.bank.call("SignatureCheck", new JSONObject().put("Mode", "Generation")
                .put("IntentData", java.net.URLEncoder.encode(url, "UTF-8")).put("UPI", new JSONObject().put("MobileNo", payeeMobile)));
        // SignedData is appended exactly as returned, after the text that was signed.
        return url + "&sign=" + ret.getString("SignedData");
    }

    /** The phone's camera sees this QR while the scanner shows. */
    void scan(String text) throws Exception {
        // The scanner must be the fragment showing; its detector is read from the private
        // barcodeDetector field.
        app.login.QrScanFragment scanner = host.fragment(app.login.QrScanFragment.class);
        Object detector = AppHost.field(scanner, "barcodeDetector");
        // The detector's private field zzai is read and cast to the Processor that results are
        // handed to; setAccessible allows the read.
        Field processor = com.google.android.gms.vision.Detector.class.getDeclaredField("zzai");
        processor.setAccessible(true);
        com.google.android.gms.vision.barcode.Barcode code = new com.google.android.gms.vision.barcode.Barcode();
        // Both the display and raw values carry the text, so whichever one the scanner reads gets
        // the same payload.
        code.displayValue = text;
        code.rawValue = text;
        android.util.SparseArray<com.google.android.gms.vision.barcode.Barcode> seen = new android.util.SparseArray<>();
        // One barcode under key 0; the Detections built from it are handed straight to the
        // processor.
        seen.put(0, code);
        ((com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.barcode.Barcode>) processor.get(detector))
                .receiveDetections(new com.google.android.gms.vision.Detector.Detections<>(seen, null, true));
        host.settle();
    }

    /** The user taps the Mandate tab of the home screen. */
    void openMandates() {
        host.tap(R.id.mandate_btn);
        // Settles for two seconds so the mandate menu is showing before the caller taps an option.
        host.settle(Duration.ofSeconds(2));
    }

    /** Mandate tab → this option (create or request a mandate) → the other party's UPI ID typed in. */
    void openForm(int option, String vpa) {
        openMandates();
        host.tap(option);
        host.settle();
        host.type(R.id.edittxt_input_viradd, vpa);
    }

    /** The user picks item i of this drop-down; its listener hears the choice once laid out, as on a phone. */
    void choose(int spinner, int i) {
        // Turns on real spinner selection only around this one call. The finally block clears it
        // even on failure, so a plain setSelection elsewhere keeps the default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((android.widget.Spinner) host.find(spinner)).setSelection(i);
            host.settle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** The user taps a date field and picks the day that many days from today in the date picker. */
    void pickDate(int field, int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar rolls over month and year ends, so an offset of 90 days lands on the right day
        // wherever it starts.
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        host.pickDate(field, day);
    }

    /** A day that many days from today, as the forms show it (dd/MM/yyyy). */
    static String day(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        // Uses the same day arithmetic as pickDate, so day(n) matches the day pickDate(field, n)
        // picks when both run on the same day. The US locale keeps the digits ASCII.
        return new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(day.getTime());
    }

    /** My mandates, then the tab at this position (0 active, 1 pending, 2 claim, 3 completed). */
    void openTab(int position) {
        openMandates();
        host.tap(R.id.mymandatelay);
        host.settle();
        ((com.google.android.material.tabs.TabLayout) host.find(R.id.tabs)).getTabAt(position).select();
        host.settle();
    }

    /** The list of the page showing this fragment type. */
    RecyclerView list(Class<? extends Fragment> page) {
        // Every mandate page uses the same mandates_list id, so the fragment type decides which
        // page's list is returned.
        return host.fragment(page).getView().findViewById(R.id.mandates_list);
    }

    /** The user taps row i of the list; the row's detail area then takes the tap (as the list's touch helper sets it up). */
    void openRow(RecyclerView list, int i) {
        AppHost.tapRow(list, i);
        list.getLayoutManager().findViewByPosition(i).findViewById(R.id.wholeLnr).performClick();
        host.settle();
    }
}
