package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billpay.AccountListAdapter2;
import app.billpay.ItemTouchHandler;
import app.collections.Ref;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Request mandate (payee): asks a payer's UPI ID for a mandate to be credited to one of the
 * user's accounts. Submit verifies the payer and opens MandateConfirmFragment as "Payee", which
 * sends the request. Replies come through MandateResponseListener: 0 payer check, 1 accounts,
 * 5 payer check before confirm; 2 to 4 only report the reply.
 */
public final class MandateHost extends Fragment {

    /** Read by the listeners of this screen before they use it. */
    public static int defaultValue;

    private static final String[] FREQUENCIES = {"ONE TIME", "DAILY", "WEEKLY", "FORTNIGHTLY", "MONTHLY", "BIMONTHLY",
            "QUARTERLY", "HALFYEARLY", "YEARLY"};
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Tursday", "Friday", "Saturday", "Sunday"};

    private EditText payerInput, amountInput, remarksInput;
    private TextView payerNameText, errorText, monthLabel, dayText, startDateText, endDateText, oneTimeDateText,
            accNumText, bankNameText;
    private Spinner frequencySpinner, weekdaySpinner, amountRuleSpinner;
    private View frequencyLayout, dateLayout, dayInputLayout;
    private Dialog accountDialog;
    private WaitDialog progressDialog;

    private final ArrayList<String> fortnightDays = new ArrayList<>();
    private final ArrayList<JSONObject> accounts = new ArrayList<>();
    private final ArrayList<String> accountNumbers = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();
    private JSONObject account;
    private String payeeVpa, payerName, frequency = "ONE TIME", dayValue = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.requestmandate, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_requestmandate));
        payerInput = root.findViewById(R.id.edittxt_input_viradd);
        payerNameText = root.findViewById(R.id.payeenametext);
        errorText = root.findViewById(R.id.upiiderror);
        amountInput = root.findViewById(R.id.txtinput_amount);
        amountRuleSpinner = root.findViewById(R.id.amountrule_spinner);
        frequencySpinner = root.findViewById(R.id.freq_spinner);
        frequencyLayout = root.findViewById(R.id.frequency_lay);
        weekdaySpinner = root.findViewById(R.id.weekday_spinner);
        dateLayout = root.findViewById(R.id.date_lay);
        monthLabel = root.findViewById(R.id.month_label);
        dayText = root.findViewById(R.id.day_text);
        dayInputLayout = root.findViewById(R.id.dayinput_lay);
        oneTimeDateText = root.findViewById(R.id.onetime_date);
        startDateText = root.findViewById(R.id.startdate);
        endDateText = root.findViewById(R.id.endDateTIET);
        remarksInput = root.findViewById(R.id.txtinput_remarks);
        accNumText = root.findViewById(R.id.AccNum);
        bankNameText = root.findViewById(R.id.bankName);

        for (int day = 1; day <= 15; day++) {
            fortnightDays.add(String.valueOf(day));
        }
        amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(7)});
        payerInput.setFilters(new InputFilter[]{new app.dalmetia.EmailInputFilter(2)});
        amountRuleSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"MAX", "EXACT"}));
        frequencySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, FREQUENCIES));
        frequencySpinner.setOnItemSelectedListener(new SpinnerFrequencyListener(this));
        weekdaySpinner.setOnItemSelectedListener(new WeekdaySelectedListener(this));
        payerInput.setOnFocusChangeListener(new app.sendmoney.FragmentFocusListener(this, 2));
        payerInput.setOnTouchListener(new app.sendmoney.FragmentTouchListener(this, 2));

        root.findViewById(R.id.submitbtn).setOnClickListener(new ActionClickListener(this, 0));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new ActionClickListener(this, 1));
        startDateText.setOnClickListener(new ActionClickListener(this, 2));
        endDateText.setOnClickListener(new ActionClickListener(this, 3));
        dayText.setOnClickListener(new ActionClickListener(this, 4));
        oneTimeDateText.setOnClickListener(new ActionClickListener(this, 5));
        root.findViewById(R.id.mandateparent).setOnClickListener(new ActionClickListener(this, 6));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new ActionClickListener(this, 7));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new ActionClickListener(this, 8));
        root.findViewById(R.id.moreicon).setOnClickListener(new ActionClickListener(this, 9));
        root.findViewById(R.id.clear_vpa).setOnClickListener(new ActionClickListener(this, 10));
        root.findViewById(R.id.retry_text).setOnClickListener(new ActionClickListener(this, 12));
        root.findViewById(R.id.reset_btn).setOnClickListener(new ActionClickListener(this, 13));
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(this, 0));
        return root;
    }

    public String[] getFrequencyNames() {
        return FREQUENCIES;
    }

    public String[] getWeekdayNames() {
        return WEEK_DAYS;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean sessionExpired() {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return true;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        return false;
    }

    /**
     * Sends one UPI operation; mode picks the reply handler of MandateResponseListener.
     */
    private void send(String operation, JSONObject fields, int mode) {
        if (!AppUtils2.isNetworkConnected(getActivity())) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            Ref<JSONObject> body = new Ref<>();
            body.value = MandateRequests.envelope(getActivity(), header, operation, fields);
            MandateResponseListener listener = new MandateResponseListener(this, header.getString("MsgId"), mode);
            FragmentErrorListener errorListener = new FragmentErrorListener(this, mode);
            com.android.volley.toolbox.JsonObjectRequest request;
            switch (mode) {
                case 0: request = new UpiJsonRequestB(body, listener, errorListener); break;
                case 1: request = new UpiJsonRequestC(body, listener, errorListener); break;
                case 2: request = new UpiJsonRequestE(body, listener, errorListener); break;
                case 3: request = new UpiJsonRequestG(body, listener, errorListener); break;
                case 4: request = new UpiJsonRequestH(body, listener, errorListener); break;
                default: request = new UpiJsonRequestI(body.value, listener, errorListener); break;
            }
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            progressDialog.show();
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void verifyPayer(int mode) {
        String vpa = payerInput.getText().toString().trim();
        if (!vpa.matches("[A-Za-z0-9.\\-]+@[A-Za-z0-9.\\-]+")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.validvpaerror));
            return;
        }
        try {
            JSONObject fields = new JSONObject();
            fields.put("payer_addr", payeeVpa);
            fields.put("PayerAccNo", account == null ? "" : account.optString("AccNo"));
            fields.put("AddrType", "VIR");
            fields.put("payer_code", "0000");
            fields.put("payee_addr", vpa);
            send("ReqValAddress", fields, mode);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void showDatePicker(int mode) {
        if (sessionExpired()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(requireActivity(), new DatePickedListener(this, mode),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(today.getTimeInMillis());
        picker.show();
    }

    private static String date(int year, int month, int day) {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
    }

    private JSONObject okReply(String msgId, JSONObject response) {
        dismissProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        String desc = MandateRequests.desc(ret);
        AppUtils2.showSnackbar(getActivity(), desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(getActivity()) : desc);
        return null;
    }

    private void selectAccount(int position) {
        account = accounts.get(position);
        accNumText.setText(AppUtils2.maskAllButLastFour(account.optString("AccNo")));
        bankNameText.setText(account.optString("BankName"));
    }

    /**
     * Checks the form, then verifies the payer once more (reply 5 opens the confirmation).
     */
    private void submit() {
        String amount = amountInput.getText().toString().trim();
        String start = startDateText.getText().toString(), end = endDateText.getText().toString();
        String error = null;
        if (account == null) {
            error = getString(R.string.couldnotgetacc);
        } else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            error = getString(R.string.validamounterror);
        } else if (remarksInput.getText().toString().contains("&")) {
            error = getString(R.string.andsymbolnotallowed);
        } else if (start.isEmpty() || end.isEmpty()) {
            error = getString(R.string.startenddatereq);
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                Date startDate = format.parse(start), endDate = format.parse(end);
                long days = (endDate.getTime() - startDate.getTime()) / 86400000L;
                int[] minimum = {0, 0, 7, 15, 30, 60, 90, 180, 365};
                int position = frequencySpinner.getSelectedItemPosition();
                if (startDate.after(endDate)) {
                    error = getString(R.string.startvsenddate);
                } else if (position <= 1 ? days > 90 : days < minimum[position]) {
                    error = getString(R.string.daysdifferror);
                }
            } catch (Exception e) {
                error = getString(R.string.selectdatesagain);
            }
        }
        if (error != null) {
            AppUtils2.showSnackbar(getActivity(), error);
            return;
        }
        verifyPayer(5);
    }

    private void openConfirm() {
        String amount = amountInput.getText().toString().trim();
        String remarks = remarksInput.getText().toString().trim();
        boolean everyDay = frequency.equals("DAILY") || frequency.equals("ONE TIME");
        Bundle args = new Bundle();
        // The confirmation screen takes a payee's request with the roles swapped: PayerVirAddr and
        // payerAcc are the user's own (credited) side, PayeeVirAddr and PayeeName the payer's.
        args.putString("payerAcc", account.optString("AccNo"));
        args.putString("payerbankname", account.optString("BankName"));
        args.putString("payername", account.optString("VerifiedName"));
        args.putString("PayerVirAddr", payeeVpa);
        args.putString("PayeeVirAddr", payerInput.getText().toString().trim());
        args.putString("PayeeName", payerName);
        args.putString("ONOFFFLOW", account.optString("AccStatus"));
        args.putString("SendAmount", amount.contains(".") ? amount : amount + ".00");
        args.putString("RemarksOptional", remarks.isEmpty() ? "UPI Mandate" : remarks);
        args.putString("initiationMode", "00");
        args.putString("startdate", startDateText.getText().toString());
        args.putString("enddate", endDateText.getText().toString());
        args.putString("freqPattern", frequency);
        args.putString("freqValue", everyDay ? "" : dayValue);
        args.putString("freqType", everyDay ? "" : "ON");
        args.putString("sharetoPayee", "Y");
        args.putString("amountRule", String.valueOf(amountRuleSpinner.getSelectedItem()));
        args.putString("className", "CreateMandate");
        args.putString("mandatename", "UPI Mandate");
        args.putString("type", "Payee");
        MandateConfirmFragment confirm = new MandateConfirmFragment();
        confirm.setArguments(args);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, confirm);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // ----- accessors used by the listeners of this screen -----

    static Spinner getWeekdaySpinner(MandateHost f) { return f.weekdaySpinner; }
    static View getFrequencyLayout(MandateHost f) { return f.frequencyLayout; }
    static View getDateLayout(MandateHost f) { return f.dateLayout; }
    static View getDayInputLayout(MandateHost f) { return f.dayInputLayout; }
    static TextView getMonthLabel(MandateHost f) { return f.monthLabel; }
    static ArrayList<String> getFortnightDays(MandateHost f) { return f.fortnightDays; }
    static String getFrequency(MandateHost f) { return f.frequency; }

    static String getCurrentMonthName(MandateHost f) {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /**
     * frequency is stored for WEEKLY and FORTNIGHTLY only; the others read the spinner at submit.
     */
    static void setFrequency(MandateHost f, String value) {
        f.frequency = value;
    }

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
        f.payerName = null;
        f.payerNameText.setVisibility(View.GONE);
    }

    /**
     * A tap in the account list picks the account to be credited.
     */
    public static void onItemSelected(MandateHost f, int position) {
        if (position >= 0 && position < f.accounts.size()) {
            f.selectAccount(position);
        }
        if (f.accountDialog != null) {
            f.accountDialog.dismiss();
        }
    }

    static void onStartDateSet(MandateHost f, int year, int month, int day) {
        f.startDateText.setText(date(year, month, day));
    }

    static void onEndDateSet(MandateHost f, int year, int month, int day) {
        f.endDateText.setText(date(year, month, day));
    }

    /**
     * One Time: the single debit date is both start and end. Otherwise the debit day of the month.
     */
    static void onValidityDateSet(MandateHost f, int year, int month, int day) {
        if ("ONE TIME".equals(f.frequencySpinner.getSelectedItem())) {
            f.oneTimeDateText.setText(date(year, month, day));
            f.startDateText.setText(date(year, month, day));
            f.endDateText.setText(date(year, month, day));
        } else {
            setDayValue(f, String.valueOf(day));
        }
    }

    static void runPrimaryDeferredAction(MandateHost f) {
        f.payeeVpa = AppUtils2.getDefaultVirtualAddress(f.getActivity());
        f.send("ViewRegAccnts", null, 1);
    }

    static void runSecondaryDeferredAction(MandateHost f) {
        f.openConfirm();
    }

    // ----- clicks (ActionClickListener) -----

    static void onAction0Click(MandateHost f) {
        if (!f.sessionExpired()) {
            f.submit();
        }
    }

    static void onAction1Click(MandateHost f) {
        if (!f.sessionExpired()) {
            f.verifyPayer(0);
        }
    }

    static void onAction2Click(MandateHost f) {
        f.showDatePicker(0);
    }

    static void onAction3Click(MandateHost f) {
        f.showDatePicker(1);
    }

    static void onAction4Click(MandateHost f) {
        f.showDatePicker(2);
    }

    static void onAction5Click(MandateHost f) {
        f.showDatePicker(2);
    }

    static void onAction8Click(MandateHost f) {
        if (!f.sessionExpired()) {
            Intent intent = new Intent(f.getActivity(), HomePage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            f.startActivity(intent);
        }
    }

    /**
     * Lists the user's accounts to pick the one to be credited.
     */
    static void onAction9Click(MandateHost f) {
        if (f.sessionExpired() || f.accounts.isEmpty()) {
            return;
        }
        f.accountDialog = new Dialog(f.requireActivity(), R.style.DialogAnimTheme);
        f.accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        f.accountDialog.setContentView(R.layout.acclistdialog);
        f.accountDialog.getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView list = f.accountDialog.findViewById(R.id.acclistview);
        list.setLayoutManager(new LinearLayoutManager(f.getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(new AccountListAdapter2(f.requireActivity(), f.accountNumbers, f.bankNames,
                f.account == null ? "" : f.account.optString("AccNo"), "", ""));
        list.addOnItemTouchListener(new ItemTouchHandler(f.requireActivity(), new FragmentErrorListener(f, 5)));
        f.accountDialog.findViewById(R.id.closeicon).setOnClickListener(new ActionClickListener(f, 11));
        f.accountDialog.show();
    }

    static void onAction10Click(MandateHost f) {
        if (!f.sessionExpired()) {
            f.payerInput.setText("");
            handleHostTouch(f);
        }
    }

    static void onAction11Click(MandateHost f) {
        if (f.accountDialog != null) {
            f.accountDialog.dismiss();
        }
    }

    static void onAction12Click(MandateHost f) {
        if (!f.sessionExpired()) {
            runPrimaryDeferredAction(f);
        }
    }

    static void onOtherActionClick(MandateHost f) {
        if (f.sessionExpired()) {
            return;
        }
        f.payerInput.setText("");
        f.amountInput.setText("");
        f.remarksInput.setText("");
        f.startDateText.setText("");
        f.endDateText.setText("");
        f.oneTimeDateText.setText("");
        f.frequencySpinner.setSelection(0);
        handleHostTouch(f);
    }

    // ----- replies (MandateResponseListener) -----

    /**
     * ReqValAddress from the verify link: shows the payer's name.
     */
    static void onValidateResponse(MandateHost f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            f.payerName = ret.optString("VerifiedName");
            f.payerNameText.setVisibility(View.VISIBLE);
            f.payerNameText.setText(f.payerName);
        }
    }

    /**
     * ViewRegAccnts: the accounts the mandate may credit; the default one is preselected.
     */
    static void onAccountsResponse(MandateHost f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret == null) {
            return;
        }
        f.payeeVpa = ret.optString("DefaultVirAddr", f.payeeVpa);
        JSONObject list = ret.optJSONObject("AccList");
        JSONArray array = list == null ? null : list.optJSONArray("Acc");
        f.accounts.clear();
        f.accountNumbers.clear();
        f.bankNames.clear();
        int selected = 0;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            f.accounts.add(item);
            f.accountNumbers.add(item.optString("AccNo"));
            f.bankNames.add(item.optString("BankName"));
            if ("Y".equalsIgnoreCase(item.optString("DefaultAcc"))) {
                selected = i;
            }
        }
        if (f.accounts.isEmpty()) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.nobankacclinked));
            return;
        }
        f.selectAccount(selected);
    }

    static void onCreateResponse(MandateHost f, String msgId, JSONObject response) {
        onStatusResponse(f, msgId, response);
    }

    static void onApproveResponse(MandateHost f, String msgId, JSONObject response) {
        onStatusResponse(f, msgId, response);
    }

    static void onStatusResponse(MandateHost f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            AppUtils2.showSnackbar(f.getActivity(), MandateRequests.desc(ret));
        }
    }

    /**
     * ReqValAddress from submit: with the payer confirmed, the request goes to confirmation.
     */
    static void onSubmitResponse(MandateHost f, String msgId, JSONObject response) {
        f.payerName = null;
        onValidateResponse(f, msgId, response);
        if (f.payerName != null) {
            new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(f, 1));
        }
    }
}
