/*
 * Lists the VPAs on the user's spam list and sends an unblock request for the ones picked.
 * onCreateView binds the views, builds a request header and, when the network is up and the header
 * carries a MobileNo, calls fetchSpamList. That reply is decrypted in handleSpamList, which fills
 * the two parallel lists and sets a BlockedVpaAdapter on the RecyclerView. validateAndBlock reads
 * the static BlockedVpaAdapter.selectedVpas, joins it into payeeAddr and calls blockSpam;
 * handleBlockResponse then shows the outcome in a dialog. Both requests use the same envelope: the
 * device-info JSON is AES-encrypted with the header's MsgId, the MsgId is RSA-encrypted with a
 * stored certificate, and the same MsgId is used again to read the reply. The fragment shares
 * static state in ResponseParser and BlockedVpaAdapter with other code.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay.BlockedVpaAdapter;
import app.model.AccountDetails;
import app.model.ReportData;
import app.parse.ResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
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

public final class UnblockVpaFragment extends Fragment {
    /**
     * Index-aligned with verifiedNames: entry i of each list comes from the same SpamList element,
     * and a missing value is stored as null rather than skipped.
     */
    ArrayList<String> virAddrs;
    BlockedVpaAdapter vpaAdapter;
    AppTypefaces fontHelper;
    Button submitButton;
    /**
     * Created on the first request and reused; dismissProgress closes it in every response and
     * error callback.
     */
    private WaitDialog loadingDialog;
    /**
     * Set by validateAndBlock before blockSpam reads it into the payee_addr field.
     */
    String payeeAddr;
    /**
     * Rebuilt from AppUtils2.buildRequestHeader in onCreateView and again in validateAndBlock; its
     * MsgId keys the encryption of both the request and the reply.
     */
    JSONObject requestJson;
    RecyclerView recyclerView;
    ArrayList<String> verifiedNames;

    /**
     * Builds the SpamCollectBlock request for payeeAddr and queues it. Any exception raised while
     * building the request is logged, and nothing is sent after that point.
     */
    private void blockSpam() throws JSONException {
        JSONObject locationData;
        String deviceToken;
        try {
            // The selection is cleared here, after validateAndBlock has already copied it into
            // payeeAddr.
            if (BlockedVpaAdapter.selectedVpas != null) {
                BlockedVpaAdapter.selectedVpas.clear();
            }

            requestJson.put("operationName", "SpamCollectBlock");

            JSONObject callControlRequest = new JSONObject();

            locationData = AppUtils2.buildDeviceInfo(getActivity());
            // Only this request carries blockFlag "N", and handleBlockResponse reports its success
            // with the vpaunblockedsuccess string.
            locationData.put("blockFlag", "N");
            locationData.put("payee_addr", payeeAddr);


            JSONObject callControlResponse = android.support.v4.media.a_2.z(locationData, "UPI", requestJson);


            JSONObject registrationRequest = new JSONObject();

            // getString throws if MsgId is missing; the catch below logs the error, so no request
            // is queued.
            String subMsgIds = requestJson.getString("MsgId");
            deviceToken = locationData.toString();
            // The device-info JSON, including blockFlag and payee_addr, is AES-encrypted with the
            // MsgId passed as the second argument and sent as MetaData.
            String subEncResponse = CryptoUtil.encryptAesUnchecked(deviceToken, subMsgIds);
            // The MsgId itself goes out as MetaInfo, encrypted with the stored certificate.
            String encryptedKeysFinal = CryptoUtil.encryptRsaWithStoredCert(getActivity(), subMsgIds);
            callControlResponse.put("MetaData", subEncResponse);
            callControlResponse.put("MetaInfo", encryptedKeysFinal);
            callControlResponse.put("DeviceType", "Android");
            callControlResponse.put("operationName", "SpamCollectBlock");
            registrationRequest.put("req", callControlResponse);


            if (loadingDialog == null) {
                loadingDialog = WaitDialog.createDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Captured for the callbacks, because the reply must be decrypted with the same MsgId
            // that the request used.
            String msgId = subMsgIds;
            SpamBlockRequest jsObjRequest = new SpamBlockRequest(
                    registrationRequest,
                    new Response.Listener() {
                        @Override
                        public final void onResponse(Object response) {
                            // The dialog is dismissed before parsing, so it closes even when
                            // handleBlockResponse throws.
                            dismissProgress();

                            try {
                                handleBlockResponse(UnblockVpaFragment.this, response, msgId);
                            } catch (Exception e) {
                                AppUtils2.logError(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            dismissProgress();
                            // Nothing is shown if the fragment has been detached when the error
                            // arrives.
                            if (getActivity() == null) {
                                return;
                            }
                            AppUtils2.showHomeErrorDialog(getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
                        }
                    }
            );

            // The request is only queued here; the result arrives later through one of the two
            // callbacks.
            RequestQueueManager.getInstance(getActivity()).addRequest(jsObjRequest);


        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Decrypts the "Response" field with messageIDFinal and reads return.Resp into the static
     * ResponseParser.responseBase, using its setters as plain slots: MsgId goes to metricName,
     * ResCode to userLocale, ResDesc to userName, TimeStamp to userEmail and operationName to
     * taskAssignee. The list is shown only when operationName is SpamCollectListResponse and
     * ResCode is "000". Otherwise the method shows ResDesc, or the network error message if
     * ResDesc is empty.
     */
    static void handleSpamList(final UnblockVpaFragment frag, final Object response, final String messageIDFinal) {
        ArrayList<ReportData> responseList = null;
        ArrayList<AccountDetails> benificiaryList = null;
        if (response != null) {
            responseList = new ArrayList<ReportData>();
            String resObj = response.toString();
            String messageID = messageIDFinal;
            try {
                String dataObj = new JSONObject(resObj)
                        .getString("Response");
                String output = CryptoUtil.decryptAesUnchecked(dataObj, messageID);
                JSONObject obj = new JSONObject(output)
                        .getJSONObject("return");
                JSONObject resObject = obj.getJSONObject("Resp");

                // These static fields are replaced on every call, so any other reader of
                // ResponseParser sees the latest reply.
                ResponseParser.responseList = new ArrayList<>();
                ResponseParser.responseBase = new ReportData();


                String msgIDStr = resObject.getString("MsgId");
                ResponseParser.responseBase.setMetricName(msgIDStr);
                String orgIdStr = resObject.getString("OrgId");
                String resCodeStr = resObject.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(resCodeStr);
                String resDescStr = resObject.getString("ResDesc");
                ResponseParser.responseBase.setUserName(resDescStr);
                String timeStampStr = resObject.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(timeStampStr);
                String operationNameStr = resObject.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(operationNameStr);

                // SpamList is read only on success; each entry keeps VirAddr in accountNumber and
                // VerifiedName in signatureDate.
                if (resCodeStr.equalsIgnoreCase("000")) {

                    ResponseParser.payeeList = new ArrayList<>();

                    JSONArray jArray = obj.getJSONArray("SpamList");

                    for (int i = 0; i < jArray.length(); i++) {
                        ResponseParser.payeeDetail = new AccountDetails();
                        JSONObject jObject = jArray.getJSONObject(i);
                        String accountString = jObject.getString("VirAddr");
                        ResponseParser.payeeDetail.setAccountNumber(accountString);
                        String signatureString = jObject.getString("VerifiedName");
                        ResponseParser.payeeDetail.setSignatureDate(signatureString);

                        ResponseParser.payeeList.add(ResponseParser.payeeDetail);
                    }
                }

                ResponseParser.responseList.add(ResponseParser.responseBase);
                responseList = ResponseParser.responseList;


            } catch (Exception e) {
                AppUtils2.logError(e);
                responseList = null;
            }
            benificiaryList = new ArrayList<>();
            benificiaryList = ResponseParser.payeeList;
            // taskAssignee holds the operationName stored above, not a person.
            String resType = ((ReportData) responseList.get(0)).getTaskAssignee();
            if (resType != null && resType.equalsIgnoreCase("SpamCollectListResponse")) {
                final String errorCode = ((ReportData) responseList.get(0)).getUserLocale();
                final String errorMsg = ((ReportData) responseList.get(0)).getUserName();

                if (errorCode != null) {
                    if (errorCode.equalsIgnoreCase("000")) {

                        frag.virAddrs = new ArrayList<String>();
                        frag.verifiedNames = new ArrayList<String>();

                        // For example, the entries {VirAddr "a@x", VerifiedName ""} and {VirAddr
                        // "", VerifiedName "B"} give virAddrs [a@x, null] and verifiedNames [null,
                        // B].
                        for (int i = 0; i < benificiaryList.size(); i++) {
                            String accNo = (String) ((AccountDetails) benificiaryList.get(i)).getAccountNumber();
                            if (accNo != null && !accNo.isEmpty()) {
                                frag.virAddrs.add(accNo);
                            } else {
                                frag.virAddrs.add(null);
                            }
                            String vieName = (String) ((AccountDetails) benificiaryList.get(i)).getSignatureDate();
                            if (vieName != null && !vieName.isEmpty()) {
                                frag.verifiedNames.add(vieName);
                            } else {
                                frag.verifiedNames.add(null);
                            }
                        }
                        // A new adapter is built on each successful fetch, so the RecyclerView
                        // always shows the latest lists.
                        frag.vpaAdapter = new BlockedVpaAdapter(frag.getActivity(), frag.virAddrs, frag.verifiedNames);

                        frag.recyclerView.setAdapter(frag.vpaAdapter);
                        return;
                    } else if (!errorMsg.isEmpty()) {
                        frag.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(frag.getActivity(), errorMsg);
                        return;
                    }
                }
            }

        }
        // Reached when the response is null, the operation name does not match, the code is null,
        // or the error text is empty.
        frag.getActivity().getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(frag.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(frag.getActivity())));
    }

    /**
     * Parses the reply with ResponseParser.parseRegistration, using the same MsgId that encrypted
     * the request. Only a SpamCollectBlockResponse is acted on: code "000" shows the unblock
     * success text, and any other code shows the server's message. Every other case shows the
     * network error text, and all outcomes use showHomeErrorDialog.
     */
    static void handleBlockResponse(final UnblockVpaFragment frag, final Object response, final String messageIDFinal) {
        ArrayList<ReportData> responseList = null;


        if (response != null) {
            responseList = new ArrayList<>();
            responseList = ResponseParser.parseRegistration(response.toString(), messageIDFinal);
            String resType = ((ReportData) responseList.get(0)).getTaskAssignee();
            if (resType != null && resType.equalsIgnoreCase("SpamCollectBlockResponse")) {
                final String errorCode = ((ReportData) responseList.get(0)).getUserLocale();
                final String errorMsg = ((ReportData) responseList.get(0)).getUserName();

                if (errorCode != null) {
                    if (errorCode.equalsIgnoreCase("000")) {
                        AppUtils2.showHomeErrorDialog(frag.getActivity(), frag.getString(R.string.vpaunblockedsuccess));
                        return;
                    } else {
                        AppUtils2.showHomeErrorDialog(frag.getActivity(), errorMsg);
                        return;
                    }
                }
            }
        }
        AppUtils2.showHomeErrorDialog(frag.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(frag.getActivity())));
    }

    /**
     * Builds the same envelope as blockSpam, but with operation SpamCollectList and
     * Count/StartDate/EndDate fields in place of payee_addr. The request is then queued, and
     * handleSpamList receives the reply.
     */
    private void fetchSpamList() throws JSONException {
        JSONObject locationData;
        String deviceToken;
        try {

            // The lists are reset only on a refetch, when an adapter already exists;
            // handleSpamList replaces them again on success.
            if (vpaAdapter != null) {
                virAddrs = new ArrayList<>();
                verifiedNames = new ArrayList<>();
            }

            // operationName is set both in the header and on the outer req object.
            requestJson.put("operationName", "SpamCollectList");

            JSONObject callControlRequest = new JSONObject();

            locationData = AppUtils2.buildDeviceInfo(getActivity());
            locationData.put("Count", "0");
            // StartDate and EndDate are sent as these literal strings, not as dates.
            locationData.put("StartDate", "StartDate");
            locationData.put("EndDate", "EndDate");

            JSONObject callControlResponse = android.support.v4.media.a_2.z(locationData, "UPI", requestJson);

            JSONObject registrationRequest = new JSONObject();

            String subMsgIds = requestJson.getString("MsgId");
            deviceToken = locationData.toString();
            String subEncResponse = CryptoUtil.encryptAesUnchecked(deviceToken, subMsgIds);
            String encryptedKeysFinal = CryptoUtil.encryptRsaWithStoredCert(getActivity(), subMsgIds);
            callControlResponse.put("MetaData", subEncResponse);
            callControlResponse.put("MetaInfo", encryptedKeysFinal);
            callControlResponse.put("DeviceType", "Android");
            callControlResponse.put("operationName", "SpamCollectList");
            registrationRequest.put("req", callControlResponse);


            if (loadingDialog == null) {
                loadingDialog = WaitDialog.createDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            String msgId = subMsgIds;

            SpamListRequest jsObjRequest = new SpamListRequest(
                    registrationRequest,
                    new Response.Listener() {
                        @Override
                        public final void onResponse(Object response) {
                            dismissProgress();

                            try {
                                handleSpamList(UnblockVpaFragment.this, response, msgId);
                            } catch (Exception e) {
                                AppUtils2.logError(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            dismissProgress();
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
                        }
                    }
            );

            RequestQueueManager.getInstance(getActivity()).addRequest(jsObjRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Must run before fetchSpamList, because handleSpamList sets the adapter on recyclerView.
     */
    private void bindViews(View view) {
        fontHelper = new AppTypefaces(getActivity());
        recyclerView = view.findViewById(R.id.blockedvpalist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        submitButton = view.findViewById(R.id.submit_btn);
        TextView tv1 = view.findViewById(R.id.blockedvpa_text);

        tv1.setTypeface(fontHelper.getRegularTypeface());
        submitButton.setTypeface(fontHelper.getSecondaryTypeface());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_unblock_vpa, container, false);
        try {
            bindViews(view);
            AppUtils2.saveCurrentTimestamp(getActivity());
            requestJson = new JSONObject();
            requestJson = AppUtils2.buildRequestHeader(getActivity());
            // requireNonNull throws when the fragment is detached; the catch below only logs it,
            // and the view is still returned.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {

                // The shared selection is cleared so that picks from an earlier screen are not
                // carried into this one.
                if (BlockedVpaAdapter.selectedVpas != null) {
                    BlockedVpaAdapter.selectedVpas.clear();
                }
                // has() is checked first, because getString throws on a missing key; an empty
                // MobileNo also stops the fetch.
                if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                    fetchSpamList();
                } else {
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                }
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }

            // The submit listener is attached even when no fetch was made.
            submitButton.setOnClickListener(new ActionClickListener(this));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return view;
    }

    /**
     * Does nothing when no request has created the dialog yet, or when it is already closed.
     */
    final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Accepts one to three selected VPAs, joins them into payeeAddr and sends the block request if
     * the freshly built header has a MobileNo. If no selection is made, or more than three are
     * picked, it shows a snackbar and sends nothing.
     */
    protected final void validateAndBlock() {
        try {
            if (BlockedVpaAdapter.selectedVpas != null && BlockedVpaAdapter.selectedVpas.size() > 3) {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.selectmax3vpa));
                return;
            }
            if (BlockedVpaAdapter.selectedVpas != null && BlockedVpaAdapter.selectedVpas.size() == 0) {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.selectmin1vpa));
                return;
            }

            // Selected VPAs are sent as one '|'-separated value
            payeeAddr = null;
            for (int i = 0; i < BlockedVpaAdapter.selectedVpas.size(); i++) {

                // A single selection is copied as is. With several, null entries are skipped; for
                // example, [a@x, null, b@y] gives "a@x|b@y".
                if (BlockedVpaAdapter.selectedVpas.size() == 1) {
                    payeeAddr = (String) BlockedVpaAdapter.selectedVpas.get(i);
                } else {
                    if (BlockedVpaAdapter.selectedVpas.get(i) == null) {
                        continue;
                    }
                    String selected = (String) BlockedVpaAdapter.selectedVpas.get(i);
                    payeeAddr = payeeAddr == null ? selected : payeeAddr + '|' + selected;
                }
            }
            // The header is rebuilt for this request instead of reusing the one built in
            // onCreateView.
            requestJson = new JSONObject();
            requestJson = AppUtils2.buildRequestHeader(getActivity());
            if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                blockSpam();
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
            }


        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

}
