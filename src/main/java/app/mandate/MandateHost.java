/*
 * Builds the request-mandate form on top of MandateForm and routes every click, date pick and
 * reply of this screen through static methods that take the fragment as their first argument.
 * onCreateView binds the views, fills the spinners, gives each clickable view its own
 * ActionClickListener index, and posts a deferred action to the main looper. The mode passed to
 * send picks both the request class and the MandateResponseListener branch, so a mode decides
 * which reply handler runs. The spinner and date listeners update the chosen frequency and debit
 * day in fields, and confirmArgs reads those fields when the confirmation opens.
 */
package app.mandate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import app.util.AppUtils2;

/**
 * Request mandate (payee): asks a payer's UPI ID for a mandate to be credited to one of the
 * user's accounts. Submit verifies the payer and opens MandateConfirmFragment as "Payee", which
 * sends the request. Replies come through MandateResponseListener: 0 payer check, 1 accounts,
 * 5 payer check before confirm; 2 to 4 only report the reply.
 */
public final class MandateHost extends MandateForm {

    /** Read by the listeners of this screen before they use it. */
    public static int defaultValue;

    /**
     * The frequency spinner shows these in this order. setDayValue and onValidityDateSet compare
     * against the exact strings, so renaming an entry changes those branches.
     */
    private static final String[] FREQUENCIES = {"ONE TIME", "DAILY", "WEEKLY", "FORTNIGHTLY", "MONTHLY", "BIMONTHLY",
            "QUARTERLY", "HALFYEARLY", "YEARLY"};
    /**
     * getWeekdayNames hands this array to the listeners of this screen.
     */
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Tursday", "Friday", "Saturday", "Sunday"};

    private TextView monthLabel, dayText;
    private Spinner weekdaySpinner;
    private View frequencyLayout, dateLayout, dayInputLayout;
    /**
     * Listeners read this list through getFortnightDays; onCreateView fills it.
     */
    private final ArrayList<String> fortnightDays = new ArrayList<>();
    /**
     * Defaults until the user picks: frequency matches the spinner's first entry, and dayValue
     * stays 0 until a day is set.
     */
    private String frequency = "ONE TIME", dayValue = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.requestmandate, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_requestmandate));
        bindForm(root);
        frequencyLayout = root.findViewById(R.id.frequency_lay);
        weekdaySpinner = root.findViewById(R.id.weekday_spinner);
        dateLayout = root.findViewById(R.id.date_lay);
        monthLabel = root.findViewById(R.id.month_label);
        dayText = root.findViewById(R.id.day_text);
        dayInputLayout = root.findViewById(R.id.dayinput_lay);

        // One string per fortnight day, from 1 to 15, so the list holds fifteen entries.
        for (int day = 1; day <= 15; day++) {
            fortnightDays.add(String.valueOf(day));
        }
        // The filter and the focus and touch listeners on the payer's UPI ID are shared classes;
        // each receives the index 2.
        vpaInput.setFilters(new InputFilter[]{new app.dalmetia.EmailInputFilter(2)});
        // The amount rule spinner offers only MAX and EXACT.
        amountRuleSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"MAX", "EXACT"}));
        frequencySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, FREQUENCIES));
        // These listeners receive the fragment and change its layouts and frequency through the
        // static accessors below.
        frequencySpinner.setOnItemSelectedListener(new SpinnerFrequencyListener(this));
        weekdaySpinner.setOnItemSelectedListener(new WeekdaySelectedListener(this));
        vpaInput.setOnFocusChangeListener(new app.sendmoney.FragmentFocusListener(this, 2));
        vpaInput.setOnTouchListener(new app.sendmoney.FragmentTouchListener(this, 2));

        // Each clickable view gets its own index. Index 11 is not wired here; onAction9Click
        // passes it to the account list.
        root.findViewById(R.id.submitbtn).setOnClickListener(new ActionClickListener(this, 0));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new ActionClickListener(this, 1));
        startText.setOnClickListener(new ActionClickListener(this, 2));
        endText.setOnClickListener(new ActionClickListener(this, 3));
        dayText.setOnClickListener(new ActionClickListener(this, 4));
        oneTimeText.setOnClickListener(new ActionClickListener(this, 5));
        root.findViewById(R.id.mandateparent).setOnClickListener(new ActionClickListener(this, 6));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new ActionClickListener(this, 7));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new ActionClickListener(this, 8));
        root.findViewById(R.id.moreicon).setOnClickListener(new ActionClickListener(this, 9));
        root.findViewById(R.id.clear_vpa).setOnClickListener(new ActionClickListener(this, 10));
        root.findViewById(R.id.retry_text).setOnClickListener(new ActionClickListener(this, 12));
        root.findViewById(R.id.reset_btn).setOnClickListener(new ActionClickListener(this, 13));
        // Posted to the main looper so it runs after onCreateView has returned the view.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(this, 0));
        return root;
    }

    public String[] getFrequencyNames() {
        return FREQUENCIES;
    }

    public String[] getWeekdayNames() {
        return WEEK_DAYS;
    }

    /**
     * Mode picks the reply handler of MandateResponseListener (see the class comment).
     */
    @Override
    JsonObjectRequest request(JSONObject body, String msgId, int mode) {
        // Both listeners carry the same mode, so a success and a failure of one request are
        // handled for the same operation. The listener also keeps msgId, which it needs to decrypt
        // the reply.
        MandateResponseListener listener = new MandateResponseListener(this, msgId, mode);
        FragmentErrorListener errorListener = new FragmentErrorListener(this, mode);
        // Modes 0 to 4 wrap the body in a holder from held. Any other mode, such as 5 from submit,
        // passes the body itself to UpiJsonRequestI.
        switch (mode) {
            case 0: return new UpiJsonRequestB(held(body), listener, errorListener);
            case 1: return new UpiJsonRequestC(held(body), listener, errorListener);
            case 2: return new UpiJsonRequestE(held(body), listener, errorListener);
            case 3: return new UpiJsonRequestG(held(body), listener, errorListener);
            case 4: return new UpiJsonRequestH(held(body), listener, errorListener);
            default: return new UpiJsonRequestI(body, listener, errorListener);
        }
    }

    // ----- accessors used by the listeners of this screen -----

    static Spinner getWeekdaySpinner(MandateHost f) { return f.weekdaySpinner; }
    static View getFrequencyLayout(MandateHost f) { return f.frequencyLayout; }
    static View getDateLayout(MandateHost f) { return f.dateLayout; }
    static View getDayInputLayout(MandateHost f) { return f.dayInputLayout; }
    static TextView getMonthLabel(MandateHost f) { return f.monthLabel; }
    static ArrayList<String> getFortnightDays(MandateHost f) { return f.fortnightDays; }
    static String getFrequency(MandateHost f) { return f.frequency; }

    /**
     * Full name of the current month in the device locale.
     */
    static String getCurrentMonthName(MandateHost f) {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /**
     * frequency is stored for WEEKLY and FORTNIGHTLY only; the others read the spinner at submit.
     */
    static void setFrequency(MandateHost f, String value) {
        f.frequency = value;
    }

    /**
     * Shows the picked day and keeps it for confirmArgs. For WEEKLY and FORTNIGHTLY, the frequency
     * set by setFrequency is kept; for any other selection, the spinner's item is copied. For
     * example, spinner on MONTHLY with day 15 leaves dayValue "15" and frequency "MONTHLY".
     */
    static void setDayValue(MandateHost f, String value) {
        f.dayValue = value;
        f.dayText.setText(value);
        String selected = String.valueOf(f.frequencySpinner.getSelectedItem());
        if (!selected.equals("WEEKLY") && !selected.equals("FORTNIGHTLY")) {
            f.frequency = selected;
        }
    }

    public static void handleFocusLost(MandateHost f) {
        f.errorText.setVisibility(View.GONE);
    }

    /**
     * The payer's UPI ID is being edited, so its verified name no longer holds.
     */
    public static void handleHostTouch(MandateHost f) {
        f.forgetName();
    }

    /**
     * A tap in the account list picks the account to be credited.
     */
    public static void onItemSelected(MandateHost f, int position) {
        f.pickAccount(position);
    }

    static void onStartDateSet(MandateHost f, int year, int month, int day) {
        f.setStart(year, month, day);
    }

    static void onEndDateSet(MandateHost f, int year, int month, int day) {
        f.setEnd(year, month, day);
    }

    /**
     * One Time: the single debit date is both start and end. Otherwise the debit day of the month.
     */
    static void onValidityDateSet(MandateHost f, int year, int month, int day) {
        // The selected object is one of the FREQUENCIES strings, so equals matches on the text.
        if ("ONE TIME".equals(f.frequencySpinner.getSelectedItem())) {
            f.setOneTime(year, month, day);
        } else {
            setDayValue(f, String.valueOf(day));
        }
    }

    static void runPrimaryDeferredAction(MandateHost f) {
        // The user's default UPI ID is loaded before the account list is requested with mode 1.
        f.ownVpa = AppUtils2.getDefaultVirtualAddress(f.getActivity());
        f.send("ViewRegAccnts", null, 1);
    }

    /**
     * The payer is confirmed: the request goes to confirmation as "Payee".
     */
    static void runSecondaryDeferredAction(MandateHost f) {
        // frequency and dayValue hold what the spinner and date listeners last set; dayValue is
        // still "0" when no day was picked.
        f.openConfirm(f.confirmArgs("Payee", f.frequency, f.dayValue));
    }

    // ----- clicks (ActionClickListener) -----

    /**
     * Checks the form, then verifies the payer once more (reply 5 opens the confirmation).
     */
    static void onAction0Click(MandateHost f) {
        // The session check comes first: an expired session sends the user to log in and skips the
        // form check.
        if (!f.sessionExpired() && f.formChecked()) {
            f.verify(5);
        }
    }

    static void onAction1Click(MandateHost f) {
        if (!f.sessionExpired()) {
            // Mode 0 only shows the payer's name; unlike mode 5, its reply opens no confirmation.
            f.verify(0);
        }
    }

    static void onAction2Click(MandateHost f) {
        // pickDate checks the session itself, so these clicks do no check of their own.
        f.pickDate(new DatePickedListener(f, 0));
    }

    static void onAction3Click(MandateHost f) {
        f.pickDate(new DatePickedListener(f, 1));
    }

    static void onAction4Click(MandateHost f) {
        f.pickDate(new DatePickedListener(f, 2));
    }

    static void onAction5Click(MandateHost f) {
        // The one-time date uses the same picker and listener as the debit day.
        onAction4Click(f);
    }

    static void onAction8Click(MandateHost f) {
        f.goHome();
    }

    /**
     * Lists the user's accounts to pick the one to be credited.
     */
    static void onAction9Click(MandateHost f) {
        // Failures of the account list go to FragmentErrorListener mode 5, and the list receives
        // the click listener with index 11.
        f.showAccounts(new FragmentErrorListener(f, 5), new ActionClickListener(f, 11));
    }

    static void onAction10Click(MandateHost f) {
        if (!f.sessionExpired()) {
            // Clearing the ID also drops the name verified for it.
            f.vpaInput.setText("");
            f.forgetName();
        }
    }

    static void onAction11Click(MandateHost f) {
        f.closeAccounts();
    }

    static void onAction12Click(MandateHost f) {
        if (!f.sessionExpired()) {
            // Retry repeats the first load: the default UPI ID, then the account list.
            runPrimaryDeferredAction(f);
        }
    }

    static void onOtherActionClick(MandateHost f) {
        if (!f.sessionExpired()) {
            // Reset clears the form and the verified name together, under the same session check
            // as the other clicks.
            f.clearForm();
            f.forgetName();
        }
    }

    // ----- replies (MandateResponseListener) -----

    /**
     * ReqValAddress from the verify link: shows the payer's name.
     */
    static void onValidateResponse(MandateHost f, String msgId, JSONObject response) {
        f.onVerified(msgId, response);
    }

    /**
     * ViewRegAccnts: the accounts the mandate may credit; the default one is preselected.
     */
    static void onAccountsResponse(MandateHost f, String msgId, JSONObject response) {
        f.onAccounts(msgId, response);
    }

    static void onCreateResponse(MandateHost f, String msgId, JSONObject response) {
        f.report(msgId, response);
    }

    static void onApproveResponse(MandateHost f, String msgId, JSONObject response) {
        f.report(msgId, response);
    }

    static void onStatusResponse(MandateHost f, String msgId, JSONObject response) {
        f.report(msgId, response);
    }

    /**
     * ReqValAddress from submit: with the payer confirmed, the request goes to confirmation.
     */
    static void onSubmitResponse(MandateHost f, String msgId, JSONObject response) {
        // Cleared first so that only a name set by this reply lets the confirmation open. A
        // refused check leaves it null and stops here.
        f.otherName = null;
        f.onVerified(msgId, response);
        if (f.otherName != null) {
            // Posted so the confirmation opens after this reply handler has returned, not inside
            // it.
            new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(f, 1));
        }
    }
}
