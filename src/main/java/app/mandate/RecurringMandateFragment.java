/*
 * Builds and drives the payer's create-mandate form on top of MandateForm, which supplies the
 * shared inputs, the selected account and the request plumbing. onCreateView binds the views,
 * fills the debit-day lists, gives every clickable view a numbered MandateActionListener, and
 * starts by fetching the registered accounts. request then pairs each reply index with a matching
 * success listener, error listener and request class. The many static methods are entry points for
 * those listener classes, reading or changing this fragment's private state: frequency code, debit
 * day, typed UPI text and suggestion list. The balance check runs startPinEntry, then
 * handlePinSubmit or processPinResult, and ends in requestBalance with reply index 2.
 */
package app.mandate;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.CLResponseParams;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import app.parse.ResponseParser;
import app.util.AppUtils2;

/**
 * Create mandate (payer): the payee's UPI ID (with handle suggestions), amount and amount rule,
 * frequency with its debit day, validity dates, remarks and the debit account. Submit verifies the
 * payee and opens MandateConfirmFragment, which takes the UPI PIN and sends the mandate.
 * Replies come through MandateSuccessListener: 0 accounts, 1 payee check, 2 balance, 4 payee check
 * before confirm; 3 and 5 only report the reply.
 */
public final class RecurringMandateFragment extends MandateForm {

    /** Read by the listeners of this screen before they use it. */
    public static int defaultValue;
    static final int confirmPinRequestCode = 1;

    /**
     * Order here is the order shown in the frequency spinner. getFrequencyOptions returns this
     * array itself rather than a copy.
     */
    private static final String[] FREQUENCIES = {"One Time", "Daily", "Weekly", "Fortnightly", "Monthly", "Bimonthly",
            "Quarterly", "Half Yearly", "Yearly"};
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Tursday", "Friday", "Saturday", "Sunday"};

    private Spinner debitDaySpinner;
    private TextView debitDayTitle, debitDayLabelView, recurrenceMessageView, hintView, balanceText;
    private ImageView debitDayIcon;
    private View dateLayout, oneTimeLayout, submitButton;
    private ListView suggestionView;

    /**
     * Days 1 to 28 only, so any day picked exists in every month. setDebitDayValue finds spinner
     * positions by searching this list.
     */
    private final ArrayList<String> monthDays = new ArrayList<>();
    /**
     * Days 1 to 15, handed to the listeners through getFortnightDays.
     */
    private final ArrayList<String> fortnightDays = new ArrayList<>();
    /**
     * Backs the adapter of suggestionView. onItemSelected reads it by the tapped position, so it
     * must hold exactly what the adapter shows.
     */
    private final ArrayList<String> suggestions = new ArrayList<>();
    /**
     * frequencyCode starts as ONE TIME and changes only through setFrequencyCode.
     * handleUpdateResponse compares it with WEEKLY, and onDefaultClick prints it. inputText
     * becomes "list" right after a suggestion is picked, and empty after a focus change or touch.
     */
    private String frequencyCode = "ONE TIME", recurrenceFlag = "0", debitDay, inputText = "";
    /**
     * Whole-number day stored by setDebitDayValue and read only by getDebitDaySuffix.
     */
    private int debitDayValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.recurringmandate, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_createmandate));
        // Runs before the inherited fields, such as vpaInput, amountRuleSpinner, frequencySpinner,
        // startText, endText and oneTimeText, are touched below.
        bindForm(root);
        hintView = root.findViewById(R.id.vpa_hint);
        suggestionView = root.findViewById(R.id.vpa_suggestions);
        debitDayTitle = root.findViewById(R.id.debitday_title);
        debitDaySpinner = root.findViewById(R.id.debitday_spinner);
        debitDayLabelView = root.findViewById(R.id.debitday_label);
        debitDayIcon = root.findViewById(R.id.debitday_icon);
        dateLayout = root.findViewById(R.id.date_lay);
        oneTimeLayout = root.findViewById(R.id.onetime_lay);
        recurrenceMessageView = root.findViewById(R.id.recurrence_msg);
        balanceText = root.findViewById(R.id.balchk);
        submitButton = root.findViewById(R.id.submitbtn);

        for (int day = 1; day <= 28; day++) {
            monthDays.add(String.valueOf(day));
        }
        for (int day = 1; day <= 15; day++) {
            fortnightDays.add(String.valueOf(day));
        }
        // Today's day of month, capped to stay inside monthDays. On the 30th the default is 28; on
        // the 9th it stays 9.
        debitDay = String.valueOf(Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 28));
        vpaInput.setFilters(new InputFilter[]{new app.dalmetia.EmailInputFilter(1)});
        // Position 0 is the "choose" prompt, which onCancelClick restores.
        amountRuleSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.choose), "MAX", "EXACT"}));
        frequencySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, FREQUENCIES));
        frequencySpinner.setOnItemSelectedListener(new FrequencySelectedListener(this));
        vpaInput.addTextChangedListener(new EmailTextWatcher(this));
        vpaInput.setOnFocusChangeListener(new app.sendmoney.FragmentFocusListener(this, 1));
        vpaInput.setOnTouchListener(new app.sendmoney.FragmentTouchListener(this, 1));
        suggestionView.setOnItemClickListener(new app.sendmoney.ItemClickListener(this, 1));

        // Each view gets its own MandateActionListener, told apart only by its number. Number 15
        // serves both close_suggestions here and the account list opened by onEditClick.
        root.findViewById(R.id.mandateparent).setOnClickListener(new MandateActionListener(this, 0));
        submitButton.setOnClickListener(new MandateActionListener(this, 1));
        root.findViewById(R.id.reset_btn).setOnClickListener(new MandateActionListener(this, 2));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new MandateActionListener(this, 3));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new MandateActionListener(this, 4));
        root.findViewById(R.id.retry_text).setOnClickListener(new MandateActionListener(this, 5));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new MandateActionListener(this, 6));
        startText.setOnClickListener(new MandateActionListener(this, 8));
        endText.setOnClickListener(new MandateActionListener(this, 9));
        root.findViewById(R.id.clear_vpa).setOnClickListener(new MandateActionListener(this, 10));
        balanceText.setOnClickListener(new MandateActionListener(this, 11));
        root.findViewById(R.id.clear_remarks).setOnClickListener(new MandateActionListener(this, 12));
        root.findViewById(R.id.moreicon).setOnClickListener(new MandateActionListener(this, 13));
        oneTimeText.setOnClickListener(new MandateActionListener(this, 14));
        root.findViewById(R.id.close_suggestions).setOnClickListener(new MandateActionListener(this, 15));
        debitDayIcon.setOnClickListener(new MandateActionListener(this, 16));
        // Reply index 0. The account list arrives in handleListResponse, which preselects the
        // default account; onRetryClick repeats this same call.
        send("ViewRegAccnts", null, 0);
        return root;
    }

    public String[] getFrequencyOptions() {
        return FREQUENCIES;
    }

    public String[] getWeekDays() {
        return WEEK_DAYS;
    }

    /**
     * Public so RecurringMandateErrorListener can clear the progress indicator on every failed
     * request.
     */
    public void hideProgress() {
        dismissProgress();
    }

    public void hideDomainList() {
        suggestionView.setVisibility(View.GONE);
    }

    /**
     * The list and the adapter are cleared together, so the view is never left with an adapter
     * over a changed list.
     */
    public void clearEmailSuggestions() {
        suggestions.clear();
        suggestionView.setAdapter(null);
    }

    /**
     * Index picks the reply handler of MandateSuccessListener (see the class comment).
     */
    @Override
    JsonObjectRequest request(JSONObject body, String msgId, int index) {
        // Both listeners get the same index, which keeps success and failure handling paired for
        // one request.
        MandateSuccessListener listener = new MandateSuccessListener(this, msgId, index);
        RecurringMandateErrorListener errorListener = new RecurringMandateErrorListener(this, index);
        switch (index) {
            // Every index wraps the body with held first, except index 4, which passes it as it
            // is.
            case 0: return new JsonRequestB(held(body), listener, errorListener);
            case 1: return new JsonRequestC(held(body), listener, errorListener);
            case 2: return new JsonRequestE(held(body), listener, errorListener);
            case 3: return new JsonRequestH(held(body), listener, errorListener);
            case 4: return new JsonRequestX(body, listener, errorListener);
            // Index 5 and any other value use ServiceJsonRequest.
            default: return new ServiceJsonRequest(held(body), listener, errorListener);
        }
    }

    @Override
    void selectAccount(int position) {
        // Choosing another account puts the balance field back to the check link, so a balance
        // shown for the old account does not stay on screen.
        super.selectAccount(position);
        balanceText.setText(getString(R.string.balance_check));
    }

    /**
     * Balance check: the in-app PIN dialog for ONUS accounts, otherwise the NPCI library.
     */
    private void startPinEntry() {
        if (account == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetacc));
            return;
        }
        // MBEBA defaults to "Y", so an account without that key still allows the check; any other
        // value, whatever its case, stops it.
        if (!"Y".equalsIgnoreCase(account.optString("MBEBA", "Y"))) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.upipinnotavailable));
            return;
        }
        // ONUS accounts (any case) take the PIN in the app's own dialog; all others go through
        // askLibraryPin.
        if ("ONUS".equalsIgnoreCase(account.optString("AccStatus"))) {
            // The dialog is boxed so the same reference is shared with the submit and cancel
            // listeners; handlePinSubmit dismisses it through this box.
            Ref.ObjectRef<Dialog> dialog = new Ref.ObjectRef<>();
            dialog.element = AppUtils2.onusPinDialog(requireActivity(), account.optString("BankName"), account.optString("AccNo"));
            // Back and outside taps do not close it. The cancel button, or a PIN that
            // handlePinSubmit accepts, are the only ways out.
            dialog.element.setCancelable(false);
            PinEntryEdittext pinInput = dialog.element.findViewById(R.id.edittxt_input_pin);
            dialog.element.findViewById(R.id.submit_btn).setOnClickListener(new MandatePinSubmitClickListener(requireActivity(),
                    dialog.element.findViewById(R.id.upipin_error), this, pinInput, dialog, 1));
            dialog.element.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissClickListener(dialog, requireActivity(), 1));
            pinInput.requestFocus();
            dialog.element.show();
            return;
        }
        // DLength, with "6" when absent, is the same value handleUpdateResponse later sends as
        // PIN_LENGTH.
        AppUtils2.askLibraryPin(getActivity(), npciLibrary, account.optString("AccNo"), account.optString("BankName"),
                account.optString("DLength", "6"),
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        Ref.ObjectRef<Bundle> data = new Ref.ObjectRef<>();
                        data.element = resultData;
                        Ref.ObjectRef<Integer> code = new Ref.ObjectRef<>();
                        code.element = resultCode;
                        // The result and code are boxed and posted once more to the main looper.
                        // RunnableTask with index 0 then carries them on, ending in
                        // processPinResult.
                        new Handler(Looper.getMainLooper()).post(new RunnableTask(RecurringMandateFragment.this, data, code, 0));
                    }
                });
    }

    private void requestBalance(String encryptedPin, String keyIndex, String keyCode) {
        try {
            // The ONUS path reaches here with empty key index and key code; the library path
            // passes the values from CLResponseParams.
            JSONObject fields = withPin(new JSONObject(), encryptedPin, keyIndex, keyCode);
            fields.put("AccNumber", account.optString("AccNo"));
            fields.put("AddrType", "ACCOUNT");
            fields.put("Type", "BalInq");
            // Reply index 2. handleStatusResponse puts the balance in place of the check link.
            send("BalanceInq", fields, 2);
        } catch (Exception e) {
            // Any failure is only logged. No request goes out and the user sees no message.
            AppUtils2.logError(e);
        }
    }

    // ----- view accessors used by the listeners of this screen -----

    static EditText getPayeeInput(RecurringMandateFragment f) { return f.vpaInput; }
    /**
     * These casts hold only if the layout gives AppCompatEditText for these inputs; a plain
     * EditText would throw ClassCastException here.
     */
    static AppCompatEditText getAmountInput(RecurringMandateFragment f) { return (AppCompatEditText) f.amountInput; }
    static AppCompatEditText getValidityInput(RecurringMandateFragment f) { return (AppCompatEditText) f.endText; }
    static AppCompatEditText getRemarksInput(RecurringMandateFragment f) { return (AppCompatEditText) f.remarksInput; }
    static Spinner getAmountRuleSpinner(RecurringMandateFragment f) { return f.amountRuleSpinner; }
    static View getSubmitButton(RecurringMandateFragment f) { return f.submitButton; }
    static Spinner getDebitDaySpinner(RecurringMandateFragment f) { return f.debitDaySpinner; }
    static TextView getDebitDayTitle(RecurringMandateFragment f) { return f.debitDayTitle; }
    static TextView getDebitDayLabelView(RecurringMandateFragment f) { return f.debitDayLabelView; }
    static ImageView getDebitDayIcon(RecurringMandateFragment f) { return f.debitDayIcon; }
    static View getDateLayout(RecurringMandateFragment f) { return f.dateLayout; }
    static View getOneTimeLayout(RecurringMandateFragment f) { return f.oneTimeLayout; }
    static TextView getRecurrenceMessageView(RecurringMandateFragment f) { return f.recurrenceMessageView; }
    static View getSuggestionView(RecurringMandateFragment f) { return f.suggestionView; }
    static View getHintView(RecurringMandateFragment f) { return f.hintView; }
    static ArrayList<String> getMonthDays(RecurringMandateFragment f) { return f.monthDays; }
    static ArrayList<String> getFortnightDays(RecurringMandateFragment f) { return f.fortnightDays; }
    static String getDebitDay(RecurringMandateFragment f) { return f.debitDay; }
    static String getInputText(RecurringMandateFragment f) { return f.inputText; }
    static void setFrequencyCode(RecurringMandateFragment f, String code) { f.frequencyCode = code; }
    static void setRecurrenceFlag(RecurringMandateFragment f, String flag) { f.recurrenceFlag = flag; }

    static String getDebitDayLabel(RecurringMandateFragment f) {
        return f.getString(R.string.mnd_debitdaylabel);
    }

    /**
     * Ordinal suffix of the debit day: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th, 21st.
     */
    static String getDebitDaySuffix(RecurringMandateFragment f) {
        // Example: 12 % 100 is 12, so the result is "th"; for 22, 22 % 10 is 2, so it is "nd".
        // Debit days never pass 28, so the % 100 test only matters for 11 to 13.
        int day = f.debitDayValue;
        if (day % 100 >= 11 && day % 100 <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    static void setDebitDayValue(RecurringMandateFragment f, double value) {
        // The cast drops any fraction, so 15.7 becomes day 15.
        int day = (int) value;
        f.debitDayValue = day;
        int position = f.monthDays.indexOf(String.valueOf(day));
        // The position comes from monthDays but is applied to whatever adapter the spinner holds,
        // so it is skipped when that adapter is shorter, such as day 20 against a 15-entry list.
        // debitDayValue is set either way.
        if (position >= 0 && f.debitDaySpinner.getAdapter() != null && position < f.debitDaySpinner.getAdapter().getCount()) {
            f.debitDaySpinner.setSelection(position);
        }
    }

    // ----- payee UPI ID suggestions -----

    /**
     * Offers name@handle for each known handle that starts with what follows the "@".
     */
    static void filterSuggestions(RecurringMandateFragment f, String text) {
        f.suggestions.clear();
        // At least one character must come before the '@'. Text such as "@ok", or text with no
        // '@', gives an empty list and hides the view.
        int at = text.indexOf('@');
        if (at > 0) {
            ArrayList<String> handles = new ArrayList<>();
            if (ResponseParser.bankHandles != null) {
                for (Object handle : ResponseParser.bankHandles) {
                    // Handles are stored without '@', so "@abc" and "abc" count as the same
                    // handle.
                    handles.add(String.valueOf(handle).replace("@", ""));
                }
            }
            // The app's own handle is added once, and only if the bank list lacks it.
            String own = AppUtils2.getPspHandle(f.getActivity());
            if (own != null && !handles.contains(own.replace("@", ""))) {
                handles.add(own.replace("@", ""));
            }
            // For "ram@ok", typed is "ok": handle "okaxis" gives "ram@okaxis", while "ok" itself
            // is skipped because it equals what is already typed.
            String typed = text.substring(at + 1);
            for (String handle : handles) {
                if (handle.startsWith(typed) && !handle.equals(typed)) {
                    f.suggestions.add(text.substring(0, at + 1) + handle);
                }
            }
        }
        // A fresh adapter is set on every call, and the view hides itself when nothing matches.
        f.suggestionView.setAdapter(new ArrayAdapter<>(f.requireActivity(), android.R.layout.simple_list_item_1, f.suggestions));
        f.suggestionView.setVisibility(f.suggestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The UPI ID changed, so the payee name shown for the old one goes.
     */
    static void hideSuggestions(RecurringMandateFragment f) {
        f.forgetName();
    }

    static void resetValidation(RecurringMandateFragment f) {
        f.errorText.setVisibility(View.GONE);
        f.otherName = null;
    }

    public static void handleFocusChange(RecurringMandateFragment f) {
        f.inputText = "";
        // The hint shows only while the UPI ID field is empty. INVISIBLE rather than GONE keeps
        // its space in the layout.
        f.hintView.setVisibility(f.vpaInput.length() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public static void handleTouch(RecurringMandateFragment f) {
        f.inputText = "";
    }

    /**
     * A suggestion was picked: "list" keeps the text watcher from offering it again.
     */
    public static void onItemSelected(RecurringMandateFragment f, int position) {
        f.inputText = "list";
        f.vpaInput.setText(f.suggestions.get(position));
        // Puts the cursor at the end of the filled-in ID.
        f.vpaInput.setSelection(f.vpaInput.length());
        f.hideDomainList();
    }

    // ----- dates -----

    static void setStartDate(RecurringMandateFragment f, int year, int month, int day) {
        f.setStart(year, month, day);
    }

    static void setEndDate(RecurringMandateFragment f, int year, int month, int day) {
        f.setEnd(year, month, day);
    }

    static void setExpiryDate(RecurringMandateFragment f, int year, int month, int day) {
        f.setOneTime(year, month, day);
    }

    // ----- clicks (MandateActionListener) -----

    /**
     * Checks the form and then verifies the payee once more (reply 4 opens the confirmation).
     */
    static void onConfirmClick(RecurringMandateFragment f) {
        // sessionExpired is checked first, so an expired session never reaches formChecked.
        // verify(4) leads to handleUpdateResponse.
        if (!f.sessionExpired() && f.formChecked()) {
            f.verify(4);
        }
    }

    static void onCancelClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.clearForm();
            // Puts the amount rule back to position 0, the "choose" prompt.
            f.amountRuleSpinner.setSelection(0);
        }
    }

    static void onBackClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            navigateBack(f);
        }
    }

    static void onHomeClick(RecurringMandateFragment f) {
        f.goHome();
    }

    static void onRetryClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.send("ViewRegAccnts", null, 0);
        }
    }

    static void onSearchClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.verify(1);
        }
    }

    static void onFilterClick(RecurringMandateFragment f) {
        // These three open the date picker, each with a different DateSetHandler number. Unlike
        // most clicks, they do not check sessionExpired.
        f.pickDate(new DateSetHandler(f, 0));
    }

    static void onSortClick(RecurringMandateFragment f) {
        f.pickDate(new DateSetHandler(f, 1));
    }

    static void onSelectClick(RecurringMandateFragment f) {
        f.pickDate(new DateSetHandler(f, 2));
    }

    static void onClearClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.vpaInput.setText("");
        }
    }

    static void onRefreshClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.startPinEntry();
        }
    }

    static void onDeleteClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.remarksInput.setText("");
        }
    }

    /**
     * Lets the user pick the debit account among the registered ones.
     */
    static void onEditClick(RecurringMandateFragment f) {
        // Index 5 gives an error listener that only hides progress and logs on failure, and whose
        // onItemTap picks the tapped account.
        f.showAccounts(new RecurringMandateErrorListener(f, 5), new MandateActionListener(f, 15));
    }

    static void onCloseClick(RecurringMandateFragment f) {
        f.hideDomainList();
        f.closeAccounts();
    }

    /**
     * The debit-day icon tells when the mandate debits.
     */
    static void onDefaultClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.recurrenceMessageView.setVisibility(View.VISIBLE);
            // The message ends with frequencyCode as last set, for example "ONE TIME" before the
            // frequency is changed.
            f.recurrenceMessageView.setText(f.getString(R.string.mandaterecurencedebitmsg) + " " + f.frequencyCode);
        }
    }

    static void handleItemTap(RecurringMandateFragment f, int position) {
        f.pickAccount(position);
    }

    static void navigateBack(RecurringMandateFragment f) {
        f.getParentFragmentManager().popBackStack();
    }

    static void clearPinFields(RecurringMandateFragment f) {
        f.balanceText.setText(f.getString(R.string.balance_check));
    }

    // ----- PIN -----

    /**
     * The in-app PIN dialog's submit: a good PIN goes to the balance enquiry.
     */
    static void handlePinSubmit(android.content.Context context, TextView errorView, RecurringMandateFragment f,
                                PinEntryEdittext pinInput, Ref.ObjectRef<Dialog> dialog) {
        if (f.sessionExpired()) {
            return;
        }
        // A null PIN leaves the dialog open. Only a non-null one closes it and sends the enquiry,
        // with empty key index and key code.
        String pin = AppUtils2.onusPin(f.getActivity(), pinInput, errorView, dialog.element);
        if (pin != null) {
            dialog.element.dismiss();
            f.requestBalance(pin, "", "");
        }
    }

    /**
     * The NPCI library's result, posted to the main thread by the receiver of startPinEntry.
     */
    static void processPinResult(RecurringMandateFragment f, Ref.ObjectRef<Bundle> data, Ref.ObjectRef<Integer> code) {
        Bundle bundle = data.element;
        // A missing bundle, or result code 1 with an "error" key, goes to RunnableHandler 0
        // instead of the balance request.
        if (bundle == null || (code.element == 1 && bundle.containsKey("error"))) {
            new Handler(Looper.getMainLooper()).post(new RunnableHandler(f, 0));
            return;
        }
        CLResponseParams params = f.credential(code.element, bundle);
        // A null from credential means no balance request is sent.
        if (params != null) {
            f.requestBalance(params.getEncryptedPIN(), params.getKeyIndex(), params.getKeyCode());
        }
    }

    // ----- replies (MandateSuccessListener) -----

    /**
     * ViewRegAccnts: the registered accounts; the default one is preselected.
     */
    static void handleListResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        f.onAccounts(msgId, response);
    }

    /**
     * ReqValAddress from the verify link: shows the payee's name.
     */
    static void handleDetailsResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        f.onVerified(msgId, response);
    }

    /**
     * BalanceInq: shows the balance in place of the check link.
     */
    static void handleStatusResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        // A null from okReply leaves the check link as it was.
        if (ret != null) {
            f.balanceText.setText(f.getString(R.string.balancesym) + " " + ret.optString("Balance"));
        }
    }

    static void handleCancelResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        f.report(msgId, response);
    }

    /**
     * ReqValAddress from submit: with the payee confirmed, the mandate goes to confirmation.
     */
    static void handleUpdateResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        // otherName is cleared first, so a name left from an earlier verify cannot open the
        // confirmation; only a reply that sets it again does.
        f.otherName = null;
        f.onVerified(msgId, response);
        if (f.otherName != null) {
            String code = f.frequencyCode;
            // WEEKLY sends the spinner position plus one, so the third entry goes as "3". Every
            // other frequency sends the selected text itself, such as "15".
            Bundle args = f.confirmArgs("Payer", code, code.equals("WEEKLY")
                    ? String.valueOf(f.debitDaySpinner.getSelectedItemPosition() + 1) : String.valueOf(f.debitDaySpinner.getSelectedItem()));
            // Uses the same DLength default as the balance check, so both PIN entries ask for one
            // length.
            args.putString("PIN_LENGTH", f.account.optString("DLength", "6"));
            f.openConfirm(args);
        }
    }

    static void handleDefaultResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        f.report(msgId, response);
    }
}
