/*
 * onCreateView binds views and listeners, reads the arguments and fills the dispute spinner. It
 * then either shows a passed list or sends MandateHistoryStatus. That fetch and RegisterFeedback
 * share responseJson as their header and wrap an AES-encrypted body and an RSA-encrypted MsgId in
 * a "req" envelope. Both show a loading dialog that the reply handling dismisses.
 * handleHistoryResponse parses the reply and either calls populateDetails or shows an error
 * dialog.
 */
package app.mandate;

import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.billpay.SpinnerListAdapter;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the status of one mandate transaction, from the "vector" list passed in the arguments or
 * else fetched with MandateHistoryStatus. Unless logComplaints is "N", it also lets the user pick
 * a dispute type to report.
 */
public final class MandateHistoryStatusFragment extends Fragment {

    /**
     * Entry point for reporting a dispute. It needs a network connection and a non-empty MobileNo
     * in a freshly built request header before registerFeedback runs. Otherwise it only shows a
     * snackbar.
     */
    static void submitFeedbackIfValid(MandateHistoryStatusFragment fragment) {
        if (!AppUtils2.isNetworkConnected(fragment.getActivity())) {
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
            return;
        }
        // Rebuilds the header here rather than reusing the one from onCreateView; registerFeedback
        // reads MsgId from this object.
        fragment.responseJson = AppUtils2.buildRequestHeader(fragment.getActivity());
        try {
            // has is tested first because getString throws JSONException for a missing key. That
            // exception goes to the catch below, which only prints the trace.
            if (fragment.responseJson.has("MobileNo") && fragment.responseJson.getString("MobileNo") != null
                    && fragment.responseJson.getString("MobileNo").length() > 0) {
                fragment.registerFeedback();
            } else {
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ImageView callImage;
    ImageView emailImage;
    ImageView autopayImage;
    View headerView;
    /**
     * umn is only displayed. orgTxnId is sent as txn_orgTxnId in both requests.
     */
    String umn;
    String orgTxnId;
    /**
     * logComplaints decides between the report flow and Home. disputeList is the JSON array text
     * that setupDisputeSpinner parses.
     */
    String logComplaints;
    String disputeList;
    /**
     * vectorList is the list passed in, and null means it must be fetched. mandateTxnType is read
     * only on the Success path of populateDetails.
     */
    ArrayList<ReportData> vectorList;
    String mandateTxnType;
    /**
     * Created lazily by showLoading and reused for both requests.
     */
    private WaitDialog loadingDialog;

    EditText complaintEdit;
    LinearLayout beneNameLayout;
    LinearLayout payerNameLayout;
    LinearLayout creationDateLayout;
    LinearLayout remainingDebtsLayout;
    LinearLayout noOfDebtsLayout;
    LinearLayout totalAmountLayout;
    AppCompatImageView statusImage;
    TextView statusText;
    TextView detailsText;
    TextView fromUpiIdLabel;
    TextView fromUpiIdText;
    TextView payerNameText;
    TextView beneNameText;
    TextView creationDateText;
    LinearLayout executeDateLayout;
    TextView executeDateText;
    TextView fromAccountLabel;
    TextView fromAccountText;
    TextView toUpiIdLabel;
    TextView toUpiIdText;
    TextView nameLabel;
    TextView nameText;
    TextView amountLabel;
    TextView amountText;
    TextView validityLabel;
    TextView validityText;
    TextView frequencyLabel;
    TextView frequencyText;
    TextView remarksLabel;
    TextView remarksColon;
    TextView remarksText;
    TextView refNumLabel;
    TextView refNumText;
    TextView umnLabel;
    TextView umnDataText;
    TextView noOfDebtsText;
    TextView remainingDebtsText;
    TextView totalAmountText;
    Button homeButton;
    Button reportButton;
    TextView pageTitleText;
    AppCompatImageView backIcon;
    AppCompatImageView settingsIcon;
    AppTypefaces typefaces;
    /**
     * Request header for the next call. It is reassigned by buildRequestHeader before each request
     * is built, and cleared in onDestroyView.
     */
    JSONObject responseJson = new JSONObject();

    /**
     * Holds the list last shown by populateDetails. It starts empty and is replaced by reference.
     */
    ArrayList<ReportData> transactionList = new ArrayList<>();

    /**
     * disputeLayout's visibility follows logComplaints, together with the report and Home buttons.
     */
    RelativeLayout disputeLayout;
    RelativeLayout contactLayout;
    Spinner disputeSpinner;

    /**
     * Binds views and listeners, then reads the arguments. A passed "vector" list is shown
     * directly; without one, the history is fetched. Any exception in that part is only logged,
     * and the screen keeps its layout defaults.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.mandatestatus, container, false);

        // A new AppTypefaces is built from the activity on each view creation.
        typefaces = new AppTypefaces(getActivity());
        headerView = rootView.findViewById(R.id.commonheaderview);
        // The back icon, title and settings icon are looked up inside the shared header view, not
        // the root.
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        pageTitleText = headerView.findViewById(R.id.textView_pagetitle);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.VISIBLE);
        // The header's settings icon is reused as a share button: its drawable is swapped and
        // ShareClickListener handles its clicks.
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_white_24dp));

        RelativeLayout mandateStatusLayout = (RelativeLayout) rootView.findViewById(R.id.mandatestatus);
        statusImage = (AppCompatImageView) rootView.findViewById(R.id.status_img);
        statusText = (TextView) rootView.findViewById(R.id.txnsuccess);
        detailsText = (TextView) rootView.findViewById(R.id.details);
        fromUpiIdLabel = (TextView) rootView.findViewById(R.id.fromupiid);
        fromUpiIdText = (TextView) rootView.findViewById(R.id.fromupiiddata);
        payerNameText = (TextView) rootView.findViewById(R.id.payerNameValTxt);
        beneNameText = (TextView) rootView.findViewById(R.id.beneNameValTxt);
        executeDateText = (TextView) rootView.findViewById(R.id.executeDateValTxt);
        creationDateText = (TextView) rootView.findViewById(R.id.creationDateValTxt);
        fromAccountLabel = (TextView) rootView.findViewById(R.id.fromaccount);
        fromAccountText = (TextView) rootView.findViewById(R.id.fromaccdata);
        toUpiIdLabel = (TextView) rootView.findViewById(R.id.toupiid);
        toUpiIdText = (TextView) rootView.findViewById(R.id.toupiiddata);
        nameLabel = (TextView) rootView.findViewById(R.id.name);
        nameText = (TextView) rootView.findViewById(R.id.namedata);
        amountLabel = (TextView) rootView.findViewById(R.id.amount);
        amountText = (TextView) rootView.findViewById(R.id.amountdata);
        validityLabel = (TextView) rootView.findViewById(R.id.validitytext);
        validityText = (TextView) rootView.findViewById(R.id.validitydata);
        frequencyLabel = (TextView) rootView.findViewById(R.id.freqtext);
        frequencyText = (TextView) rootView.findViewById(R.id.freqdata);
        remarksLabel = (TextView) rootView.findViewById(R.id.remarks);
        remarksColon = (TextView) rootView.findViewById(R.id.remarksColon);
        remarksText = (TextView) rootView.findViewById(R.id.remarksValTxt);
        refNumLabel = (TextView) rootView.findViewById(R.id.refNum);
        refNumText = (TextView) rootView.findViewById(R.id.refNumdata);
        umnLabel = (TextView) rootView.findViewById(R.id.umntext);
        umnDataText = (TextView) rootView.findViewById(R.id.umndata);
        homeButton = (Button) rootView.findViewById(R.id.homebtn);
        reportButton = (Button) rootView.findViewById(R.id.reportbtn);
        beneNameLayout = (LinearLayout) rootView.findViewById(R.id.beneNameLnr);
        payerNameLayout = (LinearLayout) rootView.findViewById(R.id.payerNameLnr);
        executeDateLayout = (LinearLayout) rootView.findViewById(R.id.executeDateLnr);
        LinearLayout complaintLayout = (LinearLayout) rootView.findViewById(R.id.complaintLnr);
        complaintEdit = (EditText) rootView.findViewById(R.id.raiseComplaintEdt);
        TextView complaintError = (TextView) rootView.findViewById(R.id.complainterror);
        creationDateLayout = (LinearLayout) rootView.findViewById(R.id.creationDateLnr);
        disputeSpinner = (Spinner) rootView.findViewById(R.id.disputeSpinner);
        noOfDebtsLayout = (LinearLayout) rootView.findViewById(R.id.noOfDebtLnr);
        remainingDebtsLayout = (LinearLayout) rootView.findViewById(R.id.remngDebtLnr);
        totalAmountLayout = (LinearLayout) rootView.findViewById(R.id.totAmtLnr);
        noOfDebtsText = (TextView) rootView.findViewById(R.id.noOfDebts);
        remainingDebtsText = (TextView) rootView.findViewById(R.id.remngdebts);
        totalAmountText = (TextView) rootView.findViewById(R.id.totAmt);
        disputeLayout = (RelativeLayout) rootView.findViewById(R.id.disputeRel);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.contactRel);
        callImage = (ImageView) rootView.findViewById(R.id.callImg);
        emailImage = (ImageView) rootView.findViewById(R.id.emailImg);
        autopayImage = (ImageView) rootView.findViewById(R.id.autopay_iv);
        // Both name rows start visible. populateDetails sets their text but never hides them.
        beneNameLayout.setVisibility(View.VISIBLE);
        payerNameLayout.setVisibility(View.VISIBLE);
        pageTitleText.setText(getString(R.string.txn_status_full));
        // Headings, values and the Home button use the secondary face. Field labels use the
        // regular face.
        pageTitleText.setTypeface(typefaces.getSecondaryTypeface());
        statusText.setTypeface(typefaces.getSecondaryTypeface());
        detailsText.setTypeface(typefaces.getSecondaryTypeface());
        fromUpiIdLabel.setTypeface(typefaces.getRegularTypeface());
        fromAccountLabel.setTypeface(typefaces.getRegularTypeface());
        toUpiIdLabel.setTypeface(typefaces.getRegularTypeface());
        nameLabel.setTypeface(typefaces.getRegularTypeface());
        amountLabel.setTypeface(typefaces.getRegularTypeface());
        validityLabel.setTypeface(typefaces.getRegularTypeface());
        frequencyLabel.setTypeface(typefaces.getRegularTypeface());
        remarksLabel.setTypeface(typefaces.getRegularTypeface());
        refNumLabel.setTypeface(typefaces.getRegularTypeface());
        umnLabel.setTypeface(typefaces.getRegularTypeface());
        fromUpiIdText.setTypeface(typefaces.getSecondaryTypeface());
        fromAccountText.setTypeface(typefaces.getSecondaryTypeface());
        toUpiIdText.setTypeface(typefaces.getSecondaryTypeface());
        nameText.setTypeface(typefaces.getSecondaryTypeface());
        amountText.setTypeface(typefaces.getSecondaryTypeface());
        validityText.setTypeface(typefaces.getSecondaryTypeface());
        frequencyText.setTypeface(typefaces.getSecondaryTypeface());
        remarksText.setTypeface(typefaces.getSecondaryTypeface());
        refNumText.setTypeface(typefaces.getSecondaryTypeface());
        umnDataText.setTypeface(typefaces.getSecondaryTypeface());
        homeButton.setTypeface(typefaces.getSecondaryTypeface());

        // Each listener gets this fragment. They are attached before the arguments are read, so
        // the header and buttons respond even if the try block below fails.
        backIcon.setOnClickListener(new MandateHistoryBackClickListener(this));
        settingsIcon.setOnClickListener(new ShareClickListener(this));
        homeButton.setOnClickListener(new HomeNavClickListener(this));
        reportButton.setOnClickListener(new DisputeTypeClickListener(this));
        disputeSpinner.setOnItemSelectedListener(new OthersSpinnerListener(this));
        callImage.setOnClickListener(new CallClickListener(this));
        emailImage.setOnClickListener(new EmailClickListener(this));

        try {
            // getArguments() must be non-null. A missing bundle throws here and falls into the
            // catch below, so nothing is populated or fetched.
            umn = getArguments().getString("UMN");
            orgTxnId = getArguments().getString("OrgTxnId");
            logComplaints = getArguments().getString("logComplaints");
            disputeList = getArguments().getString("disputeList");
            // A "vector" value that is not an ArrayList throws ClassCastException here and ends in
            // the catch.
            vectorList = (ArrayList<ReportData>) getArguments().getSerializable("vector");
            mandateTxnType = getArguments().getString("mandateTxnType");
            // Only "N", in any case, hides the report button and dispute section and shows Home.
            // Null or any other value keeps the dispute flow visible.
            if (logComplaints != null && logComplaints.equalsIgnoreCase("N")) {
                reportButton.setVisibility(View.GONE);
                homeButton.setVisibility(View.VISIBLE);
                disputeLayout.setVisibility(View.GONE);
            } else {
                homeButton.setVisibility(View.GONE);
                reportButton.setVisibility(View.VISIBLE);
                disputeLayout.setVisibility(View.VISIBLE);
            }
            // Runs before the details step. If disputeList is not valid JSON, the exception skips
            // both populating and fetching.
            setupDisputeSpinner();
            // A passed list skips the network entirely. Only a null "vector" leads to the fetch.
            if (vectorList != null) {
                populateDetails(vectorList);
            } else {
                if (AppUtils2.isNetworkConnected(getActivity())) {
                    // The header is built fresh for this fetch and kept in responseJson, which
                    // fetchMandateHistory then extends.
                    responseJson = AppUtils2.buildRequestHeader(getActivity());
                    // Same MobileNo precondition as submitFeedbackIfValid. The fetch is never sent
                    // without it.
                    if (responseJson.has("MobileNo") && responseJson.getString("MobileNo") != null
                            && responseJson.getString("MobileNo").length() > 0) {
                        fetchMandateHistory();
                    } else {
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                } else {
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                }
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        return rootView;
    }

    /**
     * Fills the detail views from the first entry only, so the list must hold at least one
     * element. Later entries are ignored. The list is also kept in transactionList.
     */
    private void populateDetails(ArrayList<ReportData> vectorList) {
        if (vectorList != null) {
            // The caller's list becomes transactionList by reference.
            transactionList = vectorList;
            // Every value below is read from the first entry. getFileChecksum fills the payer UPI
            // ID view.
            String fromUpiId = vectorList.get(0).getFileChecksum();
            // Empty or null text fields show "-" instead of a blank.
            if (fromUpiId != null && !TextUtils.isEmpty(fromUpiId)) {
                fromUpiIdText.setText(fromUpiId);
            } else {
                fromUpiIdText.setText("-");
            }
            // The labels are set in code, so these rows always read payer_vpa and payee_vpa
            // whatever the layout holds.
            fromUpiIdLabel.setText(getString(R.string.payer_vpa));
            String fromAccount = vectorList.get(0).getProjectRisk();
            if (fromAccount != null && fromAccount.length() > 0) {
                getActivity();
                fromAccountText.setText(AppUtils2.maskAllButLastFour(fromAccount));
            } else {
                fromAccountText.setText("-");
            }
            String toUpiId = vectorList.get(0).getProjectName();
            if (toUpiId != null && !TextUtils.isEmpty(toUpiId)) {
                toUpiIdText.setText(toUpiId);
            } else {
                toUpiIdText.setText("-");
            }
            toUpiIdLabel.setText(getString(R.string.payee_vpa));
            String name = vectorList.get(0).getEventMessage();
            // With no name, nameText keeps whatever text the layout gave it.
            if (name != null && name.length() > 0) {
                nameText.setText(name);
            }
            // No empty check here. String concatenation turns a null amount into the text "null"
            // after the sign.
            String amount = vectorList.get(0).getFormula();
            // 8377 is U+20B9, the Indian rupee sign, so "150.00" is shown as "₹150.00".
            amountText.setText(Character.toString((char) 8377) + amount);
            // getEventSource is the start of validity and getFileType the end.
            String validFrom = vectorList.get(0).getEventSource();
            String validTo = vectorList.get(0).getFileType();
            // Validity is shown only when both ends are present. Each is read as ddMMyyyy and
            // shown as dd/MM/yyyy, joined with " to ".
            if (validFrom != null && validFrom.length() > 0 && validTo != null && validTo.length() > 0) {
                String formattedFromDate = AppUtils2.reformatDate("ddMMyyyy", validFrom, "dd/MM/yyyy");
                String formattedToDate = AppUtils2.reformatDate("ddMMyyyy", validTo, "dd/MM/yyyy");
                String validity = formattedFromDate + " to " + formattedToDate;
                validityText.setText(validity);
            }
            // Must run before the ONETIME check further down, which reads this text back from
            // frequencyText. An empty frequency is therefore treated as a one-time mandate.
            if (!TextUtils.isEmpty(vectorList.get(0).getEventLog())) {
                frequencyText.setText(vectorList.get(0).getEventLog());
            } else {
                frequencyText.setText("ONETIME");
            }
            String remarks = vectorList.get(0).getProjectGoal();
            // The label, colon and value are shown or hidden together, so no orphan label remains
            // when there are no remarks.
            if (remarks != null && remarks.length() > 0) {
                remarksLabel.setVisibility(View.VISIBLE);
                remarksText.setVisibility(View.VISIBLE);
                remarksColon.setVisibility(View.VISIBLE);
                remarksText.setText(remarks);
            } else {
                remarksLabel.setVisibility(View.GONE);
                remarksText.setVisibility(View.GONE);
                remarksColon.setVisibility(View.GONE);
            }
            String refNum = vectorList.get(0).getImageUrl();
            // getImageUrl carries the reference number. It and the UMN are set without a fallback,
            // so a null shows as empty text.
            refNumText.setText(refNum);
            umnDataText.setText(umn);
            String status = vectorList.get(0).getProjectLead();
            // Status match ignores case. "Success" and "In-progress" get their own icon and text.
            // Every other value, including null, gets the close icon and the server's message from
            // getUserName.
            if (status != null && status.length() > 0 && status.equalsIgnoreCase("Success")) {
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_mark));
                // mandateTxnType must be non-null on the Success path. "Revoke" swaps the success
                // text for the revoke text.
                if (mandateTxnType.equalsIgnoreCase("Revoke")) {
                    statusText.setText(getString(R.string.txnrevoke));
                } else {
                    statusText.setText(getString(R.string.success));
                }
            } else if (status != null && status.length() > 0 && status.equalsIgnoreCase("In-progress")) {
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.processicon));
                statusText.setText(getString(R.string.inprogress));
            } else {
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
                String statusMsg = vectorList.get(0).getUserName();
                statusText.setText(statusMsg);
            }
            // Payer and payee names come from getMetricTrend and getMetricUnit, with no "-"
            // fallback.
            payerNameText.setText(vectorList.get(0).getMetricTrend());
            beneNameText.setText(vectorList.get(0).getMetricUnit());
            // The execute date is shown only for severity "ME". getMetricBaseline must then be
            // non-null, and its dashes become slashes.
            if (vectorList.get(0).getEventSeverity() != null && vectorList.get(0).getEventSeverity().equalsIgnoreCase("ME")) {
                executeDateLayout.setVisibility(View.VISIBLE);
                executeDateText.setText(vectorList.get(0).getMetricBaseline().replace("-", "/"));
            } else {
                executeDateLayout.setVisibility(View.GONE);
            }
            // The creation date shows only when present, with dashes turned into slashes like the
            // execute date.
            if (vectorList.get(0).getFileName() != null && !TextUtils.isEmpty(vectorList.get(0).getFileName())) {
                creationDateLayout.setVisibility(View.VISIBLE);
                creationDateText.setText(vectorList.get(0).getFileName().replace("-", "/"));
            } else {
                creationDateLayout.setVisibility(View.GONE);
            }
            // One-time mandates have no debit schedule to show
            if ("ONETIME".equals(frequencyText.getText().toString())) {
                noOfDebtsLayout.setVisibility(View.GONE);
                remainingDebtsLayout.setVisibility(View.GONE);
                totalAmountLayout.setVisibility(View.GONE);
                autopayImage.setVisibility(View.GONE);
            } else {
                // Shown for every frequency other than ONETIME, even if all three schedule rows
                // below end up hidden.
                autopayImage.setVisibility(View.VISIBLE);
                // The three schedule rows are shown independently, each only when its own value is
                // non-empty.
                if (vectorList.get(0).getImageAlt() != null && !TextUtils.isEmpty(vectorList.get(0).getImageAlt())) {
                    noOfDebtsLayout.setVisibility(View.VISIBLE);
                    noOfDebtsText.setText(vectorList.get(0).getImageAlt());
                } else {
                    noOfDebtsLayout.setVisibility(View.GONE);
                }
                if (vectorList.get(0).getSectionBody() != null && !TextUtils.isEmpty(vectorList.get(0).getSectionBody())) {
                    remainingDebtsLayout.setVisibility(View.VISIBLE);
                    remainingDebtsText.setText(vectorList.get(0).getSectionBody());
                } else {
                    remainingDebtsLayout.setVisibility(View.GONE);
                }
                if (vectorList.get(0).getChartTitle() != null && !TextUtils.isEmpty(vectorList.get(0).getChartTitle())) {
                    totalAmountLayout.setVisibility(View.VISIBLE);
                    totalAmountText.setText(vectorList.get(0).getChartTitle());
                } else {
                    totalAmountLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // A null list shows the generic network error in the home dialog.
            AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
        }
    }

    /**
     * Sends MandateHistoryStatus for orgTxnId. The plain request body goes inside MetaData,
     * encrypted with MsgId. MsgId itself travels RSA-encrypted in MetaInfo. The response goes to
     * handleHistoryResponse.
     */
    private void fetchMandateHistory() {
        try {
            // This changes the shared header object, so operationName also travels inside the
            // encrypted UPI part.
            responseJson.put("operationName", "MandateHistoryStatus");
            JSONObject deviceInfoData = new JSONObject();
            // buildDeviceInfo supplies the base of the body. Only the transaction id, device type
            // and header are added here.
            deviceInfoData = AppUtils2.buildDeviceInfo(getActivity());
            deviceInfoData.put("txn_orgTxnId", orgTxnId);
            deviceInfoData.put("DeviceType", "Android");
            // The whole header object, MobileNo and MsgId included, is nested under "UPI" in the
            // encrypted body.
            deviceInfoData.put("UPI", responseJson);
            deviceInfoData.toString();
            JSONObject upiMetaObj = new JSONObject();
            JSONObject rootObj = new JSONObject();
            // Throws JSONException if the header has no MsgId. The catch below then logs it, and
            // no request or loading dialog is started.
            String msgId = responseJson.getString("MsgId");
            String payload = CryptoUtil.encryptAesUnchecked(deviceInfoData.toString(), msgId);
            String mactoken = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
            upiMetaObj.put("MetaData", payload);
            upiMetaObj.put("MetaInfo", mactoken);
            upiMetaObj.put("DeviceType", "Android");
            // operationName is sent twice: inside the encrypted UPI header and in the outer
            // request in clear.
            upiMetaObj.put("operationName", "MandateHistoryStatus");
            rootObj.put("req", upiMetaObj);
            // Shown only after every field is built, so a failure while building never leaves the
            // dialog up.
            showLoading();
            // msgId goes to the response listener. handleHistoryResponse passes it, together with
            // the response text, to the parser.
            MandateHistoryRequest mandateHistoryRequest = new MandateHistoryRequest(
                    rootObj,
                    new FeedbackResponseListener(this, msgId, 0),
                    new ErrorDialogListener(this, 0)
            );
            // The loading dialog stays up until dismissLoading runs, which handleHistoryResponse
            // does first.
            RequestQueueManager.getInstance(getActivity()).addRequest(mandateHistoryRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Sends RegisterFeedback for orgTxnId, with the same envelope and MsgId handling as
     * fetchMandateHistory. The listeners get 1 here where the history fetch passes 0.
     */
    private void registerFeedback() {
        try {
            // Overwrites any operationName left in responseJson. submitFeedbackIfValid rebuilt the
            // header just before this call.
            responseJson.put("operationName", "RegisterFeedback");
            JSONObject deviceInfoData = new JSONObject();
            deviceInfoData = AppUtils2.buildDeviceInfo(getActivity());
            // Sends the selected spinner entry as is. Position 0 is the prompt text added in
            // setupDisputeSpinner.
            deviceInfoData.put("Comments", disputeSpinner.getSelectedItem());
            deviceInfoData.put("txn_orgTxnId", orgTxnId);
            deviceInfoData.put("UPI", responseJson);
            deviceInfoData.toString();
            JSONObject upiMetaObj = new JSONObject();
            JSONObject rootObj = new JSONObject();
            // As in the fetch, a header without MsgId throws here, so nothing is sent and no
            // dialog is shown.
            String msgId = responseJson.getString("MsgId");
            String payload = CryptoUtil.encryptAesUnchecked(deviceInfoData.toString(), msgId);
            String mactoken = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
            upiMetaObj.put("MetaData", payload);
            upiMetaObj.put("MetaInfo", mactoken);
            upiMetaObj.put("DeviceType", "Android");
            upiMetaObj.put("operationName", "RegisterFeedback");
            rootObj.put("req", upiMetaObj);
            showLoading();
            RegisterFeedbackRequest registerFeedbackRequest = new RegisterFeedbackRequest(
                    rootObj,
                    new FeedbackResponseListener(this, msgId, 1),
                    new ErrorDialogListener(this, 1)
            );
            RequestQueueManager.getInstance(getActivity()).addRequest(registerFeedbackRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Dismisses the loading dialog first so it closes on every outcome. A "000" response code
     * populates the details. Any other code shows the server message from getUserName. A null
     * response, a null code or a different response method shows the generic network error.
     */
    public static void handleHistoryResponse(MandateHistoryStatusFragment fragment, String msgid, Object upiresp) {
        // Set to true on every failure branch. Only the "000" branch leaves it false.
        boolean bolIsError = false;
        fragment.dismissLoading();
        String errorMsg = null;
        if (upiresp != null) {
            ArrayList<ReportData> listVector = new ArrayList<>();
            String responseString = upiresp.toString();
            // The parser's result must hold at least one entry, because only the first entry is
            // read.
            listVector = ResponseParser.parseHistoryStatus(responseString, msgid);
            // A reply naming another method is handled like a network failure, so its own message
            // is not shown.
            String responseMethod = listVector.get(0).getTaskAssignee();
            if (responseMethod != null && responseMethod.equalsIgnoreCase("MandateHistoryStatusResponse")) {
                String responseCode = listVector.get(0).getUserLocale();
                // Read before the code check, so a non-"000" reply shows the server's own message.
                errorMsg = listVector.get(0).getUserName();
                if (responseCode != null) {
                    if (responseCode.equalsIgnoreCase("000")) {
                        // Success fills the screen and leaves bolIsError false, so no dialog
                        // follows.
                        fragment.populateDetails(listVector);
                    } else {
                        bolIsError = true;
                    }
                } else {
                    bolIsError = true;
                    errorMsg = AppUtils2.getNetworkErrorMessage(fragment.getActivity());
                }
            } else {
                bolIsError = true;
                errorMsg = AppUtils2.getNetworkErrorMessage(fragment.getActivity());
            }
        } else {
            bolIsError = true;
            errorMsg = AppUtils2.getNetworkErrorMessage(fragment.getActivity());
        }
        if (bolIsError) {
            // The dialog gets either the server message or the network error string.
            AppUtils2.showHomeDialog(fragment.getActivity(), errorMsg);
        }
    }

    /**
     * Builds the dispute list from the "disputeDesc" of every object in disputeList, then puts the
     * prompt at position 0. Server entries therefore start at index 1. A null or malformed
     * disputeList throws JSONException to the caller.
     */
    private void setupDisputeSpinner() throws JSONException {
        ArrayList<String> disputeArraList = new ArrayList<>();
        // Each entry must be an object with a disputeDesc string, or JSONException is thrown.
        // [{"disputeDesc":"A"},{"disputeDesc":"B"}] ends up as the prompt, "A", "B".
        for (int i = 0; i < new JSONArray(disputeList).length(); i++) {
            disputeArraList.add(new JSONArray(disputeList).getJSONObject(i).getString("disputeDesc"));
        }
        disputeArraList.add(0, getResources().getString(R.string.select_a_type));
        SpinnerListAdapter disputeadapter = new SpinnerListAdapter(getActivity(), R.layout.spinner_rows, disputeArraList, 0);
        disputeSpinner.setAdapter(disputeadapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view. submitFeedbackIfValid reassigns it before its next use.
        responseJson = null;
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so it can be called on
     * every response path. A failure is logged and shown as a technical error.
     */
    final void dismissLoading() {
        try{
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }

    /**
     * The dialog is created once and reused. The isShowing check keeps a second request from
     * showing it twice.
     */
    final void showLoading() {
        try{
            if(loadingDialog == null) {
                loadingDialog = WaitDialog.createDialog(getActivity());
            }

            if(!loadingDialog.isShowing())
                loadingDialog.show();
        } catch(Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }
}
