/*
 * Shows the details of a paid bill passed in the fragment arguments and lets the user register a
 * transaction dispute for it by picking a dispute sub-type and typing remarks. On submit,
 * onSubmitClicked validates the form, puts a freshly built header into requestJson, and
 * submitComplaint wraps that header with the complaint body, encrypts it under the header's MsgId
 * and POSTs it on the fragment's own Volley queue while a wait dialog shows.
 * handleComplaintResponse decrypts the reply with the same MsgId and always ends by opening
 * BillRaiseSuccessFragment with either a complaint number or a status text. A second chain,
 * requestVirAddrList then sendManageVirAddr then handleVirAddrResponse, asks for the virtual
 * address list and stores the account number of the active default address. Both chains share
 * requestJson as the current header, so it must be set before either request is built.
 */
package app.billpay2;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;
import com.google.android.material.textfield.TextInputLayout;

import app.billpay.SpinnerListAdapter;
import app.collections.Preconditions;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import kotlin.jvm.internal.Ref;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;
import text.ranges.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RaiseDisputeFragment extends Fragment {
    /**
     * Created empty by the constructor and emptied in onDestroyView; nothing in this class adds
     * entries.
     */
    public LinkedHashMap pendingRequests;
    /**
     * Current request header shared between steps: set by onSubmitClicked or requestVirAddrList,
     * embedded by submitComplaint and sendManageVirAddr, and set to null once the ManageVirAddr
     * request is queued.
     */
    private JSONObject requestJson;
    /**
     * Created on first use in submitComplaint and reused for later submissions; dismissProgress
     * hides it when a response arrives.
     */
    private WaitDialog progressDialog;
    /**
     * Fragment-owned queue for complaint submissions only, created lazily in submitComplaint and
     * released in onDetach.
     */
    private RequestQueue requestQueue;
    /**
     * All but accountNo are read from the arguments in onCreateView; accountNo and fromAccount are
     * also written by handleVirAddrResponse, and billerId and fromUpiId by a successful complaint
     * response.
     */
    private String fromAccount, fromUpiId, accountNo, paymentId, billerId, billerName, paidAmount, refKey, refValue, billerRefNo, txnRefNo, paidDate, billDate, complaintSubType;
    private EditText complaintEdit;
    public EditText transRefEdit;
    /**
     * Reset to true at the start of every submit and cleared by any empty required field, so an
     * old failure does not block a later attempt.
     */
    private boolean isValid=true;
    private TextInputLayout refNumLayout;
    public TextView billDateView;
    private LinearLayout billDateLayout;
    public CardView cardContainer;
    /**
     * Holds the parsed virtual address list after a successful ManageVirAddr response; read only
     * inside handleVirAddrResponse.
     */
    private JSONArray accountArray;
    public View commonHeaderView;
    public ImageView backIcon;
    public TextView pageTitle;
    public AppTypefaces typeFace;
    public TextView fromUpiIdDataView, fromAccDataView, billernameDataView, consumerNumView, consumerNumDataView, amountDataView, transDateView;
    private LinearLayout amountLayout, transDateLayout, consumerNumLayout;
    private Spinner typeOfComplaintSpinner, disputeTypeSpinner;
    private Button registerButton;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; it only
     * prepares the empty map.
     */
    public RaiseDisputeFragment() {
        pendingRequests = new LinkedHashMap();

    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_frag__raise_dispute, container, false);



        typeFace = new AppTypefaces(getActivity());
        commonHeaderView = view.findViewById(R.id.commonheaderview);
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon);
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle);
        ImageView settingsImage = commonHeaderView.findViewById(R.id.imageView_settings);
        TextView fromUpiIdView, fromAccView, consumerNameView, consumernameDataView, billernameView, amountView, transactionIDview, transactionIDView, transactionDateView;
        LinearLayout textLayout, transactionLayout;




        pageTitle.setTypeface(typeFace.getSecondaryTypeface());
        pageTitle.setText(getString(R.string.raise_dispute));
        ImageView bbpsLogo = commonHeaderView.findViewById(R.id.bbpsLogo);
        bbpsLogo.setVisibility(View.VISIBLE);

        fromUpiIdView = view.findViewById(R.id.fromupiid);
        fromUpiIdDataView = view.findViewById(R.id.fromupiiddata);
        fromAccView = view.findViewById(R.id.fromaccount);
        fromAccDataView = view.findViewById(R.id.fromaccdata);
        consumerNameView = view.findViewById(R.id.toacc);
        consumernameDataView = view.findViewById(R.id.toaccdata);
        billernameView = view.findViewById(R.id.billername);
        billernameDataView = view.findViewById(R.id.billernamedata);
        consumerNumView = view.findViewById(R.id.conumernum);
        consumerNumDataView = view.findViewById(R.id.consumernumdata);
        amountView = view.findViewById(R.id.amount);
        amountDataView = view.findViewById(R.id.amountdata);
        transactionIDview = view.findViewById(R.id.transaction);
        transactionIDView = view.findViewById(R.id.transactionIDTxt);
        transactionDateView = view.findViewById(R.id.transactionDate);
        this.transDateView = view.findViewById(R.id.transDatedata);


        textLayout = view.findViewById(R.id.textlayout);
        transDateLayout = view.findViewById(R.id.transactionDateLnr);
        transactionLayout = view.findViewById(R.id.transactionLnr);
        amountLayout = view.findViewById(R.id.amountLnr);
        consumerNumLayout = view.findViewById(R.id.ConsumenumLnr);
        transRefEdit = view.findViewById(R.id.edittxt_refNum);

        disputeTypeSpinner = view.findViewById(R.id.spinner_disputeType);
        typeOfComplaintSpinner = view.findViewById(R.id.spinner_typeOfComplaint);
        registerButton = view.findViewById(R.id.registerCompaintBtn);
        complaintEdit = view.findViewById(R.id.edittxt_input_complaintReason);
        billDateView = view.findViewById(R.id.billDatedata);
        billDateLayout = view.findViewById(R.id.billDateLnr);

        cardContainer = view.findViewById(R.id.cardView);
        refNumLayout = view.findViewById(R.id.float_lay_refNum);
        // All bill details come from the arguments; without them the details card is hidden and
        // only the form stays usable.
        if (getArguments() != null) {

            billerId  = getArguments().getString("billerId");
            billerName = getArguments().getString("billerName");
            paymentId = getArguments().getString("paymentId");
            txnRefNo = getArguments().getString("txnRefNo");
            fromAccount = getArguments().getString("fromAcc");
            fromUpiId = getArguments().getString("fromupiid");
            paidAmount = getArguments().getString("paidAmount");
            paidDate = getArguments().getString("paidDate");
            refKey = getArguments().getString("refKey");
            refValue = getArguments().getString("refValue");
            billerRefNo = getArguments().getString("billerRefNo");
            billDate = getArguments().getString("billdate");
            complaintSubType = getArguments().getString("complaintSubType");


            // accountNo is assigned only in handleVirAddrResponse, so this fallback copies a value
            // only if that response was handled earlier on this instance; otherwise fromAccount
            // stays null or empty.
            if (fromAccount == null || fromAccount.length() == 0){

                fromAccount = accountNo;
            }
            getActivity();
            fromAccDataView.setText(AppUtils2.maskAllButLastFour(fromAccount));
            fromUpiIdDataView.setText(fromUpiId);
            billernameDataView.setText(billerName);
            getTransRefEdit().setText(txnRefNo);
            // The reference number comes from the arguments and is locked, but onSubmitClicked
            // still checks it, so empty arguments leave a form that cannot pass validation.
            getTransRefEdit().setEnabled(false);
            Preconditions.checkNotNull(refNumLayout);
            FragmentActivity activity = getActivity();
            Preconditions.checkNotNull(activity);
            // The hint is coloured explicitly because the disabled field would otherwise show the
            // default hint colour.
            refNumLayout.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimary)));
            // Each optional row is made visible only when its value is non-empty; otherwise it
            // keeps the visibility set in the layout.
            if (billDate != null  && billDate.length() != 0) {
                billDateLayout.setVisibility(View.VISIBLE);
                billDateView.setText(billDate);
            }
            if (paidDate != null  && paidDate.length() != 0) {
                transDateLayout.setVisibility(View.VISIBLE);
                // paidDate is formatted using the pattern yyyy-MM-dd HH:mm:ss.SSS, so a value in
                // that form, with milliseconds, is expected.
                transDateView.setText(AppUtils2.formatDateTimeWithPattern(paidDate, "yyyy-MM-dd HH:mm:ss.SSS"));
            }

            if (paidAmount != null  && paidAmount.length() != 0) {
                amountLayout.setVisibility(View.VISIBLE);
                a_2.A(a_2.s('\u20B9'), paidAmount, amountDataView);
            }
            // The consumer row needs both key and value, since the key becomes the row's label and
            // the value its data.
            if (refKey != null && refKey.length() != 0 && refValue != null && refValue.length() != 0) {
                consumerNumLayout.setVisibility(View.VISIBLE);
                consumerNumDataView.setText(refValue);
                consumerNumView.setText(refKey);

            }
        }else{
            cardContainer.setVisibility(View.GONE);
        }

        // The complaint type spinner has a single fixed entry, matching the complaintType filter
        // below and the literal "T" sent in submitComplaint.
        ArrayList<String> complaintList = new ArrayList<String>();
        complaintList.add("Transaction");
        getResources();
        SpinnerListAdapter dataAdapter1 = new SpinnerListAdapter(getActivity(), R.layout.spinner_rows, complaintList, 0);
        typeOfComplaintSpinner.setAdapter(dataAdapter1);

        ArrayList<String> typeList = new ArrayList<>();
        FragmentActivity activity2 = getActivity();
        Preconditions.checkNotNull(activity2);
        String complaintJson = AppUtils2.getComplaintSubType(activity2);
        // Stored sub-types are a JSON array; only entries whose complaintType is exactly
        // "Transaction" contribute their complaintDescription, so an array of three entries with
        // two of that type yields two choices in order.
        if (!(complaintJson == null || complaintJson.length() == 0)) {
            complaintJson = AppUtils2.getComplaintSubType(getActivity());
            try {
                JSONArray jsonArray = new JSONArray(complaintJson);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {

                    if (jsonArray.getJSONObject(i).getString("complaintType").equals("Transaction")){

                        typeList.add(jsonArray.getJSONObject(i).getString("complaintDescription"));
                    }
                }
            } catch (JSONException e) {
                // rethrow lets the checked JSONException leave onCreateView unwrapped, so
                // malformed stored JSON fails view creation instead of showing a short list.
                throw rethrow(e);
            }
        }

        // The prompt is inserted at index 0 so real sub-types start at position 1; onSubmitClicked
        // treats any position at or below 0 as no choice.
        typeList.add(0, getString(R.string.select_a_type));
        getResources();
        SpinnerListAdapter dataAdapter2 = new SpinnerListAdapter(getActivity(), R.layout.disputespinner, typeList, 1);
        disputeTypeSpinner.setAdapter(dataAdapter2);
        int x= typeList.size();
        // Preselects the sub-type passed in the arguments; with no match the prompt stays
        // selected, and if the text appears twice the later position wins because the loop does
        // not stop.
        for (int i=0;i<x;i++){

            if (typeList.get(i).equals(complaintSubType)){

                disputeTypeSpinner.setSelection(i);
            }
        }

        // Posting to a Handler made on the main thread delays the task until the current message,
        // including this view creation, has finished.
        new Handler().post(new TaskRunner(this, 0));

        // One listener class serves both buttons, told apart by index 0 for the back icon and 1
        // for the register button.
        backIcon.setOnClickListener(new OptionClickListener(this, 0));
        registerButton.setOnClickListener(new OptionClickListener(this, 1));
        return view;
    }

    /**
     * Static entry point taking the fragment explicitly. Both text fields are checked before
     * anything returns, so both errors can show at once; a request is sent only when both are
     * filled, a real sub-type is chosen and the network is connected, and any other outcome ends
     * in a snackbar or a logged exception.
     */
    public static void onSubmitClicked(RaiseDisputeFragment this$0) {
        FragmentActivity activity;
        String message;

        this$0.isValid = true;
        if (this$0.complaintEdit.getText().toString().length() == 0
                && this$0.complaintEdit.getText().toString().length() <= 0) {

            this$0.isValid = false;
            this$0.complaintEdit.setError("Field can not be empty");
        }
        if (this$0.getTransRefEdit().getText().toString().length() == 0
                && this$0.getTransRefEdit().getText().toString().length() <= 0) {

            this$0.isValid = false;
            this$0.getTransRefEdit().setError("Field can not be empty");
        }

        if(this$0.isValid) {
            try {
                Spinner spinner = this$0.disputeTypeSpinner;
                Preconditions.checkNotNull(spinner);
                String.valueOf(spinner.getSelectedItemPosition());
                Spinner spinner2 = this$0.disputeTypeSpinner;
                Preconditions.checkNotNull(spinner2);
                // Position 0 is the prompt, and -1 means nothing is selected; both are rejected.
                if (spinner2.getSelectedItemPosition() <= 0) {
                    activity = this$0.getActivity();
                    Activity activity1 = this$0.getActivity();
                    Preconditions.checkNotNull(activity1);
                    activity1.getWindow().getDecorView().getRootView();
                    message = this$0.getString(R.string.select_a_dispute_type);
                } else if (AppUtils2.isNetworkConnected(Objects.requireNonNull(this$0.getActivity()))) {
                    // A header is built only to take its MsgId; that id becomes txnNo in the new
                    // header, the encryption argument for the body and the key the reply is
                    // decrypted with.
                    String reqmsgId = AppUtils2.buildRequestHeader(this$0.getActivity()).getString("MsgId");
                    this$0.requestJson = new JSONObject();
                    FragmentActivity activity2 = this$0.getActivity();
                    Preconditions.checkNotNullExpressionValue(reqmsgId, "msgId");
                    // buildComplaintBody returns the header object, which submitComplaint reads
                    // from requestJson and places under "header", so this assignment must come
                    // before the call.
                    this$0.requestJson = this$0.buildComplaintBody(activity2, reqmsgId);
                    this$0.submitComplaint(reqmsgId);
                    return;
                } else {
                    activity = this$0.getActivity();
                    Preconditions.checkNotNull(activity);
                    Activity activity4 = this$0.getActivity();
                    Preconditions.checkNotNull(activity4);
                    activity4.getWindow().getDecorView().getRootView();
                    message = this$0.getString(R.string.internetnotavailable);
                }
                // Reached by both failure branches with the message picked above; the successful
                // branch returns before it.
                AppUtils2.showSnackbar(activity, message);
            } catch (Exception e) {
                // Any exception while building or sending is logged and the user gets no message.
                AppUtils2.logError(e);
            }
        }
    }

    // Requests the virtual address list to find the default account
    private final void sendManageVirAddr() throws JSONException {
        // Needs requestJson to hold a header with MsgId, as set by requestVirAddrList; a null
        // header stops here at the check.
        JSONObject header = this.requestJson;
        Preconditions.checkNotNull(header);
        header.put("operationName", "ManageVirAddr");
        JSONObject payerInfoJSON = new JSONObject();
        payerInfoJSON = AppUtils2.buildDeviceInfo(this.getActivity());
        // The request object is formed from the device info, the literal "UPI" and the header, and
        // then gets the encrypted fields below.
        JSONObject requestObject = a_2.z(payerInfoJSON, "UPI", this.requestJson);
        Ref.ObjectRef<Object> objectRef = new Ref.ObjectRef<>();
        objectRef.element = new JSONObject();
        JSONObject header2 = this.requestJson;
        Preconditions.checkNotNull(header2);
        String msgId = header2.getString("MsgId");
        // MetaData is the AES encryption of the device info under msgId, and MetaInfo is msgId
        // encrypted with the stored RSA certificate, so the request carries both the data and what
        // it was encrypted under.
        String metaData = CryptoUtil.encryptAesUnchecked(payerInfoJSON.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(),msgId);
        requestObject.put("MetaData", metaData);
        requestObject.put("MetaInfo", metaInfo);
        requestObject.put("DeviceType", "Android");
        requestObject.put("DeviceType", "Android");
        requestObject.put("operationName", "ManageVirAddr");


        // The body is wrapped in "req" inside a holder object that the request constructor reads
        // from objectRef.element.
        Object reqXml = objectRef.element;
        Preconditions.checkNotNull(reqXml);

        ((JSONObject) reqXml).put("req", requestObject);
        DisputeResponseListener successListener = new DisputeResponseListener(this, msgId, 0);
        ErrorResponseListener errorListener = new ErrorResponseListener(this, 0);
        ManageVirAddrRequest request = new ManageVirAddrRequest(objectRef, successListener, errorListener);

        // Goes through the app-wide RequestQueueManager rather than this fragment's own queue, so
        // onDetach does not stop it.
        RequestQueueManager.getInstance(this.getActivity()).addRequest(request);
        // Clearing both references is harmless here because Volley's JsonObjectRequest turns its
        // body into a string in the constructor; handleVirAddrResponse builds a new header on
        // success.
        this.requestJson = null;
        objectRef.element = null;
    }

    /**
     * POST request for the virtual address list, carrying the JSON accept and content-type headers
     * built in getHeaders.
     */
    public static final class ManageVirAddrRequest extends JsonObjectRequest {


        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
            headers.put("Cache-Control", "no-cache");
            headers.put("Cache-Control", "no-store");
            headers.put("Cache-Control", "no-transform");
            headers.put("Cache-Control", "only-if-cached");
            headers.put("Cache-Control", "max-age=604800");
            headers.put("Cache-Control", "s-maxage=604800");
            return headers;
        }

        /**
         * The body is taken from the holder's element at construction, so later changes to the
         * holder do not alter the request.
         */
        ManageVirAddrRequest(Ref.ObjectRef<?> jsonRequest, DisputeResponseListener successListener, ErrorResponseListener errorListener) {
            // 1 is POST
            super(1, "https://secureupi.demobank.example/UPIService/JSON", (JSONObject) jsonRequest.element, successListener, errorListener);
        }
    }

    /**
     * The wait dialog is dismissed before parsing so it closes even when handling throws; any
     * exception, such as an empty parsed list, is only logged.
     */
    public static void onVirAddrResponse(RaiseDisputeFragment this$0, String msgId, JSONObject response) {
        Preconditions.checkNotNullParameter(this$0, "this$0");
        Objects.toString(response);
        try {
            this$0.dismissProgress();
            this$0.handleVirAddrResponse(response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Only a non-null response whose first parsed entry names ManageVirAddrResponse (ignoring
     * case) is handled; anything else shows the network error dialog at the end.
     */
    private final void handleVirAddrResponse(Object response, String msgId) throws JSONException {
        if (response != null) {
            ArrayList<ReportData> accountInfo = new ArrayList<>();
            accountInfo = ResponseParser.parseVirAddrList(response.toString(), msgId);

            // The first parsed entry carries the operation name, result code and status; an empty
            // list throws here and is caught by onVirAddrResponse.
            String operationName = accountInfo.get(0).getTaskAssignee();
            if (operationName != null && StringUtils.equals(operationName, "ManageVirAddrResponse", true)) {
                String response1 = accountInfo.get(0).getUserLocale();
                String status = accountInfo.get(0).getUserName();
                int count = accountInfo.size();
                // The code and status are read from the first entry only, so each pass of this
                // loop takes the same branch.
                for (int i = 0; i < count; i++) {
                    if (response1 != null) {
                        if (StringUtils.equals(response1, "000", true)) {
                            this.accountArray = ResponseParser.virAddrList;
                            Preconditions.checkNotNull(this.accountArray);
                            int count2 = this.accountArray.length();
                            // Picks the account of the active default virtual address
                            for (int j = 0; j < count2; j++) {
                                // An entry counts only when VirAddrStatus and DefaultFlag both
                                // equal Y ignoring case; if several entries qualify, the AccountNo
                                // of the last one is kept.
                                if (a_2.r(this.accountArray, j, "VirAddrStatus") != null) {
                                    JSONArray addresses = this.accountArray;
                                    Preconditions.checkNotNull(addresses);
                                    if (StringUtils.equals(addresses.getJSONObject(j).getString("VirAddrStatus"), "Y", true) && a_2.r(this.accountArray, j, "DefaultFlag") != null) {
                                        JSONArray addresses2 = this.accountArray;
                                        Preconditions.checkNotNull(addresses2);
                                        if (StringUtils.equals(addresses2.getJSONObject(j).getString("DefaultFlag"), "Y", true)) {
                                            JSONArray addresses3 = this.accountArray;
                                            Preconditions.checkNotNull(addresses3);
                                            addresses3.getJSONObject(j).getString("VirAddr");
                                            this.accountNo = a_2.r(this.accountArray, j, "AccountNo");
                                        }
                                    }
                                }

                            }
                            // When no entry qualified and accountNo was unset, fromAccount becomes
                            // null here.
                            this.fromAccount = accountNo;
                            this.requestJson = new JSONObject();
                            // The header is rebuilt because sendManageVirAddr cleared requestJson
                            // after queuing.
                            this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                            continue;
                        }
                        // A status other than null or the literal anyType{} is shown to the user
                        // as is; otherwise the generic network error follows.
                        if (status != null && !StringUtils.equals(status, "anyType{}", true)) {
                            AppUtils2.showHomeDialog(getActivity(), status);
                            continue;
                        }
                    }

                    AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(this.getActivity()));

                }
                return;
            }
        }
        AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
    }


    /**
     * Expects requestJson to hold the header made by buildComplaintBody with the same msgId. The
     * complaint is nested as {"request":{"header":…,"body":{"complaintRegistrationRequest":{…}}}}
     * before encryption.
     */
    private final void submitComplaint(String msgId) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject complaintReq = new JSONObject();
        JSONObject innerReq = new JSONObject();
        JSONObject bodyComplaint = new JSONObject();


        bodyComplaint.put("billerId", billerId);
        bodyComplaint.put("complaintType", "T");
        Spinner spinner = this.disputeTypeSpinner;
        Preconditions.checkNotNull(spinner);
        // The sub-type is sent as the spinner's displayed text, so the stored complaintDescription
        // values are what the server receives.
        bodyComplaint.put("complaintSubType", spinner.getSelectedItem().toString());
        bodyComplaint.put("complaintRemarks", complaintEdit.getText().toString());
        bodyComplaint.put("participationType", "biller");
        bodyComplaint.put("txnRefNo", getTransRefEdit().getText().toString());
        innerReq.put("complaintRegistrationRequest", bodyComplaint);
        complaintReq.put("header", this.requestJson);
        complaintReq.put("body", innerReq);
        request.put("request", complaintReq);
        request.toString();
        JSONObject submitreq = new JSONObject();
        // The serialized envelope is AES-encrypted under msgId, and msgId is separately encrypted
        // with the raw RSA key, so the reply can later be decrypted with the same msgId.
        String encryptedBody = CryptoUtil.encryptAes(request.toString(), msgId);
        FragmentActivity activity = this.getActivity();
        Preconditions.checkNotNull(activity);
        FragmentActivity parentactivity = activity;

        String encryptedMsgKey = CryptoUtil.encryptRsaWithRawKey(parentactivity, msgId);


        // submitreq's encrypted fields are filled by the call from the encrypted body, msgId and
        // encrypted key, and its result is stored under req3.
        submitreq.put("req3", a_2.q(encryptedBody, msgId, submitreq, "req1", encryptedMsgKey, "req2", encryptedBody));
        submitreq.put("DeviceType", "Android");
        submitreq.toString();

        try {
            // The dialog is created once and shown only when hidden, so repeated taps do not stack
            // dialogs; a failure here shows the technical error dialog but the request is still
            // sent.
            if (this.progressDialog == null) {
                this.progressDialog = WaitDialog.createDialog(this.getActivity());
            }
            Dialog waitDialog = this.progressDialog;
            Preconditions.checkNotNull(waitDialog);
            if (!waitDialog.isShowing()) {
                waitDialog = this.progressDialog;
                Preconditions.checkNotNull(waitDialog);
                waitDialog.show();

            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(this.getActivity());
        }

        // Index 1 separates the complaint reply from the ManageVirAddr reply, which uses index 0
        // with the same listener classes.
        DisputeResponseListener successListener = new DisputeResponseListener(this, msgId, 1);
        ErrorResponseListener errorListener = new ErrorResponseListener(this, 1);


        ComplaintRegistrationRequest complaintRequest = new ComplaintRegistrationRequest(submitreq, successListener, errorListener);

        FragmentActivity activity2 = this.getActivity();
        Preconditions.checkNotNull(activity2);

        // One queue serves every submission of this fragment; it is stopped at detach. The 120000 ms
        // (two minute) timeout and zero retries keep a slow server from receiving the same complaint
        // again through a retry.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity2, null);
        }
        complaintRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        requestQueue.add(complaintRequest);
    }

    /**
     * POST request for complaint registration; its body is the already-encrypted submitreq.
     */
    public static final class ComplaintRegistrationRequest extends JsonObjectRequest {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
            headers.put("Cache-Control", "no-cache");
            headers.put("Cache-Control", "no-store");
            headers.put("Cache-Control", "no-transform");
            headers.put("Cache-Control", "only-if-cached");
            headers.put("Cache-Control", "max-age=604800");
            headers.put("Cache-Control", "s-maxage=604800");
            return headers;
        }

        ComplaintRegistrationRequest(JSONObject requestJson, DisputeResponseListener successListener, ErrorResponseListener errorListener) {
            // 1 is POST
            super(1, "https://securebbpsrpt.demobank.example/BPSAPI/DEMOBANK/complaintManagement/registerComplaint?deliveryChannel=02&locale=en",
                    requestJson, successListener, errorListener);
        }
    }

    /**
     * The dialog is dismissed before parsing so it closes whatever the reply; msgId must be the
     * one used to encrypt the request, since the reply is decrypted with it.
     */
    public static void onComplaintResponse(RaiseDisputeFragment this$0, String msgId, JSONObject response) {
        Preconditions.checkNotNullParameter(this$0, "this$0");
        Preconditions.checkNotNullParameter(msgId, "$msgId");
        this$0.dismissProgress();
        Objects.toString(response);

        try {
            this$0.handleComplaintResponse(response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Static entry point: builds a new header and sends the ManageVirAddr request only when the
     * header has a non-empty MobileNo; otherwise, or without network, a snackbar explains why and
     * nothing is sent.
     */
    public static void requestVirAddrList(RaiseDisputeFragment this$0) {
        Preconditions.checkNotNullParameter(this$0, "this$0");
        FragmentActivity activity = this$0.getActivity();
        Objects.requireNonNull(activity);
        if (AppUtils2.isNetworkConnected(activity)) {
            try {
                this$0.requestJson = new JSONObject();
                this$0.requestJson = AppUtils2.buildRequestHeader(this$0.getActivity());
                if (this$0.requestJson.has("MobileNo")) {
                    JSONObject header = this$0.requestJson;
                    Preconditions.checkNotNull(header);
                    // org.json getString throws rather than returning null for a missing key, and
                    // the has check above ensures the key exists.
                    if (header.getString("MobileNo") != null) {
                        JSONObject header2 = this$0.requestJson;
                        Preconditions.checkNotNull(header2);
                        if (header2.getString("MobileNo").length() > 0) {
                            this$0.sendManageVirAddr();
                            return;
                        }
                    }
                }
                FragmentActivity activity1 = this$0.getActivity();
                Activity activity2 = this$0.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity1, this$0.getString(R.string.mobnummissing));
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        } else {
            FragmentActivity activity1 = this$0.getActivity();
            Activity activity2 = this$0.getActivity();
            Preconditions.checkNotNull(activity2);
            activity2.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity1, this$0.getString(R.string.internetnotavailable));
        }
    }

    /**
     * The reply carries its encrypted payload in req2. Code 000 (ignoring case) opens the result
     * with the complaint number and "Success"; another code with a non-empty message uses that
     * message as the status; a null response or a null code and empty message gives "Failed". A
     * missing responseCode or responseMessage throws to onComplaintResponse, and no screen opens.
     */
    private final void handleComplaintResponse(JSONObject response, String msgId) throws JSONException {
        if (response != null) {
            String encryptedResponse = response.getString("req2");
            JSONObject responseJson = new JSONObject(CryptoUtil.decryptAes(encryptedResponse, msgId));
            responseJson.toString();
            String responseCode = responseJson.getString("responseCode");
            String responseMessage = responseJson.getString("responseMessage");
            if (responseCode != null) {
                if (StringUtils.equals(responseCode, "000", true)) {
                    try {
                        // A success reply without the expected body fields is only printed, and no
                        // result screen opens.
                        JSONObject bodyJson = responseJson.getJSONObject("body");

                        JSONObject complaintObject = bodyJson.getJSONObject("complaintRegistrationResponse");
                        this.billerId = complaintObject.getString("billerId");
                        this.fromUpiId = complaintObject.getString("upiPayer_addr");
                        String complaintNumber = complaintObject.getString("complaintNumber");
                        Preconditions.checkNotNullExpressionValue(complaintNumber, "complaintObject.getString(\"complaintNumber\")");
                        openResultScreen(complaintNumber, "Success");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (!(responseMessage == null || responseMessage.length() == 0)) {
                    openResultScreen("", responseMessage);
                    return;
                }
            }
        }
        openResultScreen("", "Failed");
    }

    /**
     * Passes the complaint number, status, entered remarks and every bill detail to
     * BillRaiseSuccessFragment. add rather than replace keeps this fragment under it,
     * addToBackStack lets back return here, and commitAllowingStateLoss lets a network callback
     * commit even after the activity state was saved.
     */
    private final void openResultScreen(String complaintNo, String status) {

        FragmentManager fragmentManager = this.getFragmentManager();
        Preconditions.checkNotNull(fragmentManager);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Preconditions.checkNotNullExpressionValue(fragmentTransaction, "fragmentManager!!.beginTransaction()");
        Bundle bundle = a_2.f("complaintNumber", complaintNo);
        bundle.putString("complaintReason", complaintEdit.getText().toString());
        bundle.putString("txnRefNo", this.getTransRefEdit().getText().toString());
        bundle.putString("status", status);
        bundle.putString("fromupiid", this.fromUpiId);
        bundle.putString("fromAcc", this.fromAccount);
        bundle.putString("paymentId", this.paymentId);
        bundle.putString("paidAmount", this.paidAmount);
        bundle.putString("paidDate", this.paidDate);
        // The biller id goes out under the key billerID, while onCreateView reads its own
        // arguments under billerId.
        bundle.putString("billerID", this.billerId);
        bundle.putString("billerName", this.billerName);
        bundle.putString("billerRefNo", this.billerRefNo);
        bundle.putString("refKey", this.refKey);
        bundle.putString("refValue", this.refValue);
        bundle.putString("billdate", this.billDate);
        bundle.putString("page", "newComplaint");
        BillRaiseSuccessFragment fragObj = new BillRaiseSuccessFragment();
        fragObj.setArguments(bundle);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.container, fragObj);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();



    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is destroyed, so the map starts empty again if the view is
        // recreated.
        this.pendingRequests.clear();
    }

    @Override
    public void onDetach() {
        // Stops the fragment's own queue and drops it, so a later submitComplaint creates a new
        // one; requests on the shared RequestQueueManager queue are not affected.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDetach();
    }

    /**
     * Returns the reference field when set; otherwise it calls
     * Preconditions.throwUninitializedPropertyAccessException, and the following return of null is
     * reached only if that call returns.
     */
    public final EditText getTransRefEdit() {
        EditText editText = this.transRefEdit;
        if (editText != null) {
            return editText;
        }
        Preconditions.throwUninitializedPropertyAccessException("trnRefNoEdt");
        return null;
    }

    /* Builds the request header with transaction, customer and device details */
    public final JSONObject buildComplaintBody(FragmentActivity activity, String msgId) {


        // Returns the header with txnRef, customer and device objects; an exception before the
        // final puts is logged and an empty object is returned, which submitComplaint still sends
        // as the header.
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject txnDetails = new JSONObject();
            JSONObject custDetails = new JSONObject();
            JSONObject deviceTags = new JSONObject();
            // The device object starts from buildDeviceInfo and is then extended with mobile,
            // channel, IP and OS entries.
            deviceTags = AppUtils2.buildDeviceInfo(activity);
            // msgId doubles as the transaction number, tying the header to the key used to encrypt
            // the body.
            txnDetails.put("txnNo", msgId);
            txnDetails.put("tType", "BP1401");
            Preconditions.checkNotNull(activity);
            // The mobile number is added only when present, to both the customer and device
            // objects.
            if (AppUtils2.getMobileNo(activity) != null)
                custDetails.put("custMobile", AppUtils2.getMobileNo(activity));
            custDetails.put("bankId", "DEMOBANK");
            custDetails.put("agentId", "AGENT_ID_PLACEHOLDER");
            if (AppUtils2.getMobileNo(activity) != null)
                deviceTags.put("MOBILE", AppUtils2.getMobileNo(activity));
            deviceTags.put("channel", "02");
            deviceTags.put("ip", AppUtils2.getIpAddress2(activity));
            deviceTags.put("OS", "Android");

            requestJson.put("txnRef", txnDetails);
            requestJson.put("customer", custDetails);
            requestJson.put("device", deviceTags);

        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return requestJson;

    }

    /**
     * Does nothing when the dialog was never created or is already hidden; a failure to dismiss is
     * logged and the technical error dialog is shown.
     */
    public final void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                Dialog waitDialog = this.progressDialog;
                if (waitDialog.isShowing()) {
                    WaitDialog waitDialog2 = this.progressDialog;
                    Preconditions.checkNotNull(waitDialog2);
                    waitDialog2.dismiss();
                }
            }
        } catch (Exception exception) {
            AppUtils2.logError(exception);
            AppUtils2.showTechErrorDialog(this.getActivity());
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // the original checked exception is thrown as is; the declared return type lets callers
        // write throw rethrow(e) so the compiler sees the branch end.
        throw (T) thrown;
    }

}
