/*
 * Keeps the mandate form's views and state in fields shared by its subclasses, so bindForm must
 * run before anything else touches them. The ViewRegAccnts reply fills the account lists and
 * selects one account. verify then sends ReqValAddress using that account and ownVpa, and
 * onVerified stores the returned name in otherName. The date setters write text that formChecked
 * parses back to check order and span. confirmArgs reads the same views and fields to build the
 * confirm screen's bundle, so it should only follow a formChecked that returned true.
 */
package app.mandate;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billpay.AccountPickerAdapter;
import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

/**
 * The mandate form of Create mandate (RecurringMandateFragment, the user pays) and Request mandate
 * (MandateHost, the user is paid): the other party's UPI ID and its check, amount and amount rule,
 * frequency, validity dates, remarks and the user's account; the check on submit and the
 * arguments of MandateConfirmFragment. Both layouts use the same ids for these views.
 */
abstract class MandateForm extends MandateScreen {

    /**
     * Package-private so the subclass screens can read and set these views directly. They stay
     * null until bindForm runs.
     */
    EditText vpaInput, amountInput, remarksInput;
    TextView errorText, startText, endText, oneTimeText;
    private TextView nameText, accNumText, bankNameText;
    Spinner frequencySpinner, amountRuleSpinner;
    private Dialog accountDialog;
    /**
     * accounts, accountNumbers and bankNames are parallel lists, filled and cleared together in
     * onAccounts. Index i therefore names the same account in all three. The picker gets the two
     * string lists, and a tapped position indexes accounts.
     */
    private final ArrayList<JSONObject> accounts = new ArrayList<>();
    private final ArrayList<String> accountNumbers = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();
    /**
     * The chosen account, null until onAccounts or a pick sets it. formChecked refuses to submit
     * while it is null, and verify sends an empty account number in that case.
     */
    JSONObject account;
    /**
     * ownVpa comes from the ViewRegAccnts reply and otherName from ReqValAddress. forgetName sets
     * otherName back to null, so confirmArgs passes null as PayeeName if the new ID was never
     * checked.
     */
    String ownVpa, otherName;

    /**
     * Every other method here uses the views found in this method. The amount field is also given
     * AmountInputFilter with the argument 7.
     */
    void bindForm(View root) {
        vpaInput = root.findViewById(R.id.edittxt_input_viradd);
        nameText = root.findViewById(R.id.payeenametext);
        errorText = root.findViewById(R.id.upiiderror);
        amountInput = root.findViewById(R.id.txtinput_amount);
        amountRuleSpinner = root.findViewById(R.id.amountrule_spinner);
        frequencySpinner = root.findViewById(R.id.freq_spinner);
        oneTimeText = root.findViewById(R.id.onetime_date);
        startText = root.findViewById(R.id.startdate);
        endText = root.findViewById(R.id.endDateTIET);
        remarksInput = root.findViewById(R.id.txtinput_remarks);
        accNumText = root.findViewById(R.id.AccNum);
        bankNameText = root.findViewById(R.id.bankName);
        amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(7)});
    }

    /**
     * ReqValAddress of the other party's UPI ID; index picks the reply handler.
     */
    void verify(int index) {
        String vpa = vpaInput.getText().toString().trim();
        // Exactly one @ with only letters, digits, dots and hyphens on each side. "user.1@bank"
        // passes, while "user 1@bank" or "a@b@c" fail, show the error and send nothing.
        if (!vpa.matches("[A-Za-z0-9.\\-]+@[A-Za-z0-9.\\-]+")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.validvpaerror));
            return;
        }
        try {
            JSONObject fields = new JSONObject();
            fields.put("payer_addr", ownVpa);
            // An empty string, not null, when no account has been loaded yet.
            fields.put("PayerAccNo", account == null ? "" : account.optString("AccNo"));
            fields.put("AddrType", "VIR");
            fields.put("payer_code", "0000");
            fields.put("payee_addr", vpa);
            // index is passed on to send unchanged.
            send("ReqValAddress", fields, index);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * ReqValAddress: shows the name the bank holds for the UPI ID.
     */
    void onVerified(String msgId, JSONObject response) {
        // When okReply gives null, nothing changes here: otherName and the name view keep their
        // current values.
        JSONObject ret = okReply(msgId, response);
        if (ret != null) {
            // optString returns an empty string when VerifiedName is absent, so the view can show
            // blank text.
            otherName = ret.optString("VerifiedName");
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(otherName);
        }
    }

    /**
     * The UPI ID changed, so the name shown for the old one goes.
     */
    void forgetName() {
        otherName = null;
        nameText.setVisibility(View.GONE);
    }

    void selectAccount(int position) {
        // position must be a valid index into accounts. pickAccount checks it, and onAccounts only
        // passes an index its loop has visited.
        account = accounts.get(position);
        accNumText.setText(AppUtils2.maskAllButLastFour(account.optString("AccNo")));
        bankNameText.setText(account.optString("BankName"));
    }

    /**
     * ViewRegAccnts: the user's accounts; the default one is preselected.
     */
    void onAccounts(String msgId, JSONObject response) {
        JSONObject ret = okReply(msgId, response);
        if (ret == null) {
            return;
        }
        // The reply's DefaultVirAddr is used when present. The locally stored default address is
        // used only when the key is absent.
        ownVpa = ret.optString("DefaultVirAddr", AppUtils2.getDefaultVirtualAddress(getActivity()));
        JSONObject list = ret.optJSONObject("AccList");
        JSONArray array = list == null ? null : list.optJSONArray("Acc");
        // Clearing all three first makes a second reply replace the earlier list instead of
        // appending to it.
        accounts.clear();
        accountNumbers.clear();
        bankNames.clear();
        // Falls back to the first account when none is marked default. If several are marked "Y",
        // the last one wins: flags N, Y, Y select index 2.
        int selected = 0;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            accounts.add(item);
            accountNumbers.add(item.optString("AccNo"));
            bankNames.add(item.optString("BankName"));
            if ("Y".equalsIgnoreCase(item.optString("DefaultAcc"))) {
                selected = i;
            }
        }
        // With no accounts, the previously selected account, if any, stays in account and only a
        // snackbar is shown.
        if (accounts.isEmpty()) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.nobankacclinked));
            return;
        }
        selectAccount(selected);
    }

    /**
     * Lists the user's accounts to pick one; a tap goes to tap, close shuts the list.
     */
    void showAccounts(ItemTouchHandler.OnItemTapListener tap, View.OnClickListener close) {
        // The list never opens when sessionExpired reports true or before any accounts are loaded.
        if (sessionExpired() || accounts.isEmpty()) {
            return;
        }
        // A new dialog is built on each call. accountDialog keeps only the latest one so
        // closeAccounts can dismiss it.
        accountDialog = new Dialog(requireActivity(), R.style.DialogAnimTheme);
        accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        accountDialog.setContentView(R.layout.acclistdialog);
        accountDialog.getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView list = accountDialog.findViewById(R.id.acclistview);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The two parallel lists are passed along with the current account number, or an empty
        // string before one is chosen.
        list.setAdapter(new AccountPickerAdapter(requireActivity(), accountNumbers, bankNames,
                account == null ? "" : account.optString("AccNo"), "", ""));
        // Taps go to the caller's tap listener, not to this class directly.
        list.addOnItemTouchListener(new ItemTouchHandler(requireActivity(), tap));
        accountDialog.findViewById(R.id.closeicon).setOnClickListener(close);
        accountDialog.show();
    }

    /**
     * A tap in the account list picks that account.
     */
    void pickAccount(int position) {
        // An out-of-range position keeps the current account but still closes the list.
        if (position >= 0 && position < accounts.size()) {
            selectAccount(position);
        }
        closeAccounts();
    }

    void closeAccounts() {
        // Does nothing when no list was opened or it is already closed.
        if (accountDialog != null && accountDialog.isShowing()) {
            accountDialog.dismiss();
        }
    }

    /**
     * formChecked parses startText and endText as dd/MM/yyyy, so the text written here must keep
     * that shape or submit fails with selectdatesagain.
     */
    void setStart(int year, int month, int day) {
        startText.setText(date(year, month, day));
    }

    void setEnd(int year, int month, int day) {
        endText.setText(date(year, month, day));
    }

    /**
     * One Time mandates run on a single day: it is both the start and the end.
     */
    void setOneTime(int year, int month, int day) {
        // Writing one date into all three views gives formChecked a zero-day span. That passes the
        // 90-day limit for positions 0 and 1, but would fail any minimum above zero.
        oneTimeText.setText(date(year, month, day));
        setStart(year, month, day);
        setEnd(year, month, day);
    }

    /**
     * The form's check before submit; false after the error has been shown. One Time and Daily
     * mandates run for 90 days at most; the others at least one period.
     */
    boolean formChecked() {
        // The checks below run in order, and only the first failure is reported.
        String amount = amountInput.getText().toString().trim();
        String start = startText.getText().toString(), end = endText.getText().toString();
        String error = null;
        if (account == null) {
            error = getString(R.string.couldnotgetacc);
        } else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            // The amount needs digits with at most two decimals and a value above zero. "150" and
            // "150.5" pass, while "150.555", ".5" and "0.00" fail. The regex guarantees
            // parseDouble cannot throw here.
            error = getString(R.string.validamounterror);
        } else if (remarksInput.getText().toString().contains("&")) {
            // Only the remarks are checked for an ampersand here. The UPI ID has its own pattern
            // in verify.
            error = getString(R.string.andsymbolnotallowed);
        } else if (start.isEmpty() || end.isEmpty()) {
            // Both views must hold text before any parsing is tried.
            error = getString(R.string.startenddatereq);
        } else {
            try {
                // A text that does not parse lands in the catch below and asks the user to pick
                // dates again.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                Date startDate = format.parse(start), endDate = format.parse(end);
                // Whole days by integer division. A difference of 2,592,000,000 ms gives 30, and
                // 2,600,000,000 ms also gives 30 because the remainder is dropped.
                long days = (endDate.getTime() - startDate.getTime()) / 86400000L;
                // Minimum span in days, indexed by frequency position. Positions 0 and 1 use the
                // 90-day maximum instead, so their zeros are never read. Position 4 needs at least
                // 30 days, so a 29-day span fails with daysdifferror.
                int[] minimum = {0, 0, 7, 15, 30, 60, 90, 180, 365};
                // No selection gives -1, which takes the 90-day branch. A position above 8 throws
                // ArrayIndexOutOfBoundsException and ends in the catch as selectdatesagain.
                int position = frequencySpinner.getSelectedItemPosition();
                // Start after end is reported before the span check. Equal dates pass this test.
                if (startDate.after(endDate)) {
                    error = getString(R.string.startvsenddate);
                } else if (position <= 1 ? days > 90 : days < minimum[position]) {
                    error = getString(R.string.daysdifferror);
                }
            } catch (Exception e) {
                error = getString(R.string.selectdatesagain);
            }
        }
        // One snackbar for whichever check failed first. The caller only sees the boolean.
        if (error != null) {
            AppUtils2.showSnackbar(getActivity(), error);
        }
        return error == null;
    }

    void clearForm() {
        // Resets text and the frequency only. This method does not touch account, ownVpa,
        // otherName, the amount rule or the name view.
        vpaInput.setText("");
        amountInput.setText("");
        remarksInput.setText("");
        startText.setText("");
        endText.setText("");
        oneTimeText.setText("");
        frequencySpinner.setSelection(0);
    }

    /**
     * The arguments of MandateConfirmFragment. A payee's request ("Payee") goes with the roles
     * swapped: PayerVirAddr and payerAcc are the user's own side, PayeeVirAddr and PayeeName the
     * other party's, as for a payer's mandate.
     */
    Bundle confirmArgs(String type, String freqPattern, String freqValue) {
        String amount = amountInput.getText().toString().trim();
        String remarks = remarksInput.getText().toString().trim();
        // Daily and One Time patterns send empty freqValue and freqType. Every other pattern sends
        // the given value with type ON.
        boolean everyDay = freqPattern.equals("DAILY") || freqPattern.equals("ONE TIME");
        Bundle args = new Bundle();
        // account must be non-null here, which a passing formChecked guarantees.
        args.putString("payerAcc", account.optString("AccNo"));
        args.putString("payerbankname", account.optString("BankName"));
        // The payer name comes from the account's VerifiedName, not from otherName.
        args.putString("payername", account.optString("VerifiedName"));
        args.putString("PayerVirAddr", ownVpa);
        args.putString("PayeeVirAddr", vpaInput.getText().toString().trim());
        args.putString("PayeeName", otherName);
        args.putString("ONOFFFLOW", account.optString("AccStatus"));
        // Adds ".00" only when there is no decimal point: "150" becomes "150.00", but "150.5"
        // stays as typed.
        args.putString("SendAmount", amount.contains(".") ? amount : amount + ".00");
        // Empty remarks are replaced by the fixed text "UPI Mandate".
        args.putString("RemarksOptional", remarks.isEmpty() ? "UPI Mandate" : remarks);
        args.putString("initiationMode", "00");
        args.putString("startdate", startText.getText().toString());
        args.putString("enddate", endText.getText().toString());
        args.putString("freqPattern", freqPattern);
        args.putString("freqValue", everyDay ? "" : freqValue);
        args.putString("freqType", everyDay ? "" : "ON");
        args.putString("sharetoPayee", "Y");
        // String.valueOf yields "null" when the spinner has no selected item.
        args.putString("amountRule", String.valueOf(amountRuleSpinner.getSelectedItem()));
        args.putString("className", "CreateMandate");
        args.putString("mandatename", "UPI Mandate");
        args.putString("type", type);
        return args;
    }

    void openConfirm(Bundle args) {
        // The bundle and Boolean.TRUE are handed to replaceFragment unchanged.
        AppUtils2.replaceFragment(getParentFragmentManager(), new MandateConfirmFragment(), args, Boolean.TRUE);
    }
}
