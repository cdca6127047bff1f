/*
 * Shows a user's complaints in two tabs, a UPI dispute list and a BBPS complaint history, and
 * opens a detail screen when a selected complaint's status comes back. Each load builds a request
 * header, stores a header or payload in userProfile, wraps the payload in an encrypted envelope
 * keyed by the header's MsgId and posts it through Volley. The same MsgId is handed to a static
 * response handler, which decrypts or parses the reply and shows either the list or the error
 * text. UPI calls go through the shared RequestQueueManager, while BBPS calls use a queue owned by
 * this fragment and stopped in onDetach. The filter state (statusFilter, startDate, endDate,
 * currentTab) lives in fields that must be set before a load, because the request builders read
 * those fields rather than taking parameters.
 */
package app.txnhistory;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import app.billpay.ComplaintListAdapter;
import app.billpay.ComplaintStatusAdapter;
import app.billpay.ItemTouchHandler;
import app.model.AccountDetails;
import app.model.BbpsResponse;
import app.model.UpiResponse;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references, the active filter and date range, the header of the latest request and
 * the selected complaint's fields. The static handlers below take the fragment as an argument and
 * read or write these fields directly, so they and the instance methods share one set of state.
 */
public final class ComplaintListFragment extends Fragment  {

    View headerView;
    ImageView backIcon, settingsIcon,filterIcon,bbpsLogo;
    FragmentActivity hostActivity;
    String startDate, endDate;
    /**
     * Static, so one dialog reference is shared by every instance of this fragment. onPause
     * dismisses it when it is showing and the activity is not finishing. It is separate from
     * loadingDialog, which the request methods show and dismiss.
     */
    static Dialog progressDialog;
    /**
     * Overwritten before every request. The UPI paths store the header from buildRequestHeader,
     * which carries MsgId and MobileNo and later gains an operationName. The BBPS paths store a
     * txnRef/customer/device payload instead. onDestroyView sets it to null.
     */
    JSONObject userProfile;
    JSONArray txnDetails;
    /**
     * Last UPI complaint list parsed by onFeedbackListResponse. Apart from its initial empty list,
     * it is non-null only while that handler runs: the handler passes it to showComplaintList and
     * then clears it.
     */
    ArrayList<AccountDetails> complaints = new ArrayList<>();
    /**
     * Parallel lists filled by showComplaintList. The same index in each list describes the same
     * complaint, and an empty field is stored as null so the indexes stay aligned.
     */
    ArrayList<String> complaintIds, complaintReasons, complaintDates, complaintStatuses, complaintComments,
            complaintTxnTypes;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    AppTypefaces typefaceHelper;
    private RecyclerView upiRecycler, bbpsRecycler;
    TextInputLayout errorLayout;
    TextView errorText;
    TextView pageTitle, filterText,upiLabel,bbpsLabel;
    LinearLayout upiLayout, bbpsLayout;
    View upiView, bbpsView;
    FloatingActionButton addFab;
    /**
     * Created on first use by showLoading and reused for every later request, so overlapping
     * requests share one indicator and the first response to arrive dismisses it.
     */
    private WaitDialog loadingDialog;
    /**
     * Fragment-owned Volley queue for the BBPS requests. The send methods build it lazily, and
     * onDetach stops it and sets it to null.
     */
    private RequestQueue requestQueue;


    /**
     * Fields of the selected complaint, copied into the argument Bundle by the status handlers.
     * currentTab ("UPI" or "BBPS") picks the loader that validateAndLoad calls. statusFilter holds
     * the UI label and filterBy the API value derived from it. lastStartDate and lastEndDate
     * record the range of the most recent list request.
     */
    String txnRefNum, complaintId, complaintStatus, disputeType, complaintDate, complaintReason, complaintResponse,
    currentTab, statusFilter, filterBy,originalTxnId, lastStartDate, lastEndDate;
    /**
     * BBPS complaint array from the most recent successful history response, handed to
     * ComplaintListAdapter.
     */
    JSONArray bbpsComplaints;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    /**
     * Called to create and return the fragment's view hierarchy.
     *
     * <p>The view is composed of a shared header (title, filter icon, back icon, settings
     * overflow), RecyclerViews for the UPI and BBPS lists, UPI/BBPS tab buttons, and a floating
     * action button.  Initial behaviour depends on whether arguments were passed via
     * {@link #getArguments()}:
     * - With arguments → directly shows the BBPS branch.
     * - Without arguments → defaults to UPI branch.</p>
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.lay_txn_stat_list, container, false);
        hostActivity = getActivity();
        AppUtils2.saveCurrentTimestamp(getActivity());

        typefaceHelper=new AppTypefaces(hostActivity);
        headerView = view.findViewById(R.id.commonheaderview);
        backIcon   = headerView.findViewById(R.id.imageView_backicon);
        filterIcon = headerView.findViewById(R.id.filterImg);
        filterIcon.setImageResource(R.drawable.ic_filter);filterIcon.setVisibility(View.VISIBLE);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setImageResource(R.drawable.ic_more_vert_white_24dp);

        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        bbpsLogo = headerView.findViewById(R.id.bbpsLogo);
        pageTitle.setTypeface(typefaceHelper.getTitleTypeface());
        pageTitle.setText(getString(R.string.complaintlist));

        upiRecycler = view.findViewById(R.id.activity_main_recyclerview);
        errorLayout = view.findViewById(R.id.error_lay);
        errorText = view.findViewById(R.id.error_text);
        // The error area starts hidden. Each response handler sets the active RecyclerView and
        // this area to opposite visibility, so the list and the error text are not shown together.
        errorLayout.setVisibility(View.GONE);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity());
        upiRecycler.setLayoutManager(recyclerLayoutManager);

        // Initialise tab views and button.
        // upiLayout / bbpsLayout are clickable wrappers; upiView / bbpsView are the
        // underline indicators that change colour on tab switch.
        filterText = view.findViewById(R.id.filterData);
        upiLayout = view.findViewById(R.id.upiLnr);
        bbpsLayout = view.findViewById(R.id.bbpsLnr);
        upiView = view.findViewById(R.id.upiView);
        bbpsView = view.findViewById(R.id.bbpsView);
        upiLabel = view.findViewById(R.id.otherslay);
        bbpsLabel = view.findViewById(R.id.bbpslay);
        addFab = view.findViewById(R.id.add_fab);
        bbpsRecycler = view.findViewById(R.id.bbpslist_recyclerview);
        LinearLayoutManager bbpsLayoutManager = new LinearLayoutManager(getActivity());
        bbpsRecycler.setLayoutManager(bbpsLayoutManager);

        AppTypefaces typefaces = new AppTypefaces(getActivity());
        pageTitle.setTypeface(typefaces.getTextTypeface());
        filterText.setTypeface(typefaces.getTextTypeface());
        // Must be set before either loader runs, because both map it with equals() into filterBy
        // and a null here would throw. "All" makes both APIs receive an empty filterBy.
        statusFilter="All";

        // Determine which branch to show based on navigation arguments
        if(getArguments()!=null){ // Arguments present — enter the BBPS branch.
            // With arguments the screen is BBPS-only: the range runs from today to today, the add
            // button is shown, and both tab buttons are hidden below so the UPI tab cannot be
            // reached.
            startDate = AppUtils2.getTodayDate();
            endDate = startDate;
            addFab.show();
            String page = getArguments().getString("page");
            currentTab="BBPS";
            selectTab("BBPS");
            bbpsLogo.setVisibility(View.VISIBLE);
            upiRecycler.setVisibility(View.GONE);
            // Runs before the tab buttons are hidden. loadBbpsHistory reads the startDate, endDate
            // and statusFilter values set above.
            loadBbpsHistory();
            upiLayout.setVisibility(View.GONE);
            bbpsLayout.setVisibility(View.GONE);
        } else {
            // No arguments — main entry into the UPI dispute list.
            resetFilters();
            // resetFilters above leaves startDate and endDate as empty strings, so this first UPI
            // load sends empty StartDate and EndDate values.
            currentTab="UPI";
            addFab.hide();
            bbpsLogo.setVisibility(View.GONE);
            selectTab("UPI");
            // A load starts only when the header has a non-empty MobileNo. A missing number shows
            // a snackbar, and any exception from reading the header or building the request is
            // logged, which leaves the list empty.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                this.userProfile = new JSONObject();
                this.userProfile = AppUtils2.buildRequestHeader(getActivity());
                try {
                    if (this.userProfile.has("MobileNo") && this.userProfile.getString("MobileNo") != null && this.userProfile.getString("MobileNo").length() > 0) {
                        loadUpiFeedbackList();
                    } else {
                        AppUtils2.showSnackbar(hostActivity,getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            } else{
                AppUtils2.showHomeErrorDialog(getActivity(), getResources().getString(R.string.internetnotavailable));
            }
        }
        // Listeners are attached in both branches after the initial load has been started. The two
        // RecyclerViews get separate row handlers because they are bound to different adapters.
        addFab.setOnClickListener(new AddFabClickListener(this));

        upiLayout.setOnClickListener(new PaymentUpiClickListener(this));
        bbpsLayout.setOnClickListener(new PaymentBbpsClickListener(this));

        backIcon.setOnClickListener(new BackClickListener(this));
        filterIcon.setOnClickListener(new FilterDialogClickListener(this));

        settingsIcon.setOnClickListener(new ShowFragmentClickListener(this));
        bbpsRecycler.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new ComplaintRowClickListener(this)));
        upiRecycler.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new UpiRowClickListener(this)));
        return view;
    }

    /**
     * Handles the BBPS transaction status enquiry response.
     *
     * <p>On success the transaction details and the selected complaint are passed in a
     * Bundle to {@link ComplaintStatusFragment}; otherwise an error is shown.</p>
     */
    static void onStatusEnquiryResponse(ComplaintListFragment fragment, Object response, String msgId) {
        // A null response, a null response code, or a code other than "000" with an empty
        // description all fall through to the generic network message at the end.
        if (response != null) {
            BbpsResponse bbpsResponse = new BbpsResponse();
            // The parser receives msgId, the key the request body was encrypted with. It publishes
            // the transaction list through the static ResponseParser.txnDetails rather than on the
            // returned object.
            bbpsResponse = new ResponseParser().parseStatusEnquiry(response.toString(), msgId);
            String responseCode = bbpsResponse.getResponseCode();
            String responseDesc = bbpsResponse.getResponseDesc();
            if (responseCode != null) {
                if (responseCode.equalsIgnoreCase("000")) {
                    fragment.txnDetails = ResponseParser.txnDetails;
                    Bundle bundle = new Bundle();
                    bundle.putString("txnrefNum", fragment.txnRefNum);
                    bundle.putString("complaintID", fragment.complaintId);
                    bundle.putString("complaintStatus", fragment.complaintStatus);
                    bundle.putString("cDisputType", fragment.disputeType);
                    bundle.putString("cDate", fragment.complaintDate);
                    bundle.putString("cReason", fragment.complaintReason);
                    bundle.putString("complaintResponse", fragment.complaintResponse);
                    // Every value comes from the first transaction only. If a key is missing,
                    // getString throws and the remaining keys are skipped, but the screen still
                    // opens with the partial Bundle.
                    try {
                        bundle.putString("date", fragment.txnDetails.getJSONObject(0).getString("txnDate"));
                        bundle.putString("amount", fragment.txnDetails.getJSONObject(0).getString("totalAmountPaid"));
                        bundle.putString("txnStatus", fragment.txnDetails.getJSONObject(0).getString("txnStatus"));
                        bundle.putString("refkey", fragment.txnDetails.getJSONObject(0).getString("refKey1"));
                        bundle.putString("refvalue", fragment.txnDetails.getJSONObject(0).getString("refValue1"));
                        bundle.putString("approvrefNo", fragment.txnDetails.getJSONObject(0).getString("approvrefNo"));
                        bundle.putString("cTxnDate", fragment.txnDetails.getJSONObject(0).getString("txnDate"));
                        bundle.putString("billerName", fragment.txnDetails.getJSONObject(0).getString("billerName"));
                        bundle.putString("billerId", fragment.txnDetails.getJSONObject(0).getString("billerId"));
                        bundle.putString("debitAccNum", fragment.txnDetails.getJSONObject(0).getString("debitAccNum"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Replacing R.id.container swaps this list for the status screen, and the back
                    // stack entries let Back return here.
                    FragmentManager manager = fragment.getFragmentManager();
                    fragment.fragmentManager = manager;
                    Objects.requireNonNull(manager);
                    fragment.fragmentTransaction = manager.beginTransaction();
                    Fragment nextFragment = new ComplaintStatusFragment();
                    nextFragment.setArguments(bundle);
                    fragment.fragmentTransaction.setReorderingAllowed(true);
                    fragment.fragmentTransaction.replace(R.id.container, nextFragment);
                    fragment.fragmentTransaction.addToBackStack(null);
                    fragment.fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction go through even when the
                    // response arrives after the activity has saved its state; commit() would
                    // throw IllegalStateException in that case.
                    fragment.fragmentTransaction.commitAllowingStateLoss();
                    return;
                }
                if (responseDesc != null && !responseDesc.isEmpty()) {
                    AppUtils2.showSnackbar(fragment.getActivity(), responseDesc);
                    return;
                }
            }
        }
        AppUtils2.showSnackbar(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
    }

    /**
     * Sends a BBPS transaction status enquiry for {@link #txnRefNum}.
     *
     * <p>The request body uses {@link #userProfile} as header, is encrypted with the
     * given MsgId and posted through a {@link StatusEnquiryRequest}.  The response is
     * handled by {@link #onStatusEnquiryResponse}.</p>
     */
    private void sendStatusEnquiry(final String msgId) throws JSONException {
        // The payload is nested as {request:{header:userProfile,
        // body:{txnStatusEnquiryRequest:{txnRefNo, paymentId}}}}. txnRefNo comes from txnRefNum,
        // and paymentId is sent as an empty string.
        final JSONObject requestInnerObj = new JSONObject();
        final JSONObject requestMiddleObj = new JSONObject();
        final JSONObject requestOuterObj = new JSONObject();
        JSONObject txnStatusEnquiryRequestObj = new JSONObject();
        txnStatusEnquiryRequestObj.put("txnRefNo", txnRefNum);
        txnStatusEnquiryRequestObj.put("paymentId", "");
        requestInnerObj.put("txnStatusEnquiryRequest", txnStatusEnquiryRequestObj);
        requestMiddleObj.put("header", this.userProfile);
        requestMiddleObj.put("body",  requestInnerObj);
        requestOuterObj.put("request", requestMiddleObj);
        requestOuterObj.toString();
        // The MsgId serves as the AES key. The RSA call encrypts that key, and
        // onStatusEnquiryResponse receives the same msgId to parse the reply, so all three uses
        // must come from one header.
        String HashKey = msgId;
        final JSONObject requestDetails = new JSONObject();
        String encryptedRequest = CryptoUtil.encryptAes(requestOuterObj.toString(), HashKey);
        requestDetails.put("req3",
                android.support.v4.media.a_2.q(
                        encryptedRequest,
                        msgId, requestDetails, "req1",
                        CryptoUtil.encryptRsaWithRawKey(getActivity(),
                                HashKey),
                        "req2",
                        encryptedRequest));
        requestDetails.put("DeviceType","Android");
        requestDetails.toString();
        // The indicator is shown just before the request is queued. Both listeners dismiss it
        // first, so it clears whichever way the request ends.
        showLoading();
        StatusEnquiryRequest statusEnquiryRequest = new StatusEnquiryRequest(requestDetails, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissLoading();
                try {
                    ComplaintListFragment.onStatusEnquiryResponse(ComplaintListFragment.this,response,msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // A reply that arrives after the fragment is detached stops here, before the error
                // message, which needs the activity, is built.
                if (getActivity() == null) return;
                bbpsRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        });
        // BBPS calls share one Volley queue of this fragment, stopped at detach, whereas the UPI
        // calls share RequestQueueManager.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Timeout of 120000 ms with zero retries: each status enquiry is sent once and fails after
        // two minutes without a reply.
        statusEnquiryRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(statusEnquiryRequest);
    }

    /**
     * Fires a BBPS complaint-history request filtered by the currently selected status
     * ({@link #statusFilter}) and the active date range ({@link #startDate} → {@link #endDate}).
     *
     * <p>Dates are converted from {@code dd/MM/yyyy} (UI format) to {@code yyyy-MM-dd}
     * (API format) before being placed in the request body.</p>
     *
     * @param msgId Fresh request identifier.
     */
    private void sendComplaintHistory(final String msgId) throws ParseException, JSONException {
        // "All" maps to "", "Open" and "In-Progress" to "Open" and "Close" to "Closed".
        if(statusFilter.equals("All")){
            // A label outside these four leaves filterBy at the value the previous request set.
            // Example: "In-Progress" becomes category "Open", the same value as "Open".
            filterBy = "";
        } else if(statusFilter.equals("Open") || statusFilter.equals("In-Progress")){
            filterBy = "Open";
        } else if(statusFilter.equals("Close")){
            filterBy = "Closed";
        }
        // Assigned before the parse below, so they record the requested range even when parsing
        // then fails.
        lastStartDate=startDate;
        lastEndDate=endDate;

        // Convert dd/MM/yyyy → yyyy-MM-dd for the BBPS API.
        String fourteenDaysAgoyyyy = "";
        String todayyyyy = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Both dates must be in dd/MM/yyyy form and are reformatted to yyyy-MM-dd with the same
        // day, month and year. An empty or malformed value throws ParseException, which propagates
        // to loadBbpsHistory's catch and is only logged, so no request is sent.
        java.util.Date startDateDt = sdf.parse(startDate);
        java.util.Date endDateDt = sdf.parse(endDate);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        fourteenDaysAgoyyyy = sdf2.format(startDateDt);
        todayyyyy = sdf2.format(endDateDt);

        final JSONObject requestInnerObj = new JSONObject();
        final JSONObject requestMiddleObj = new JSONObject();
        final JSONObject requestOuterObj = new JSONObject();
        JSONObject txnStatusEnquiryRequestObj = new JSONObject();
        txnStatusEnquiryRequestObj.put("category",filterBy);
        // retrievecount is fixed at "15" and sent as a string. startDate and endDate carry the
        // reformatted dates.
        txnStatusEnquiryRequestObj.put("retrievecount","15");
        txnStatusEnquiryRequestObj.put("startDate",fourteenDaysAgoyyyy);
        txnStatusEnquiryRequestObj.put("endDate", todayyyyy);
        requestInnerObj.put("complaintsHistoryRequest", txnStatusEnquiryRequestObj);
        // At this point userProfile holds the payload from buildTxnEnquiryPayload, set by
        // loadBbpsHistory, and its txnNo equals msgId.
        requestMiddleObj.put("header", this.userProfile);
        requestMiddleObj.put("body",  requestInnerObj);
        requestOuterObj.put("request", requestMiddleObj);
        requestOuterObj.toString();
        // As in sendStatusEnquiry, msgId is both the AES key and the value passed to
        // onComplaintHistoryResponse for parsing the reply.
        String HashKey = msgId;
        final JSONObject requestDetails = new JSONObject();
        String encryptedRequest = CryptoUtil.encryptAes(requestOuterObj.toString(), HashKey);
        requestDetails.put("req3",
                android.support.v4.media.a_2.q(
                        encryptedRequest,
                        msgId, requestDetails, "req1",
                        CryptoUtil.encryptRsaWithRawKey(getActivity(),
                                HashKey),
                        "req2",
                        encryptedRequest));
        requestDetails.put("DeviceType","Android");
        requestDetails.toString();
        showLoading();
        ComplaintHistoryRequest complaintHistoryRequest = new ComplaintHistoryRequest(requestDetails, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissLoading();
                try {
                    ComplaintListFragment.onComplaintHistoryResponse(ComplaintListFragment.this,response,msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                if (getActivity() == null) return;
                bbpsRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        });
        // Shares the queue with sendStatusEnquiry. The queue is created here if this is the first
        // BBPS call since attach or since onDetach cleared it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Same single two-minute attempt as the status enquiry.
        complaintHistoryRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(complaintHistoryRequest);
    }

    /** Shows the BBPS complaint history or the error returned for it. */
    static void onComplaintHistoryResponse(ComplaintListFragment fragment, Object response, String msgId) {
        // Three outcomes: code "000" shows the list, another code with a description shows that
        // description, and anything else (a null response, a null code or an empty description)
        // shows the network message.
        if (response != null) {
            BbpsResponse bbpsResponse = new BbpsResponse();
            bbpsResponse = new ResponseParser().parseComplaintHistory(response.toString(), msgId);
            String responseCode = bbpsResponse.getResponseCode();
            String responseDesc = bbpsResponse.getResponseDesc();
            if (responseCode != null) {
                if (responseCode.equalsIgnoreCase("000")) {
                    fragment.bbpsRecycler.setVisibility(View.VISIBLE);
                    fragment.errorLayout.setVisibility(View.GONE);
                    // The array comes from the static ResponseParser.complaintHistory filled by
                    // the parse call above, and each success replaces the previous adapter with a
                    // new one.
                    fragment.bbpsComplaints = ResponseParser.complaintHistory;
                    fragment.bbpsLogo.setVisibility(View.VISIBLE);
                    ComplaintListAdapter complaintListAdapter = new ComplaintListAdapter(fragment.getActivity(), fragment.bbpsComplaints);
                    fragment.bbpsRecycler.setAdapter(complaintListAdapter);
                    return;
                }
                if (responseDesc != null && !responseDesc.isEmpty()) {
                    fragment.bbpsRecycler.setVisibility(View.GONE);
                    fragment.errorLayout.setVisibility(View.VISIBLE);
                    fragment.errorText.setText(responseDesc);
                    return;
                }
            }
        }
        fragment.bbpsRecycler.setVisibility(View.GONE);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
    }

    /** Decrypts and parses the UPI GetFeedbackList response and shows the complaint list or an error. */
    static void onFeedbackListResponse(ComplaintListFragment fragment, Object response, String msgId) {
        if (response != null) {
            String responseStr = response.toString();
            try {
                // The reply is a JSON object whose "Response" string is decrypted with the MsgId
                // that encrypted the request. The plaintext holds "return", with the status block
                // in "Resp".
                String decrypted = CryptoUtil.decryptResponse(new JSONObject(responseStr).getString("Response"), msgId);
                JSONObject returnObj = new JSONObject(decrypted).getJSONObject("return");
                JSONObject respObj = returnObj.getJSONObject("Resp");
                // Resets the static result holders before filling them. Any exception below is
                // logged, and the outcome is then decided from whatever these holders contain.
                ResponseParser.upiResponseList = new ArrayList<>();
                ResponseParser.upiResponse = new UpiResponse();
                ResponseParser.upiResponse.setMsgId(respObj.getString("MsgId"));
                // OrgId must be present; its value is not kept.
                respObj.getString("OrgId");
                String resCode = respObj.getString("ResCode");
                ResponseParser.upiResponse.setResCode(resCode);
                ResponseParser.upiResponse.setResDesc(respObj.getString("ResDesc"));
                ResponseParser.upiResponse.setTimeStamp(respObj.getString("TimeStamp"));
                ResponseParser.upiResponse.setOperationName(respObj.getString("operationName"));
                // Complaints are read only on "000". Each entry needs ComplaintId, cPayeeAddress,
                // ComplaintDateTime, ComplaintTxnId and Status, while CustRefId is optional. A
                // missing required key jumps to the catch and also skips the upiResponseList add
                // below.
                if (resCode.equalsIgnoreCase("000")) {
                    ResponseParser.complaintItems = new ArrayList<>();
                    JSONArray complaintList = returnObj.getJSONObject("FeedbackList").getJSONArray("ComplaintList");
                    for (int i = 0; i < complaintList.length(); i++) {
                        ResponseParser.complaintItem = new AccountDetails();
                        JSONObject complaintObj = complaintList.getJSONObject(i);
                        ResponseParser.complaintItem.setComplaintId(complaintObj.getString("ComplaintId"));
                        ResponseParser.complaintItem.setPayeeAddress(complaintObj.getString("cPayeeAddress"));
                        ResponseParser.complaintItem.setComplaintDateTime(complaintObj.getString("ComplaintDateTime"));
                        ResponseParser.complaintItem.setComplaintTxnId(complaintObj.getString("ComplaintTxnId"));
                        ResponseParser.complaintItem.setStatus(complaintObj.getString("Status"));
                        if (complaintObj.has("CustRefId")) {
                            ResponseParser.complaintItem.setCustRefId(complaintObj.getString("CustRefId"));
                        }
                        ResponseParser.complaintItems.add(ResponseParser.complaintItem);
                    }
                }
                // Reached only when every step above succeeded. On an exception after the reset,
                // the list stays empty and the generic error branch below is taken.
                ResponseParser.upiResponseList.add(ResponseParser.upiResponse);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
            ArrayList<UpiResponse> responseList = ResponseParser.upiResponseList;
            fragment.complaints = ResponseParser.complaintItems;
            String resCode = null;
            String resDesc = null;
            // The outcome counts only when the first entry's operationName is
            // "GetFeedbackListResponse". Otherwise resCode stays null and the generic network
            // message is shown.
            if (responseList != null && !responseList.isEmpty() && responseList.get(0).getOperationName() != null
                    && responseList.get(0).getOperationName().equals("GetFeedbackListResponse")) {
                resCode = responseList.get(0).getResCode();
                resDesc = responseList.get(0).getResDesc();
            }
            if (resCode != null && resCode.equalsIgnoreCase("000")) {
                fragment.upiRecycler.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.bbpsLogo.setVisibility(View.GONE);
                // showComplaintList copies the needed fields into new lists before
                // fragment.complaints is cleared below.
                fragment.showComplaintList(fragment.complaints);
            } else if (resCode != null && resDesc != null && !resDesc.isEmpty()) {
                fragment.upiRecycler.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                fragment.errorText.setText(resDesc);
            } else {
                fragment.upiRecycler.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
            }
            fragment.complaints = null;
        } else {
            // A null response takes the same error path as an unusable parse.
            fragment.upiRecycler.setVisibility(View.GONE);
            fragment.errorLayout.setVisibility(View.VISIBLE);
            fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
        }
    }

    /**
     * Decrypts and parses the UPI GetFeedbackStatus response; on success opens
     * {@link ComplaintSuccessFragment} with the complaint details.
     */
    static void onFeedbackStatusResponse(ComplaintListFragment fragment, Object response, String msgId) {
        if (response != null) {
            String responseStr = response.toString();
            try {
                String decrypted = CryptoUtil.decryptResponse(new JSONObject(responseStr).getString("Response"), msgId);
                JSONObject returnObj = new JSONObject(decrypted).getJSONObject("return");
                JSONObject respObj = returnObj.getJSONObject("Resp");
                // Replaces the static upiResponse. The complaint fields are optional and copied
                // only when present in "return", so an absent key leaves that field unset.
                ResponseParser.upiResponse = new UpiResponse();
                ResponseParser.upiResponse.setMsgId(respObj.getString("MsgId"));
                // OrgId must be present; its value is not kept.
                respObj.getString("OrgId");
                String resCode = respObj.getString("ResCode");
                ResponseParser.upiResponse.setResCode(resCode);
                ResponseParser.upiResponse.setResDesc(respObj.getString("ResDesc"));
                ResponseParser.upiResponse.setTimeStamp(respObj.getString("TimeStamp"));
                ResponseParser.upiResponse.setOperationName(respObj.getString("operationName"));
                if (resCode.equalsIgnoreCase("000")) {
                    if (returnObj.has("ComplaintId")) {
                        ResponseParser.upiResponse.setComplaintId(returnObj.getString("ComplaintId"));
                    }
                    if (returnObj.has("Status")) {
                        ResponseParser.upiResponse.setStatus(returnObj.getString("Status"));
                    }
                    if (returnObj.has("Comments")) {
                        ResponseParser.upiResponse.setComments(returnObj.getString("Comments"));
                    }
                    if (returnObj.has("ComplaintDateTime")) {
                        ResponseParser.upiResponse.setComplaintDateTime(returnObj.getString("ComplaintDateTime"));
                    }
                    if (returnObj.has("RSP_TO_CUSTOMER")) {
                        ResponseParser.upiResponse.setRspToCustomer(returnObj.getString("RSP_TO_CUSTOMER"));
                    }
                    if (returnObj.has("ctxnType")) {
                        ResponseParser.upiResponse.setTxnType(returnObj.getString("ctxnType"));
                    }
                    if (returnObj.has("cPayerAddress")) {
                        ResponseParser.upiResponse.setPayerAddress(returnObj.getString("cPayerAddress"));
                    }
                    if (returnObj.has("cPayeeAddress")) {
                        ResponseParser.upiResponse.setPayeeAddress(returnObj.getString("cPayeeAddress"));
                    }
                    if (returnObj.has("cTxnStatus")) {
                        ResponseParser.upiResponse.setTxnStatus(returnObj.getString("cTxnStatus"));
                    }
                    if (returnObj.has("ctxnAmount")) {
                        ResponseParser.upiResponse.setTxnAmount(returnObj.getString("ctxnAmount"));
                    }
                    if (returnObj.has("cPayeerAccount")) {
                        ResponseParser.upiResponse.setPayerAccount(returnObj.getString("cPayeerAccount"));
                    }
                    if (returnObj.has("cPayeeName")) {
                        ResponseParser.upiResponse.setPayeeName(returnObj.getString("cPayeeName"));
                    }
                    if (returnObj.has("cTxnDate")) {
                        ResponseParser.upiResponse.setTxnDate(returnObj.getString("cTxnDate"));
                    }
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
            UpiResponse upiResponse = ResponseParser.upiResponse;
            // The outcome is used only when operationName is "GetFeedbackStatusResponse". Any
            // other value ends in the home error dialog at the bottom.
            if (upiResponse != null && upiResponse.getOperationName() != null
                    && upiResponse.getOperationName().equals("GetFeedbackStatusResponse")) {
                String resCode = upiResponse.getResCode();
                String resDesc = upiResponse.getResDesc();
                if (resCode != null) {
                    // On "000", the transaction reference and complaint id come from this
                    // fragment's fields, while the remaining details come from upiResponse; "page"
                    // is fixed to "compdetails".
                    if (resCode.equalsIgnoreCase("000")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("txnrefNum", fragment.txnRefNum);
                        bundle.putString("refNum", fragment.complaintId);
                        bundle.putString("bankResp", upiResponse.getBankResponse());
                        bundle.putString("comments", upiResponse.getComments());
                        bundle.putString("date", upiResponse.getComplaintDate());
                        bundle.putString("fromupiid", upiResponse.getFromUpiId());
                        bundle.putString("toupiid", upiResponse.getToUpiId());
                        bundle.putString("amount", upiResponse.getAmount());
                        bundle.putString("txnStatus", upiResponse.getTxnStatus());
                        bundle.putString("txnType", upiResponse.getTxnType());
                        bundle.putString("cTxnStatus", upiResponse.getTxnStatus());
                        bundle.putString("cPayeerAccount", upiResponse.getPayerAccount());
                        bundle.putString("cPayeeName", upiResponse.getPayeeName());
                        bundle.putString("cTxnDate", upiResponse.getTxnDate());
                        bundle.putString("page", "compdetails");
                        bundle.putString("status", upiResponse.getStatus());
                        FragmentManager manager = fragment.getFragmentManager();
                        fragment.fragmentManager = manager;
                        Objects.requireNonNull(manager);
                        fragment.fragmentTransaction = manager.beginTransaction();
                        Fragment nextFragment = new ComplaintSuccessFragment();
                        nextFragment.setArguments(bundle);
                        fragment.fragmentTransaction.setReorderingAllowed(true);
                        fragment.fragmentTransaction.replace(R.id.container, nextFragment);
                        fragment.fragmentTransaction.addToBackStack(null);
                        // This path uses commit(), so it must run before the activity saves its
                        // state; otherwise commit() throws IllegalStateException.
                        fragment.fragmentTransaction.commit();
                        return;
                    }
                    // A known non-"000" code with a description shows that description in a
                    // snackbar. Without a description a plain error dialog is used, while
                    // unmatched or unparsed responses get the home error dialog instead.
                    if (resDesc != null && !resDesc.isEmpty()) {
                        AppUtils2.showSnackbar(fragment.hostActivity, resDesc);
                        return;
                    }
                    AppUtils2.showErrorDialog(fragment.hostActivity, AppUtils2.getNetworkErrorMessage(fragment.hostActivity));
                    return;
                }
            }
        }
        AppUtils2.showHomeErrorDialog(fragment.hostActivity, AppUtils2.getNetworkErrorMessage(fragment.hostActivity));
    }

    /** Switches to the UPI tab and reloads the UPI complaint list. */
    static void onUpiTabSelected(ComplaintListFragment fragment) {
        // An expired session stops the switch entirely and leaves the current tab and list
        // unchanged.
        if (AppUtils2.isSessionExpired(fragment.getActivity())) {
            AppUtils2.showSessionTimeoutDialog(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            // resetFilters clears the dates and sets the label to "Filters : All" but does not
            // change statusFilter, so the last chosen status still applies to the UPI request.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.selectTab("UPI");
            fragment.resetFilters();
            // Hides the BBPS list. The UPI list becomes visible only when onFeedbackListResponse
            // succeeds.
            fragment.bbpsRecycler.setVisibility(View.GONE);
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity()))) {
                fragment.userProfile = new JSONObject();
                fragment.userProfile = AppUtils2.buildRequestHeader(fragment.getActivity());
                try {
                    if (fragment.userProfile.has("MobileNo") && fragment.userProfile.getString("MobileNo") != null
                            && fragment.userProfile.getString("MobileNo").length() > 0) {
                        fragment.loadUpiFeedbackList();
                    } else {
                        AppUtils2.showSnackbar(fragment.hostActivity, fragment.getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            } else {
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internetnotavailable));
            }
        }
    }

    /** Switches to the BBPS tab and reloads today's BBPS complaint history. */
    static void onBbpsTabSelected(ComplaintListFragment fragment) {
        if (AppUtils2.isSessionExpired(fragment.getActivity())) {
            AppUtils2.showSessionTimeoutDialog(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            // Unlike the UPI switch, both ends of the range are set to today rather than cleared,
            // because sendComplaintHistory has to parse both dates.
            fragment.startDate = AppUtils2.getTodayDate();
            fragment.endDate = fragment.startDate;
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.selectTab("BBPS");
            // The BBPS list is not made visible here; onComplaintHistoryResponse does that on
            // success.
            fragment.upiRecycler.setVisibility(View.GONE);
            fragment.loadBbpsHistory();
        }
    }

    /** Sets both ends of the date range to today. */
    static void resetDatesToToday(ComplaintListFragment fragment) {
        // The same getTodayDate string is reused for endDate, so both ends fall on the same day.
        fragment.startDate = AppUtils2.getTodayDate();
        fragment.endDate = fragment.startDate;
    }

    /** Starts a BBPS status enquiry for the selected complaint. */
    static void requestStatusEnquiry(ComplaintListFragment fragment) {
        try {
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity()))) {
                JSONObject header = new JSONObject();
                // Only MsgId is taken from the request header. userProfile is then replaced by the
                // buildComplaintHistoryPayload result (tType "BP0802") built around that MsgId.
                header = AppUtils2.buildRequestHeader(fragment.getActivity());
                String msgId = header.getString("MsgId");
                fragment.userProfile = new JSONObject();
                fragment.userProfile = buildComplaintHistoryPayload(fragment.getActivity(), msgId);
                // Any exception from building or sending is logged. If it happens before the
                // request is queued, nothing is sent.
                fragment.sendStatusEnquiry(msgId);
            } else {
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /** Requests the status of the selected UPI complaint (GetFeedbackStatus). */
    static void requestFeedbackStatus(ComplaintListFragment fragment) {
        try {
            // Relies on userProfile still holding the UPI header with MsgId from the last UPI
            // load. After onDestroyView it is null, and a header without MsgId makes getString
            // throw; in both cases the exception is logged and nothing is sent.
            fragment.userProfile.put("operationName", "GetFeedbackStatus");
            JSONObject statusRequestObj = new JSONObject();
            statusRequestObj.put("Complaint_ID", fragment.complaintId);
            // Complaint_ID and OrgTxnId come from complaintId and originalTxnId, so both must be
            // set for the chosen row before this call.
            statusRequestObj.put("OrgTxnId", fragment.originalTxnId);
            statusRequestObj.put("TxnSubType", "DISPUTE");
            statusRequestObj.put("UPI", fragment.userProfile);
            JSONObject reqObj = new JSONObject();
            JSONObject mReqObj = new JSONObject();
            String msgId = fragment.userProfile.getString("MsgId");
            JSONObject deviceInfo = AppUtils2.buildDeviceInfo(fragment.getActivity());
            // Merge the device info and the request fields into one flat object.
            JSONObject mergedObj = new JSONObject();
            // Device info is copied first and the request fields second, so on a clashing key the
            // request value wins because JSONObject.put overwrites. Example: if both held "UPI",
            // the request's UPI header is kept.
            for (JSONObject part : new JSONObject[]{deviceInfo, statusRequestObj}) {
                Iterator<String> keys = part.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    mergedObj.put(key, part.get(key));
                }
            }
            // MetaData carries the encrypted merged fields and MetaInfo an encrypted value built
            // from the activity. Both are keyed by msgId, which is also handed to
            // FeedbackStatusResponseListener.
            String metaData = CryptoUtil.encryptMetaData(mergedObj.toString(), msgId);
            String metaInfo = CryptoUtil.encryptMetaInfo(fragment.hostActivity, msgId);
            reqObj.put("MetaData", metaData);
            reqObj.put("MetaInfo", metaInfo);
            reqObj.put("DeviceType", "Android");
            reqObj.put("operationName", "GetFeedbackStatus");
            mReqObj.put("req", reqObj);
            fragment.showLoading();
            FeedbackStatusRequest feedbackStatusRequest = new FeedbackStatusRequest(mReqObj,
                    new FeedbackStatusResponseListener(fragment, msgId), new FeedbackStatusErrorListener(fragment));
            // Because the request goes to the shared queue, stopping requestQueue in onDetach does
            // not affect it.
            RequestQueueManager.getInstance(fragment.hostActivity).addRequest(feedbackStatusRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void loadBbpsHistory(){
        try {
            // Unlike the UPI paths, no MobileNo check is made here. A null number only leaves
            // custMobile and MOBILE out of the payload.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                JSONObject userProfile = new JSONObject();
                userProfile = AppUtils2.buildRequestHeader(getActivity());
                // The MsgId of a fresh header becomes the payload's txnNo and the encryption key
                // for sendComplaintHistory.
                final String msgId = userProfile.getString("MsgId");
                this.userProfile = new JSONObject();
                this.userProfile = buildTxnEnquiryPayload(getActivity(),msgId);
                sendComplaintHistory(msgId);
            } else {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        }catch (Exception e){
            AppUtils2.logError(e);
        }
    }

    /** Highlights the selected tab ("UPI" or "BBPS") and greys out the other. */
    private void selectTab(String tab) {
        boolean isUpi = tab.equalsIgnoreCase("UPI");
        int upiStyle = R.style.RED_BOLD_TEXT_THEME;
        int bbpsStyle = R.style.GREY_TEXT_THEME_HREGULAR;
        // The active tab's underline uses colorPrimary and the other uses grey_theme. The labels
        // switch between the red bold and grey text styles.
        if (isUpi) {
            upiView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            bbpsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_theme));
        } else if (tab.equalsIgnoreCase("BBPS")) {
            upiView.setBackgroundColor(getResources().getColor(R.color.grey_theme));
            bbpsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            bbpsStyle = R.style.RED_BOLD_TEXT_THEME;
            upiStyle = R.style.GREY_TEXT_THEME_HREGULAR;
        } else {
            // Any other tab value greys both labels and leaves the underline colours as they were.
            upiStyle = R.style.GREY_TEXT_THEME_HREGULAR;
        }
        upiLabel.setTextAppearance(upiStyle);
        bbpsLabel.setTextAppearance(bbpsStyle);
    }

    private void loadUpiFeedbackList() throws JSONException {
        // Map the UI-displayed status label to the "filterBy" value expected by
        // the GetFeedbackList API.
        if(statusFilter.equals("All")){
            // Example: "In-Progress" is sent here as "IN-PROGRESS", whereas the BBPS history maps
            // it to "Open". An unmatched label keeps the previous filterBy.
            filterBy = "";
        } else if(statusFilter.equals("Open")){
            filterBy = "OPEN";
        } else if(statusFilter.equals("In-Progress")){
            filterBy = "IN-PROGRESS";
        } else if(statusFilter.equals("Close")){
            filterBy = "CLOSE";
        }



        lastStartDate=startDate;
        lastEndDate=endDate;
        // Mutates the shared header. operationName stays in userProfile after this call until
        // requestFeedbackStatus overwrites it.
        this.userProfile.put("operationName","GetFeedbackList");
        // Build the GetFeedbackList request payload: StartDate/EndDate with "/" replaced by "-",
        // plus the UPI header and the selected filterBy status.
        final JSONObject requestBbpsObj = new JSONObject();
        // Example: a start date in dd/MM/yyyy form is sent as dd-MM-yyyy, while the empty strings
        // left by resetFilters are sent unchanged.
        requestBbpsObj.put("StartDate",startDate.replace("/","-"));
        requestBbpsObj.put("EndDate",endDate.replace("/","-"));
        requestBbpsObj.put("UPI", this.userProfile);
        requestBbpsObj.put("filterBy",filterBy);
        requestBbpsObj.toString();
        // Wrap the request payload in the standard two-part request envelope:
        //   outer = { "req": { "MetaData": <encrypted>, "MetaInfo": <encrypted>, ... } }
        final JSONObject reqObjUpi = new JSONObject();
        final JSONObject mReqObjUpi = new JSONObject();
        // getString throws JSONException if the header has no MsgId. onCreateView and
        // onUpiTabSelected catch and log it; validateAndLoad does too and also shows a technical
        // error dialog.
        String HashKey = this.userProfile.getString("MsgId");
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        // Merge the device info and the request fields into one flat object.
        JSONObject mergedObj = new JSONObject();
        // Same merge as in requestFeedbackStatus: the request fields override device info on a
        // shared key.
        for (JSONObject part : new JSONObject[]{deviceInfo, requestBbpsObj}) {
            Iterator<String> keys = part.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mergedObj.put(key, part.get(key));
            }
        }
        String metaData = CryptoUtil.encryptMetaData(mergedObj.toString(), HashKey);
        String metaInfo = CryptoUtil.encryptMetaInfo(getActivity(), HashKey);
        reqObjUpi.put("MetaData", metaData);
        reqObjUpi.put("MetaInfo", metaInfo);
        reqObjUpi.put("DeviceType", "Android");
        reqObjUpi.put("operationName", "GetFeedbackList");
        mReqObjUpi.put("req", reqObjUpi);
        requestBbpsObj.toString();
        showLoading();
        // HashKey is captured by the listener, so the reply is decrypted with the key that
        // encrypted this request even if userProfile is replaced before the response arrives.
        UpiFeedbackListRequest jsonObjReqPinUpi = new UpiFeedbackListRequest(mReqObjUpi, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissLoading();
                try {
                    ComplaintListFragment.onFeedbackListResponse(ComplaintListFragment.this,response,HashKey);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // A reply arriving after detach stops here, since building the message needs the
                // activity.
                if (getActivity() == null) return;
                upiRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
            }
        });
        // The request is sent on the shared RequestQueueManager queue, and this method sets no
        // retry policy.
        RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjReqPinUpi);
    }

    /**
     * Builds the header for the complaint-history request. txnRef holds the given txnNo
     * (loadBbpsHistory passes the MsgId) with tType "BP0901". customer holds the mobile when
     * available plus fixed bank and agent ids. device extends buildDeviceInfo with mobile, channel
     * "02", IP and OS. Any exception is logged and the object built so far is returned, so callers
     * may receive it without some sections.
     */
    public static JSONObject buildTxnEnquiryPayload(FragmentActivity activity, String txnNo) {
        JSONObject requestObj = new JSONObject();
        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject sysinfoObj = new JSONObject();
            // Starts from buildDeviceInfo's object, so its fields are kept and the device keys
            // below are added to it or overwrite it.
            sysinfoObj = AppUtils2.buildDeviceInfo(activity);

            txnRefObj.put("txnNo", txnNo);
            txnRefObj.put("tType", "BP0901");
            // getMobileNo is checked only for null, not for emptiness, so an empty number is still
            // sent as custMobile and MOBILE.
            if (AppUtils2.getMobileNo(activity) != null)
                customerObj.put("custMobile", AppUtils2.getMobileNo(activity));
            customerObj.put("bankId", "DEMOBANK");
            customerObj.put("agentId", "YOUR_AGENT_ID");
            if (AppUtils2.getMobileNo(activity) != null)
                sysinfoObj.put("MOBILE", AppUtils2.getMobileNo(activity));
            sysinfoObj.put("channel", "02");
            sysinfoObj.put("ip", AppUtils2.getIpAddress2(activity));
            sysinfoObj.put("OS", "Android");
            requestObj.put("txnRef", txnRefObj);
            requestObj.put("customer", customerObj);
            requestObj.put("device", sysinfoObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return requestObj;
    }

    /**
     * Same shape as buildTxnEnquiryPayload, but with tType "BP0802" and an extra customer field,
     * txnInitiator "1". requestStatusEnquiry uses it as the status-enquiry header.
     */
    public static JSONObject buildComplaintHistoryPayload(FragmentActivity activity, String txnNo) {
        JSONObject requestObj = new JSONObject();
        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject sysinfoObj = new JSONObject();
            sysinfoObj = AppUtils2.buildDeviceInfo(activity);

            txnRefObj.put("txnNo", txnNo);
            txnRefObj.put("tType", "BP0802");
            if (AppUtils2.getMobileNo(activity) != null)
                customerObj.put("custMobile", AppUtils2.getMobileNo(activity));
            customerObj.put("bankId", "DEMOBANK");
            customerObj.put("txnInitiator", "1");
            customerObj.put("agentId", "YOUR_AGENT_ID");
            if (AppUtils2.getMobileNo(activity) != null)
                sysinfoObj.put("MOBILE", AppUtils2.getMobileNo(activity));
            sysinfoObj.put("channel", "02");
            sysinfoObj.put("ip", AppUtils2.getIpAddress2(activity));
            sysinfoObj.put("OS", "Android");
            requestObj.put("txnRef", txnRefObj);
            requestObj.put("customer", customerObj);
            requestObj.put("device", sysinfoObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return requestObj;
    }

    private void resetFilters(){
        Calendar c = Calendar.getInstance();
        int cday = c.get(Calendar.DAY_OF_MONTH);
        int cmonth = c.get(Calendar.MONTH);
        int cyear = c.get(Calendar.YEAR);
        startDate = AppUtils2.formatDate(cyear, cmonth, cday);
        Calendar fcCalendar = Calendar.getInstance();
        fcCalendar.add(Calendar.DATE, -7);
        int firstday = c.get(Calendar.DAY_OF_MONTH);
        int firstmonth = c.get(Calendar.MONTH);
        int firstyear = c.get(Calendar.YEAR);
        String formattedDateFrom = AppUtils2.formatDate(firstyear, firstmonth, firstday);
        // startDate and endDate end as empty strings and the filter label reads "Filters : All".
        // statusFilter is not changed here, so any caller that wants "All" must set it separately.
        startDate = "";
        endDate = "";
        filterText.setText("Filters : All");
    }

    /**
     * Validates the selected date range and reloads the list if the inputs are acceptable.
     *
     * <p>Validation rules:</p>
     * <ol>
     *   <li>Either date string fails the {@code containsNonAscii} check → show error, stop.</li>
     *   <li>Either date is a future date → show error, stop.</li>
     *   <li>From-date must be before or equal to to-date.</li>
     *   <li>Date range must not exceed 30 days.</li>
     * </ol>
     * On success, delegates to {@link #loadUpiFeedbackList()} or {@link #loadBbpsHistory()}
     * depending on {@link #currentTab}.
     *
     * @param from    Start date string (dd/MM/yyyy).
     * @param to      End date string (dd/MM/yyyy).
     * @param curDate Today's date string (dd/MM/yyyy) for future-date comparison.
     */
    public final void validateAndLoad(String from, String to, String curDate){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Unparseable text throws ParseException before any check runs, and the catch below
            // turns it into a technical error dialog.
            java.util.Date date1 = sdf.parse(from);
            java.util.Date date2 = sdf.parse(to);
            java.util.Date currDate = sdf.parse(curDate);

            // Each error case hides both lists, not just the active one, and shows its message in
            // the error area. A range that is too long instead gets a snackbar and leaves the
            // lists as they are.
            if(AppUtils2.containsNonAscii(from)||AppUtils2.containsNonAscii(to)){
                bbpsRecycler.setVisibility(View.GONE);
                upiRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.selectdatesagain));
            } else if(date1==null||date2==null){

            } else if(date1.after(currDate) || date2.after(currDate)){
                // Reached when either date is strictly after curDate; a date equal to today
                // passes.
                bbpsRecycler.setVisibility(View.GONE);
                upiRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.nofuturedates));
            } else if(date1.before(date2)||date1.equals(date2)) {
                // daysBetween returns a string that is parsed here: a difference of 30 is accepted
                // and 31 is rejected. A non-numeric result throws NumberFormatException, which the
                // catch turns into the technical error dialog.
                String diff = AppUtils2.daysBetween(from, to);
                if (Integer.parseInt(diff) > 30) {
                    AppUtils2.showSnackbar(hostActivity, getString(R.string.daysdifferror));
                } else {
                    if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                        this.userProfile = new JSONObject();
                        // The header is rebuilt to check MobileNo. The UPI loader sends it as it
                        // is, while the BBPS loader replaces it with its own payload.
                        this.userProfile = AppUtils2.buildRequestHeader(getActivity());
                        if (this.userProfile.has("MobileNo") && this.userProfile.getString("MobileNo") != null && this.userProfile.getString("MobileNo").length() > 0) {
                            // currentTab decides the loader, and a value other than "UPI" or
                            // "BBPS" loads nothing.
                            if(currentTab.equalsIgnoreCase("UPI")){
                                loadUpiFeedbackList();
                            } else if(currentTab.equalsIgnoreCase("BBPS")){
                                loadBbpsHistory();
                            }
                        } else {
                            AppUtils2.showSnackbar(hostActivity, getString(R.string.mobnummissing));
                        }
                    } else {
                        AppUtils2.showHomeErrorDialog(getActivity(), getResources().getString(R.string.internetnotavailable));
                    }
                }
            } else{
                // Reached when from is after to.
                bbpsRecycler.setVisibility(View.GONE);
                upiRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.startvsenddate));
            }
        } catch (Exception e2) {
            AppUtils2.logError(e2);
            AppUtils2.showTechErrorDialog(hostActivity);
        }
    }

    /** Shows the loading indicator if not already displayed. */
    final void showLoading() {
        // The dialog is created once from the current activity and reused. Calling this while it
        // is showing does nothing, so nested requests do not stack dialogs.
        if (loadingDialog == null) loadingDialog = WaitDialog.createDialog(getActivity());
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    /** Dismisses the loading indicator if it is currently visible. */
    final void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden, so every listener can
        // call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public final void showComplaintList(ArrayList<AccountDetails> payeeList){
        // Initialise six parallel lists; each tracks one field of the complaint record.
        complaintIds = new ArrayList<>();
        complaintReasons = new ArrayList<>();
        complaintDates = new ArrayList<>();
        complaintStatuses = new ArrayList<>();
        complaintComments = new ArrayList<>();
        complaintTxnTypes = new ArrayList<>();

        // Example: three records whose middle one has an empty id yield lists of two entries each,
        // where index 0 maps to the first record and index 1 to the third.
        for(int i=0; i<payeeList.size(); i++){
            // Skip records without an identifier.
            String refNumber = payeeList.get(i).getPaymentTerms();
            if(refNumber==null || refNumber.isEmpty()){

            } else {
                complaintIds.add(refNumber);
                // Each field is read through an AccountDetails getter and stored as null when
                // empty, so a blank field never shifts the other lists.
                String compReason = payeeList.get(i).getBillingCycle();
                if(compReason!=null && !compReason.isEmpty()){
                    complaintReasons.add(compReason);
                } else{
                    complaintReasons.add(null);
                }
                String compDate = payeeList.get(i).getAccountStatus();
                if(compDate!=null && !compDate.isEmpty()){
                    complaintDates.add(compDate);
                } else{
                    complaintDates.add(null);
                }
                String compStatus = payeeList.get(i).getOrderNumber();
                if(compStatus!=null&&!compStatus.isEmpty()){
                    complaintStatuses.add(compStatus);
                } else{
                    complaintStatuses.add(null);
                }
                String compComments = payeeList.get(i).getLastPaymentDate();
                if(compComments!=null&&!compComments.isEmpty()){
                    complaintComments.add(compComments);
                } else{
                    complaintComments.add(null);
                }
                String complaintTxnType = payeeList.get(i).getCollectionStatus();
                if(complaintTxnType!=null&&!complaintTxnType.isEmpty()){
                    complaintTxnTypes.add(complaintTxnType);
                } else{
                    complaintTxnTypes.add(null);
                }
                complaintTxnTypes.toString();
            }
        }
        // Attach the adapter with the collected lists and bind it to the UPI RecyclerView.
        ComplaintStatusAdapter complaintListAdapter = new ComplaintStatusAdapter(hostActivity,complaintIds, complaintReasons,complaintStatuses,complaintTxnTypes);
        upiRecycler.setAdapter(complaintListAdapter);
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    /**
     * Called when the UI subtree is detached from the fragment.
     *
     * <p>Nullifies the cached profile, the first complaint lists and the fragment
     * manager/transaction references.</p>
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // userProfile stays null after this until a load rebuilds it, so requestFeedbackStatus
        // fails and logs in the meantime.
        userProfile = null;
        complaintIds = null;
        complaintReasons = null;
        complaintDates = null;
        complaintStatuses = null;
        fragmentManager = null;
        fragmentTransaction = null;
    }

    @Override
    public void onDetach() {
        // Stopping the fragment-owned queue halts its dispatchers, and setting it to null makes
        // the next BBPS request create a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDetach();
    }

    /**
     * Dismisses any open progress dialog when the host activity is not finishing.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // getActivity() is called without a null check, which relies on the fragment being
        // attached during onPause. Dismissal is skipped when the activity is finishing.
        if (!getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
