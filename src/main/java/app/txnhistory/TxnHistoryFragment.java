/*
 * Shows the user's UPI transaction history, lets them narrow it by date range and status, and
 * opens the details of one transaction. onCreateView resets the filter state and calls
 * reloadTxnList, which checks the network and the header's MobileNo before fetchTxnList posts an
 * encrypted TxnList request. handleTxnListResponse parses the reply and hands the rows in the
 * static ResponseParser.txnList to showFilteredTxns, which builds the adapter. Picking a row
 * (openTxnDetails) runs fetchTxnStatus; handleCheckStatusResponse decrypts the reply into a
 * ReportData and opens TxnDetailsFragment, or, for a payee address containing bbps, sends a
 * bill-history request whose reply opens BillDetailFragment. Filter dates, status, requestHeader
 * and isActive are shared fields written by the dialogs and callbacks and read by the next
 * request.
 */
package app.txnhistory;

import static app.parse.ResponseParser.responseBase;
import static app.parse.ResponseParser.responseList;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billpay.SpinnerListAdapter;
import app.billpay.TxnHistoryAdapter;
import app.billpay2.BillDetailFragment;
import app.model.ReportData;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;
import com.vellanix.otheroptions.TermsConditionFragment;
import com.google.android.material.textfield.TextInputLayout;

import model2.VectorModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps view, filter and request state in instance fields; the static filterDialog and
 * datePickerDialog always hold the dialogs built most recently, whichever instance built them.
 */
public final class TxnHistoryFragment extends Fragment implements TxnHistoryAdapter.TxnActionHandler, TxnHistoryAdapter.TxnStatusListener {
    private ImageView backIcon;
    private ImageView settingsIcon;
    private ImageView filterIcon;
    TextView errorText;
    private RecyclerView txnRecycler;

    /**
     * Filter range as dd/MM/yyyy text, or empty for no range; both empty makes the label read All
     * and sends empty StartDate and EndDate.
     */
    String fromDate;
    String toDate;
    /**
     * Taken from ResponseParser.txnList in showFilteredTxns and cleared in onDestroyView;
     * openTxnDetails reads rows from it by position.
     */
    JSONArray allTxns;
    /**
     * Rows kept by the status or mode test; it is the array handed to the adapter whenever
     * selectedStatus is non-empty, so openTxnDetails and openInvoice take positions from it.
     */
    private JSONArray filteredTxns;
    private WaitDialog loadingDialog;
    private RequestQueue requestQueue;
    /**
     * Set true in onStart and false in onStop, after a failed list load or when the mobile number
     * is missing; setMenuVisibility reloads only while it is false, so those cases retry on the
     * next visible call.
     */
    private boolean isActive;
    SwipeRefreshLayout swipeLayout;
    RelativeLayout parentLayout;
    TextInputLayout errorLayout;
    /**
     * Server description from the latest list or status reply; shown when a filter leaves no rows
     * or a code is not 000.
     */
    String lastErrorMsg;
    /**
     * Rebuilt from AppUtils2.buildRequestHeader before each UPI call and given an operationName;
     * before the bill-history call it is replaced by the buildBbpsPayload object.
     */
    private JSONObject requestHeader;
    private FragmentActivity hostActivity;
    /**
     * Passed as the mode to fetchTxnList and applyDateFilter; showFilteredTxns filters by status
     * only when the mode is UPI.
     */
    String paymentMode = "UPI";
    /**
     * Copies of fromDate and toDate taken each time a list or status request is built.
     */
    String lastFromDate;
    String lastToDate;
    /**
     * Static so the dialog's button listeners and onPause can reach it; each showFilterDialog call
     * replaces it.
     */
    public static Dialog filterDialog;
    Spinner categorySpinner;
    /**
     * Exact spinner text from the filter dialog, All at first; compared with each row's Status
     * ignoring case, and All keeps every row.
     */
    String selectedStatus;
    static DatePickerDialog datePickerDialog;
    TextView filterLabel;
    /**
     * Sent as Count in the TxnList request; set back to "0" on creation, on refresh and in
     * setTodayDate.
     */
    String txnCount;
    /**
     * The chosen row's TxnId and Txndatetime, set in openTxnDetails and copied into both detail
     * bundles.
     */
    String selectedTxnId = null;
    String selectedTxnDateTime = null;
    String logComplaint;
    /**
     * Attachment list from the latest TxnList reply; handleCheckStatusResponse puts its text into
     * the details bundle, so a list reply must have set it first.
     */
    JSONArray disputeArray;
    /**
     * One-entry list built by handleCheckStatusResponse, or null when decrypting or parsing the
     * status reply fails.
     */
    ArrayList<ReportData> txnList;

    public TxnHistoryFragment() {
    }

    /**
     * Inflates the page, wires the header icons, refresh and filter listeners, resets the filter
     * state and starts the first list load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lay_tran_status, container, false);
        hostActivity = getActivity();
        // Stamps the session time that openTxnDetails later checks with isTimestampStale5Min.
        AppUtils2.saveCurrentTimestamp(getActivity());
        final AppTypefaces typefaces = new AppTypefaces(getActivity());
        View headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        backIcon.setVisibility(View.GONE);
        filterIcon = headerView.findViewById(R.id.filterImg);
        filterIcon.setImageResource(R.drawable.ic_filter);
        filterIcon.setVisibility(View.VISIBLE);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.VISIBLE);
        // The settings icon shows a home image; its click below only forwards to the activity's
        // back handling.
        settingsIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_home_white_24dp));
        TextView headerTitle = headerView.findViewById(R.id.textView_pagetitle);
        headerTitle.setTypeface(typefaces.getSecondaryTypeface());
        headerTitle.setText(this.getString(R.string.txnhistory));
        txnRecycler = rootView.findViewById(R.id.activity_main_recyclerview);
        errorLayout = rootView.findViewById(R.id.error_lay);
        errorText = rootView.findViewById(R.id.error_text);
        parentLayout = rootView.findViewById(R.id.txn_parent);
        swipeLayout = rootView.findViewById(R.id.swipelayout);
        filterLabel = rootView.findViewById(R.id.filterData);
        LinearLayout filterLayout = rootView.findViewById(R.id.filtercriteria);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        txnRecycler.setLayoutManager(layoutManager);
        // Replaces the secondary typeface set on the title above, so the title ends up in the
        // regular face.
        headerTitle.setTypeface(typefaces.getRegularTypeface());
        this.errorText.setTypeface(typefaces.getRegularTypeface());
        filterLabel.setTypeface(typefaces.getRegularTypeface());
        errorLayout.setVisibility(View.GONE);
        selectedStatus = "All";
        // Registers this fragment for both adapter interfaces before any adapter is created.
        TxnHistoryAdapter.setListeners(TxnHistoryFragment.this, TxnHistoryFragment.this);
        AppUtils2.getTodayDate();
        // Empty dates mean no range; they must be set before reloadTxnList, which reads them for
        // the label and the request.
        fromDate = "";
        toDate = "";
        // Count starts at "0", the same value refresh and setTodayDate send.
        txnCount = "0";

        reloadTxnList();

        // Consumes clicks on the parent layout
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The back icon is hidden above, but its click would still pop the back stack.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // implement setOnRefreshListener event on SwipeRefreshLayout
        // Count goes back to "0" before reloading, as on first load; the spinner then stops.
        swipeLayout.setOnRefreshListener(new SwipeRefreshListener(TxnHistoryFragment.this));

        // The filter icon builds a new filter dialog each time it is tapped.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(TxnHistoryFragment.this);
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }


    /**
     * Refreshes the filter label, then requests the list only when attached, online and the built
     * header has a non-empty MobileNo.
     */
    protected final void reloadTxnList() {
        // Only when both dates are empty does the label read Filters : All; a single empty date
        // still gives the range form, e.g. Filters : <from> to  - Success.
        if ("".equals(fromDate) && "".equals(toDate)) {
            filterLabel.setText("Filters : All");
        } else {
            String message = "Filters : " + fromDate + " to " + toDate + " - " + selectedStatus;
            filterLabel.setText(message);
        }


        // Does nothing while detached, so a late visibility call never touches a missing activity.
        if (this.getActivity() != null) {
            FragmentActivity activity = this.getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                this.requestHeader = new JSONObject();
                this.requestHeader = AppUtils2.buildRequestHeader(this.getActivity());

                try {
                    // has() is checked first because getString throws JSONException on a missing
                    // key; the catch below only logs such a failure.
                    if (this.requestHeader.has("MobileNo") && this.requestHeader.getString("MobileNo") != null && this.requestHeader.getString("MobileNo").length() > 0) {
                        fetchTxnList(paymentMode);
                    } else {
                        // Clearing isActive makes the next visible setMenuVisibility call try the
                        // load again.
                        this.isActive = false;
                        this.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            } else {
                // With no network the request is never built and a home error dialog is shown
                // instead.
                AppUtils2.showHomeErrorDialog(this.getActivity(), this.getResources().getString(R.string.internetnotavailable));
            }
        }
    }

    /**
     * Builds the TxnList call: device info carries the range and count, req is what a_2.z returns
     * for that info, UPI and the header, and MetaData and MetaInfo are the encrypted device info
     * and MsgId. Replies go to handleTxnListResponse along with the MsgId.
     */
    private void fetchTxnList(final String mode) throws JSONException {
        // Put on the header before the header is passed to a_2.z; the same name is put on req
        // again below.
        requestHeader.put("operationName", "TxnList");
        lastFromDate = fromDate;
        lastToDate = toDate;
        JSONObject txnReq = new JSONObject();
        JSONObject req;
        String payer;
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(this.getActivity());
        // Slashes become dashes, so dd/MM/yyyy goes out as dd-MM-yyyy; empty dates stay empty.
        deviceInfo.put("StartDate", fromDate.replace("/", "-"));
        deviceInfo.put("EndDate", toDate.replace("/", "-"));
        deviceInfo.put("Count", txnCount);
        req = a_2.z(deviceInfo, "UPI", requestHeader);
        txnReq.put("req", req);
        // The header's MsgId feeds both encryptions and is kept in finalPayer, because the reply
        // handler needs the same value to parse the response.
        payer = requestHeader.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(),
                payer);
        String encryptedKey = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), payer);
        // Added to req after deviceInfo was serialized, so these four fields are not part of the
        // encrypted MetaData.
        req.put("MetaData", metaData);
        req.put("MetaInfo", encryptedKey);
        req.put("DeviceType", "Android");
        req.put("operationName", "TxnList");
        // Shown before queueing; both callbacks dismiss it first, so it closes whether the call
        // succeeds, fails or the handler throws.
        this.showLoading();
        final String finalPayer = payer;
        TxnListRequest request = new TxnListRequest(txnReq, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                TxnHistoryFragment.this.dismissLoading();
                Objects.toString(response);
                try {
                    // Handler exceptions, including parsing failures, are only logged; the loading
                    // dialog is already gone.
                    TxnHistoryFragment.handleTxnListResponse(TxnHistoryFragment.this, response, finalPayer, mode);
                } catch (Exception e) {
                    AppUtils2.logError(e);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is hidden and the error area shown before the activity check, so the
                // error area appears even when no message can be set.
                TxnHistoryFragment.this.dismissLoading();
                TxnHistoryFragment.this.isActive = false;
                TxnHistoryFragment.this.txnRecycler.setVisibility(View.GONE);
                TxnHistoryFragment.this.errorLayout.setVisibility(View.VISIBLE);
                FragmentActivity activity = TxnHistoryFragment.this.getActivity();
                // Nothing more to show if the fragment was detached while the request was in flight.
                if (activity == null) {
                    return;
                }
                TxnHistoryFragment.this.errorText.setText(AppUtils2.getNetworkErrorMessage(activity));
            }
        });
        // UPI calls go through the shared RequestQueueManager queue, not the fragment's own queue
        // used by sendTxnHistoryRequest.
        RequestQueueManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Same envelope as fetchTxnList, but with operationName CheckTxnStatus and device info naming
     * the original transaction by OrgTxnId with TxnSubType TXN; the header is built again here, so
     * its MsgId is read afresh.
     */
    private void fetchTxnStatus(final String tranId) throws JSONException {
        lastFromDate = fromDate;
        lastToDate = toDate;
        requestHeader = AppUtils2.buildRequestHeader(getActivity());
        requestHeader.put("operationName", "CheckTxnStatus");
        JSONObject txnReq = new JSONObject();
        JSONObject req;
        String payer;
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(this.getActivity());
        deviceInfo.put("OrgTxnId", tranId);
        deviceInfo.put("TxnSubType", "TXN");
        req = a_2.z(deviceInfo, "UPI", requestHeader);
        txnReq.put("req", req);
        payer = requestHeader.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(),
                payer);
        String encryptedKey = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), payer);
        req.put("MetaData", metaData);
        req.put("MetaInfo", encryptedKey);
        req.put("DeviceType", "Android");
        req.put("operationName", "CheckTxnStatus");
        this.showLoading();
        final String finalPayer = payer;
        // tranId and the MsgId are captured for the reply, which needs both to decrypt and to fill
        // the details bundle.
        CheckStatusRequest request = new CheckStatusRequest(txnReq, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                TxnHistoryFragment.this.dismissLoading();
                Objects.toString(response);
                try {
                    TxnHistoryFragment.handleCheckStatusResponse(TxnHistoryFragment.this, response, tranId, finalPayer);
                } catch (Exception e) {

                    AppUtils2.logError(e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                TxnHistoryFragment.this.dismissLoading();
                // A network error only shows a dialog; the list on screen stays as it was.
                AppUtils2.showHomeErrorDialog(TxnHistoryFragment.this.getActivity(), AppUtils2.getNetworkErrorMessage(TxnHistoryFragment.this.getContext()));
            }

        });
        RequestQueueManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Static, so callers pass the fragment explicitly. Code 000 shows the rows; 010 shows the
     * no-more-transactions text; other codes show the server text. A null reply, another operation
     * name or a null code falls through to the network error at the end.
     */
    static void handleTxnListResponse(TxnHistoryFragment fragment, Object response, String msgId, String mode) throws JSONException {
        if (response != null) {
            ArrayList<ReportData> list = ResponseParser.parseTxnList(response.toString(), msgId);
            // Reads only the first parsed entry; if parseTxnList returns an empty list, get(0)
            // throws and the caller's catch logs it.
            String opername = list.get(0).getTaskAssignee();
            if (opername != null && opername.equalsIgnoreCase("TxnListResponse")) {
                String responseCode = list.get(0).getUserLocale();
                fragment.lastErrorMsg = list.get(0).getUserName();
                // Stored before the code is checked, so even a failed list reply replaces the
                // dispute list used by the status flow.
                fragment.disputeArray = list.get(0).getAttachmentList();


                if (responseCode != null) {
                    if (responseCode.equalsIgnoreCase("000")) {
                        fragment.txnRecycler.setVisibility(View.VISIBLE);
                        fragment.errorLayout.setVisibility(View.GONE);
                        fragment.showFilteredTxns(mode);
                        return;
                    }
                    // Any code other than 000 clears isActive, so the page reloads on its next
                    // visible setMenuVisibility call.
                    fragment.isActive = false;
                    if (responseCode.equalsIgnoreCase("010")) {
                        fragment.txnRecycler.setVisibility(View.GONE);
                        fragment.errorLayout.setVisibility(View.VISIBLE);
                        if (fragment.fromDate.isEmpty() && fragment.toDate.isEmpty()) {
                            fragment.errorText.setText(fragment.getString(R.string.nomoretxnavailable));
                        } else {
                            // With a range set the message becomes the no-more text followed by "
                            // <from> and <to>" from the current filter fields.
                            fragment.errorText.setText(fragment.getString(R.string.nomoretxnavailable) + " " + fragment.fromDate + " and " + fragment.toDate);

                        }
                    } else {
                        fragment.txnRecycler.setVisibility(View.GONE);
                        fragment.errorLayout.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(fragment.lastErrorMsg);
                    }
                    return;
                }
            }
        }

        // Reached for a null reply, a different operation name or a missing code.
        fragment.isActive = false;
        fragment.txnRecycler.setVisibility(View.GONE);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.hostActivity));
    }

    /**
     * Decrypts the Response field with the MsgId, copies the Resp header and the optional fields
     * into ResponseParser.responseBase, keeps it as a one-item txnList, then routes. Code 000 with
     * operation CheckTxnStatusResponse opens a details page; otherwise an error dialog is shown.
     */
    static void handleCheckStatusResponse(TxnHistoryFragment fragment, Object response, String txnId, String msgId) {
        if (response != null) {
            fragment.txnList = new ArrayList<>();
            fragment.getActivity();
            String encResponse = response.toString();
            try {
                // The reply body's Response string is the encrypted payload; the MsgId used to
                // build the request is passed to decrypt it.
                String encryptedBody = new JSONObject(encResponse).getString("Response");
                String decryptedResponse = CryptoUtil.decryptAesUnchecked(encryptedBody, msgId);
                JSONObject returnObj = new JSONObject(decryptedResponse);

                returnObj.toString(10);

                JSONObject responseObject = returnObj.getJSONObject("return");
                JSONObject headerObj = responseObject.getJSONObject("Resp");
                // These are static ResponseParser fields replaced here, and txnList ends up
                // pointing at the same list.
                responseList = new ArrayList<>();
                responseBase = new ReportData();
                // ResCode and ResDesc are required: getString throws when either is missing, which
                // sends control to the catch and leaves txnList null.
                String resCode = headerObj.getString("ResCode");
                responseBase.setUserLocale(resCode);
                responseBase.setUserName(headerObj.getString("ResDesc"));

                // Detail fields are read only for code 000; any other code leaves just the code
                // and description in the entry.
                if (resCode.equalsIgnoreCase("000")) {
                    JSONObject reqObj = new JSONObject();

                    // TXN is optional; when it is absent reqObj stays an empty object, so every
                    // reqObj.has check below is false.
                    if (responseObject.has("TXN")) {
                        reqObj = responseObject.getJSONObject("TXN");
                    }

                    // MsgId, OrgId, TimeStamp and operationName are required on success; a missing
                    // one throws into the catch.
                    responseBase.setMetricName(headerObj.getString("MsgId"));
                    // OrgId must be present but is not stored
                    headerObj.getString("OrgId");
                    responseBase.setUserEmail(headerObj.getString("TimeStamp"));
                    responseBase.setTaskAssignee(headerObj.getString("operationName"));

                    // Each optional field is read from the return object first and from TXN
                    // second, so a value in TXN wins when both hold it.
                    if (responseObject.has("Status")) {
                        responseBase.setProjectLead(responseObject.getString("Status"));
                    }

                    if (reqObj.has("Status")) {
                        responseBase.setProjectLead(reqObj.getString("Status"));
                    }

                    // TxnId is taken only from the Resp header, not from the return object or TXN.
                    if (headerObj.has("TxnId")) {
                        responseBase.setProjectBudget(headerObj.getString("TxnId"));
                    }

                    if (responseObject.has("TxnRefId")) {
                        responseBase.setImageUrl(responseObject.getString("TxnRefId"));
                    }

                    if (reqObj.has("TxnRefId")) {
                        responseBase.setImageUrl(reqObj.getString("TxnRefId"));
                    }

                    if (responseObject.has("LogComplaint")) {
                        responseBase.setReportDeadline(responseObject.getString("LogComplaint"));
                    }

                    if (reqObj.has("LogComplaint")) {
                        responseBase.setReportDeadline(reqObj.getString("LogComplaint"));
                    }

                    if (responseObject.has("TxnType")) {
                        responseBase.setEventSeverity(responseObject.getString("TxnType"));
                    }

                    if (reqObj.has("TxnType")) {
                        responseBase.setEventSeverity(reqObj.getString("TxnType"));
                    }

                    // TxnDesc is read but not stored
                    if (responseObject.has("TxnDesc")) {
                        responseObject.getString("TxnDesc");
                    }

                    if (reqObj.has("TxnDesc")) {
                        reqObj.getString("TxnDesc");
                    }

                    if (responseObject.has("TxnPayerAccNo")) {
                        responseBase.setProjectRisk(responseObject.getString("TxnPayerAccNo"));
                    }

                    if (reqObj.has("TxnPayerAccNo")) {
                        responseBase.setProjectRisk(reqObj.getString("TxnPayerAccNo"));
                    }

                    if (responseObject.has("TxnPayeeAccNo")) {
                        responseBase.setProjectScope(responseObject.getString("TxnPayeeAccNo"));
                    }

                    if (reqObj.has("TxnPayeeAccNo")) {
                        responseBase.setProjectScope(reqObj.getString("TxnPayeeAccNo"));
                    }

                    // Payee and payer names are read here and again further down, which gives the
                    // same TXN-last order for the payee name.
                    if (responseObject.has("TxnPayeeName")) {
                        responseBase.setTableColumns(responseObject.getString("TxnPayeeName"));
                    }

                    if (responseObject.has("TxnPayerName")) {
                        responseBase.setRowIndex(responseObject.getString("TxnPayerName"));
                    }

                    if (reqObj.has("TxnPayerName")) {
                        responseBase.setRowIndex(reqObj.getString("TxnPayerName"));
                    }

                    if (responseObject.has("TxnRemarks")) {
                        responseBase.setProjectGoal(responseObject.getString("TxnRemarks"));
                    }

                    if (reqObj.has("TxnRemarks")) {
                        responseBase.setProjectGoal(reqObj.getString("TxnRemarks"));
                    }

                    if (responseObject.has("TxnPayeeAddr")) {
                        responseBase.setChartSeries(responseObject.getString("TxnPayeeAddr"));
                    }

                    if (reqObj.has("TxnPayeeAddr")) {
                        responseBase.setChartSeries(reqObj.getString("TxnPayeeAddr"));
                    }

                    if (responseObject.has("TxnAmount")) {
                        responseBase.setFormula(responseObject.getString("TxnAmount"));
                    }

                    if (reqObj.has("TxnAmount")) {
                        responseBase.setFormula(reqObj.getString("TxnAmount"));
                    }

                    if (responseObject.has("TxnPayerAddr")) {
                        responseBase.setRowCount(responseObject.getString("TxnPayerAddr"));
                    }

                    if (reqObj.has("TxnPayerAddr")) {
                        responseBase.setRowCount(reqObj.getString("TxnPayerAddr"));
                    }

                    if (responseObject.has("resDesc")) {
                        responseBase.setProjectPhase(responseObject.getString("resDesc"));
                    }

                    if (reqObj.has("resDesc")) {
                        responseBase.setProjectPhase(reqObj.getString("resDesc"));
                    }


                    if (responseObject.has("payerMobileNo")) {
                        responseBase.setReportNotes(responseObject.getString("payerMobileNo"));
                    }

                    if (reqObj.has("payerMobileNo")) {
                        responseBase.setReportNotes(reqObj.getString("payerMobileNo"));
                    }

                    if (responseObject.has("payeeMobileNo")) {
                        responseBase.setReportOwner(responseObject.getString("payeeMobileNo"));
                    }

                    if (reqObj.has("payeeMobileNo")) {
                        responseBase.setReportOwner(reqObj.getString("payeeMobileNo"));
                    }

                    if (responseObject.has("TxnPayeeName")) {
                        responseBase.setTableColumns(responseObject.getString("TxnPayeeName"));
                    }

                    if (reqObj.has("TxnPayeeName")) {
                        responseBase.setTableColumns(reqObj.getString("TxnPayeeName"));
                    }

                    // This later read has no TXN read after it, so a payer name in the return
                    // object overrides one from TXN.
                    if (responseObject.has("TxnPayerName")) {
                        responseBase.setRowIndex(responseObject.getString("TxnPayerName"));
                    }


                    if (responseObject.has("payeeAddressType")) {
                        responseBase.setCellFormat(responseObject.getString("payeeAddressType"));
                    }

                    if (reqObj.has("payeeAddressType")) {
                        responseBase.setCellFormat(reqObj.getString("payeeAddressType"));
                    }


                    if (responseObject.has("expiryDate")) {
                        responseBase.setCellFlag(responseObject.getString("expiryDate"));
                    }

                    if (reqObj.has("expiryDate")) {
                        responseBase.setCellFlag(reqObj.getString("expiryDate"));

                    }

                    if (responseObject.has("requestedDate")) {
                        responseBase.setFilterValue(responseObject.getString("requestedDate"));
                    }

                    if (reqObj.has("requestedDate")) {
                        responseBase.setFilterValue(reqObj.getString("requestedDate"));

                    }


                    // The attachment list stays null when the return object has no
                    // complaintsDescArrayList.
                    JSONArray jsonArray = null;
                    if (responseObject.has("complaintsDescArrayList")) {
                        jsonArray = responseObject.getJSONArray("complaintsDescArrayList");
                    }
                    responseBase.setAttachmentList(jsonArray);

                }

                // The entry is added whatever the code, so the routing below always sees a code
                // and description when parsing succeeded.
                responseList.add(responseBase);

                fragment.txnList = responseList;


            } catch (Exception e) {
                AppUtils2.logError(e);
                fragment.txnList = null;
            }

            // Routing reads the first entry, the only one added above; the 000 test here is
            // case-sensitive.
            String responseCode = fragment.txnList.get(0).getUserLocale();
            fragment.lastErrorMsg = fragment.txnList.get(0).getUserName();
            if (responseCode.equals("000")) {
                String opername = fragment.txnList.get(0).getTaskAssignee();
                if (opername != null && opername.equalsIgnoreCase("CheckTxnStatusResponse")) {
                    fragment.logComplaint = fragment.txnList.get(0).getReportDeadline();
                    if (responseCode.equalsIgnoreCase("000")) {

                        new VectorModel(fragment.txnList);
                        Bundle bundle = new Bundle();
                        bundle.putString("TxnDateTime", fragment.selectedTxnDateTime);
                        bundle.putString("TXNID", txnId);
                        bundle.putString("logComplaints", fragment.logComplaint);
                        bundle.putString("txnPayeeName", fragment.txnList.get(0).getTableColumns());
                        bundle.putString("txnPayerName", fragment.txnList.get(0).getRowIndex());
                        bundle.putString("txnType", fragment.txnList.get(0).getEventSeverity());
                        bundle.putString("remarks", fragment.txnList.get(0).getProjectGoal());
                        bundle.putString("txnAmount", fragment.txnList.get(0).getFormula());
                        bundle.putString("payerVpa", fragment.txnList.get(0).getRowCount());
                        bundle.putString("payeeVpa", fragment.txnList.get(0).getChartSeries());
                        bundle.putString("payerAcc", fragment.txnList.get(0).getProjectRisk());
                        bundle.putString("payeeAcc", fragment.txnList.get(0).getProjectScope());
                        bundle.putString("txnStatus", fragment.txnList.get(0).getProjectLead());
                        bundle.putString("payeeMobileNo", fragment.txnList.get(0).getReportOwner());
                        bundle.putString("payerMobileNo", fragment.txnList.get(0).getReportNotes());
                        bundle.putString("txnDateTime", fragment.txnList.get(0).getTxnDateTime());
                        bundle.putString("txnRefId", fragment.txnList.get(0).getImageUrl());
                        bundle.putString("reqDate", fragment.txnList.get(0).getFilterValue());
                        bundle.putString("expiryDate", fragment.txnList.get(0).getCellFlag());
                        bundle.putString("payeeAddressType", fragment.txnList.get(0).getCellFormat());
                        bundle.putString("errorDesc", fragment.txnList.get(0).getProjectPhase());
                        bundle.putString("txnId", fragment.txnList.get(0).getProjectBudget());
                        // disputeArray comes from the last list reply; if that reply set no
                        // attachment list, toString on null throws.
                        bundle.putString("disputeList", fragment.disputeArray.toString());
                        FragmentManager transaction = fragment.getFragmentManager();
                        Objects.requireNonNull(transaction);
                        FragmentTransaction fragTransaction = transaction.beginTransaction();

                        // A payee address containing bbps leads to the bill-history lookup, whose
                        // reply opens BillDetailFragment; other addresses open TxnDetailsFragment
                        // with this bundle.
                        if (fragment.txnList.get(0).getChartSeries().contains("bbps")) {
                            try {
                                FragmentActivity activity = fragment.getActivity();
                                Objects.requireNonNull(activity);
                                if (AppUtils2.isNetworkConnected(activity)) {
                                    fragment.requestHeader = new JSONObject();
                                    // buildBbpsPayload gets the MsgId and stores it as
                                    // txnRef.txnNo; sendTxnHistoryRequest then nests this object
                                    // as the header and sends txnId as txnRefNo.
                                    fragment.requestHeader = buildBbpsPayload(fragment.getActivity(), msgId);
                                    fragment.sendTxnHistoryRequest(msgId, txnId);
                                } else {
                                    fragment.getActivity().getWindow().getDecorView().getRootView();
                                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
                                }
                            } catch (Exception e) {
                                AppUtils2.logError(e);
                            }
                        } else {

                            TxnDetailsFragment detailsFragment = new TxnDetailsFragment();
                            detailsFragment.setArguments(bundle);
                            // Added to the back stack, so Back returns from the details to this
                            // history list.
                            fragTransaction.setReorderingAllowed(true);
                            fragTransaction.replace(R.id.container, detailsFragment);
                            fragTransaction.addToBackStack(null);
                            fragTransaction.commit();
                        }
                    } else if (responseCode.equalsIgnoreCase("010") || responseCode.equalsIgnoreCase("U18")) {
                        if (fragment.lastErrorMsg == null || fragment.lastErrorMsg.isEmpty()) {
                            AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                        } else {
                            AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.lastErrorMsg);
                        }

                    } else {
                        AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.lastErrorMsg);
                    }
                } else {
                    AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getContext().getString(R.string.err_msg_commm));
                }
            } else {
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.lastErrorMsg);
            }
        } else {
            AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getContext().getString(R.string.err_msg_commm));
        }

    }

    /**
     * Same checks as reloadTxnList, network and a non-empty MobileNo, before fetchTxnStatus; any
     * exception here is only printed.
     */
    private void checkAndFetchStatus(String tranId) {
        try {
            if (AppUtils2.isNetworkConnected(this.getActivity())) {
                this.requestHeader = new JSONObject();
                this.requestHeader = AppUtils2.buildRequestHeader(this.getActivity());
                if (this.requestHeader.has("MobileNo") && this.requestHeader.getString("MobileNo") != null && this.requestHeader.getString("MobileNo").length() > 0) {
                    fetchTxnStatus(tranId);
                } else {
                    this.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.mobnummissing));
                }
            } else {
                AppUtils2.showHomeErrorDialog(this.getActivity(), this.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the user to login when isTimestampStale5Min reports the stored stamp stale; otherwise
     * it refreshes the stamp and looks up the chosen row's status.
     */
    public final void openTxnDetails(int position) {
        if (AppUtils2.isTimestampStale5Min(this.getActivity())) {
            AppUtils2.showErrorAndLogin(this.getActivity(), this.getString(R.string.sessiontimeout));
        } else {


            try {
                AppUtils2.saveCurrentTimestamp(this.getActivity());
                // The value is not kept, but getString throws when the row has no errorDesc, which
                // ends the method in the catch without a lookup.
                this.allTxns.getJSONObject(position).getString("errorDesc");
                // With a status set, positions index filteredTxns, the array the adapter was
                // given; if filteredTxns is empty the previous selection is reused.
                if (this.selectedStatus != null && this.selectedStatus.length() > 0) {
                    if (this.filteredTxns != null && this.filteredTxns.length() > 0) {
                        this.selectedTxnId = this.filteredTxns.getJSONObject(position).getString("TxnId");
                        this.selectedTxnDateTime = this.filteredTxns.getJSONObject(position).getString("Txndatetime");
                    }
                } else {

                    this.selectedTxnId = this.allTxns.getJSONObject(position).getString("TxnId");
                    this.selectedTxnDateTime = this.allTxns.getJSONObject(position).getString("Txndatetime");
                }

                // Id and date-time are always set together, so a null id means no row has been
                // chosen yet.
                if (this.selectedTxnId == null || this.selectedTxnDateTime.isEmpty()) {
                    this.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.couldnotgettxnid));
                    return;
                }

                this.checkAndFetchStatus(this.selectedTxnId);
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }

        }
    }

    /**
     * Fills a bundle for BillDetailFragment from the first bill record; each a_2.B call gets the
     * array, index 0, a record key and a bundle key.
     */
    private void showBillPaymentDetail(JSONArray jsonArray) throws JSONException {
        Bundle bundle = new Bundle();
        bundle.putString("TxnDateTime", this.selectedTxnDateTime);
        bundle.putString("TXNID", this.selectedTxnId);
        a_2.B(jsonArray, 0, "upiPayer_addr", bundle, "fromupiid");
        a_2.B(jsonArray, 0, "upiPayerAccNo", bundle, "fromAcc");
        a_2.B(jsonArray, 0, "paymentId", bundle, "paymentId");
        a_2.B(jsonArray, 0, "txnAmount", bundle, "paidAmount");
        a_2.B(jsonArray, 0, "txnRefNo", bundle, "txnRefNo");
        a_2.B(jsonArray, 0, "billNo", bundle, "billerRefNo");
        a_2.B(jsonArray, 0, "paymentDate", bundle, "paidDate");
        a_2.B(jsonArray, 0, "billerId", bundle, "billerID");
        a_2.B(jsonArray, 0, "billerName", bundle, "billerName");
        a_2.B(jsonArray, 0, "billerLogo", bundle, "billerLogo");
        a_2.B(jsonArray, 0, "billerName", bundle, "billerRefName");
        a_2.B(jsonArray, 0, "customerName", bundle, "referenceName");


        // Reference pairs are optional; each refKeyN and refValueN pair is looked at only when
        // refKeyN exists in the record.
        if (jsonArray.getJSONObject(0).has("refKey1")) {
            a_2.B(jsonArray, 0, "refKey1", bundle, "refKey");
            a_2.B(jsonArray, 0, "refValue1", bundle, "refValue");
        }

        if (jsonArray.getJSONObject(0).has("refKey2")) {
            a_2.B(jsonArray, 0, "refKey2", bundle, "refKey2");
            a_2.B(jsonArray, 0, "refValue2", bundle, "refVal2");
        }

        if (jsonArray.getJSONObject(0).has("refKey3")) {
            a_2.B(jsonArray, 0, "refKey3", bundle, "refKey3");
            a_2.B(jsonArray, 0, "refValue3", bundle, "refVal3");
        }

        if (jsonArray.getJSONObject(0).has("refKey4")) {
            a_2.B(jsonArray, 0, "refKey4", bundle, "refKey4");
            a_2.B(jsonArray, 0, "refValue4", bundle, "refVal4");
        }

        if (jsonArray.getJSONObject(0).has("refKey5")) {
            a_2.B(jsonArray, 0, "refKey5", bundle, "refKey5");
            a_2.B(jsonArray, 0, "refValue5", bundle, "refVal5");
        }

        a_2.B(jsonArray, 0, "txnStatus", bundle, "status");
        bundle.putString("error", AppUtils2.getNetworkErrorMessage(this.hostActivity));
        // billDate is read with getString directly, so a record without it throws JSONException,
        // which handleHistoryResponse catches and prints.
        bundle.putString("billdate", jsonArray.getJSONObject(0).getString("billDate"));
        a_2.B(jsonArray, 0, "dueDate", bundle, "duedate");
        a_2.B(jsonArray, 0, "billNo", bundle, "billerNum");
        a_2.B(jsonArray, 0, "billPeriod", bundle, "billPeriod");
        // Tells BillDetailFragment it was opened from the history page.
        bundle.putString("pageName", "History");
        FragmentManager transaction = this.getFragmentManager();
        Objects.requireNonNull(transaction);
        FragmentTransaction fragTransaction = transaction.beginTransaction();
        BillDetailFragment iwantToPayFragment = new BillDetailFragment();
        iwantToPayFragment.setArguments(bundle);
        fragTransaction.setReorderingAllowed(true);
        fragTransaction.replace(R.id.container, iwantToPayFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commit();
    }

    /**
     * Takes the rows from the static ResponseParser.txnList and fills the recycler, filtered
     * whenever selectedStatus is non-empty.
     */
    public final void showFilteredTxns(String mode) throws JSONException {
        this.allTxns = new JSONArray();
        this.filteredTxns = new JSONArray();
        this.allTxns = ResponseParser.txnList;
        TxnHistoryAdapter txnAdapter;

        if (this.selectedStatus != null && this.selectedStatus.length() > 0) {
            for (int i = 0; i < this.allTxns.length(); ++i) {
                if (mode.equals("UPI")) {
                    // In UPI mode a row is kept when its Status equals selectedStatus ignoring
                    // case, e.g. Success keeps a row whose Status is SUCCESS, or when the choice
                    // is All. Status is read before the All test, so every row needs a Status key
                    // or the call throws.
                    if (this.allTxns.getJSONObject(i).getString("Status") != null && this.allTxns.getJSONObject(i).getString("Status").equalsIgnoreCase(this.selectedStatus) || this.selectedStatus.equalsIgnoreCase("All")) {
                        this.filteredTxns.put(this.allTxns.getJSONObject(i));
                    }
                } else if (this.allTxns.getJSONObject(i).getString("PayeeVirAddr") != null && this.allTxns.getJSONObject(i).getString("PayeeVirAddr").contains("bbps@examplebank")) {
                    this.filteredTxns.put(this.allTxns.getJSONObject(i));
                }
            }

            this.filteredTxns.toString();
            if (this.filteredTxns != null && this.filteredTxns.length() > 0) {
                this.txnRecycler.setVisibility(View.VISIBLE);
                this.errorLayout.setVisibility(View.GONE);
                txnAdapter = new TxnHistoryAdapter(this.hostActivity, this.filteredTxns);
                this.txnRecycler.setAdapter(txnAdapter);
            } else {
                this.txnRecycler.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
                // No matching rows shows lastErrorMsg, the description from the list reply.
                this.errorText.setText(this.lastErrorMsg);
            }
        } else {
            // An empty status choice shows every row unfiltered, and positions then refer to
            // allTxns.
            this.txnRecycler.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
            txnAdapter = new TxnHistoryAdapter(this.hostActivity, this.allTxns);
            this.txnRecycler.setAdapter(txnAdapter);
        }

    }



    /**
     * Asks the bill-payment history service for one record by txnRefNo, with every other filter
     * empty. The request is encrypted with CryptoUtil.encryptAes keyed by payer, and req3 is what
     * a_2.q returns when given that ciphertext, payer, finalRequest, the req1 and req2 keys and
     * the encryptRsaWithRawKey result.
     */
    private void sendTxnHistoryRequest(final String payer, String txnRefNo) throws JSONException {
        JSONObject transHistoryReq = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject transactionHistoryRequestObj = new JSONObject();
        transactionHistoryRequestObj.put("retrievecount", "1");
        transactionHistoryRequestObj.put("unqSuccFlg", "0");
        transactionHistoryRequestObj.put("startDate", "");
        transactionHistoryRequestObj.put("endDate", "");
        transactionHistoryRequestObj.put("billerId", "");
        transactionHistoryRequestObj.put("txnStatus", "");
        transactionHistoryRequestObj.put("txnRefNo", "" + txnRefNo);
        transactionHistoryRequestObj.put("emailID", "");
        body.put("transactionHistoryRequest", transactionHistoryRequestObj);
        // requestHeader must already be the buildBbpsPayload object, which
        // handleCheckStatusResponse assigns just before calling this method.
        request.put("header", requestHeader);
        request.put("body", body);
        transHistoryReq.put("request", request);
        transHistoryReq.toString();
        JSONObject finalRequest = new JSONObject();

        String metaInfo = CryptoUtil.encryptAes(transHistoryReq.toString(), payer);
        finalRequest.put("req3", a_2.q(metaInfo, payer, finalRequest, "req1",
                CryptoUtil.encryptRsaWithRawKey(this.getActivity(), payer), "req2", metaInfo));
        finalRequest.put("DeviceType", "Android");
        finalRequest.toString();
        this.showLoading();
        TxnHistoryRequest request1 = new TxnHistoryRequest(finalRequest, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                TxnHistoryFragment.this.dismissLoading();
                Objects.toString(response);
                try {
                    TxnHistoryFragment.handleHistoryResponse(TxnHistoryFragment.this, response, payer);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed call only closes the loading dialog; no message is shown.
                TxnHistoryFragment.this.dismissLoading();
            }
        });
        // Uses a queue owned by this fragment, created on first use; onDetach stops it and clears
        // the field so the next call creates a new one.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Timeout of 120000 ms with 0 retries, so a slow reply is waited for once and never
        // resent.
        request1.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request1);
    }

    /**
     * parseViewX is given the reply and the MsgId; the profile's referral code holds the result
     * code and its auth token the description. Code 000 opens the bill detail from
     * ResponseParser.billPayDetails.
     */
    static void handleHistoryResponse(TxnHistoryFragment fragment, Object response, String value) {
        if (response != null) {
            UserProfile userProfile = new UserProfile();
            ResponseParser responseParser = new ResponseParser();
            userProfile = responseParser.parseViewX(response.toString(), value);
            String respCode = userProfile.getReferralCode();
            String respDesc = userProfile.getAuthToken();
            if (respCode != null) {
                if (respCode.equalsIgnoreCase("000")) {
                    try {
                        JSONArray object = ResponseParser.billPayDetails;
                        object.toString();
                        // showBillPaymentDetail reads index 0, so an empty array throws
                        // JSONException, which is only printed.
                        fragment.showBillPaymentDetail(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // A non-000 code with a description shows that description; without one it falls
                // to the network message below.
                if (respDesc != null && !respDesc.isEmpty()) {
                    FragmentActivity activity = fragment.getActivity();
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, respDesc);
                    return;
                }
            }
        }
        // Reached for a null reply, a null code, or a failure code with no description.
        FragmentActivity activity = fragment.getActivity();
        fragment.getActivity().getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(fragment.getActivity()));

    }

    /**
     * Checks the range in order: all three dates parse, ASCII only, not in the future, start not
     * after end, at most 31 days, network up and MobileNo present; only then is the list
     * requested. Any exception is logged and a technical error dialog is shown.
     */
    public final void applyDateFilter(String startDate, String endDate, String todayDate, String mode) {
        try {
            // Empty text, which the dialog holds when no range was set, fails to parse and ends in
            // the catch with the technical error dialog; parsing is lenient by default, so a day
            // of 32 rolls into the next month.
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date start = format.parse(startDate);
            Date end = format.parse(endDate);
            Date today = format.parse(todayDate);
            boolean invalidStart = AppUtils2.containsNonAscii(startDate);
            boolean invalidEnd = AppUtils2.containsNonAscii(endDate);
            if (invalidStart || invalidEnd) {
                this.txnRecycler.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(this.getString(R.string.selectdatesagain));
                return;
            }

            if (start == null || end == null) {
                return;
            }

            // Dates are compared with today's date parsed at midnight, so today itself is
            // accepted.
            if (start.after(today) || end.after(today)) {
                this.txnRecycler.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(this.getString(R.string.nofuturedates));
                return;
            }

            // Rejects only a start strictly after the end; equal dates pass as a one-day range.
            if (!start.before(end) && !start.equals(end)) {
                this.txnRecycler.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(this.getString(R.string.startvsenddate));
                return;
            }

            String daysText = AppUtils2.daysBetween(startDate, endDate);
            int days = Integer.parseInt(daysText);
            // daysBetween is parsed as an int, so a count of 31 passes and 32 is rejected; text
            // that is not a number throws into the catch.
            if (days > 31) {
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.daysdifferror));
                return;
            }

            FragmentActivity activity = this.getActivity();
            Objects.requireNonNull(activity);
            if (!AppUtils2.isNetworkConnected(activity)) {
                AppUtils2.showHomeErrorDialog(this.getActivity(), this.getResources().getString(R.string.internetnotavailable));
                return;
            }

            this.requestHeader = new JSONObject();
            this.requestHeader = AppUtils2.buildRequestHeader(this.getActivity());
            // The fresh header must carry a non-empty MobileNo before fetchTxnList adds to it.
            if (this.requestHeader.has("MobileNo") && this.requestHeader.getString("MobileNo") != null && this.requestHeader.getString("MobileNo").length() > 0) {
                fetchTxnList(mode);
            } else {
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.mobnummissing));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(this.hostActivity);
        }
    }

    /**
     * Creates the wait dialog once and reuses it; show is skipped while it is already up, so
     * overlapping calls share one dialog.
     */
    final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = WaitDialog.createDialog(this.getActivity());
        }

        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }

    /**
     * One dismiss closes the shared dialog, even if another request is still in flight.
     */
    final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * Opens TermsConditionFragment in invoice flow with the row's invoiceURL; the row comes from
     * filteredTxns, the array the adapter shows while selectedStatus is non-empty.
     */
    public final void openInvoice(int position) {
        Bundle bundle = a_2.f("flow", "invoice");
        try {
            String invoiceURL = this.filteredTxns.getJSONObject(position).getString("invoiceURL");
            bundle.putString("loadURL", invoiceURL);
        } catch (JSONException e) {
            // A missing invoiceURL is only printed, and the page still opens without loadURL.
            e.printStackTrace();
        }
        AppUtils2.replaceFragmentWithArgs(this.getFragmentManager(), new TermsConditionFragment(), bundle, Boolean.TRUE);

    }

    /**
     * Builds txnRef (txnNo, tType), customer and device objects for the bill-history request; both
     * mobile fields are left out when getMobileNo returns null.
     */
    public static JSONObject buildBbpsPayload(FragmentActivity context, String tranId) {
        JSONObject txnReqObj = new JSONObject();

        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject deviceObj = AppUtils2.buildDeviceInfo(context);
            txnRefObj.put("txnNo", tranId);
            txnRefObj.put("tType", "BP0902");
            if (AppUtils2.getMobileNo(context) != null) {
                customerObj.put("custMobile", AppUtils2.getMobileNo(context));
            }

            customerObj.put("bankId", "EXAMPLEBANK");
            customerObj.put("txnInitiator", "1");
            customerObj.put("agentId", "ONLINE0003");
            if (AppUtils2.getMobileNo(context) != null) {
                deviceObj.put("MOBILE", AppUtils2.getMobileNo(context));
            }

            deviceObj.put("channel", "02");
            deviceObj.put("ip", AppUtils2.getIpAddress2(context));
            deviceObj.put("OS", "Android");
            // The three parts are attached last, so an exception at any earlier step is logged and
            // an empty object is returned.
            txnReqObj.put("txnRef", txnRefObj);
            txnReqObj.put("customer", customerObj);
            txnReqObj.put("device", deviceObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

        return txnReqObj;
    }

    /**
     * Count goes back to "0" before a pull-to-refresh reload, as on first load.
     */
    static void resetBeforeRefresh(TxnHistoryFragment fragment) {
        fragment.txnCount = "0";
    }

    /**
     * Sets both ends of the range to today's date text and Count back to "0", so the next list
     * request covers only today.
     */
    static void setTodayDate(TxnHistoryFragment fragment) {
        fragment.toDate = fragment.fromDate = AppUtils2.getTodayDate();
        fragment.txnCount = "0";
    }

    /**
     * Builds a new dialog each time, filled with the current dates and a fixed status list. The
     * date fields open DatePickerFragment; Apply copies the choices into the fragment, runs
     * applyDateFilter and closes; Cancel only closes.
     */
    static void showFilterDialog(final TxnHistoryFragment fragment) {
        filterDialog = new Dialog(fragment.hostActivity);
        final AppTypefaces typefaces = new AppTypefaces(fragment.hostActivity);
        // 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
        filterDialog.requestWindowFeature(1);
        Window window = filterDialog.getWindow();
        Objects.requireNonNull(window);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps the dialog out of
        // screenshots and screen recordings.
        window.setFlags(8192, 8192);
        filterDialog.setContentView(R.layout.txns_filter_dialog);
        filterDialog.setTitle("Alert!");
        // Not cancelable, so Back or an outside tap never closes it; only Apply and Cancel do.
        filterDialog.setCancelable(false);
        fragment.categorySpinner = filterDialog.findViewById(R.id.spinner_category);
        TextView headerTitle = filterDialog.findViewById(R.id.textview_category_label);
        headerTitle.setTypeface(typefaces.getRegularTypeface());
        final Button submitBtn = filterDialog.findViewById(R.id.apply);
        final Button cancelBtn = filterDialog.findViewById(R.id.cancel);
        final EditText fromdate = filterDialog.findViewById(R.id.edittxt_input_fromdate);
        final EditText todate = filterDialog.findViewById(R.id.edittxt_input_todate);
        fromdate.setText(fragment.fromDate);
        todate.setText(fragment.toDate);
        // The spinner text becomes selectedStatus as is, and showFilteredTxns compares it with
        // each row's Status.
        ArrayList<String> listCriteria = new ArrayList<String>();
        listCriteria.add("All");
        listCriteria.add("Success");
        listCriteria.add("In-Progress");
        listCriteria.add("Declined");
        listCriteria.add("Failure");
        listCriteria.add("Expired");
        listCriteria.add("Bill Payment");
        FragmentActivity activity = fragment.getActivity();
        fragment.getResources();
        SpinnerListAdapter adapter = new SpinnerListAdapter(activity,
                R.layout.spinner_rows, listCriteria, 0);

        fragment.categorySpinner.setAdapter(adapter);
        submitBtn.setTypeface(typefaces.getRegularTypeface());
        cancelBtn.setTypeface(typefaces.getRegularTypeface());
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TxnHistoryFragment.DatePickerFragment datePicker = new TxnHistoryFragment.DatePickerFragment();
                DatePickerDialog.OnDateSetListener fromOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        // 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the picker's
                        // zero-based month fits Calendar directly, and the dd/MM/yyyy output is
                        // the format applyDateFilter parses.
                        calendar.set(1, year);
                        calendar.set(2, month);
                        calendar.set(5, day);
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        fromdate.setText(format.format(calendar.getTime()));
                    }
                };
                datePicker.setDateListener(fromOnDateSetListener);
                datePicker.setCancelable(false);
                // The listener is set before show because onCreateDialog hands it to the
                // DatePickerDialog.
                datePicker.show(fragment.getFragmentManager(), "From");
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TxnHistoryFragment.DatePickerFragment datePicker = new TxnHistoryFragment.DatePickerFragment();
                DatePickerDialog.OnDateSetListener toOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(1, year);
                        calendar.set(2, month);
                        calendar.set(5, day);
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        String formatted = format.format(calendar.getTime());
                        todate.setText(formatted);
                    }
                };
                datePicker.setDateListener(toOnDateSetListener);
                datePicker.setCancelable(false);
                datePicker.show(fragment.getFragmentManager(), "To");
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String status = fragment.categorySpinner.getSelectedItem().toString();
                // The fragment's fields are set before validation, so a rejected range still
                // becomes the current filter that the label and later reloads use.
                fragment.selectedStatus = status;
                String start = fromdate.getText().toString();
                fragment.fromDate = start;
                String end = todate.getText().toString();
                fragment.toDate = end;
                fragment.applyDateFilter(start, end, AppUtils2.getTodayDate(), fragment.paymentMode);
                // Closed whatever applyDateFilter decided; errors show in the page's error area, a
                // snackbar or a dialog.
                TxnHistoryFragment.filterDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TxnHistoryFragment.filterDialog.dismiss();
            }
        });
        filterDialog.show();
    }

    /**
     * Drops the header and row arrays with the view; a new list load fills the arrays again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.requestHeader = null;
        this.allTxns = null;
        this.filteredTxns = null;
    }

    /**
     * Stops the fragment's own queue used by sendTxnHistoryRequest and clears it, so a later call
     * starts a new one.
     */
    @Override
    public void onDetach() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDetach();
    }


    /**
     * Closes a filter dialog left open when the page pauses without the activity finishing;
     * requireNonNull throws if the fragment is already detached.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Activity activity = this.getActivity();
        Objects.requireNonNull(activity);
        if (!activity.isFinishing() && filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }

    }





    /**
     * Offers dates from the same day one year back up to today, opening on today; setDateListener
     * must be called before show.
     */
    public static final class DatePickerFragment extends DialogFragment {
        private int year;
        private int month;
        private int day;
        DatePickerDialog.OnDateSetListener dateListener;

        public DatePickerFragment() {
        }

        public final void setDateListener(DatePickerDialog.OnDateSetListener listener) {
            this.dateListener = listener;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            this.year = calendar.get(1);
            this.month = calendar.get(2);
            this.day = calendar.get(5);
            FragmentActivity activity = this.getActivity();
            Objects.requireNonNull(activity);
            Context context = activity;
            // Stored in the static field, which always holds the dialog created most recently.
            datePickerDialog = new DatePickerDialog(context, this.dateListener, this.year, this.month, this.day);
            // Max is one second before now, so today is the last selectable day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L);
            // The calendar moves back one year only after today's fields were read, so the minimum
            // is the same day a year earlier.
            calendar.add(Calendar.YEAR, -1);
            Date startDate = calendar.getTime();
            long startTimeMilli = startDate.getTime();
            datePickerDialog.getDatePicker().setMinDate(startTimeMilli);
            return datePickerDialog;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.isActive = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.isActive = false;
    }

    /**
     * Reloads when the page becomes visible while inactive, for example after onStop or a failed
     * load; isActive is set first, so repeated visible calls don't start more loads.
     */
    @Override
    public final void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && !this.isActive) {
            this.isActive = true;
            this.reloadTxnList();
        }
    }

}
