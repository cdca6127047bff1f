/*
 * Blocks a payee virtual address in two network round trips. The submit button is wired to
 * VpaValidationClickListener. sendAddressValidation posts an encrypted ReqValAddress request.
 * handleValidationResponse, given that reply, posts a SpamCollectBlock request when the code is
 * "000", and handleBlockResponse turns that reply into a final dialog. requestJson carries the
 * header (MobileNo, MsgId) between the steps, and payeeAddress supplies the address for both
 * requests. One WaitDialog is created lazily, shared by both requests and closed through
 * dismissProgress.
 */
package app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class BlockVpaFragment extends Fragment {
    Button submitButton;
    /**
     * Must hold the address before sendAddressValidation runs, because both the validation and the
     * block payloads copy it into payee_addr.
     */
    String payeeAddress;
    /**
     * Stays null until the first request needs it, then is reused. This is why dismissProgress
     * checks for null.
     */
    private WaitDialog progressDialog;
    /**
     * Request header shared by both steps. sendAddressValidation needs it non-null with a MsgId,
     * and onDestroyView clears it. On a successful validation it is rebuilt from
     * buildRequestHeader, so the block request reads MobileNo and MsgId from that new header.
     */
    JSONObject requestJson;
    AppTypefaces fonts;
    boolean visible = true;
    EditText vpaInput;

    /**
     * Handles the ReqValAddress reply. It goes on only when the response is non-null, the parsed
     * task is "ReqValAddressResponse" (any case) and userLocale is "000". A non-null userLocale
     * other than "000" shows userName as the error text. Every other case ends in the
     * err_msg_commm dialog. Example: userLocale "000" with MobileNo present sends the block
     * request, while "000" with an empty MobileNo only shows the mobnummissing snackbar.
     */
    static void handleValidationResponse(BlockVpaFragment blockVpaFragment, Object response, String msgId) throws JSONException {
        if (response != null) {
            new ReportData();
            ReportData reportData = ResponseParser.parseVerifiedName(response.toString(), msgId);
            String taskAssignee = reportData.getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("ReqValAddressResponse")) {
                String userLocale = reportData.getUserLocale();
                String userName = reportData.getUserName();
                if (userLocale != null) {
                    if (userLocale.equalsIgnoreCase("000")) {
                        blockVpaFragment.requestJson = new JSONObject();
                        blockVpaFragment.requestJson = AppUtils2.buildRequestHeader(blockVpaFragment.getActivity());
                        // A missing or empty MobileNo stops the flow here, and no block request is
                        // sent.
                        if (blockVpaFragment.requestJson.has("MobileNo") && blockVpaFragment.requestJson.getString("MobileNo") != null && blockVpaFragment.requestJson.getString("MobileNo").length() > 0) {
                            blockVpaFragment.requestJson.put("operationName", "SpamCollectBlock");
                            new JSONObject();
                            JSONObject buildDeviceInfo = AppUtils2.buildDeviceInfo(blockVpaFragment.getActivity());
                            // The block payload adds only blockFlag and payee_addr to the device
                            // info. The validation payload also carries payer fields.
                            buildDeviceInfo.put("blockFlag", "Y");
                            buildDeviceInfo.put("payee_addr", blockVpaFragment.payeeAddress);
                            JSONObject buildEnvelope = android.support.v4.media.a_2.z(buildDeviceInfo, "UPI", blockVpaFragment.requestJson);
                            JSONObject requestBody = new JSONObject();
                            // This MsgId comes from the rebuilt header. It is used for both
                            // encryptions and handed to SpamBlockResponseListener, so the reply is
                            // parsed with the same id the request was encrypted with.
                            String requestMsgId = blockVpaFragment.requestJson.getString("MsgId");
                            // MetaData carries the payload encrypted with the MsgId, and MetaInfo
                            // carries the MsgId itself encrypted with the stored certificate.
                            String encryptAesUnchecked = CryptoUtil.encryptAesUnchecked(buildDeviceInfo.toString(), requestMsgId);
                            String encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(blockVpaFragment.getActivity(), requestMsgId);
                            buildEnvelope.put("MetaData", encryptAesUnchecked);
                            buildEnvelope.put("MetaInfo", encryptRsaWithStoredCert);
                            buildEnvelope.put("DeviceType", "Android");
                            buildEnvelope.put("operationName", "SpamCollectBlock");
                            requestBody.put("req", buildEnvelope);
                            // The dialog may still be open from the validation step, so it is
                            // created only if missing and shown only if not already showing.
                            if (blockVpaFragment.progressDialog == null) {
                                blockVpaFragment.progressDialog = WaitDialog.createDialog(blockVpaFragment.getActivity());
                            }
                            if (!blockVpaFragment.progressDialog.isShowing()) {
                                blockVpaFragment.progressDialog.show();
                            }
                            // SpamBlockResponseListener closes the dialog before calling
                            // handleBlockResponse. SpamBlockErrorListener closes it and shows the
                            // common error.
                            SpamBlockRequest spamBlockRequest = new SpamBlockRequest(requestBody, new SpamBlockResponseListener(blockVpaFragment, requestMsgId), new SpamBlockErrorListener(blockVpaFragment));
                            RequestQueueManager.getInstance(blockVpaFragment.getActivity()).addRequest(spamBlockRequest);
                            return;
                        }
                        FragmentActivity activity2 = blockVpaFragment.getActivity();
                        blockVpaFragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity2, blockVpaFragment.getString(R.string.mobnummissing));
                        return;
                    }
                    // For a non-"000" code, the server's userName text becomes the error message.
                    AppUtils2.showHomeErrorDialog(blockVpaFragment.getActivity(), userName);
                    return;
                }
            }
        }
        AppUtils2.showHomeErrorDialog(blockVpaFragment.getActivity(), blockVpaFragment.getResources().getString(R.string.err_msg_commm));
    }

    /**
     * Turns the SpamCollectBlock reply into a final dialog. Only the first parsed entry is read,
     * so an empty list throws, and SpamBlockResponseListener logs that. userLocale "000" gives
     * vpablocksuccess. Any other non-null code shows userName through showHomeRedirectDialog, or
     * the network error message when userName is null or empty. A null response, a task other than
     * "SpamCollectBlockResponse" or a null userLocale gives err_msg_commm. The success text and
     * those three error cases all reach showHomeErrorDialog at the end.
     */
    static void handleBlockResponse(BlockVpaFragment blockVpaFragment, Object response, String msgId) {
        FragmentActivity activity;
        String message;
        if (response != null) {
            new ArrayList<>();
            ArrayList<ReportData> responses = ResponseParser.parseRegistration(response.toString(), msgId);
            String taskAssignee = responses.get(0).getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("SpamCollectBlockResponse")) {
                String userLocale = responses.get(0).getUserLocale();
                String userName = responses.get(0).getUserName();
                if (userLocale != null) {
                    if (!userLocale.equalsIgnoreCase("000")) {
                        if (userName != null && !userName.isEmpty()) {
                            AppUtils2.showHomeRedirectDialog(blockVpaFragment.getActivity(), userName);
                            return;
                        }
                        FragmentActivity activity2 = blockVpaFragment.getActivity();
                        FragmentActivity activity3 = blockVpaFragment.getActivity();
                        // getActivity is null once the fragment is detached. requireNonNull then
                        // throws a NullPointerException, which SpamBlockResponseListener catches
                        // and logs.
                        Objects.requireNonNull(activity3);
                        AppUtils2.showHomeRedirectDialog(activity2, AppUtils2.getNetworkErrorMessage(activity3));
                        return;
                    }
                    activity = blockVpaFragment.getActivity();
                    message = blockVpaFragment.getString(R.string.vpablocksuccess);
                } else {
                    activity = blockVpaFragment.getActivity();
                    message = blockVpaFragment.getResources().getString(R.string.err_msg_commm);
                }
            } else {
                activity = blockVpaFragment.getActivity();
                message = blockVpaFragment.getResources().getString(R.string.err_msg_commm);
            }
        } else {
            activity = blockVpaFragment.getActivity();
            message = blockVpaFragment.getResources().getString(R.string.err_msg_commm);
        }
        AppUtils2.showHomeErrorDialog(activity, message);
    }

    /**
     * Sends the ReqValAddress request that checks payeeAddress before any block. requestJson must
     * already hold a header with MsgId, and it is changed in place with the operation name. The
     * payload sets the default virtual address as payer, address type "VIR", payer_code "0000" and
     * the payee. It is encrypted with the MsgId, which is also encrypted into MetaInfo and passed
     * to VolleyResponseListener.
     */
    static void sendAddressValidation(BlockVpaFragment blockVpaFragment) throws JSONException {
        blockVpaFragment.requestJson.put("operationName", "ReqValAddress");
        new JSONObject();
        JSONObject buildDeviceInfo = AppUtils2.buildDeviceInfo(blockVpaFragment.getActivity());
        buildDeviceInfo.put("payer_addr", AppUtils2.getDefaultVirtualAddress(blockVpaFragment.getActivity()));
        buildDeviceInfo.put("PayerAccNo", "");
        buildDeviceInfo.put("AddrType", "VIR");
        buildDeviceInfo.put("payer_code", "0000");
        buildDeviceInfo.put("payee_addr", blockVpaFragment.payeeAddress);
        JSONObject buildEnvelope = android.support.v4.media.a_2.z(buildDeviceInfo, "UPI", blockVpaFragment.requestJson);
        JSONObject requestBody = new JSONObject();
        String msgId = blockVpaFragment.requestJson.getString("MsgId");
        String encryptAesUnchecked = CryptoUtil.encryptAesUnchecked(buildDeviceInfo.toString(), msgId);
        String encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(blockVpaFragment.getActivity(), msgId);
        buildEnvelope.put("MetaData", encryptAesUnchecked);
        buildEnvelope.put("MetaInfo", encryptRsaWithStoredCert);
        buildEnvelope.put("DeviceType", "Android");
        buildEnvelope.put("operationName", "ReqValAddress");
        requestBody.put("req", buildEnvelope);
        // The same dialog object is reused by handleValidationResponse if that method goes on to
        // send the block request.
        if (blockVpaFragment.progressDialog == null) {
            blockVpaFragment.progressDialog = WaitDialog.createDialog(blockVpaFragment.getActivity());
        }
        if (!blockVpaFragment.progressDialog.isShowing()) {
            blockVpaFragment.progressDialog.show();
        }
        JsonPostRequest jsonPostRequest = new JsonPostRequest(requestBody, new VolleyResponseListener(blockVpaFragment, msgId), new VolleyErrorListener(blockVpaFragment));
        RequestQueueManager.getInstance(blockVpaFragment.getActivity()).addRequest(jsonPostRequest);
    }

    /**
     * Inflates block_vpa and applies the regular typeface to the input and the secondary one to
     * the button. fonts must be created before either setTypeface call.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.block_vpa, viewGroup, false);
        this.fonts = new AppTypefaces(getActivity());
        this.vpaInput = (EditText) inflate.findViewById(R.id.edittxt_input_blockvpa);
        this.submitButton = (Button) inflate.findViewById(R.id.submit_block);
        this.vpaInput.setTypeface(this.fonts.getRegularTypeface());
        this.submitButton.setTypeface(this.fonts.getSecondaryTypeface());
        this.submitButton.setOnClickListener(new VpaValidationClickListener(this));
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // Once the header is dropped, a later sendAddressValidation on this instance needs
        // requestJson set again first.
        super.onDestroyView();
        this.requestJson = null;
    }

    /**
     * Can be called at any point. It does nothing when no dialog was created yet or the dialog is
     * already closed.
     */
    final void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
