/*
 * Drives the payment history filter screen, where the user types a biller, picks from and to dates
 * and a status, then searches. Biller suggestions come from an encrypted POST through
 * BillerFetchRequest. handleBillersResponse fills the parallel billerNames and billerLogos lists,
 * which filterBillers narrows by search text. SearchClickListener stores the raw and ISO dates and
 * the status code in fields, then calls validateDates, which opens PaymentHistoryFragment through
 * openFilteredHistory only when the range passes every check. One message id ties a lookup
 * together: it is the header's txnNo, the encryption input and the parsing key.
 */
package app.billpay2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billpay.BillerLogoAdapter;
import app.billpay.SpinnerListAdapter;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

public final class BillerLookupFragment extends Fragment {

    EditText fromDateInput, toDateInput, txnIdInput;

    /**
     * startDate holds the dd/MM/yyyy text of the from-date input, and startDateIso holds the same
     * day as yyyy-MM-dd from formatDate. SearchClickListener sets both before validateDates runs.
     */
    String startDate, startDateIso;

    /**
     * The same pair for the to-date input. The ISO forms are what openFilteredHistory passes on.
     */
    String endDate, endDateIso;
    AppCompatImageView cancelIcon;
    Button searchButton;
    /**
     * Header for the current lookup. fetchBillers rebuilds it before each requestBillers call, and
     * it is embedded in the request body.
     */
    private JSONObject requestHeader;
    /**
     * Created on the first lookup and reused. It is shown while a biller request is in flight and
     * closed by dismissLoading on success or error.
     */
    private WaitDialog loadingDialog;
    private FragmentActivity hostActivity;
    /**
     * Stopped and cleared in onDestroy, so a later lookup builds a fresh queue.
     */
    private RequestQueue requestQueue;
    Spinner categorySpinner;
    Button applyButton;
    AppCompatAutoCompleteTextView billerInput;
    /**
     * billerNames and billerLogos are parallel: entry i of each comes from the same object in
     * billersJson. filterBillers relies on this to pair a name with its logo.
     */
    ArrayList<String> billerNames = new ArrayList<>();
    /**
     * Filtered parallel lists, replaced on every filterBillers call and shown in the dropdown.
     */
    ArrayList<String> filteredBillerNames = new ArrayList<>();
    JSONArray billersJson = new JSONArray();
    ArrayList<String> billerLogos = new ArrayList<>();
    ArrayList<String> filteredBillerLogos = new ArrayList<>();
    /**
     * statusLabel is the spinner text and txnStatus its one-letter code set by
     * SearchClickListener. billerId is passed to the history screen as it stands.
     */
    String statusLabel, txnStatus, billerId;
    private final TextWatcher billerTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            billerInput.getText().toString();
        }
    };

    /**
     * Handles a biller reply using the msgId the request was built with. Both lists are replaced
     * before parsing, so a rejected or failed reply leaves no old suggestions. A reference code of
     * "000" copies ResponseParser.billerDetails, fills names and logos by index and shows them all
     * in the dropdown. Any other code shows a non-empty authToken as a snackbar. A null reply, a
     * null code or an empty authToken falls through to the network error message.
     */
    static void handleBillersResponse(BillerLookupFragment instance, Object obj, String msgId) {
        if (obj != null) {
            instance.getClass();
            instance.billerLogos = new ArrayList<>();
            instance.billerNames = new ArrayList<>();
            UserProfile profile = new ResponseParser().parseBillerResponse(obj.toString(), msgId);
            String refCode = profile.getReferralCode();
            String authToken = profile.getAuthToken();
            if (refCode != null) {
                if (refCode.equalsIgnoreCase("000")) {
                    instance.billersJson = ResponseParser.billerDetails;
                    try {
                        JSONArray billersArray = instance.billersJson;

                        // A JSONException stops filling at the bad entry, yet the adapter below is
                        // still set with the entries read so far.
                        for (int i2 = 0; i2 < instance.billersJson.length(); i2++) {
                            String name = billersArray.getJSONObject(i2).getString("billerName");
                            String logo = instance.billersJson.getJSONObject(i2).getString("billerLogo");
                            instance.billerNames.add(i2, name);
                            instance.billerLogos.add(i2, logo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BillerLogoAdapter adapter = new BillerLogoAdapter(instance.getActivity(), instance.billerNames, instance.billerLogos);
                    instance.billerInput.setAdapter(adapter);
                    instance.billerInput.showDropDown();
                    return;
                }
                if (authToken != null && !authToken.isEmpty()) {
                    FragmentActivity activity = instance.getActivity();
                    instance.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, authToken);
                    return;
                }
            }
        }
        FragmentActivity activity2 = instance.getActivity();
        instance.getActivity().getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(activity2, AppUtils2.getNetworkErrorMessage(instance.getActivity()));
    }

    /**
     * Builds the plain request as request, then header (requestHeader), then body and
     * billerRequest. Only billerName carries the typed text; category, city, state and pin code
     * stay empty. requestHeader must already be set, as fetchBillers does. The loading dialog is
     * shown before the request is queued, and a failure while showing it is logged and reported
     * but the request is still sent.
     */
    private void requestBillers(final String msgId) throws JSONException {
        final JSONObject requestBody = new JSONObject();
        JSONObject billerObj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        JSONObject billerReqObj = new JSONObject();
        billerReqObj.put("categoryId", "");
        billerReqObj.put("cityId", "");
        billerReqObj.put("stateId", "");
        billerReqObj.put("billerName", billerInput.getText().toString());
        billerReqObj.put("pinCode", "");
        requestObj.put("billerRequest", billerReqObj);
        billerObj.put("header", requestHeader);
        billerObj.put("body", requestObj);
        requestBody.put("request", billerObj);
        requestBody.toString();

        JSONObject innerObj = new JSONObject();

        // The request is sent encrypted with the message id as key material
        String encB64Req = CryptoUtil.encryptAes(requestBody.toString(), msgId);
        String encKey = CryptoUtil.encryptRsaWithRawKey(getActivity(), msgId);
        String encB64Msg = encB64Req;
        // innerObj, the req1 and req2 key names and both encrypted values go into a_2.q, whose
        // result is stored under req3.
        String finalPayload = android.support.v4.media.a_2.q(encB64Req, msgId, innerObj, "req1", encKey, "req2", encB64Msg);

        innerObj.put("req3", finalPayload);
        innerObj.put("DeviceType", "Android");
        innerObj.toString();
        try {
            if (loadingDialog == null) {
                loadingDialog = WaitDialog.createDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
        // Both callbacks close the loading dialog first so it does not stay up after a reply.
        // Errors while handling a successful reply are only logged.
        BillerFetchRequest billerRequest = new BillerFetchRequest(innerObj, new Response.Listener() {
            public final void onResponse(Object response) {
                dismissLoading();
                try {
                    BillerLookupFragment.handleBillersResponse(BillerLookupFragment.this, response, msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            public final void onErrorResponse(VolleyError error) {
                dismissLoading();
                FragmentActivity activity = BillerLookupFragment.this.getActivity();
                BillerLookupFragment.this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(BillerLookupFragment.this.getActivity()));
            }
        });
        // One request queue is created on first lookup and reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity(), (BaseHttpStack) null);
        }
        requestQueue.add(billerRequest);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_history__dialog, container, false);
        hostActivity = getActivity();
        AppUtils2.getTodayDate();
        startDate = "";
        endDate = "";
        // Both dates start at today's date, so an immediate search covers a single day.
        endDate = startDate = AppUtils2.getTodayDate();
        AppTypefaces appTypefaces = new AppTypefaces(hostActivity);
        billerInput = rootView.findViewById(R.id.edittxt_input_biller);
        txnIdInput = rootView.findViewById(R.id.edittxt_input_bbpstxnid);
        categorySpinner = rootView.findViewById(R.id.spinner_category);
        TextView categoryLabel = rootView.findViewById(R.id.textview_category_label);
        categoryLabel.setTypeface(appTypefaces.getRegularTypeface());
        applyButton = rootView.findViewById(R.id.apply_btn);
        cancelIcon = rootView.findViewById(R.id.cancelIcon);
        fromDateInput = rootView.findViewById(R.id.edittxt_input_fromdate);
        toDateInput = rootView.findViewById(R.id.edittxt_input_todate);
        searchButton = rootView.findViewById(R.id.searchBtn);

        fromDateInput.setText(startDate);
        toDateInput.setText(endDate);
        ArrayList<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("Success");
        spinnerItems.add("In-Progress");
        spinnerItems.add("Failure");


        FragmentActivity activity = getActivity();
        getResources();
        SpinnerListAdapter spinnerAdapter = new SpinnerListAdapter(activity, R.layout.spinner_rows, spinnerItems, 0);
        categorySpinner.setAdapter(spinnerAdapter);

        billerInput.addTextChangedListener(billerTextWatcher);
        fromDateInput.setOnClickListener(new DatePickerClickListener(this));
        toDateInput.setOnClickListener(new ToDateClickListener(this));
        // The apply button runs the search. The cancel icon pops back after a session check.
        applyButton.setOnClickListener(new SearchClickListener(this));
        cancelIcon.setOnClickListener(new BackNavigationClickListener(this));

        billerInput.addTextChangedListener(new BillerInputWatcher(this));

        billerInput.setOnTouchListener(new BillerDropdownTouchListener(this));

        billerInput.setOnFocusChangeListener(new BillerDropdownFocusListener(this));

        billerInput.setOnItemClickListener(new BillerItemClickListener(this));

        searchButton.setOnClickListener(new SessionCheckClickListener(this));

        return rootView;
    }

    /**
     * Checks connectivity, then takes MsgId from AppUtils2.buildRequestHeader. That id is reused
     * as txnNo in this screen's own header and as the key for requestBillers, so the reply is
     * parsed with the same id. Without a network it only shows a snackbar. A detached fragment
     * makes requireNonNull throw, and that, like any JSON error, is only logged.
     */
    static void fetchBillers(BillerLookupFragment instance) {
        instance.getClass();
        try {
            FragmentActivity activity = instance.getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                new JSONObject();
                JSONObject header = AppUtils2.buildRequestHeader(instance.getActivity());
                String txnID = header.getString("MsgId");
                instance.requestHeader = new JSONObject();
                instance.requestHeader = buildRequestHeader(instance.getActivity(), txnID);
                instance.requestBillers(txnID);
                return;
            }
            FragmentActivity activity2 = instance.getActivity();
            instance.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity2, instance.getString(R.string.internetnotavailable));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Converts dd/MM/yyyy text to yyyy-MM-dd. SimpleDateFormat is lenient by default, so a day of
     * 32 rolls into the next month instead of failing. Text that cannot be parsed yields the empty
     * string.
     */
    static String formatDate(BillerLookupFragment instance, String str) {
        instance.getClass();
        String formattedDate = "";
        try {
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(str);
            formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return formattedDate;
        }
    }

    /**
     * Keeps names that contain searchText, ignoring case, and pairs each with its logo through
     * indexOf, so repeated names all take the first one's logo. Empty text keeps every name. With
     * no loaded billers, only the filtered lists are reset and the dropdown keeps its old adapter.
     */
    static void filterBillers(BillerLookupFragment instance, String searchText) {
        instance.getClass();
        instance.filteredBillerNames = new ArrayList<>();
        instance.filteredBillerLogos = new ArrayList<>();
        ArrayList<String> arrayList = instance.billerNames;
        if (arrayList != null && arrayList.size() > 0) {
            for (String str : instance.billerNames) {
                if (str.toLowerCase().contains(searchText.toLowerCase())) {
                    instance.filteredBillerNames.add(str);
                    instance.filteredBillerLogos.add(instance.billerLogos.get(instance.billerNames.indexOf(str)));
                }
            }

            // Use a custom adapter to display logos
            BillerLogoAdapter adapter = new BillerLogoAdapter(instance.getActivity(), instance.filteredBillerNames, instance.filteredBillerLogos);
            instance.billerInput.setAdapter(adapter);
            instance.billerInput.showDropDown();
        }
    }

    /**
     * Returns an object with txnRef, customer and device. txnRef carries txnID and a fixed type
     * code. customer carries the stored mobile number when one exists, plus fixed bank and agent
     * ids. device takes buildDeviceInfo's data with mobile, channel, IP and OS added. On an
     * exception it logs and returns the header as filled so far, which is empty if the failure
     * came before the final puts.
     */
    public static JSONObject buildRequestHeader(FragmentActivity activity, String txnID) {
        JSONObject headerObj = new JSONObject();
        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject custObj = new JSONObject();
            new JSONObject();
            JSONObject deviceObj = AppUtils2.buildDeviceInfo(activity);
            txnRefObj.put("txnNo", txnID);
            txnRefObj.put("tType", "BP0201");
            if (AppUtils2.getMobileNo(activity) != null) {
                custObj.put("custMobile", AppUtils2.getMobileNo(activity));
            }
            custObj.put("bankId", "IPPB");
            custObj.put("agentId", "ONLINE0003");
            if (AppUtils2.getMobileNo(activity) != null) {
                deviceObj.put("MOBILE", AppUtils2.getMobileNo(activity));
            }
            deviceObj.put("channel", "02");
            deviceObj.put("ip", AppUtils2.getIpAddress2(activity));
            deviceObj.put("OS", "Android");
            headerObj.put("txnRef", txnRefObj);
            headerObj.put("customer", custObj);
            headerObj.put("device", deviceObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return headerObj;
    }

    /**
     * Passes the ISO dates, status code, biller id, typed transaction id and page "filter" to a
     * new PaymentHistoryFragment. That fragment replaces the container and is added to the back
     * stack, so back returns here. commitAllowingStateLoss lets this commit after state is saved,
     * at the cost of losing the transaction if the activity is restored.
     */
    private void openFilteredHistory() {
        Bundle bundle = new Bundle();
        bundle.putString("endDate", endDateIso);
        bundle.putString("startDate", startDateIso);
        bundle.putString("txnStatus", txnStatus);
        bundle.putString("billerId", billerId);
        bundle.putString("bbpsTxnId", txnIdInput.getText().toString());
        bundle.putString("page", "filter");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = new PaymentHistoryFragment();
        fragment.setArguments(bundle);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the dialog only if it exists and is showing, so both request callbacks can call this
     * whatever the dialog's state.
     */
    final void dismissLoading() {
        try {
            Dialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Runs checks in order and shows one snackbar for the first that fails: text flagged by
     * containsNonAscii, a start or end after today, a start after the end, then a span above 31 by
     * daysBetween. Only a range that passes all of them opens the history. Unparseable text throws
     * ParseException before any check and is only logged, so nothing is shown.
     */
    public final void validateDates(String startText, String endText, String todayDate) {
        String message;
        FragmentActivity activity;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date startDateObj = dateFormat.parse(startText);
            Date endDateObj = dateFormat.parse(endText);
            Date todayDateObj = dateFormat.parse(todayDate);
            boolean startOk = AppUtils2.containsNonAscii(startText);
            boolean endOk = AppUtils2.containsNonAscii(endText);
            if (startOk || endOk) {
                activity = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                message = getString(R.string.selectdatesagain);
            } else if (startDateObj == null || endDateObj == null) {
                return;
            } else {
                if (startDateObj.after(todayDateObj) || endDateObj.after(todayDateObj)) {
                    activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    message = getString(R.string.nofuturedates);
                } else if (startDateObj.before(endDateObj) || startDateObj.equals(endDateObj)) {
                    // If daysBetween gives 31 the search proceeds, while 32 shows the days error.
                    // A non-numeric result throws and is logged.
                    int differenceDays = Integer.parseInt(AppUtils2.daysBetween(startText, endText));
                    if (differenceDays <= 31) {
                        openFilteredHistory();
                        return;
                    }
                    activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    message = getString(R.string.daysdifferror);
                } else {
                    activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    message = getString(R.string.startvsenddate);
                }
            }
            AppUtils2.showSnackbar(activity, message);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stopping halts the queue's dispatchers, and clearing the field makes requestBillers create a
     * new queue if it is used again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
