package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

import app.billpay.AccountListAdapter2;
import app.billpay.ItemTouchHandler;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Create mandate (payer): the payee's UPI ID (with handle suggestions), amount and amount rule,
 * frequency with its debit day, validity dates, remarks and the debit account. Submit verifies the
 * payee and opens MandateConfirmFragment, which takes the UPI PIN and sends the mandate.
 * Replies come through MandateSuccessListener: 0 accounts, 1 payee check, 2 balance, 4 payee check
 * before confirm; 3 and 5 only report the reply.
 */
public final class RecurringMandateFragment extends Fragment {

    /** Read by the listeners of this screen before they use it. */
    public static int defaultValue;
    static final int confirmPinRequestCode = 1;

    private static final String[] FREQUENCIES = {"One Time", "Daily", "Weekly", "Fortnightly", "Monthly", "Bimonthly",
            "Quarterly", "Half Yearly", "Yearly"};
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Tursday", "Friday", "Saturday", "Sunday"};

    private EditText payeeInput;
    private AppCompatEditText amountInput, validityInput, remarksInput, startDateInput, expiryInput;
    private Spinner amountRuleSpinner, frequencySpinner, debitDaySpinner;
    private TextView debitDayTitle, debitDayLabelView, recurrenceMessageView, hintView, payeeNameText, errorText,
            accNumText, bankNameText, balanceText;
    private ImageView debitDayIcon;
    private View dateLayout, oneTimeLayout, submitButton;
    private ListView suggestionView;
    private Dialog accountDialog;
    private WaitDialog progressDialog;

    private final ArrayList<String> monthDays = new ArrayList<>();
    private final ArrayList<String> fortnightDays = new ArrayList<>();
    private final ArrayList<String> suggestions = new ArrayList<>();
    private final ArrayList<JSONObject> accounts = new ArrayList<>();
    private final ArrayList<String> accountNumbers = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();
    private JSONObject account;
    private String payerVpa, payeeName, frequencyCode = "ONE TIME", recurrenceFlag = "0", debitDay, inputText = "";
    private int debitDayValue;
    private final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recurringmandate, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_createmandate));
        payeeInput = root.findViewById(R.id.edittxt_input_viradd);
        hintView = root.findViewById(R.id.vpa_hint);
        suggestionView = root.findViewById(R.id.vpa_suggestions);
        payeeNameText = root.findViewById(R.id.payeenametext);
        errorText = root.findViewById(R.id.upiiderror);
        amountInput = root.findViewById(R.id.txtinput_amount);
        amountRuleSpinner = root.findViewById(R.id.amountrule_spinner);
        frequencySpinner = root.findViewById(R.id.freq_spinner);
        debitDayTitle = root.findViewById(R.id.debitday_title);
        debitDaySpinner = root.findViewById(R.id.debitday_spinner);
        debitDayLabelView = root.findViewById(R.id.debitday_label);
        debitDayIcon = root.findViewById(R.id.debitday_icon);
        dateLayout = root.findViewById(R.id.date_lay);
        oneTimeLayout = root.findViewById(R.id.onetime_lay);
        expiryInput = root.findViewById(R.id.onetime_date);
        recurrenceMessageView = root.findViewById(R.id.recurrence_msg);
        startDateInput = root.findViewById(R.id.startdate);
        validityInput = root.findViewById(R.id.endDateTIET);
        remarksInput = root.findViewById(R.id.txtinput_remarks);
        accNumText = root.findViewById(R.id.AccNum);
        bankNameText = root.findViewById(R.id.bankName);
        balanceText = root.findViewById(R.id.balchk);
        submitButton = root.findViewById(R.id.submitbtn);

        for (int day = 1; day <= 28; day++) {
            monthDays.add(String.valueOf(day));
        }
        for (int day = 1; day <= 15; day++) {
            fortnightDays.add(String.valueOf(day));
        }
        debitDay = String.valueOf(Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 28));
        amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(7)});
        payeeInput.setFilters(new InputFilter[]{new app.dalmetia.EmailInputFilter(1)});
        amountRuleSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.choose), "MAX", "EXACT"}));
        frequencySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, FREQUENCIES));
        frequencySpinner.setOnItemSelectedListener(new FrequencySelectedListener(this));
        payeeInput.addTextChangedListener(new EmailTextWatcher(this));
        payeeInput.setOnFocusChangeListener(new app.sendmoney.FragmentFocusListener(this, 1));
        payeeInput.setOnTouchListener(new app.sendmoney.FragmentTouchListener(this, 1));
        suggestionView.setOnItemClickListener(new app.sendmoney.ItemClickListener(this, 1));

        root.findViewById(R.id.mandateparent).setOnClickListener(new MandateActionListener(this, 0));
        submitButton.setOnClickListener(new MandateActionListener(this, 1));
        root.findViewById(R.id.reset_btn).setOnClickListener(new MandateActionListener(this, 2));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new MandateActionListener(this, 3));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new MandateActionListener(this, 4));
        root.findViewById(R.id.retry_text).setOnClickListener(new MandateActionListener(this, 5));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new MandateActionListener(this, 6));
        startDateInput.setOnClickListener(new MandateActionListener(this, 8));
        validityInput.setOnClickListener(new MandateActionListener(this, 9));
        root.findViewById(R.id.clear_vpa).setOnClickListener(new MandateActionListener(this, 10));
        balanceText.setOnClickListener(new MandateActionListener(this, 11));
        root.findViewById(R.id.clear_remarks).setOnClickListener(new MandateActionListener(this, 12));
        root.findViewById(R.id.moreicon).setOnClickListener(new MandateActionListener(this, 13));
        expiryInput.setOnClickListener(new MandateActionListener(this, 14));
        root.findViewById(R.id.close_suggestions).setOnClickListener(new MandateActionListener(this, 15));
        debitDayIcon.setOnClickListener(new MandateActionListener(this, 16));
        loadAccounts();
        return root;
    }

    public String[] getFrequencyOptions() {
        return FREQUENCIES;
    }

    public String[] getWeekDays() {
        return WEEK_DAYS;
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideDomainList() {
        suggestionView.setVisibility(View.GONE);
    }

    public void clearEmailSuggestions() {
        suggestions.clear();
        suggestionView.setAdapter(null);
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
     * Sends one UPI operation; index picks the reply handler of MandateSuccessListener.
     */
    private void send(String operation, JSONObject fields, int index) {
        if (!AppUtils2.isNetworkConnected(getActivity())) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            app.collections.Ref<JSONObject> body = new app.collections.Ref<>();
            body.value = MandateRequests.envelope(getActivity(), header, operation, fields);
            String msgId = header.getString("MsgId");
            MandateSuccessListener listener = new MandateSuccessListener(this, msgId, index);
            MandateErrorListener2 errorListener = new MandateErrorListener2(this, index);
            com.android.volley.toolbox.JsonObjectRequest request;
            switch (index) {
                case 0: request = new JsonRequestB(body, listener, errorListener); break;
                case 1: request = new JsonRequestC(body, listener, errorListener); break;
                case 2: request = new JsonRequestE(body, listener, errorListener); break;
                case 3: request = new JsonRequestH(body, listener, errorListener); break;
                case 4: request = new JsonRequestX(body.value, listener, errorListener); break;
                default: request = new ServiceJsonRequest(body, listener, errorListener); break;
            }
            showProgress();
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void loadAccounts() {
        send("ViewRegAccnts", null, 0);
    }

    private void verifyPayee(int index) {
        String vpa = payeeInput.getText().toString().trim();
        if (!vpa.matches("[A-Za-z0-9.\\-]+@[A-Za-z0-9.\\-]+")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.validvpaerror));
            return;
        }
        try {
            JSONObject fields = new JSONObject();
            fields.put("payer_addr", payerVpa);
            fields.put("PayerAccNo", account == null ? "" : account.optString("AccNo"));
            fields.put("AddrType", "VIR");
            fields.put("payer_code", "0000");
            fields.put("payee_addr", vpa);
            send("ReqValAddress", fields, index);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void selectAccount(int position) {
        account = accounts.get(position);
        accNumText.setText(AppUtils2.maskAllButLastFour(account.optString("AccNo")));
        bankNameText.setText(account.optString("BankName"));
        balanceText.setText(getString(R.string.balance_check));
    }

    private void showDatePicker(int mode) {
        if (sessionExpired()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(requireActivity(), new DateSetHandler(this, mode),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(today.getTimeInMillis());
        picker.show();
    }

    private static String date(int year, int month, int day) {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
    }

    /**
     * Checks the form and then verifies the payee once more (reply 4 opens the confirmation).
     */
    private void submit() {
        String amount = String.valueOf(amountInput.getText()).trim();
        String start = String.valueOf(startDateInput.getText()), end = String.valueOf(validityInput.getText());
        String remarks = String.valueOf(remarksInput.getText()).trim();
        String error = null;
        if (account == null) {
            error = getString(R.string.couldnotgetacc);
        } else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            error = getString(R.string.validamounterror);
        } else if (remarks.contains("&")) {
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
        verifyPayee(4);
    }

    private void openConfirm() {
        Bundle args = new Bundle();
        String start = String.valueOf(startDateInput.getText()), end = String.valueOf(validityInput.getText());
        String remarks = String.valueOf(remarksInput.getText()).trim();
        String amount = String.valueOf(amountInput.getText()).trim();
        args.putString("payerAcc", account.optString("AccNo"));
        args.putString("payerbankname", account.optString("BankName"));
        args.putString("payername", account.optString("VerifiedName"));
        args.putString("PayerVirAddr", payerVpa);
        args.putString("PayeeVirAddr", payeeInput.getText().toString().trim());
        args.putString("PayeeName", payeeName);
        args.putString("ONOFFFLOW", account.optString("AccStatus"));
        args.putString("SendAmount", amount.contains(".") ? amount : amount + ".00");
        args.putString("RemarksOptional", remarks.isEmpty() ? "UPI Mandate" : remarks);
        args.putString("PIN_LENGTH", account.optString("DLength", "6"));
        args.putString("initiationMode", "00");
        args.putString("startdate", start);
        args.putString("enddate", end);
        args.putString("freqPattern", frequencyCode);
        boolean everyDay = frequencyCode.equals("DAILY") || frequencyCode.equals("ONE TIME");
        args.putString("freqValue", everyDay ? "" : frequencyCode.equals("WEEKLY")
                ? String.valueOf(debitDaySpinner.getSelectedItemPosition() + 1) : String.valueOf(debitDaySpinner.getSelectedItem()));
        args.putString("freqType", everyDay ? "" : "ON");
        args.putString("sharetoPayee", "Y");
        args.putString("amountRule", String.valueOf(amountRuleSpinner.getSelectedItem()));
        args.putString("className", "CreateMandate");
        args.putString("mandatename", "UPI Mandate");
        args.putString("type", "Payer");
        MandateConfirmFragment confirm = new MandateConfirmFragment();
        confirm.setArguments(args);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, confirm);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Balance check: the in-app PIN dialog for ONUS accounts, otherwise the NPCI library.
     */
    private void startPinEntry() {
        if (account == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetacc));
            return;
        }
        if (!"Y".equalsIgnoreCase(account.optString("MBEBA", "Y"))) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.upipinnotavailable));
            return;
        }
        if ("ONUS".equalsIgnoreCase(account.optString("AccStatus"))) {
            Ref.ObjectRef<Dialog> dialog = new Ref.ObjectRef<>();
            dialog.element = new Dialog(requireActivity());
            dialog.element.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.element.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            dialog.element.setContentView(R.layout.onus_pinentry_dialog);
            dialog.element.setCancelable(false);
            PinEntryEdittext pinInput = dialog.element.findViewById(R.id.edittxt_input_pin);
            TextView pinError = dialog.element.findViewById(R.id.upipin_error);
            pinError.setVisibility(View.GONE);
            ((TextView) dialog.element.findViewById(R.id.bankName)).setText(account.optString("BankName"));
            ((TextView) dialog.element.findViewById(R.id.AccNum)).setText(AppUtils2.maskAllButLastFour(account.optString("AccNo")));
            pinInput.setMaxLength(6);
            ((Button) dialog.element.findViewById(R.id.submit_btn)).setOnClickListener(
                    new ActionClickListener3(requireActivity(), pinError, this, pinInput, dialog, 1));
            ((Button) dialog.element.findViewById(R.id.cancel_btn)).setOnClickListener(
                    new DialogDismissClickListener(dialog, requireActivity(), 1));
            pinInput.requestFocus();
            dialog.element.show();
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            CLRequestParams params = new CLRequestParams();
            params.setTxnID(header.getString("MsgId"));
            params.setClInputType("M");
            params.setClInputLength(account.optString("DLength", "6"));
            params.setAccountNo(account.optString("AccNo"));
            params.setPayerBankName_Library(account.optString("BankName"));
            if (!NPCICommonLibrary.clInitialized) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.libraryinitfailed));
                return;
            }
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    Ref.ObjectRef<Bundle> data = new Ref.ObjectRef<>();
                    data.element = resultData;
                    Ref.ObjectRef<Integer> code = new Ref.ObjectRef<>();
                    code.element = resultCode;
                    new Handler(Looper.getMainLooper()).post(new RunnableTask(RecurringMandateFragment.this, data, code, 0));
                }
            };
            npciLibrary.callGetCredential(new CLRemoteResultReceiver(receiver), getActivity(), params);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void requestBalance(String encryptedPin, String keyIndex, String keyCode) {
        try {
            JSONObject fields = new JSONObject();
            fields.put("AccNumber", account.optString("AccNo"));
            fields.put("Pin", encryptedPin);
            fields.put("data_ki", keyIndex);
            fields.put("data_code", keyCode);
            fields.put("Cred_Type", "PIN");
            fields.put("payer_code", "0000");
            fields.put("AddrType", "ACCOUNT");
            fields.put("Type", "BalInq");
            send("BalanceInq", fields, 2);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The reply of a request, or null after the error has been shown.
     */
    private JSONObject okReply(String msgId, JSONObject response) {
        hideProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        String desc = MandateRequests.desc(ret);
        AppUtils2.showSnackbar(getActivity(), desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(getActivity()) : desc);
        return null;
    }

    // ----- view accessors used by the listeners of this screen -----

    static EditText getPayeeInput(RecurringMandateFragment f) { return f.payeeInput; }
    static AppCompatEditText getAmountInput(RecurringMandateFragment f) { return f.amountInput; }
    static AppCompatEditText getValidityInput(RecurringMandateFragment f) { return f.validityInput; }
    static AppCompatEditText getRemarksInput(RecurringMandateFragment f) { return f.remarksInput; }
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
        int day = (int) value;
        f.debitDayValue = day;
        int position = f.monthDays.indexOf(String.valueOf(day));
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
        int at = text.indexOf('@');
        if (at > 0) {
            ArrayList<String> handles = new ArrayList<>();
            if (ResponseParser.bankHandles != null) {
                for (Object handle : ResponseParser.bankHandles) {
                    handles.add(String.valueOf(handle).replace("@", ""));
                }
            }
            String own = AppUtils2.getPspHandle(f.getActivity());
            if (own != null && !handles.contains(own.replace("@", ""))) {
                handles.add(own.replace("@", ""));
            }
            String typed = text.substring(at + 1);
            for (String handle : handles) {
                if (handle.startsWith(typed) && !handle.equals(typed)) {
                    f.suggestions.add(text.substring(0, at + 1) + handle);
                }
            }
        }
        f.suggestionView.setAdapter(new ArrayAdapter<>(f.requireActivity(), android.R.layout.simple_list_item_1, f.suggestions));
        f.suggestionView.setVisibility(f.suggestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The UPI ID changed, so the payee name shown for the old one goes.
     */
    static void hideSuggestions(RecurringMandateFragment f) {
        f.payeeNameText.setVisibility(View.GONE);
        f.payeeName = null;
    }

    static void resetValidation(RecurringMandateFragment f) {
        f.errorText.setVisibility(View.GONE);
        f.payeeName = null;
    }

    public static void handleFocusChange(RecurringMandateFragment f) {
        f.inputText = "";
        f.hintView.setVisibility(f.payeeInput.length() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public static void handleTouch(RecurringMandateFragment f) {
        f.inputText = "";
    }

    /**
     * A suggestion was picked: "list" keeps the text watcher from offering it again.
     */
    public static void onItemSelected(RecurringMandateFragment f, int position) {
        f.inputText = "list";
        f.payeeInput.setText(f.suggestions.get(position));
        f.payeeInput.setSelection(f.payeeInput.length());
        f.hideDomainList();
    }

    // ----- dates -----

    static void setStartDate(RecurringMandateFragment f, int year, int month, int day) {
        f.startDateInput.setText(date(year, month, day));
    }

    static void setEndDate(RecurringMandateFragment f, int year, int month, int day) {
        f.validityInput.setText(date(year, month, day));
    }

    /**
     * One Time mandates run on a single day: it is both the start and the end.
     */
    static void setExpiryDate(RecurringMandateFragment f, int year, int month, int day) {
        f.expiryInput.setText(date(year, month, day));
        f.startDateInput.setText(date(year, month, day));
        f.validityInput.setText(date(year, month, day));
    }

    // ----- clicks (MandateActionListener) -----

    static void onConfirmClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.submit();
        }
    }

    static void onCancelClick(RecurringMandateFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        f.payeeInput.setText("");
        f.amountInput.setText("");
        f.remarksInput.setText("");
        f.startDateInput.setText("");
        f.validityInput.setText("");
        f.expiryInput.setText("");
        f.frequencySpinner.setSelection(0);
        f.amountRuleSpinner.setSelection(0);
    }

    static void onBackClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            navigateBack(f);
        }
    }

    static void onHomeClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            Intent intent = new Intent(f.getActivity(), HomePage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            f.startActivity(intent);
        }
    }

    static void onRetryClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.loadAccounts();
        }
    }

    static void onSearchClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.verifyPayee(1);
        }
    }

    static void onFilterClick(RecurringMandateFragment f) {
        f.showDatePicker(0);
    }

    static void onSortClick(RecurringMandateFragment f) {
        f.showDatePicker(1);
    }

    static void onSelectClick(RecurringMandateFragment f) {
        f.showDatePicker(2);
    }

    static void onClearClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.payeeInput.setText("");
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
        list.addOnItemTouchListener(new ItemTouchHandler(f.requireActivity(), new MandateErrorListener2(f, 5)));
        f.accountDialog.findViewById(R.id.closeicon).setOnClickListener(new MandateActionListener(f, 15));
        f.accountDialog.show();
    }

    static void onCloseClick(RecurringMandateFragment f) {
        f.hideDomainList();
        if (f.accountDialog != null && f.accountDialog.isShowing()) {
            f.accountDialog.dismiss();
        }
    }

    /**
     * The debit-day icon tells when the mandate debits.
     */
    static void onDefaultClick(RecurringMandateFragment f) {
        if (!f.sessionExpired()) {
            f.recurrenceMessageView.setVisibility(View.VISIBLE);
            f.recurrenceMessageView.setText(f.getString(R.string.mandaterecurencedebitmsg) + " " + f.frequencyCode);
        }
    }

    static void handleItemTap(RecurringMandateFragment f, int position) {
        if (position >= 0 && position < f.accounts.size()) {
            f.selectAccount(position);
        }
        if (f.accountDialog != null) {
            f.accountDialog.dismiss();
        }
    }

    static void navigateBack(RecurringMandateFragment f) {
        f.getParentFragmentManager().popBackStack();
    }

    static void clearPinFields(RecurringMandateFragment f) {
        f.balanceText.setText(f.getString(R.string.balance_check));
    }

    // ----- PIN -----

    /**
     * The in-app PIN dialog's submit: the PIN must have six digits and not be all zeros.
     */
    static void handlePinSubmit(android.content.Context context, TextView errorView, RecurringMandateFragment f,
                                PinEntryEdittext pinInput, Ref.ObjectRef<Dialog> dialog) {
        if (f.sessionExpired()) {
            return;
        }
        String pin = String.valueOf(pinInput.getText()).trim();
        errorView.setVisibility(View.VISIBLE);
        if (pin.length() != 6) {
            errorView.setText(context.getString(R.string.noupipinerror));
        } else if (!pin.matches("\\d+")) {
            errorView.setText(context.getString(R.string.pls_enter_numeric_upi_pin));
        } else if (Integer.parseInt(pin) == 0) {
            errorView.setText(context.getString(R.string.allzeroserrormsg));
        } else {
            String modulus = AppUtils2.getModulus(f.getActivity());
            dialog.element.dismiss();
            if (modulus == null) {
                AppUtils2.showHomeErrorDialog(f.getActivity(), f.getString(R.string.couldnotgetmodulus));
                return;
            }
            f.requestBalance(AppUtils2.decodeValue(pin, modulus), "", "");
        }
    }

    /**
     * The NPCI library's result, posted to the main thread by the receiver of startPinEntry.
     */
    static void processPinResult(RecurringMandateFragment f, Ref.ObjectRef<Bundle> data, Ref.ObjectRef<Integer> code) {
        Bundle bundle = data.element;
        if (bundle == null || (code.element == 1 && bundle.containsKey("error"))) {
            new Handler(Looper.getMainLooper()).post(new RunnableHandler(f, 0));
            return;
        }
        CLResponseParams params = f.npciLibrary.parseResult(bundle, f.getActivity());
        if (params == null || params.getEncryptedPIN() == null) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetupipin));
            return;
        }
        f.requestBalance(params.getEncryptedPIN(), params.getKeyIndex(), params.getKeyCode());
    }

    // ----- replies (MandateSuccessListener) -----

    /**
     * ViewRegAccnts: the registered accounts; the default one is preselected.
     */
    static void handleListResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret == null) {
            return;
        }
        f.payerVpa = ret.optString("DefaultVirAddr", AppUtils2.getDefaultVirtualAddress(f.getActivity()));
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

    /**
     * ReqValAddress from the verify link: shows the payee's name.
     */
    static void handleDetailsResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            f.payeeName = ret.optString("VerifiedName");
            f.payeeNameText.setVisibility(View.VISIBLE);
            f.payeeNameText.setText(f.payeeName);
        }
    }

    /**
     * BalanceInq: shows the balance in place of the check link.
     */
    static void handleStatusResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            f.balanceText.setText(f.getString(R.string.balancesym) + " " + ret.optString("Balance"));
        }
    }

    static void handleCancelResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        handleDefaultResponse(f, msgId, response);
    }

    /**
     * ReqValAddress from submit: with the payee confirmed, the mandate goes to confirmation.
     */
    static void handleUpdateResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        f.payeeName = null;
        handleDetailsResponse(f, msgId, response);
        if (f.payeeName != null) {
            f.openConfirm();
        }
    }

    static void handleDefaultResponse(RecurringMandateFragment f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            AppUtils2.showSnackbar(f.getActivity(), MandateRequests.desc(ret));
        }
    }
}
