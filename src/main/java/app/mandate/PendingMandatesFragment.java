/*
 * Shows the user's pending mandate requests in a vertical RecyclerView, loaded through the
 * MandateReqReceived operation. checkAndLoadMandates runs from onCreateView and, once, from
 * setMenuVisibility. It needs a network and a MobileNo in the request header, then requestMandates
 * builds an encrypted envelope, shows the wait dialog and queues a MandateRequest. The static
 * handleMandateResponse and showError take the outcome: both dismiss that same dialog, then either
 * fill the list through a MandateDetailFragment adapter or hide it behind errorText.
 */
package app.mandate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.MandateDetailFragment;
import app.billpay.MultiScreenResponseDispatcher;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

public final class PendingMandatesFragment extends Fragment {
    private RecyclerView mandatesList;
    public static Dialog progressDialog;
    /**
     * Created on the first request and reused afterwards. Both result handlers dismiss it only
     * while it is showing.
     */
    private WaitDialog loadingDialog;
    /**
     * Holds the header built by checkAndLoadMandates, which is used only for the MobileNo check.
     * requestMandates builds a header of its own.
     */
    private JSONObject mobileJson;
    TextView errorText;
    FloatingActionButton filterFab;
    ImageView autopayLogo;
    View rootView = null;
    /**
     * Makes sure the first time the page becomes visible triggers exactly one load; later
     * visibility changes do nothing.
     */
    boolean mandatesLoaded = false;

    /**
     * Failure path. A failure to dismiss the dialog is logged and reported but does not stop the
     * rest, which swaps the list for the network error text.
     */
    public static void showError(PendingMandatesFragment fragment) {
        try {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
        } catch (final Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
        fragment.mandatesList.setVisibility(View.GONE);
    }

    /**
     * Success path for the MandateReqReceived reply. The dialog is dismissed in its own try block,
     * so a failure there still lets the reply be parsed.
     */
    public static void handleMandateResponse(PendingMandatesFragment fragment, String requestTag, Object response) {
        try {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
        } catch (final Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }

        try {
            if (response != null) {
                ArrayList<ReportData> reportList = new ArrayList<>();
                ResponseParser parser = new ResponseParser();
                reportList = parser.parsePenMandates(response.toString(), requestTag);
                // The adapter's rows come from ResponseParser's static penMandateTxns after
                // parsing. The returned list only supplies the status of the reply.
                JSONArray transactions = ResponseParser.penMandateTxns;
                // The reply counts only when its first item is tagged MandateReqReceivedResponse,
                // in any case. Anything else shows the network error.
                if (reportList != null && reportList.get(0).getTaskAssignee() != null &&
                        reportList.get(0).getTaskAssignee().equalsIgnoreCase("MandateReqReceivedResponse")) {
                    // The parser carries the response code in the userLocale field and the server
                    // message in userName.
                    String responseCode = reportList.get(0).getUserLocale();
                    String responseMessage = reportList.get(0).getUserName();
                    if (responseCode != null) {
                        // Code "000" means success and shows the list. An empty transaction array
                        // shows the no-mandates text instead of an empty adapter.
                        if (responseCode.equalsIgnoreCase("000")) {
                            fragment.errorText.setVisibility(View.GONE);
                            fragment.mandatesList.setVisibility(View.VISIBLE);
                            if (transactions.length() > 0) {
                                MandateDetailFragment adapter = new MandateDetailFragment(fragment.getActivity(), transactions);
                                fragment.mandatesList.setAdapter(adapter);
                            } else {
                                fragment.mandatesList.setVisibility(View.GONE);
                                fragment.errorText.setVisibility(View.VISIBLE);
                                fragment.errorText.setText(fragment.getString(R.string.no_mandates_available));
                            }
                            // Returning here is what keeps the list visible. Every other branch
                            // falls through to the line below that hides it.
                            return;
                        } else if (responseMessage != null && !responseMessage.isEmpty()) {
                            fragment.errorText.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(responseMessage);
                        } else {
                            fragment.errorText.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                        }
                    } else {
                        fragment.errorText.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                    }
                } else {
                    fragment.errorText.setVisibility(View.VISIBLE);
                    fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                }
            } else {
                fragment.errorText.setVisibility(View.VISIBLE);
                fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
            }
            // Every branch that is not a success reaches this line, so errorText is never shown
            // beside the list.
            fragment.mandatesList.setVisibility(View.GONE);
        } catch (final Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activatelist, container, false);
        mandatesList = (RecyclerView) rootView.findViewById(R.id.mandates_list);
        errorText = rootView.findViewById(R.id.error_text);
        filterFab = rootView.findViewById(R.id.filter_fab);
        autopayLogo = rootView.findViewById(R.id.autopay_logo_iv);
        // This screen hides the filter button and the logo of the activatelist layout. errorText
        // also stays hidden until a result sets it.
        filterFab.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        autopayLogo.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mandatesList.setLayoutManager(layoutManager);
        // Loads on every view creation, separately from the one-time load in setMenuVisibility.
        checkAndLoadMandates();

        return rootView;
    }

    /**
     * Checks the network first, then requires a non-empty MobileNo in the header. Either failure
     * shows a snackbar and sends nothing. Exceptions, including JSON errors thrown by
     * requestMandates, are only logged.
     */
    private void checkAndLoadMandates() {
        try {
            if (AppUtils2.isNetworkConnected(getActivity())) {
                mobileJson = new JSONObject();
                mobileJson = AppUtils2.buildRequestHeader(getActivity());
                if (mobileJson.has("MobileNo") && mobileJson.getString("MobileNo") != null
                        && mobileJson.getString("MobileNo").length() > 0) {
                    requestMandates();
                } else {
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(),
                            getString(R.string.mobnummissing));
                }
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(),
                        getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The header gains operationName and is nested under "UPI" inside the device info. That whole
     * object, serialised, is the plaintext that gets encrypted.
     */
    private void requestMandates() throws JSONException {
        JSONObject requestEnvelope = new JSONObject();
        JSONObject head_obj = AppUtils2.buildRequestHeader(getActivity());
        head_obj.put("operationName", "MandateReqReceived");
        JSONObject jsonObject = new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        deviceInfo.put("UPI", head_obj);
        String dataToSend = deviceInfo.toString();

        JSONObject requestData = new JSONObject();
        JSONObject finalEnvelope = new JSONObject();

        // The message id serves as the key for the encrypted payload
        String accessKey = head_obj.getString("MsgId");
        // The plaintext is AES-encrypted with MsgId, and MsgId itself is RSA-encrypted with the
        // stored certificate, so the two travel together as MetaData and MetaInfo.
        String encryptedData = CryptoUtil.encryptAesUnchecked(dataToSend, accessKey);
        String encryptedKey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), accessKey);

        requestData.put("MetaData", encryptedData);
        requestData.put("MetaInfo", encryptedKey);
        requestData.put("DeviceType", "Android");
        requestData.put("operationName", "MandateReqReceived");
        // The fields sit under "req". operationName is also sent in clear beside the encrypted
        // copy.
        finalEnvelope.put("req", requestData);
        // If the dialog cannot be shown, the error is reported but the request is still queued.
        try {
            if (loadingDialog == null) {
                loadingDialog = WaitDialog.createDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (final Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
        MandateRequest mandateMandateRequest = new MandateRequest(finalEnvelope,
                new MultiScreenResponseDispatcher(22, this, accessKey),
                new ErrorResponseHandler(this, 18));
        // The wait dialog stays up until one of the static result handlers dismisses it.
        RequestQueueManager.getInstance(getActivity()).addRequest(mandateMandateRequest);
    }

    @Override
    public final void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Load the list the first time the page becomes visible
        if (visible && !mandatesLoaded) {
            // The flag is set before loading, so a load that fails is not retried on later
            // visibility changes.
            mandatesLoaded = true;
            checkAndLoadMandates();
        }
    }

}
