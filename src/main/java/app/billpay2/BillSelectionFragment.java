/*
 * Runs the whole pay-a-bill form in one fragment. onCreateView wires every input to its listener
 * classes, then picks the entry path from the arguments: a saved biller, a state or city search,
 * or the category's biller list at once. Server calls go through send (bill-payment requests) or
 * sendUpi (UPI account requests); each encrypts its JSON, tags the listener with kind:msgId and
 * queues on one shared Volley queue. Replies return to handleResponse, which splits the tag,
 * parses by kind and moves the form on: billers, then the reference form and bill, then linked
 * accounts, then UpiFragment, or BillDetailFragment after a registration. The static screenState
 * records the last step sent so retry can repeat it, and the static helpers take the fragment as
 * an argument so the listener classes can call into it.
 */
package app.billpay2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billpay.AccountListAdapter;
import app.billpay.BillerLogoAdapter;
import app.billpay.FilterableOptionAdapter;
import app.billpay.MultiScreenResponseDispatcher;
import app.model.AddressInfo;
import app.model.InputForm;
import app.model.ReportData;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

/**
 * Pay-a-bill form. A category tile opens it with categoryId/stateFlag/billerCount (state, city and
 * biller are then chosen here); a saved, recent or upcoming bill opens it with billerId and the
 * reference keys and values already known. It fetches the bill, shows it, lets the user choose the
 * debit account (and check its balance with the UPI PIN) and hands the payment to UpiFragment, or
 * registers the biller when opened with screentype AddBiller.
 */
public final class BillSelectionFragment extends Fragment {
    /** 0 idle, 1 billers, 2 cities, 3 bill fetch, 4 accounts, 5 balance, 6 registration. */
    public static int screenState;

    /**
     * Several views are held under two names (billerInput/autoCompBiller,
     * customParamInput/autoCompCustomParam, and below categoryRow/categoryRow1,
     * categoryText/categoryLabel, spinnerCustomParam/disputeSpinner,
     * spinnerReference1/categorySpinner); each pair is the same widget, so a change through either
     * name is seen through both.
     */
    AutoCompleteTextView stateInput, cityInput, billerInput, customParamInput, autoCompBiller, autoCompCustomParam;
    View stateClearButton, cityClearButton, billerClearButton, customClearButton;
    Button searchButton, submitButton, payButton;
    EditText editAmount;
    View amountRow1, amountRow2, amountRow3, amountRow4, refNoRow, sampleBillLayout1, sampleBillLayout2;
    View customParamRow, categoryContainer, categoryRow, categoryRow1, billRowOne, billRowTwo, billRowThree, amountLayout;
    LinearLayout refNoContEdit, editFieldContainer;
    ImageView imgViewFetchBill, imgViewFetchBill1, categoryLogoView;
    Spinner spinnerCustomParam, disputeSpinner, spinnerReference1, categorySpinner;
    TextView categoryText, categoryLabel, billerNameView, customerNameView, dueDateView, billAmountView;
    TextView accountNumberView, bankNameView, balanceCheckView, pinStatusView, ledgerView;
    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(-1, -2);
    /**
     * The account chooser or the ONUS PIN dialog, whichever was made last; each is reassigned here
     * when shown.
     */
    Dialog dialog;
    private WaitDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * Created anew in each onCreateView and passed to askLibraryPin for the PIN of non-ONUS
     * accounts.
     */
    NPCICommonLibrary npciLibrary;

    /**
     * jsonArray holds the billers of the last biller reply, parallel by index to billerNames and
     * billerLogos.
     */
    JSONArray jsonArray = new JSONArray(), categoryArr = new JSONArray();
    JSONArray addressInfoJsonArray = new JSONArray(), txtArray = new JSONArray();
    JSONArray billerList = new JSONArray(), cityJsonArray = new JSONArray(), selectedItems = new JSONArray();
    ArrayList<EditText> editTextArray = new ArrayList<>(), editFields = new ArrayList<>();
    ArrayList<InputForm> inputForms = new ArrayList<>();
    /**
     * A raw list; collectRefs and submitForm cast every entry to InputForm, so only InputForm
     * objects may be added.
     */
    ArrayList customFields = new ArrayList();
    ArrayList<AddressInfo> addressInfoList = new ArrayList<>(), categoryFields = new ArrayList<>();
    ArrayList<String> billerCategoryList = new ArrayList<>(), categorySelectedList = new ArrayList<>();
    List<String> validationMessage = new ArrayList<>(), validationMessages = new ArrayList<>();
    ArrayList<String> customParamValues = new ArrayList<>(), filteredCustomParams = new ArrayList<>();
    ArrayList<String> billerNames = new ArrayList<>(), billerLogos = new ArrayList<>();
    ArrayList<String> filteredBillerNames = new ArrayList<>(), filteredBillerLogos = new ArrayList<>();
    ArrayList<String> stateNames = new ArrayList<>(), stateCodes = new ArrayList<>(), filteredStates = new ArrayList<>();
    ArrayList<String> cityNames = new ArrayList<>(), filteredCities = new ArrayList<>();
    /**
     * The account lists here are parallel: index i in each describes the same account of the last
     * accounts reply; showAccounts clears and fills them together.
     */
    ArrayList<String> accountIds = new ArrayList<>(), bankNames = new ArrayList<>(), accountKeys = new ArrayList<>();
    ArrayList<String> payerBankIds = new ArrayList<>(), accountStatuses = new ArrayList<>(), accountIfsc = new ArrayList<>();
    ArrayList<String> pinAvailability = new ArrayList<>(), accountTypesList = new ArrayList<>(), pinLengths = new ArrayList<>();
    /**
     * The CredsAllowed array of each account, or null when the account has no CredList.
     */
    ArrayList<JSONArray> dataLengthMaps = new ArrayList<>();

    String stateId, cityId, stateFlag = "", billerCount = "0", categoryId = "", categoryName = "", categoryLogo;
    String billerId, billerLogo, billerName, paymentMode = "", sampleBill, sampleBillLink;
    /**
     * The chosen account; accountNumber stays null until one is chosen, and handleAction and
     * checkBalance test for that null.
     */
    String accountNumber, virtualAddress, payerBank, linkedAccount, accountStatus, ifsc, pinAvailable, accountType, pinLength;
    /**
     * The bill as last shown by showBill; empty strings until a bill is known, passed on unchanged
     * to UpiFragment.
     */
    String billAmount = "", billNumber = "", billPeriod = "", billDate = "", dueDate = "", customerName = "";
    Boolean inputValid = Boolean.TRUE;
    /**
     * Reference label/value pairs in field order; requestBill and registration send only the first
     * eight, as refValue1..8.
     */
    private JSONArray fetchedRefs = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag__bill_selection, container, false);
        // With an empty Bundle in place of none, the lookups below fall back to their defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        npciLibrary = new NPCICommonLibrary();
        View header = view.findViewById(R.id.commonheaderview);
        ((TextView) header.findViewById(R.id.textView_pagetitle)).setText(R.string.billpayments);
        header.findViewById(R.id.imageView_backicon).setOnClickListener(new BackClickListener(this));
        stateInput = view.findViewById(R.id.edittxt_input_state);
        cityInput = view.findViewById(R.id.edittxt_input_city);
        billerInput = autoCompBiller = view.findViewById(R.id.edittxt_input_biller);
        customParamInput = autoCompCustomParam = view.findViewById(R.id.edittxt_input_customparam);
        stateClearButton = view.findViewById(R.id.clear_state);
        cityClearButton = view.findViewById(R.id.clear_city);
        billerClearButton = view.findViewById(R.id.clear_biller);
        customClearButton = view.findViewById(R.id.clear_customparam);
        searchButton = view.findViewById(R.id.searchBtn);
        editAmount = view.findViewById(R.id.edittxt_amount);
        amountRow1 = view.findViewById(R.id.amountRow1);
        amountRow2 = view.findViewById(R.id.amountRow2);
        amountRow3 = view.findViewById(R.id.amountRow3);
        amountRow4 = view.findViewById(R.id.amountRow4);
        refNoRow = view.findViewById(R.id.refNoRow);
        sampleBillLayout1 = view.findViewById(R.id.sampleBillLayout1);
        sampleBillLayout2 = view.findViewById(R.id.sampleBillLayout2);
        refNoContEdit = view.findViewById(R.id.refNoContEdit);
        editFieldContainer = view.findViewById(R.id.editFieldContainer);
        imgViewFetchBill = view.findViewById(R.id.imgViewFetchBill);
        imgViewFetchBill1 = view.findViewById(R.id.imgViewFetchBill1);
        categoryLogoView = view.findViewById(R.id.categoryLogo);
        customParamRow = view.findViewById(R.id.customParamRow);
        categoryContainer = view.findViewById(R.id.categoryContainer);
        categoryRow = categoryRow1 = view.findViewById(R.id.categoryRow);
        categoryText = categoryLabel = view.findViewById(R.id.categoryLabel);
        spinnerCustomParam = disputeSpinner = view.findViewById(R.id.spinner_customparam);
        spinnerReference1 = categorySpinner = view.findViewById(R.id.spinner_reference);
        billRowOne = view.findViewById(R.id.billRowOne);
        billRowTwo = view.findViewById(R.id.billRowTwo);
        billRowThree = view.findViewById(R.id.billRowThree);
        amountLayout = view.findViewById(R.id.amountLayout);
        billerNameView = view.findViewById(R.id.textview_billerName);
        customerNameView = view.findViewById(R.id.textview_customerName);
        dueDateView = view.findViewById(R.id.textview_dueDate);
        billAmountView = view.findViewById(R.id.textview_billAmount);
        accountNumberView = view.findViewById(R.id.accNoTxt);
        bankNameView = view.findViewById(R.id.bankNameTxt);
        balanceCheckView = view.findViewById(R.id.balchk);
        pinStatusView = view.findViewById(R.id.upipin_status);
        ledgerView = view.findViewById(R.id.availablebal);
        submitButton = view.findViewById(R.id.submit_btn);
        payButton = view.findViewById(R.id.pay_btn);

        categoryId = args.getString("categoryId", "");
        categoryName = args.getString("categoryName", "");
        billerCount = args.getString("billerCount", "0");
        stateFlag = args.getString("stateFlag", "");
        // Writing the default screentype back also makes getArguments() non-null from here on,
        // which submitForm and requestBill rely on.
        if (!args.containsKey("screentype")) {
            args.putString("screentype", "BillPayments");
            setArguments(args);
        }
        // Names and codes come from two resource arrays read as parallel lists: the name at index
        // i belongs to the code at index i.
        String[] states = getResources().getStringArray(R.array.bill_state_names);
        stateNames.addAll(Arrays.asList(states));
        stateCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.bill_state_codes)));

        // Each of the four search fields gets the same set: a text watcher that filters, touch and
        // focus listeners for the dropdown, an item click for the choice and a clear button.
        stateInput.addTextChangedListener(new StateInputWatcher(this));
        stateInput.setOnTouchListener(new StateDropdownTouchListener(this));
        stateInput.setOnFocusChangeListener(new StateDropdownFocusListener(this));
        stateInput.setOnItemClickListener(new StateItemClickListener(this));
        stateClearButton.setOnClickListener(new ResetFormClickListener(this));
        cityInput.addTextChangedListener(new CityTextWatcher(this));
        cityInput.setOnTouchListener(new CityDropdownTouchListener(this));
        cityInput.setOnFocusChangeListener(new CityFocusListener(this));
        cityInput.setOnItemClickListener(new CitySelectListener(this));
        cityClearButton.setOnClickListener(new ClearButtonListener(this));
        billerInput.addTextChangedListener(new SearchTextWatcher(this));
        billerInput.setOnTouchListener(new DropdownTouchListener(this));
        billerInput.setOnFocusChangeListener(new BillerSearchFocusListener(this));
        BillerSelectionListener selection = new BillerSelectionListener(this);
        // The shared BillerSelectionListener runs first, so whatever it changes in
        // billerCategoryList is in place before the group list is copied; without the Select
        // entry, an empty copy hides the group row.
        billerInput.setOnItemClickListener((parent, v, position, id) -> {
            selection.onItemClick(parent, v, position, id);
            billerName = billerInput.getText().toString();
            customParamValues = new ArrayList<>(billerCategoryList);
            customParamValues.remove("Select");
            customParamRow.setVisibility(customParamValues.isEmpty() ? View.GONE : View.VISIBLE);
        });
        billerClearButton.setOnClickListener(new ClearInputListener(this));
        customParamInput.addTextChangedListener(new CustomParamTextWatcher(this));
        customParamInput.setOnTouchListener(new CustomParamDropdownTouchListener(this));
        customParamInput.setOnFocusChangeListener(new FocusDropdownListener(this));
        // A chosen group moves disputeSpinner to the same position in billerCategoryList (see
        // selectGroup).
        customParamInput.setOnItemClickListener((parent, v, position, id) -> selectGroup(customParamInput.getText().toString()));
        customClearButton.setOnClickListener(new ClearTextListener(this));
        disputeSpinner.setOnItemSelectedListener(new BillerSpinnerListener(this));
        searchButton.setOnClickListener(new SessionGuardClickListener(this));
        imgViewFetchBill.setOnClickListener(new DetailsClickListener(this));
        imgViewFetchBill1.setOnClickListener(new DetailsRefreshClickListener(this));
        sampleBillLayout1.setOnClickListener(new DetailsClickListener(this));
        sampleBillLayout2.setOnClickListener(new DetailsRefreshClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Tapping the balance text checks the balance; tapping the account number loads the
        // accounts again.
        balanceCheckView.setOnClickListener(v -> checkBalance());
        accountNumberView.setOnClickListener(v -> fetchAccounts());
        // AddBiller turns the pay button into registration; any other screentype, the default
        // BillPayments included, pays.
        if ("AddBiller".equalsIgnoreCase(args.getString("screentype"))) {
            payButton.setText(R.string.addbiller);
            payButton.setOnClickListener(new RegisterBillerClickListener(this));
        } else {
            payButton.setOnClickListener(new PayNowClickListener(this));
        }

        // Entry path: a billerId skips the search; stateFlag Y or C asks for a state first (C then
        // also for a city, see applySelectedState); otherwise the category's billers load at once.
        if (args.getString("billerId") != null) {
            loadSavedBiller(args);
        } else if (stateFlag.equalsIgnoreCase("Y") || stateFlag.equalsIgnoreCase("C")) {
            stateInput.setVisibility(View.VISIBLE);
        } else {
            stateInput.setVisibility(View.GONE);
            cityInput.setVisibility(View.GONE);
            fetchBillers();
        }
        return view;
    }

    /** A saved, recent or upcoming biller: the form is filled from the arguments, the bill shown if known. */
    private void loadSavedBiller(Bundle args) {
        billerId = args.getString("billerId");
        billerLogo = args.getString("billerLogo");
        billerName = args.getString("billerName");
        stateInput.setVisibility(View.GONE);
        cityInput.setVisibility(View.GONE);
        billerInput.setText(billerName);
        // The biller of a saved entry is fixed, so its field is disabled.
        billerInput.setEnabled(false);
        // Only presentment 1 gives PRESENTMENT, which fetches a bill; any other value, a missing
        // one included, gives ADHOC, where the user types the amount.
        paymentMode = "1".equals(args.getString("presentment")) ? "PRESENTMENT" : "ADHOC";
        fetchedRefs = new JSONArray();
        // Up to eight pairs, refKey/refVal then refKey2..8/refVal2..8; pairs with a missing half
        // or an empty key are skipped, so fetchedRefs may hold fewer than eight, in argument
        // order.
        for (int i = 1; i <= 8; i++) {
            String key = args.getString(i == 1 ? "refKey" : "refKey" + i);
            String value = args.getString(i == 1 ? "refVal" : "refVal" + i);
            if (key == null || value == null || key.isEmpty()) continue;
            try {
                fetchedRefs.put(new JSONObject().put("labelName", key).put("value", value));
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }
            TextView refView = new TextView(getActivity());
            refView.setText(key + ": " + value);
            refNoContEdit.addView(refView);
            refNoContEdit.setVisibility(View.VISIBLE);
        }
        // No submit step for a saved biller: its references are already known.
        submitButton.setVisibility(View.GONE);
        // A bill amount in the arguments is shown directly; otherwise a presentment biller fetches
        // its bill and an ad hoc one opens the amount field.
        if (args.getString("billAmount") != null && !args.getString("billAmount").isEmpty()) {
            showBill(args.getString("billAmount"), args.getString("billerNum", ""), args.getString("billPeriod", ""),
                    args.getString("billdate", ""), args.getString("duedate", ""), args.getString("billerReferenceName", ""));
        } else if (paymentMode.equals("PRESENTMENT")) {
            requestBill();
        } else {
            amountLayout.setVisibility(View.VISIBLE);
            editAmount.setEnabled(true);
        }
    }

    /**
     * Stores the bill for the PayNow Bundle, shows it, pre-fills the editable amount with the bill
     * amount and loads the accounts, so choosing an account always follows a shown bill.
     */
    private void showBill(String amount, String number, String period, String date, String due, String name) {
        billAmount = amount;
        billNumber = number;
        billPeriod = period;
        billDate = date;
        dueDate = due;
        customerName = name;
        billerNameView.setText(billerName);
        customerNameView.setText(name);
        dueDateView.setText(due);
        billAmountView.setText(amount);
        editAmount.setText(amount);
        billRowOne.setVisibility(View.VISIBLE);
        billRowTwo.setVisibility(View.VISIBLE);
        billRowThree.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.VISIBLE);
        fetchAccounts();
    }

    /** Header of every bill-payment request, as in the other bill screens. */
    private JSONObject buildHeader(String txnId, String tType) throws JSONException {
        FragmentActivity activity = getActivity();
        JSONObject customer = new JSONObject();
        JSONObject device = AppUtils2.buildDeviceInfo(activity);
        // The mobile number goes into both customer and device, and into neither when none is
        // stored.
        if (AppUtils2.getMobileNo(activity) != null) {
            customer.put("custMobile", AppUtils2.getMobileNo(activity));
            device.put("MOBILE", AppUtils2.getMobileNo(activity));
        }
        customer.put("bankId", "BANK");
        customer.put("txnInitiator", "1");
        customer.put("agentId", "ONLINE0003");
        device.put("channel", "02");
        device.put("ip", AppUtils2.getIpAddress2(activity));
        device.put("OS", "Android");
        // txnNo is the same msgId that buildEnvelope uses as the encryption key.
        return new JSONObject().put("txnRef", new JSONObject().put("txnNo", txnId).put("tType", tType))
                .put("customer", customer).put("device", device);
    }

    /** Encrypts {request{header, body{bodyName: body}}} into {req1, req2, req3, DeviceType}. */
    private JSONObject buildEnvelope(String msgId, String tType, String bodyName, JSONObject body) throws Exception {
        JSONObject request = new JSONObject().put("request", new JSONObject().put("header", buildHeader(msgId, tType))
                .put("body", new JSONObject().put(bodyName, body)));
        JSONObject envelope = new JSONObject();
        // The request text is AES-encrypted with msgId and msgId itself is RSA-encrypted; both go
        // with the envelope into a_2.q, whose result is stored as req3.
        String aes = CryptoUtil.encryptAes(request.toString(), msgId);
        String rsa = CryptoUtil.encryptRsaWithRawKey(getActivity(), msgId);
        envelope.put("req3", android.support.v4.media.a_2.q(aes, msgId, envelope, "req1", rsa, "req2", aes));
        envelope.put("DeviceType", "Android");
        return envelope;
    }

    /** Sends a bill-payment request whose reply comes back to handleResponse with tag kind:msgId. */
    private void send(String kind, String tType, String bodyName, JSONObject body) {
        try {
            // Offline, nothing is sent and no dialog is shown; the snackbar is the only feedback.
            if (!AppUtils2.isNetworkConnected(getActivity())) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                return;
            }
            String msgId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
            JSONObject envelope = buildEnvelope(msgId, tType, bodyName, body);
            // One listener class serves every kind; the kind:msgId tag lets handleReply pick the
            // parser and the decryption key.
            StateResponseListener listener = new StateResponseListener(this, kind + ":" + msgId);
            Request<JSONObject> request;
            // The kind picks the request class; any kind other than city, bill or register, biller
            // included, uses BillerRequest.
            if (kind.equals("city")) {
                request = new CityByStateRequest(envelope, listener, error -> onRequestError());
            } else if (kind.equals("bill")) {
                request = new FetchBillRequest(envelope, listener, error -> onRequestError());
            } else if (kind.equals("register")) {
                request = new BillerRegistrationRequest(envelope, listener, error -> onRequestError());
            } else {
                request = new BillerRequest(envelope, listener, error -> onRequestError());
            }
            // The dialog is shown before queuing, and every reply or error closes it through
            // hideProgress.
            showProgress();
            // 120-second timeout and no retries: a failure ends in onRequestError instead of a
            // second send.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            queue().add(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Shared by send and sendUpi; onDestroy stops it and clears the reference, so a later call
     * builds a fresh queue.
     */
    private RequestQueue queue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity(), (BaseHttpStack) null);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Every error of send lands here: it closes the dialog and, while attached, shows the generic
     * network message; screenState is left as it was, so retry can repeat the step.
     */
    private void onRequestError() {
        hideProgress();
        if (getActivity() != null) {
            AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
        }
    }

    private void showProgress() {
        try {
            // A dialog already showing is not shown again when requests overlap; a failure to show
            // it is only logged.
            if (progressDialog == null) progressDialog = WaitDialog.createDialog(getActivity());
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** Billers of the category, of the chosen state or city when one is set. */
    final void fetchBillers() {
        screenState = 1;
        try {
            // A state or city not yet chosen is sent as an empty string, and the name and pin code
            // are always empty here.
            JSONObject body = new JSONObject().put("categoryId", categoryId).put("cityId", cityId == null ? "" : cityId)
                    .put("stateId", stateId == null ? "" : stateId).put("billerName", "").put("pinCode", "");
            send("biller", "BP0201", "billerRequest", body);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** Billers of the typed name (search button, when the local list has no match). */
    static void resetSession(BillSelectionFragment f) {
        // The same request as fetchBillers, with the typed biller name as a filter.
        try {
            JSONObject body = new JSONObject().put("categoryId", f.categoryId).put("cityId", f.cityId == null ? "" : f.cityId)
                    .put("stateId", f.stateId == null ? "" : f.stateId).put("billerName", f.billerInput.getText().toString()).put("pinCode", "");
            screenState = 1;
            f.send("biller", "BP0201", "billerRequest", body);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** State flag C: billers are chosen per city, so the cities of the state are loaded first. */
    static void fetchStateBillers(BillSelectionFragment f) {
        // Without a state id there are no cities to load, so the category's billers are loaded
        // instead.
        if (f.stateId == null || f.stateId.isEmpty()) {
            f.fetchBillers();
            return;
        }
        screenState = 2;
        try {
            // The reply comes back as kind city and fills cityNames; screenState 2 lets retry ask
            // for the cities again.
            f.send("city", "BP0101", "stateCityRequest", new JSONObject().put("stateId", f.stateId));
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    static void applySelectedState(BillSelectionFragment f) {
        // A new state invalidates any earlier city choice, so the city id, text and lists are
        // cleared before the city field is shown for flag C or hidden otherwise.
        f.cityId = null;
        f.cityInput.setText("");
        f.cityNames.clear();
        f.cityJsonArray = new JSONArray();
        f.cityInput.setVisibility(f.stateFlag.equalsIgnoreCase("C") ? View.VISIBLE : View.GONE);
    }

    static void loadCityBillers(BillSelectionFragment f) {
        f.fetchBillers();
    }

    static void retry(BillSelectionFragment f) {
        // Repeats the step recorded in screenState: 2 cities, 3 bill, 4 accounts; any other value,
        // 5 and 6 included, loads the billers again.
        if (screenState == 2) fetchStateBillers(f);
        else if (screenState == 3) f.requestBill();
        else if (screenState == 4) f.fetchAccounts();
        else f.fetchBillers();
    }

    /** Every reply of this screen: tag is kind:msgId. */
    public static void handleResponse(BillSelectionFragment f, Object response, String tag) {
        // The dialog closes before parsing, so it never stays up on a bad reply; JSON errors in
        // the reply are only logged.
        f.hideProgress();
        try {
            handleReply(f, response, tag);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    private static void handleReply(BillSelectionFragment f, Object response, String tag) throws JSONException {
        // Replies that arrive after the fragment has detached, or that carry no body, are dropped.
        if (f.getActivity() == null || response == null) return;
        // The tag splits at its first colon: "bill:M42" gives kind bill and msgId M42, which the
        // parsers receive as the decryption key.
        String kind = tag.substring(0, tag.indexOf(':'));
        String msgId = tag.substring(tag.indexOf(':') + 1);
        FragmentActivity activity = f.getActivity();
        if (kind.equals("accounts")) {
            // The accounts are read from the static ResponseParser.accountArray after parsing, so
            // both it and the returned list must be non-null.
            ArrayList list = ResponseParser.parseAccountList(response.toString(), msgId);
            if (list == null || ResponseParser.accountArray == null) {
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(activity));
            } else {
                f.showAccounts(ResponseParser.accountArray);
            }
            return;
        }
        if (kind.equals("balance")) {
            ArrayList<ReportData> list = ResponseParser.parseBalance(response.toString(), msgId);
            // Success needs code 000 from getUserLocale and a value from getEventName, shown as
            // the available balance; otherwise getUserName, when present, is shown as the error
            // text.
            if (list == null || list.isEmpty()) {
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(activity));
            } else if ("000".equals(list.get(0).getUserLocale()) && list.get(0).getEventName() != null) {
                f.ledgerView.setText(f.getString(R.string.availablebal) + " " + list.get(0).getEventName());
                f.ledgerView.setVisibility(View.VISIBLE);
            } else {
                AppUtils2.showSnackbar(activity, list.get(0).getUserName() != null ? list.get(0).getUserName() : f.getString(R.string.unabletogetbalance));
            }
            return;
        }
        if (kind.equals("city")) {
            // City names come from cityDescription of each entry in ResponseParser.cityList and
            // stay parallel to cityJsonArray by index.
            if (new ResponseParser().parseStateCity(response.toString(), msgId) != null && ResponseParser.cityList != null) {
                f.cityJsonArray = ResponseParser.cityList;
                f.cityNames = new ArrayList<>();
                for (int i = 0; i < f.cityJsonArray.length(); i++) {
                    f.cityNames.add(f.cityJsonArray.getJSONObject(i).getString("cityDescription"));
                }
                f.cityInput.setVisibility(View.VISIBLE);
            } else {
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(activity));
            }
            return;
        }
        UserProfile profile;
        // Bill, register and biller replies are parsed into a UserProfile whose getReferralCode
        // holds the result code and getAuthToken the server message.
        if (kind.equals("bill")) profile = new ResponseParser().parseViewBill(response.toString(), msgId);
        else if (kind.equals("register")) profile = new ResponseParser().parseRegisteredBillers(response.toString(), msgId);
        else profile = new ResponseParser().parseBillers(response.toString(), msgId);
        if (profile == null || profile.getReferralCode() == null) {
            AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(activity));
            return;
        }
        // Any code other than 000 shows the server message, or the generic one when that is empty,
        // and the reply goes no further.
        if (!profile.getReferralCode().equals("000")) {
            String message = profile.getAuthToken();
            AppUtils2.showHomeErrorDialog(activity, message != null && !message.isEmpty() ? message : AppUtils2.getNetworkErrorMessage(activity));
            return;
        }
        if (kind.equals("biller")) {
            // A null biller list counts as empty and leaves an empty dropdown, not an error.
            f.jsonArray = ResponseParser.billerDetails != null ? ResponseParser.billerDetails : new JSONArray();
            f.billerNames = new ArrayList<>();
            f.billerLogos = new ArrayList<>();
            for (int i = 0; i < f.jsonArray.length(); i++) {
                f.billerNames.add(f.jsonArray.getJSONObject(i).getString("billerName"));
                f.billerLogos.add(f.jsonArray.getJSONObject(i).optString("billerLogo"));
            }
            f.billerInput.setAdapter(new BillerLogoAdapter(activity, f.billerNames, f.billerLogos));
        } else if (kind.equals("bill")) {
            JSONArray bills = ResponseParser.viewBillList;
            // The bill whose billerId matches the chosen biller is shown; a lone bill is shown
            // even without a match. When nothing is shown, the no-bill dialog follows.
            for (int i = 0; bills != null && i < bills.length(); i++) {
                JSONObject bill = bills.getJSONObject(i);
                if (bill.optString("billerId").equals(f.billerId) || bills.length() == 1) {
                    f.showBill(bill.optString("billAmount"), bill.optString("billNo"), bill.optString("billPeriod"),
                            bill.optString("billDate"), bill.optString("dueDate"), bill.optString("customerName", bill.optString("billerReferenceName")));
                    return;
                }
            }
            AppUtils2.showHomeErrorDialog(activity, f.getString(R.string.nobillfound));
        } else {
            // A successful registration opens the receipt as AddSuccess with the msgId as
            // txnRefNo; BillDetailFragment hides its payment-only actions for that page name.
            Bundle bundle = new Bundle();
            bundle.putString("billerName", f.billerName);
            bundle.putString("billerLogo", f.billerLogo);
            bundle.putString("status", "Success");
            bundle.putString("pageName", "AddSuccess");
            bundle.putString("txnRefNo", msgId);
            f.open(new BillDetailFragment(), bundle);
        }
    }

    /**
     * Puts the next screen on the back stack, so back returns to this form with its state as left.
     */
    final void open(Fragment next, Bundle bundle) {
        next.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, next);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /** The reference values typed into the dynamic fields, in field order. */
    private JSONArray collectRefs() {
        // Standard fields first, then custom fields, then the category spinner value when its row
        // is visible; this order becomes refValue1..8 in the requests.
        JSONArray refs = new JSONArray();
        ArrayList fields = new ArrayList(inputForms);
        fields.addAll(customFields);
        for (Object o : fields) {
            InputForm form = (InputForm) o;
            try {
                // A pair that cannot be built is logged and skipped, which moves every later value
                // up one place.
                refs.put(new JSONObject().put("labelName", form.getFieldLabel()).put("value", form.getInputField().getText().toString()));
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }
        }
        if (spinnerReference1.getSelectedItem() != null && categoryRow.getVisibility() == View.VISIBLE) {
            try {
                refs.put(new JSONObject().put("labelName", categoryLabel.getText().toString()).put("value", spinnerReference1.getSelectedItem().toString()));
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }
        }
        return refs;
    }

    /** Validated form: a presentment biller fetches its bill, an ad-hoc biller asks for the amount. */
    final void submitForm() {
        // Without a chosen biller nothing is validated or sent.
        if (billerId == null) {
            AppUtils2.showErrorDialogOk(getActivity(), getString(R.string.selectbiller));
            return;
        }
        // Only custom fields are checked: each with a non-empty regex in getFieldTag must match
        // the whole text (String.matches), and the first failure marks that field and stops.
        for (Object o : customFields) {
            InputForm form = (InputForm) o;
            String regex = form.getFieldTag();
            if (regex != null && !regex.isEmpty() && !form.getInputField().getText().toString().matches(regex)) {
                form.getInputField().setError(getString(R.string.invalidinput));
                return;
            }
        }
        // The references are collected once here and reused by requestBill, registration and the
        // PayNow Bundle.
        fetchedRefs = collectRefs();
        // A presentment biller fetches its bill unless the screen only registers it; ad hoc
        // billers and registration go straight to the amount and the accounts.
        if (paymentMode.equalsIgnoreCase("PRESENTMENT") && !"AddBiller".equalsIgnoreCase(getArguments().getString("screentype"))) {
            requestBill();
        } else {
            amountLayout.setVisibility(View.VISIBLE);
            editAmount.setEnabled(true);
            fetchAccounts();
        }
    }

    final void requestBill() {
        screenState = 3;
        try {
            // billerReferenceName comes from the arguments when present, else the biller name,
            // else an empty string.
            JSONObject body = new JSONObject().put("billerId", billerId)
                    .put("billerReferenceName", getArguments().getString("billerReferenceName", billerName == null ? "" : billerName));
            // Always eight refValue fields: with three references, refValue4..8 are sent empty.
            for (int i = 0; i < 8; i++) {
                body.put("refValue" + (i + 1), i < fetchedRefs.length() ? fetchedRefs.getJSONObject(i).getString("value") : "");
            }
            body.put("fetchAllPendingBill", "N");
            send("bill", "BP0301", "viewBillRequest", body);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** The sample-bill link opens the biller's sample bill. */
    static void fetchBill(BillSelectionFragment f, FragmentActivity activity) {
        // sampleBill wins over sampleBillLink whenever it is non-null, so an empty sampleBill
        // makes the tap do nothing even when sampleBillLink is set.
        String link = f.sampleBill != null ? f.sampleBill : f.sampleBillLink;
        if (link == null || link.isEmpty()) return;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link));
        activity.startActivity(intent);
    }

    /** PayNow: hands the bill and the chosen account to UpiFragment; AddBiller: registers the biller. */
    final void handleAction(String action) throws JSONException {
        if (action.equals("AddBiller")) {
            // Registration collects the references itself if submit never ran.
            if (fetchedRefs.length() == 0) fetchedRefs = collectRefs();
            JSONObject body = new JSONObject().put("billerId", billerId).put("billerReferenceName", billerName);
            for (int i = 0; i < 8; i++) {
                body.put("refValue" + (i + 1), i < fetchedRefs.length() ? fetchedRefs.getJSONObject(i).getString("value") : "");
            }
            // The chosen account, or an empty string when none is chosen, is sent as the debit
            // account.
            body.put("debitAccNum", accountNumber == null ? "" : accountNumber).put("status", "A").put("autoFlg", "N");
            screenState = 6;
            send("register", "BP0202", "billerRegistrationRequest", body);
            return;
        }
        String amount = editAmount.getText().toString().trim();
        // Amounts are compared as doubles: 0 and 0.00 are both refused, 1.5 passes.
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            editAmount.setError(getString(R.string.enteramount));
            return;
        }
        if (accountNumber == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetacc));
            return;
        }
        // Only an explicit N blocks payment; showAccounts defaults a missing MBEBA to Y.
        if ("N".equals(pinAvailable)) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.click_to_set_upi_pin));
            return;
        }
        // UpiFragment gets everything through this Bundle: the bill as shown, the typed amount
        // (which may differ from billAmount), the references as a JSON array string and the chosen
        // account.
        Bundle bundle = new Bundle();
        bundle.putString("billerId", billerId);
        bundle.putString("billerName", billerName);
        bundle.putString("billerLogo", billerLogo);
        bundle.putString("amount", amount);
        bundle.putString("billAmount", billAmount);
        bundle.putString("billNo", billNumber);
        bundle.putString("billPeriod", billPeriod);
        bundle.putString("billDate", billDate);
        bundle.putString("dueDate", dueDate);
        bundle.putString("customerName", customerName);
        bundle.putString("paymentMode", paymentMode);
        bundle.putString("refs", fetchedRefs.toString());
        bundle.putString("accountNo", accountNumber);
        bundle.putString("bankName", payerBank);
        bundle.putString("ifsc", ifsc);
        bundle.putString("accountType", accountType);
        bundle.putString("accStatus", accountStatus);
        bundle.putString("payerAddr", virtualAddress);
        bundle.putString("pinLength", pinLength);
        open(new UpiFragment(), bundle);
    }

    /** Accounts linked to the user (ViewRegAccnts), for the debit-account choice. */
    final void fetchAccounts() {
        // screenState 4 lets retry load the accounts again.
        screenState = 4;
        sendUpi("accounts", "ViewRegAccnts", new JSONObject());
    }

    private void sendUpi(String kind, String operation, JSONObject fields) {
        try {
            if (!AppUtils2.isNetworkConnected(getActivity())) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                return;
            }
            // Unlike send: the device info and the given fields are merged into one payload with
            // the request header under UPI, then encrypted into MetaData, with msgId encrypted
            // into MetaInfo.
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            header.put("operationName", operation);
            String msgId = header.getString("MsgId");
            JSONObject payload = AppUtils2.buildDeviceInfo(getActivity());
            // Fields are copied key by key, so a field named like a device-info key replaces that
            // value.
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, fields.get(key));
            }
            payload.put("UPI", header);
            JSONObject req = new JSONObject().put("MetaData", CryptoUtil.encryptAesUnchecked(payload.toString(), msgId))
                    .put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId))
                    .put("DeviceType", "Android").put("operationName", operation);
            // The dispatcher gets the same kind:msgId tag that handleReply splits for accounts and
            // balance.
            BillSelectionUpiRequest request = new BillSelectionUpiRequest(new JSONObject().put("req", req),
                    new MultiScreenResponseDispatcher(4, this, kind + ":" + msgId), new app.billpay.ErrorResponseHandler(this, 1));
            showProgress();
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            queue().add(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void showAccounts(JSONArray accounts) throws JSONException {
        // selectedItems holds UPI IDs with their accounts (VirAddr, AccountNo), not this list: the
        // chosen account then pays from the default UPI ID.
        accountIds.clear(); bankNames.clear(); accountKeys.clear(); payerBankIds.clear(); accountStatuses.clear();
        accountIfsc.clear(); pinAvailability.clear(); accountTypesList.clear(); pinLengths.clear(); dataLengthMaps.clear();
        // AccNo is required: an account without it throws and the whole reply is only logged.
        // MBEBA defaults to Y and DLength to 6.
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject acc = accounts.getJSONObject(i);
            accountIds.add(acc.getString("AccNo"));
            bankNames.add(acc.optString("BankName"));
            accountKeys.add(acc.optString("IFSC"));
            payerBankIds.add(acc.optString("AccNo"));
            accountStatuses.add(acc.optString("AccStatus"));
            accountIfsc.add(acc.optString("IFSC"));
            pinAvailability.add(acc.optString("MBEBA", "Y"));
            accountTypesList.add(acc.optString("AccType"));
            pinLengths.add(acc.optString("DLength", "6"));
            JSONObject creds = acc.optJSONObject("CredList");
            dataLengthMaps.add(creds != null ? creds.optJSONArray("CredsAllowed") : null);
        }
        // A single account is chosen at once through the same listener as a tap at index 0, and no
        // list is shown.
        if (accountIds.size() == 1) {
            dialog = new Dialog(getActivity());
            new AccountSelectListener(this).onItemTap(0, null);
            return;
        }
        dialog = new Dialog(getActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.bill_account_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < accountIds.size(); i++) {
            Map<String, String> row = new HashMap<>();
            row.put("AccNum", accountIds.get(i));
            row.put("BankName", bankNames.get(i));
            rows.add(row);
        }
        RecyclerView list = dialog.findViewById(R.id.acc_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        AccountSelectListener select = new AccountSelectListener(this);
        // The adapter gets the current accountNumber, and both a tap and the menu action choose
        // the account at that position.
        list.setAdapter(new AccountListAdapter(getActivity(), rows, accountNumber, new AccountListAdapter.AccountListener() {
            public void onAccountSelected(int position) {
                select.onItemTap(position, null);
            }

            public void onAccountMenu(int position) {
                select.onItemTap(position, null);
            }
        }));
        dialog.show();
    }

    /** The MPIN length of the account from its allowed credentials. */
    final void loadCustomParams(int index) {
        // Starts from the account's DLength and replaces it with the dLength of any MPIN entry in
        // CredsAllowed, the last one winning: DLength 6 with an MPIN entry of dLength 4 gives 4.
        pinLength = pinLengths.get(index);
        JSONArray creds = dataLengthMaps.get(index);
        for (int i = 0; i < creds.length(); i++) {
            JSONObject cred = creds.optJSONObject(i);
            if (cred != null && "MPIN".equalsIgnoreCase(cred.optString("subType"))) {
                pinLength = cred.optString("dLength", pinLength);
            }
        }
    }

    /** Balance check of the chosen account: the UPI PIN in-app for ONUS accounts, else through the NPCI library. */
    private void checkBalance() {
        // A stale session sends the user to login; otherwise the timestamp is refreshed so the tap
        // counts as activity.
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        // Without a chosen account the tap only loads the accounts; the balance needs a second tap
        // after choosing.
        if (accountNumber == null) {
            fetchAccounts();
            return;
        }
        // ONUS accounts take the PIN in an in-app dialog whose buttons call back through the
        // listener classes; other accounts go through the NPCI library.
        if ("ONUS".equalsIgnoreCase(accountStatus)) {
            dialog = AppUtils2.onusPinDialog(getActivity(), payerBank, accountNumber);
            dialog.findViewById(R.id.submit_btn).setOnClickListener(new PinEntryClickListener(this, getActivity(),
                    dialog.findViewById(R.id.upipin_error), dialog.findViewById(R.id.edittxt_input_pin)));
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissClickListener(this, getActivity()));
            dialog.show();
            return;
        }
        try {
            // A PIN length of 3 or less, or none, is refused before the library is asked; a
            // non-numeric length throws and is only logged.
            if (pinLength == null || Integer.parseInt(pinLength) <= 3) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetpinlength));
                return;
            }
            // SessionResultReceiver is built with a Handler on this thread and this fragment, for
            // the library's result.
            AppUtils2.askLibraryPin(getActivity(), npciLibrary, accountNumber, payerBank, pinLength,
                    new SessionResultReceiver(this, new Handler()));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /** The ONUS PIN typed into the dialog: 6 digits, not all zeros. */
    final void verifyPin(PinEntryEdittext pinEntry, TextView statusView, Dialog pinDialog) {
        String pin = AppUtils2.onusPin(getActivity(), pinEntry, statusView, pinDialog);
        // A null PIN leaves the dialog open for another try.
        if (pin == null) return;
        pinDialog.dismiss();
        // The in-app PIN is wrapped in CLResponseParams so both PIN paths share handleResult,
        // which sends a null key index or key code as an empty string.
        CLResponseParams result = new CLResponseParams();
        result.setEncryptedPIN(pin);
        handleResult(result);
    }

    /** The encrypted PIN (from the NPCI library or the ONUS dialog) runs the balance inquiry. */
    final void handleResult(CLResponseParams result) {
        if (result == null || result.getEncryptedPIN() == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetupipin));
            return;
        }
        screenState = 5;
        try {
            // A balance inquiry on the chosen account as an account address, with PIN credentials.
            JSONObject fields = new JSONObject().put("AccNumber", accountNumber).put("Pin", result.getEncryptedPIN())
                    .put("data_ki", result.getKeyIndex() == null ? "" : result.getKeyIndex())
                    .put("data_code", result.getKeyCode() == null ? "" : result.getKeyCode())
                    .put("Cred_Type", "PIN").put("payer_code", "0000").put("AddrType", "ACCOUNT").put("Type", "BalEnq");
            sendUpi("balance", "BalanceInq", fields);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** Typing in the group field filters the groups of the biller. */
    static void fetchSuggestions(BillSelectionFragment f, String text) {
        f.filteredCustomParams = new ArrayList<>();
        for (String value : f.customParamValues) {
            if (value.toLowerCase().contains(text.toLowerCase())) f.filteredCustomParams.add(value);
        }
        // Case-insensitive substring match; with no match the adapter is left as it was and no
        // dropdown shows.
        if (!f.filteredCustomParams.isEmpty()) {
            f.customParamInput.setAdapter(new FilterableOptionAdapter(f.getActivity(), f.filteredCustomParams));
            f.customParamInput.showDropDown();
        }
    }

    private void selectGroup(String group) {
        // Index 0 (the Select entry) and -1 (not found) are both ignored, so the spinner moves
        // only to a real group: [Select, A, B] with B gives 2.
        int index = billerCategoryList.indexOf(group);
        if (index > 0) disputeSpinner.setSelection(index);
    }

    static void filterBillers(BillSelectionFragment f, String text) {
        f.filteredBillerNames = new ArrayList<>();
        f.filteredBillerLogos = new ArrayList<>();
        // Names and logos are filtered together, so the adapter keeps each logo paired with its
        // name.
        for (int i = 0; i < f.billerNames.size(); i++) {
            if (f.billerNames.get(i).toLowerCase().contains(text.toLowerCase())) {
                f.filteredBillerNames.add(f.billerNames.get(i));
                f.filteredBillerLogos.add(f.billerLogos.get(i));
            }
        }
        if (!f.filteredBillerNames.isEmpty()) {
            f.billerInput.setAdapter(new BillerLogoAdapter(f.getActivity(), f.filteredBillerNames, f.filteredBillerLogos));
            f.billerInput.showDropDown();
        }
    }

    static void filterCities(BillSelectionFragment f, String text) {
        // Builds filteredCities only; unlike the state and biller filters it sets no adapter and
        // opens no dropdown.
        f.filteredCities = new ArrayList<>();
        for (String city : f.cityNames) {
            if (city.toLowerCase().contains(text.toLowerCase())) f.filteredCities.add(city);
        }
    }

    static void filterStates(BillSelectionFragment f, String text) {
        f.filteredStates = new ArrayList<>();
        for (String state : f.stateNames) {
            if (state.toLowerCase().contains(text.toLowerCase())) f.filteredStates.add(state);
        }
        if (!f.filteredStates.isEmpty()) {
            f.stateInput.setAdapter(new FilterableOptionAdapter(f.getActivity(), f.filteredStates));
            f.stateInput.showDropDown();
        }
    }

    /** Clears the biller-dependent part of the form (fields, groups, bill and amount). */
    final void refreshBillerForm() {
        // Everything of the previous biller is dropped, its dynamic fields included, so
        // collectRefs cannot pick up old values; billerName and the chosen account are kept.
        billerId = null;
        billerLogo = null;
        paymentMode = "";
        refNoContEdit.removeAllViews();
        editFieldContainer.removeAllViews();
        inputForms = new ArrayList<>();
        customFields = new ArrayList();
        editTextArray = new ArrayList<>();
        editFields = new ArrayList<>();
        validationMessages = new ArrayList<>();
        categoryContainer.setVisibility(View.GONE);
        categoryRow.setVisibility(View.GONE);
        billRowOne.setVisibility(View.GONE);
        billRowTwo.setVisibility(View.GONE);
        billRowThree.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
        editAmount.setText("");
    }

    /**
     * The resets nest: resetLookup includes resetSearchState, which includes resetFilters, which
     * includes refreshBillerForm; each adds a wider layer (filters, biller list, city choice).
     */
    final void resetFilters() {
        filteredBillerNames = new ArrayList<>();
        filteredBillerLogos = new ArrayList<>();
        filteredCustomParams = new ArrayList<>();
        refreshBillerForm();
    }

    final void resetSearchState() {
        resetFilters();
        jsonArray = new JSONArray();
    }

    /**
     * The widest reset also forgets the city list and choice, but leaves stateId as it is.
     */
    final void resetLookup() {
        resetSearchState();
        filteredCities = new ArrayList<>();
        cityNames = new ArrayList<>();
        cityJsonArray = new JSONArray();
        cityId = null;
    }
}
