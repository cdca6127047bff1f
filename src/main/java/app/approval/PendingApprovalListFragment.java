/*
 * Shows one list that merges pending collect requests with received mandates, filled by two
 * encrypted requests sent one after the other. Each request wraps encrypted MetaData and MetaInfo
 * under a req key and shows the shared progressDialog; each reply hides it again. The first reply
 * is decoded into ResponseParser's static fields and copied into penTxnList, the second into
 * mandateList. populateList reads both fields to build mergedList for PendingApprovalAdapter. The
 * mandate request must follow the list reply, because handlePendingResponse is what sends it, and
 * only handleResponse calls populateList.
 */
package app.approval;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.vellanix.ippbpsp.R;

import android.support.v4.media.a_2;

import app.billpay.ErrorResponseHandler;
import app.billpay.PendingApprovalAdapter;
import app.billpay.MultiScreenResponseDispatcher;

import app.model.AccountDetails;
import app.model.ReportData;

import app.parse.ResponseParser;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.util.ArrayList;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fragment responsible for showing pending UPI approval items. */
public final class PendingApprovalListFragment extends Fragment {

    /**
     * Builds the screen and, when online with a non-empty MobileNo in the request header, starts a
     * chain: the pending list is requested first, its reply triggers the mandate request, and only
     * the mandate reply fills the list.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.layout_pendingapproval, container, false);
        FragmentActivity activity = getActivity();

        this.fontProvider = new AppTypefaces(activity);
        // The title, back and settings views live inside the common header layout, so they are
        // looked up in headerView rather than the root. The header's notification icon is hidden
        // on this screen.
        headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        headerView.findViewById(R.id.imageView_notification).setVisibility(View.GONE);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setTypeface(fontProvider.getSecondaryTypeface());
        pageTitle.setText(getResources().getString(R.string.pendingapproval));

        // Only populateList switches these two views, so until a mandate reply arrives they keep
        // whatever visibility the layout gives them.
        noContentView = rootView.findViewById(R.id.noContentTxt);
        pendingRecycler = rootView.findViewById(R.id.pendingapproval_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        pendingRecycler.setLayoutManager(manager);
        // Records the current time through AppUtils2 when the screen opens. BackClickListener
        // later tests it with isTimestampStale5Min before leaving and refreshes it on success.
        AppUtils2.saveCurrentTimestamp(getActivity());
        FragmentActivity currentActivity = getActivity();
        // Throws NullPointerException outside the try below if the fragment is no longer attached,
        // so the screen is never returned.
        Objects.requireNonNull(currentActivity);
        // When offline no request is sent, so the list views stay in their layout state and an
        // error dialog is shown instead.
        if (AppUtils2.isNetworkConnected(currentActivity)) {
            try {
                // The empty object is replaced at once. userProfile keeps the built header because
                // requestPendingApprovals adds operationName to this same field.
                userProfile = new JSONObject();
                userProfile = AppUtils2.buildRequestHeader(getActivity());
                // has() guards getString, which would throw on a missing key. A JSONException from
                // here or from requestPendingApprovals is only logged, and nothing else on the
                // screen changes.
                if (userProfile.has("MobileNo")
                        && userProfile.getString("MobileNo") != null
                        && userProfile.getString("MobileNo").length() > 0) {
                    requestPendingApprovals();
                } else {
                    // The missing-number case shows a snackbar on the activity and sends no
                    // request.
                    FragmentActivity snackbarActivity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    String message = getString(R.string.mobnummissing);
                    AppUtils2.showSnackbar(snackbarActivity, message);
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        } else {
            // Offline is reported here with a home error dialog, whereas the same check in
            // handlePendingResponse shows a snackbar.
            AppUtils2.showHomeErrorDialog(getActivity(), getString(R.string.internetnotavailable));
        }
                // The back and settings listeners are attached on every branch, including offline
                // and missing-number.
                backIcon.setOnClickListener(
                new BackClickListener(
                        this
                )

        );
                settingsIcon.setOnClickListener(
                new SettingsClickListener(
                        this
                )

        );

        // Returned while the request may still be queued. Its listeners run later and reach the
        // views through this fragment's fields.
        return rootView;
    }

    /** Loads the pending approval list. */
    private void requestPendingApprovals() throws JSONException {
        // operationName goes into the userProfile field itself, so it stays in that header object
        // until the field is rebuilt or cleared by onDestroyView.
        userProfile.put("operationName", "ListPendingApproval");
        new JSONObject();
        // The same deviceInfo object is passed to a_2.z and afterwards serialized into the
        // encrypted MetaData. The mandate request instead nests its header inside deviceInfo
        // before encrypting.
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject requestBody = a_2.z(deviceInfo, "UPI", userProfile);
        JSONObject envelope = new JSONObject();
        // This MsgId is passed to both encrypt calls, and the response listener captures it for
        // decryptAesUnchecked. Request and reply must therefore use the same header's value.
        String msgId = userProfile.getString("MsgId");
        // If the header lacks MsgId, the getString above throws before the dialog is shown, and
        // onCreateView's catch only logs it.
        String encryptedMetaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String encryptedMetaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        // MetaData, MetaInfo, DeviceType and operationName are put after a_2.z returns, so they
        // overwrite any keys of the same name in the body it gave back.
        requestBody.put("MetaData", encryptedMetaData);
        requestBody.put("MetaInfo", encryptedMetaInfo);
        requestBody.put("DeviceType", "Android");
        requestBody.put("operationName", "ListPendingApproval");
        // The server receives a single object whose only key is req.
        envelope.put("req", requestBody);
        // One dialog is created lazily and reused by both chained requests. It is shown only if it
        // is not already visible, so calling this twice does not stack dialogs.
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(getActivity());
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The envelope is sent with two listeners: the first runs on a successful reply, the
        // second on a VolleyError.
        ListPendingRequest request = new ListPendingRequest(
                envelope,
                new Response.Listener<JSONObject>() {
                    // The dialog may reappear straight away, because handlePendingResponse can
                    // call requestMandateReceived, which shows the same progressDialog again.
                    @Override
                    public final void onResponse(JSONObject response) {
                        // The dialog is hidden before parsing, so a parse failure cannot leave it
                        // on screen.
                        hideProgress();

                            try {
                                // handlePendingResponse catches its own parse errors. This catch
                                // receives what escapes, for example a NullPointerException if
                                // responseBaseAlt is still null when its operation name is read.
                                handlePendingResponse(PendingApprovalListFragment.this, response, msgId);
                            } catch (Exception e) {
                                AppUtils2.logError(e);
                            }


                    }
                }
                ,

                        new Response.ErrorListener() {
                            @Override
                            public final void onErrorResponse(VolleyError error) {
                                // Shows nothing if the fragment was detached before the error
                                // arrived.
                                hideProgress();
                                FragmentActivity dialogActivity = getActivity();
                                FragmentActivity messageActivity = getActivity();
                                if (messageActivity == null) {
                                    return;
                                }
                                // The message comes from AppUtils2 without the VolleyError being
                                // passed, so the text does not depend on the kind of failure.
                                String message = AppUtils2.getNetworkErrorMessage(messageActivity);
                                AppUtils2.showHomeErrorDialog(dialogActivity, message);
                            }
                        }

        );
        // Queued on the shared RequestQueueManager. The method returns at once, and the dialog
        // stays up until one of the two listeners calls hideProgress.
        RequestQueueManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Decrypts and parses the list reply into ResponseParser's static fields, then copies the
     * transaction array to the fragment. A null result does nothing, so the list is never
     * populated.
     */
    static void handlePendingResponse(PendingApprovalListFragment fragment, Object result, String msgId) {
        if (result != null) {
            new ReportData();
            // The reply is reparsed from its text, so any object whose toString gives the outer
            // JSON works.
            String responseString = result.toString();

            try {
                JSONObject responseJson = new JSONObject(responseString);
                String encryptedPayload = responseJson.getString("Response");
                // The "Response" field holds the encrypted payload. The decrypted JSON must
                // contain return.Resp, or the catch below is reached.
                String decrypted = CryptoUtil.decryptAesUnchecked(encryptedPayload, msgId);
                JSONObject decryptedJson = new JSONObject(decrypted);
                JSONObject returnJson = decryptedJson.getJSONObject("return");
                JSONObject respJson = returnJson.getJSONObject("Resp");
                // Replaced on every call. If decryption or lookup fails before this point, the
                // code after the catch reads the object left by an earlier parse.
                ResponseParser.responseBaseAlt = new ReportData();
                // PendingTxnCount is optional and is stored as text through setReportRegion. This
                // method never compares it with the number of PenTxn entries.
                if (returnJson.has("PendingTxnCount")) {
                    String pendingCount = returnJson.getString("PendingTxnCount");
                    ResponseParser.responseBaseAlt.setReportRegion(pendingCount);
                }

                // The Resp keys are required; one missing key jumps to the catch with only the
                // earlier setters applied. The setter names do not match the keys: ResCode goes to
                // setUserLocale and operationName to setTaskAssignee. The code below reads them
                // back through the matching getters.
                String respMsgId = respJson.getString("MsgId");
                ResponseParser.responseBaseAlt.setMetricName(respMsgId);
                respJson.getString("OrgId");
                ResponseParser.responseBaseAlt.getClass();
                String resCode = respJson.getString("ResCode");
                ResponseParser.responseBaseAlt.setUserLocale(resCode);
                String resDesc = respJson.getString("ResDesc");
                ResponseParser.responseBaseAlt.setUserName(resDesc);
                String timeStamp = respJson.getString("TimeStamp");
                ResponseParser.responseBaseAlt.setUserEmail(timeStamp);
                String operationName = respJson.getString("operationName");
                ResponseParser.responseBaseAlt.setTaskAssignee(operationName);
                // Reset to null before the code check, so any ResCode other than "000" leaves no
                // collect items. populateList treats null as empty.
                ResponseParser.pendingTxnArray = (JSONArray) null;
                if (resCode.equalsIgnoreCase("000")) {
                    // accountList and mandateCredLists are replaced only on a successful code.
                    // After any other code, ResponseParser still holds the lists from the last
                    // successful reply.
                    ResponseParser.accountList = new ArrayList();
                    ResponseParser.mandateCredLists = new ArrayList();
                    // If PenTxnList or PenTxn is missing, the exception leaves this empty array in
                    // place rather than null. In that case populateList shows the recycler instead
                    // of the no-content text.
                    ResponseParser.pendingTxnArray = new JSONArray();
                    JSONObject penTxnListJson = returnJson.getJSONObject("PenTxnList");
                    JSONArray pendingTxns = penTxnListJson.getJSONArray("PenTxn");
                    ResponseParser.pendingTxnArray = pendingTxns;

                    // Every getString here is required; one missing key aborts the loop, and only
                    // entries for earlier transactions remain. Keys read behind has() are
                    // optional.
                    for (int i = 0; i < pendingTxns.length(); ++i) {
                        // New payeeDetail and credList objects are made for each transaction, so
                        // each list entry refers to its own objects rather than one shared,
                        // overwritten instance.
                        ResponseParser.payeeDetail = new AccountDetails();
                        ResponseParser.credList = new ArrayList();
                        // getJSONObject(i) throws when an element is not an object, ending the
                        // loop the same way a missing key does.
                        JSONObject pendingTxn = pendingTxns.getJSONObject(i);
                        pendingTxn.getString("PenNote");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenOrgId");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenTs");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenTxnId");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenTxnType");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenrefId");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenrefUrl");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenPayeeName");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenPayeeAccNo");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenAmount");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenPayerAccNo");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenPayeeVirAddress");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenPayerVirAddress");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenAccStatus");
                        ResponseParser.payeeDetail.getClass();
                        pendingTxn.getString("PenExpiryPeriod");
                        ResponseParser.payeeDetail.getClass();
                        if (pendingTxn.has("PenPayerBankname")) {
                            pendingTxn.getString("PenPayerBankname");
                            ResponseParser.payeeDetail.getClass();
                        }

                        if (pendingTxn.has("PenPayerName")) {
                            pendingTxn.getString("PenPayerName");
                            ResponseParser.payeeDetail.getClass();
                        }

                        if (pendingTxn.has("PenPayerIfsc")) {
                            pendingTxn.getString("PenPayerIfsc");
                            ResponseParser.payeeDetail.getClass();
                        }

                        if (pendingTxn.has("PenMBEBA")) {
                            pendingTxn.getString("PenMBEBA");
                            ResponseParser.payeeDetail.getClass();
                        }

                        if (pendingTxn.has("DType")) {
                            pendingTxn.getString("DType");
                            ResponseParser.payeeDetail.getClass();
                        }

                        if (pendingTxn.has("DLength")) {
                            pendingTxn.getString("DLength");
                            ResponseParser.payeeDetail.getClass();
                        }
                        
                        if (pendingTxn.has("invoiceURL")) {
                            pendingTxn.getString("invoiceURL");
                        }

                        ResponseParser.payeeDetail.getClass();
                        // When CredList is absent a null is added, so mandateCredLists keeps one
                        // entry per transaction, index-aligned with accountList.
                        if (pendingTxn.has("CredList")) {
                            // CredList must hold a CredsAllowed array. If it does not, the throw
                            // abandons the loop before this transaction is added to either list.
                            JSONObject credListJson = pendingTxn.getJSONObject("CredList");
                            JSONArray credsAllowed = credListJson.getJSONArray("CredsAllowed");
                            int credCount = credsAllowed.length();
                            ResponseParser.payeeDetail.getClass();

                            // An empty CredsAllowed still adds an empty credList, which differs
                            // from the null added when CredList is absent.
                            for (int j = 0; j < credCount; ++j) {
                                ResponseParser.payeeCred = new AccountDetails();
                                JSONObject cred = credsAllowed.getJSONObject(j);
                                // dLength and subType are required for every allowed credential.
                                // Each is stored through setBillingNotes and setSignatureName
                                // respectively.
                                String dLength = cred.getString("dLength");
                                ResponseParser.payeeCred.setBillingNotes(dLength);
                                String subType = cred.getString("subType");
                                ResponseParser.payeeCred.setSignatureName(subType);
                                ResponseParser.payeeCred.getClass();
                                ResponseParser.credList.add(
                                        ResponseParser.payeeCred
                                );
                            }

                            ResponseParser.mandateCredLists.add(ResponseParser.credList);
                        } else {
                            ResponseParser.mandateCredLists.add((ArrayList) null);
                        }

                        // Added after the mandateCredLists entry, so a throw anywhere earlier in
                        // this iteration adds to neither list and both stay the same length. With
                        // two good transactions and a third missing PenAmount, each list ends with
                        // two entries.
                        ResponseParser.accountList.add(
                                ResponseParser.payeeDetail
                        );
                    }
                }
            } catch (Exception e) {
                // Failures are only logged. The code below still copies state and may send the
                // mandate request, whatever point parsing reached.
                AppUtils2.logError(e);
            }

            ReportData parsedResponse = ResponseParser.responseBaseAlt;
            // Copied even when parsing failed, so the fragment gets null, an empty array or the
            // parsed array, depending on where parsing stopped.
            fragment.penTxnList = ResponseParser.pendingTxnArray;
            new ArrayList<>();
            String responseOperation = parsedResponse.getTaskAssignee();
            // The mandate request is sent whenever the operation name matches, whatever the
            // ResCode.
            if (responseOperation != null && responseOperation.equalsIgnoreCase("ListPendingApprovalResponse")) {
                String resultCode = parsedResponse.getUserLocale();

                try {
                    // Unlike onCreateView, being offline here shows a snackbar, not a dialog. The
                    // mandate request is skipped, so populateList never runs.
                    if (AppUtils2.isNetworkConnected(fragment.getActivity())) {
                        // Rebuilt here because onDestroyView may have cleared it while the request
                        // was in flight.
                        fragment.userProfile = new JSONObject();
                        fragment.userProfile = AppUtils2.buildRequestHeader(
                                fragment.getActivity()
                        );
                        if (fragment.userProfile.has("MobileNo")
                                && fragment.userProfile.getString("MobileNo") != null
                                && fragment.userProfile.getString("MobileNo").length() > 0) {
                            // requestMandateReceived builds its own header rather than reading the
                            // one just checked, so this check only decides whether the request is
                            // sent.
                            fragment.requestMandateReceived();
                        } else {
                            FragmentActivity context = fragment.getActivity();
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            String message = fragment.getString(R.string.mobnummissing);
                            AppUtils2.showSnackbar(context, message);
                        }
                    } else {
                        FragmentActivity context = fragment.getActivity();
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        String message = fragment.getString(R.string.internetnotavailable);
                        AppUtils2.showSnackbar(context, message);
                    }
                } catch (Exception e) {
                    // Also catches a NullPointerException from getActivity().getWindow() when the
                    // fragment was detached before the reply.
                    AppUtils2.logError(e);
                }

                if (resultCode != null) {
                    resultCode.equalsIgnoreCase("000");
                }
            }
        }
    }

    /** Loads mandates received by the user. */
    private void requestMandateReceived() throws JSONException {
        new JSONObject();
        // Here the header stays local; unlike requestPendingApprovals, userProfile is neither read
        // nor changed.
        JSONObject userHeader = AppUtils2.buildRequestHeader(getActivity());
        userHeader.put("operationName", "MandateReqReceived");
        new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        // The header is nested under UPI inside deviceInfo, and that combined object is encrypted
        // into MetaData. The outer body carries only the encrypted fields, DeviceType and
        // operationName.
        deviceInfo.put("UPI", userHeader);
        deviceInfo.toString();
        JSONObject envelope = new JSONObject();
        JSONObject requestBody = new JSONObject();
        // A header without MsgId throws here, before the dialog appears, and the catch in
        // handlePendingResponse logs it.
        String msgId = userHeader.getString("MsgId");
        String encryptedMetaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String encryptedMetaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        requestBody.put("MetaData", encryptedMetaData);
        requestBody.put("MetaInfo", encryptedMetaInfo);
        requestBody.put("DeviceType", "Android");
        requestBody.put("operationName", "MandateReqReceived");
        envelope.put("req", requestBody);
        // Same dialog as the list request. onResponse hid it before calling handlePendingResponse,
        // so it is shown again here.
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(getActivity());
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The fragment and this request's msgId are handed to the dispatcher.
        // handleResponse passes msgId to parsePenMandates when reading the reply.
        MandateReceivedRequest request = new MandateReceivedRequest(
                envelope,
                new MultiScreenResponseDispatcher(
                        10,
                        this,
                        msgId
                ),
                new ErrorResponseHandler(this, 7)
        );
        // Returns at once. handleResponse hides the dialog first thing when it handles the reply.
        RequestQueueManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Hides the dialog first, so it also closes when result is null. Any exception, including
     * get(0) on an empty result list, is logged and a technical-error dialog is shown.
     */
    public static void handleResponse(PendingApprovalListFragment fragment, Object result, String msgId) {
        fragment.hideProgress();
        if (result != null) {
            try {
                ArrayList reportList = new ArrayList();
                ResponseParser parser = new ResponseParser();
                // parsePenMandates has two outputs: the returned list, read only for its first
                // element's operation name, and the static penMandateTxns, which becomes the
                // displayed mandates.
                ArrayList mandateResults = parser.parsePenMandates(result.toString(), msgId);
                // Assigned straight after parsing, before the result is checked. mandateList
                // therefore reflects the parser's static field even when populateList is not
                // reached.
                fragment.mandateList = ResponseParser.penMandateTxns;
                if (mandateResults != null) {
                    // Only element 0 decides whether to redraw; the rows shown come from
                    // mandateList, not from mandateResults.
                    String operation = ((ReportData) mandateResults.get(0)).getTaskAssignee();
                    // The list is rebuilt only when the first result carries this operation name.
                    if (operation != null && operation.equalsIgnoreCase("MandateReqReceivedResponse")) {
                        ((ReportData) mandateResults.get(0)).getClass();
                        ((ReportData) mandateResults.get(0)).getClass();
                        // populateList runs even when mandateList is null or empty, and it still
                        // merges penTxnList from the first reply. With penTxnList null and no
                        // mandates, it shows the no-content text.
                        fragment.populateList();
                    }
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
                // Logging is followed by a technical-error dialog, unlike the list reply, whose
                // parse failures are only logged.
                AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
            }
        }
    }

    /** Combines pending payments and mandates before display. */
    private void populateList() {
        // mergedList is rebuilt on every call, so rows from an earlier call never linger.
        this.mergedList = new JSONArray();
        // An empty but non-null penTxnList does not count as empty here, while mandateList counts
        // as empty when null or of length zero. For example, penTxnList [] with mandateList []
        // shows an empty recycler.
        if (this.penTxnList == null && (this.mandateList == null || this.mandateList.length() == 0)) {
            this.noContentView.setVisibility(View.VISIBLE);
            this.pendingRecycler.setVisibility(View.GONE);
        } else {
            this.noContentView.setVisibility(View.GONE);
            this.pendingRecycler.setVisibility(View.VISIBLE);

            try {
                // Keys the parser treats as optional, the remarks and the mobile numbers default to
                // empty strings. Any other missing key ends the loop through the catch, keeping
                // only the items already put.
                if (this.penTxnList != null && this.penTxnList.length() > 0) {
                    // Each key reads the row again with getJSONObject(i); an element that is not
                    // an object throws and ends the loop.
                    for(int i = 0; i < this.penTxnList.length(); ++i) {
                        JSONObject item = new JSONObject();
                        // Collect keys are renamed to the merged row's names, such as PenTxnId to
                        // txnId and PenTs to timeStamp.
                        item.put("txnId", this.penTxnList.getJSONObject(i).getString("PenTxnId"));
                        item.put("txnType", this.penTxnList.getJSONObject(i).getString("PenTxnType"));
                        item.put("refId", this.penTxnList.getJSONObject(i).getString("PenrefId"));
                        item.put("remarks", this.penTxnList.getJSONObject(i).optString("PenRemarks"));
                        item.put("payeeAccNo", this.penTxnList.getJSONObject(i).getString("PenPayeeAccNo"));
                        item.put("payeeName", this.penTxnList.getJSONObject(i).getString("PenPayeeName"));
                        item.put("amount", this.penTxnList.getJSONObject(i).getString("PenAmount"));
                        item.put("accStatus", this.penTxnList.getJSONObject(i).getString("PenAccStatus"));
                        item.put("expiryPeriod", this.penTxnList.getJSONObject(i).getString("PenExpiryPeriod"));
                        item.put("payeeVpa", this.penTxnList.getJSONObject(i).getString("PenPayeeVirAddress"));
                        item.put("bankName", this.penTxnList.getJSONObject(i).optString("PenPayerBankname"));
                        item.put("payerAccNo", this.penTxnList.getJSONObject(i).getString("PenPayerAccNo"));
                        item.put("dLength", this.penTxnList.getJSONObject(i).optString("DLength"));
                        item.put("payerVpa", this.penTxnList.getJSONObject(i).getString("PenPayerVirAddress"));
                        item.put("payerName", this.penTxnList.getJSONObject(i).optString("PenPayerName"));
                        // credList is the CredList object as it stands, and it is omitted rather
                        // than emptied when absent.
                        if (this.penTxnList.getJSONObject(i).has("CredList")) {
                            item.put("credList", this.penTxnList.getJSONObject(i).getJSONObject("CredList"));
                        }

                        item.put("orgId", this.penTxnList.getJSONObject(i).getString("PenOrgId"));
                        item.put("invoiceUrl", this.penTxnList.getJSONObject(i).optString("invoiceURL"));
                        item.put("ifsc", this.penTxnList.getJSONObject(i).optString("PenPayerIfsc"));
                        item.put("payerMobNo", this.penTxnList.getJSONObject(i).optString("PenPayerMobNo"));
                        item.put("payeeMobNo", this.penTxnList.getJSONObject(i).optString("PenPayeeMobNo"));
                        item.put("refUrl", this.penTxnList.getJSONObject(i).getString("PenrefUrl"));
                        item.put("timeStamp", this.penTxnList.getJSONObject(i).getString("PenTs"));
                        // Mandate-only fields are set to empty strings, so collect rows carry the
                        // same keys as mandate rows.
                        item.put("frequencyPattern", "");
                        item.put("initiatedBy", "");
                        item.put("mandateName", "");
                        item.put("mandateRule", "");
                        item.put("mbeba", "");
                        item.put("merchantRefId", "");
                        item.put("payee_code", "");
                        item.put("payer_code", "");
                        item.put("reqReceivedDateTime", "");
                        item.put("UMN", "");
                        item.put("validityEnd", "");
                        item.put("validityStart", "");
                        // type is Collect here and Mandate in the second loop, the one key that
                        // tells the two kinds of row apart.
                        item.put("type", "Collect");
                        // put(index, value) pads the array with nulls up to index when needed.
                        this.mergedList.put(i, item);
                        Objects.toString(this.penTxnList.get(i));
                    }
                }
            } catch (JSONException e) {
                // Only the stack trace is printed. The mandate loop below still runs, and the
                // adapter is still set.
                e.printStackTrace();
            }


            try {
                // Unlike the collect loop, every mandate field except CredList is read with
                // getString, so a missing invoiceURL or frequency field also stops the loop.
                if (this.mandateList != null && this.mandateList.length() > 0) {
                    for(int i = 0; i < this.mandateList.length(); ++i) {
                        JSONObject item = new JSONObject();
                        Objects.toString(this.mandateList.get(i));
                        item.put("txnId", this.mandateList.getJSONObject(i).getString("OrgTxnId"));
                        item.put("txnType", this.mandateList.getJSONObject(i).getString("mandateTxnType"));
                        item.put("refId", this.mandateList.getJSONObject(i).getString("txnRefId"));
                        item.put("remarks", this.mandateList.getJSONObject(i).getString("Remarks"));
                        item.put("payeeAccNo", this.mandateList.getJSONObject(i).getString("PayeeAccNo"));
                        item.put("payeeName", this.mandateList.getJSONObject(i).getString("PayeeName"));
                        item.put("amount", this.mandateList.getJSONObject(i).getString("Amount"));
                        item.put("accStatus", this.mandateList.getJSONObject(i).getString("AccStatus"));
                        // A mandate's expiryPeriod reuses its ValidityEnd value.
                        item.put("expiryPeriod", this.mandateList.getJSONObject(i).getString("ValidityEnd"));
                        item.put("payeeVpa", this.mandateList.getJSONObject(i).getString("PayeeVirAddr"));
                        item.put("bankName", this.mandateList.getJSONObject(i).getString("BankName"));
                        item.put("payerAccNo", this.mandateList.getJSONObject(i).getString("PayerAccNo"));
                        item.put("dLength", this.mandateList.getJSONObject(i).getString("DLength"));
                        item.put("payerVpa", this.mandateList.getJSONObject(i).getString("PayerVirAddr"));
                        item.put("payerName", this.mandateList.getJSONObject(i).getString("PayerName"));
                        if (this.mandateList.getJSONObject(i).has("CredList")) {
                            item.put("credList", this.mandateList.getJSONObject(i).getJSONObject("CredList"));
                        }

                        // orgId repeats the OrgTxnId already used for txnId.
                        item.put("orgId", this.mandateList.getJSONObject(i).getString("OrgTxnId"));
                        item.put("invoiceUrl", this.mandateList.getJSONObject(i).getString("invoiceURL"));
                        // Collect-only fields are blank on mandate rows, mirroring the
                        // mandate-only blanks on collect rows.
                        item.put("ifsc", "");
                        item.put("payerMobNo", "");
                        item.put("payeeMobNo", "");
                        item.put("refUrl", "");
                        item.put("timeStamp", this.mandateList.getJSONObject(i).getString("MandateReqTimeStamp"));
                        item.put("frequencyPattern", this.mandateList.getJSONObject(i).getString("FrequencyPattern"));
                        item.put("initiatedBy", this.mandateList.getJSONObject(i).getString("InitiatedBy"));
                        item.put("mandateName", this.mandateList.getJSONObject(i).getString("MandateName"));
                        item.put("mandateRule", this.mandateList.getJSONObject(i).getString("MandateRule"));
                        item.put("mbeba", this.mandateList.getJSONObject(i).getString("Mbeba"));
                        item.put("merchantRefId", this.mandateList.getJSONObject(i).getString("merchantRefId"));
                        item.put("payeeCode", this.mandateList.getJSONObject(i).getString("payee_code"));
                        item.put("payerCode", this.mandateList.getJSONObject(i).getString("payer_code"));
                        item.put("reqReceivedDateTime", this.mandateList.getJSONObject(i).getString("ReqReceivedDateTime"));
                        item.put("UMN", this.mandateList.getJSONObject(i).getString("UMN"));
                        item.put("validityEnd", this.mandateList.getJSONObject(i).getString("ValidityEnd"));
                        item.put("validityStart", this.mandateList.getJSONObject(i).getString("ValidityStart"));
                        item.put("type", "Mandate");
                        // Only mandate rows carry frequencyValue and frequencyType.
                        item.put("frequencyValue", this.mandateList.getJSONObject(i).getString("FrequencyValue"));
                        item.put("frequencyType", this.mandateList.getJSONObject(i).getString("FrequencyType"));
                        // Mandates are appended after the collect requests
                        if (this.penTxnList != null && this.penTxnList.length() > 0) {
                            // Mandates start after the full collect count, not after the items
                            // actually added. With 3 collect transactions and a failure at the
                            // second, index 0 holds a collect row, 1 and 2 are null, and mandates
                            // begin at 3.
                            this.mergedList.put(this.penTxnList.length() + i, item);
                        } else {
                            // With no collect rows, mandates fill the list from index 0.
                            this.mergedList.put(i, item);
                        }
                    }
                }
            } catch (JSONException e) {
                // Rows put before a failure stay, and the adapter is still built from the partly
                // filled mergedList.
                e.printStackTrace();
            }

            this.mergedList.length();
            // A new adapter is created on every call, replacing the previous one.
            PendingApprovalAdapter adapter = new PendingApprovalAdapter(
                    getActivity(),
                    this.mergedList
            );
            this.pendingRecycler.setAdapter(adapter);
        }
    }

    /**
     * Queued requests are not cancelled here, so their listeners can still run on this fragment
     * after the view is gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Later replies rebuild userProfile before reading it.
        this.userProfile = null;
    }

    /**
     * Only activeDialog is dismissed here; progressDialog is left showing if a request is in
     * flight.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // activeDialog is static, so a dialog set by any instance is dismissed when this fragment
        // pauses.
        Dialog currentDialog = PendingApprovalListFragment.activeDialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }

    /** Dismisses the progress dialog if it is showing. */
    final void hideProgress() {
        // The null check covers calls made before any request has created the dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /** Hides the progress dialog. */
    public static void handleError(PendingApprovalListFragment fragment) {
        // Only the dialog is closed; no message is shown and no list is changed.
        fragment.hideProgress();
    }



    /**
     * Static, so it outlives this instance and is shared across all instances.
     */
    public static Dialog activeDialog;
    /**
     * Header and list views are set in onCreateView and refer to the current view hierarchy only.
     */
    View headerView;
    ImageView backIcon;
    ImageView settingsIcon;

    TextView pageTitle;
    /**
     * Header from AppUtils2.buildRequestHeader. requestPendingApprovals reads MsgId from it and
     * adds operationName, and onDestroyView sets it to null.
     */
    JSONObject userProfile;

    /**
     * Null until the first request, then shared by both requests and closed only through
     * hideProgress.
     */
    private WaitDialog progressDialog;
    TextView noContentView;
    RecyclerView pendingRecycler;

    /**
     * Both start as empty arrays. penTxnList can later be set to null by a reply, which
     * populateList treats as having no collect items.
     */
    JSONArray mandateList = new JSONArray();
    JSONArray penTxnList = new JSONArray();
    /**
     * Null until populateList first runs. It then holds collect rows followed by mandate rows,
     * with null gaps where a collect row failed.
     */
    JSONArray mergedList;
    /**
     * Set in onCreateView and used there for the title's typeface.
     */
    AppTypefaces fontProvider;

}
