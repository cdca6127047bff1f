/*
 * Fetches the mandate requests the user has received and shows them in a list, or shows an error
 * card in place of the list. onCreateView finds the views and builds the request header, then
 * calls sendMandateRequest when the device is online and MobileNo is present. sendMandateRequest
 * nests that header in device info, encrypts it with the header's MsgId, shows the wait dialog and
 * queues a MandateReqReceivedRequest. Responses come back through the static handleResponse and
 * errors through showErrorState; both dismiss that dialog before they touch the views. upiJson and
 * waitDialog are the state shared between the request and these callbacks.
 */
package app.mandate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.MandateAdapter;
import app.billpay.MultiScreenResponseDispatcher;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Lists the mandate requests received. The error card and the list are never both left visible.
 */
public final class ClaimMandatesFragment extends Fragment {

    private RecyclerView recyclerView;
    private CardView cardView;
    private TextView errorText;
    /**
     * Request header from buildRequestHeader. sendMandateRequest adds operationName to it and
     * reads MsgId from it, so it must be set before that call.
     */
    JSONObject upiJson;
    private View rootView = null;
    RelativeLayout parentLayout;
    /**
     * Stays null until the first request creates it. It is then reused and is dismissed by both
     * static callbacks.
     */
    private WaitDialog waitDialog;

    /**
     * Error path for the mandate request. It closes the wait dialog, then shows the network error
     * card in place of the list.
     */
    public static void showErrorState(ClaimMandatesFragment fragment) {
        // Throws NullPointerException at once for a null fragment, before any dialog or view is
        // touched.
        fragment.getClass();
        try {
            Dialog dialog = fragment.waitDialog;
            if (dialog != null && dialog.isShowing()) {
                fragment.waitDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }
        // Runs even when the dismiss failed, so the error card always replaces the list on this
        // path.
        fragment.cardView.setVisibility(View.VISIBLE);
        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
        fragment.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Success path. It closes the wait dialog, then renders the response. Rendering errors are
     * only logged.
     */
    public static void handleResponse(ClaimMandatesFragment fragment,
        String requestTag, Object response) {
        // Throws NullPointerException at once for a null fragment, as in showErrorState.
        fragment.getClass();
        try {
            Dialog dialog = fragment.waitDialog;
            if (dialog != null && dialog.isShowing()) {
                fragment.waitDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }

        // Kept separate from the dismiss block, so a failure to dismiss still lets the response be
        // rendered.
        try {
            fragment.showMandates(response, requestTag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Builds the body as req holding MetaData, MetaInfo, DeviceType and operationName, then queues
     * it. upiJson must already hold the header from onCreateView; if it is null, the first put
     * throws and the outer catch only logs it.
     */
    private void sendMandateRequest() {
        try {
            // Set before upiJson is nested, so the operation name also ends up inside the
            // encrypted MetaData.
            upiJson.put("operationName", "MandateReqReceived");

            new JSONObject();
            // The full header goes under the key UPI, so the encrypted MetaData carries both the
            // device info and the request header.
            JSONObject devInfoJson = AppUtils2.buildDeviceInfo(getActivity());
            devInfoJson.put("UPI", upiJson);
            devInfoJson.toString();

            JSONObject reqJson = new JSONObject();
            JSONObject requestBody = new JSONObject();
            // getString throws JSONException when MsgId is absent. The outer catch then only logs
            // it, and no request is sent and no wait dialog is shown.
            String msgId = upiJson.getString("MsgId");
            // The same msgId goes to both encryptions and to the response dispatcher.
            String metaData = CryptoUtil.encryptAesUnchecked(devInfoJson.toString(), msgId);
            // MetaInfo carries msgId itself, passed through encryptRsaWithStoredCert, while
            // MetaData carries the payload encrypted with msgId.
            String metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
            reqJson.put("MetaData", metaData);
            reqJson.put("MetaInfo", metaInfo);
            reqJson.put("DeviceType", "Android");
            // operationName is also sent outside the encryption, alongside the encrypted MetaData.
            reqJson.put("operationName", "MandateReqReceived");
            requestBody.put("req", reqJson);

            MandateReqReceivedRequest request;
            try {
                // Created once and reused on later requests. A failure to show it is reported, but
                // the request is still sent.
                if (waitDialog == null) {
                    waitDialog = WaitDialog.createDialog(getActivity());
                }
                if (!waitDialog.isShowing()) {
                    waitDialog.show();
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
                AppUtils2.showTechErrorMenuDialog(getActivity());
            }

            // The dispatcher is built with this fragment and msgId, and the error handler with
            // this fragment. Their results reach handleResponse and showErrorState.
            request = new MandateReqReceivedRequest(requestBody,
                new MultiScreenResponseDispatcher(19, this, msgId),
                new ErrorResponseHandler(this, 15)
            );

            // Queued only after the dialog has been shown, so a callback always finds any dialog
            // already up.
            RequestQueueManager.getInstance(getActivity()).addRequest(request);

        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Chooses between the list and the error card from the first parsed report. The list appears
     * only when getTaskAssignee is MandateReqReceivedResponse, getUserLocale is 000 and the parsed
     * mandate array is non-empty; every other outcome shows the card with a message.
     */
    private void showMandates(Object response, String requestTag) {
        try {
            if (response != null) {
                new ArrayList<>();
                // Returns the reports for requestTag; the mandates themselves are read from a
                // static field of ResponseParser on the next lines.
                ArrayList reports = (new ResponseParser()).parsePenMandates(response.toString(), requestTag);
                new JSONArray();
                // Read only after parsePenMandates has run above.
                JSONArray mandates = ResponseParser.payeeExecutionArray;
                // An empty report list throws at get(0). The catch below then shows the tech error
                // dialog.
                if (reports != null
                    && ((ReportData) reports.get(0)).getTaskAssignee() != null
                    && ((ReportData) reports.get(0)).getTaskAssignee().equalsIgnoreCase("MandateReqReceivedResponse")) {
                    // In this response, the result code is taken from getUserLocale and the
                    // message text from getUserName.
                    String resultCode = ((ReportData) reports.get(0)).getUserLocale();
                    String resultMessage = ((ReportData) reports.get(0)).getUserName();
                    if (resultCode != null) {
                        // Only result code "000" can show the list. With "000" and no mandates,
                        // the card shows nomoretxnavailable.
                        if (resultCode.equalsIgnoreCase("000") == true) {
                            if (mandates != null && mandates.length() > 0) {
                                this.cardView.setVisibility(View.GONE);
                                this.recyclerView.setVisibility(View.VISIBLE);
                                if (mandates.length() > 0) {
                                    MandateAdapter adapter = new MandateAdapter(this.getActivity(), mandates);
                                    recyclerView.setAdapter(adapter);
                                    // The return skips the branches below, so the list stays
                                    // visible and the card stays hidden.
                                    return;
                                } else {
                                    this.recyclerView.setVisibility(View.GONE);
                                    this.errorText.setVisibility(View.VISIBLE);
                                    this.errorText.setText(this.getString(R.string.no_mandates_available));
                                }
                            } else {
                                this.cardView.setVisibility(View.VISIBLE);
                                this.recyclerView.setVisibility(View.GONE);
                                this.errorText.setText(this.getString(R.string.nomoretxnavailable));
                            }
                        } else {
                            this.cardView.setVisibility(View.VISIBLE);
                            this.recyclerView.setVisibility(View.GONE);
                            // The text "anyType{}" counts as no message, so the generic network
                            // error is shown instead.
                            if (resultMessage != null && resultMessage.equalsIgnoreCase("anyType{}") == false) {
                                this.errorText.setText(resultMessage);
                            } else {
                                this.errorText.setText(AppUtils2.getNetworkErrorMessage(this.getActivity()));
                            }
                        }
                    } else {
                        this.cardView.setVisibility(View.VISIBLE);
                        this.recyclerView.setVisibility(View.GONE);
                        this.errorText.setText(AppUtils2.getNetworkErrorMessage(this.getActivity()));
                    }
                } else {
                    // Reached when reports is null, or when the first report's getTaskAssignee is
                    // null or holds another value.
                    this.cardView.setVisibility(View.VISIBLE);
                    this.recyclerView.setVisibility(View.GONE);
                    this.errorText.setText(AppUtils2.getNetworkErrorMessage(this.getActivity()));
                }
            } else {
                // A null response gets the same generic network error as an unknown response type.
                this.cardView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                this.errorText.setText(AppUtils2.getNetworkErrorMessage(this.getActivity()));
            }
        } catch (Exception e) {
            // An exception here can stop partway, so views already changed before the throw keep
            // their new state.
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(this.getActivity());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.request_received_mandateslist, container, false);
        FragmentActivity activity = this.getActivity();
        AppTypefaces typefaces = new AppTypefaces(activity);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.requestreceived_list);
        this.getActivity();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the order unreversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.cardView = (CardView) this.rootView.findViewById(R.id.card_lay);
        this.errorText = (TextView) this.rootView.findViewById(R.id.error_text);
        this.parentLayout = (RelativeLayout) this.rootView.findViewById(R.id.mandatereceived_parent);
        // The card stays hidden until a response or an error decides what to show.
        this.cardView.setVisibility(View.GONE);
        this.errorText.setTypeface(typefaces.getRegularTypeface());

        try {
            // The request is sent only when the network is up and MobileNo is present and
            // non-empty. Otherwise a snackbar gives the reason.
            if (AppUtils2.isNetworkConnected(this.getActivity()) == true) {
                this.upiJson = new JSONObject();
                // The header from buildRequestHeader replaces the empty object made on the line
                // above; its MobileNo decides whether the request is sent.
                this.upiJson = AppUtils2.buildRequestHeader(this.getActivity());
                if (this.upiJson.has("MobileNo")
                    && this.upiJson.getString("MobileNo") != null
                    && this.upiJson.getString("MobileNo").length() > 0) {
                    // All views are assigned above this point, so the callbacks for this request
                    // can update them.
                    this.sendMandateRequest();
                } else {
                    FragmentActivity hostActivity = this.getActivity();
                    this.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(
                        hostActivity,
                        this.getString(R.string.mobnummissing)
                    );
                }
            } else {
                FragmentActivity hostActivity = this.getActivity();
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(
                    hostActivity,
                    this.getString(R.string.internetnotavailable)
                );
            }
        } catch (Exception e) {
            // Errors while building the request header are only logged, and the view is still
            // returned.
            AppUtils2.logError(e);
        }

        // The no-op listener makes the parent layout consume taps.
        this.parentLayout.setOnClickListener(new NoOpClickListener());
        return this.rootView;
    }
}
