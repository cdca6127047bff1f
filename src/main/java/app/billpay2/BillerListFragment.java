/*
 * Shows the user's registered billers in a RecyclerView, or an explanatory text in its place.
 * onCreateView wires the header, the add button and the back icon to BillerListClickListener. It
 * then either shows a biller array passed under mybillArr or calls loadBillerList. loadBillerList
 * builds a header around a fresh message id, and registerBiller encrypts the request and posts it
 * through the requestQueue. The reply goes through onRegisterResponse, which closes the wait
 * dialog and lets renderResponse choose between the list and an error text. onDetach stops the
 * queue.
 */
package app.billpay2;

import android.app.Activity;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.media.a_2;

import app.collections.Preconditions;
import app.billpay.RegisteredBillerAdapter;
import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;
import text.ranges.StringUtils;

public final class BillerListFragment extends Fragment {
    /**
     * Emptied in onDestroyView.
     */
    public LinkedHashMap cache;
    public ImageView backIcon;
    public TextView upcomingErrorText;
    public static final int defaultFlag = 0;
    public FloatingActionButton addBillerFab;
    private View headerView;
    /**
     * Set by loadBillerList for the current message id and placed under request.header by
     * registerBiller, so it must be built before registerBiller runs.
     */
    private JSONObject header;
    /**
     * Created on the first request and reused afterwards; dismissLoading hides it.
     */
    private WaitDialog loadingDialog;
    /**
     * Created on the first request; onDetach stops it and sets it to null, so a later request
     * builds a new queue.
     */
    private RequestQueue requestQueue;
    private RecyclerView recyclerView;
    /**
     * The array currently shown, taken either from the mybillArr argument or from the parsed
     * reply.
     */
    private JSONArray billerArray;
    private TextView titleView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameterIsNotNull(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_frag__biller_list, container, false);
        Preconditions.checkExpressionValueIsNotNull(rootView, "inflater.inflate(R.layou\u2026r_list, container, false)");
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.billerListRecycle);
        View commonHeader = rootView.findViewById(R.id.commonheaderview);
        this.headerView = commonHeader;
        Preconditions.checkNotNull(commonHeader);
        this.titleView = (TextView) commonHeader.findViewById(R.id.textView_pagetitle);
        View ivFilter = this.headerView;
        Preconditions.checkNotNull(ivFilter);
        AppCompatImageView filterImage = (AppCompatImageView) ivFilter.findViewById(R.id.filterImg);
        View backIconView = this.headerView;
        Preconditions.checkNotNull(backIconView);
        View ivBack = backIconView.findViewById(R.id.imageView_backicon);
        Preconditions.checkExpressionValueIsNotNull(ivBack, "commonheaderview!!.findV\u2026(R.id.imageView_backicon)");
        this.backIcon = (ImageView) ivBack;
        View upcomingErrorText = rootView.findViewById(R.id.upcoming_error_text);
        Preconditions.checkExpressionValueIsNotNull(upcomingErrorText, "v.findViewById(R.id.upcoming_error_text)");
        this.upcomingErrorText = (TextView) upcomingErrorText;
        View fabView = rootView.findViewById(R.id.addBiller_fab);
        Preconditions.checkExpressionValueIsNotNull(fabView, "v.findViewById(R.id.addBiller_fab)");
        this.addBillerFab = (FloatingActionButton) fabView;
        TextView pageTitle = this.titleView;
        Preconditions.checkNotNull(pageTitle);
        pageTitle.setText(getResources().getString(R.string.billerlist));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recycleView = this.recyclerView;
        Preconditions.checkNotNull(recycleView);
        recycleView.setLayoutManager(layoutManager);
        FloatingActionButton fab = this.addBillerFab;
        // A missing view fails with an uninitialized-property error naming it, not with a plain
        // NullPointerException.
        if (fab == null) {
            Preconditions.throwUninitializedPropertyAccessException("addBiller_fab");
            throw null;
        }
        fab.setOnClickListener(new BillerListClickListener(this, 0));
        // Records whether the categoryResults block already called loadBillerList, so the block
        // below doesn't send a second request.
        boolean loaded = false;
        if (getArguments() != null) {
            try {
                BaseBundle arguments = getArguments();
                Preconditions.checkNotNull(arguments);
                String result = arguments.getString("categoryResults");
                Preconditions.checkNotNull(result);
                // A non-empty categoryResults is parsed only to check that it is valid JSON; the
                // array itself is discarded. A parse error is printed and skips the request, and
                // so does an empty string.
                if (result.length() > 0) {
                    JSONArray ignored = new JSONArray(result);
                    loadBillerList();
                    loaded = true;
                }
            } catch (JSONException ignored2) {
                ignored2.printStackTrace();
            } catch (Exception ignored1) {
                ignored1.printStackTrace();
            }
        }
        // When mybillArr is present, it is shown directly and no request is sent. When it is
        // absent, loadBillerList runs here unless the categoryResults block above already ran
        // it. A malformed mybillArr leaves the list without an adapter.
        try {
            if (getArguments() != null) {
                BaseBundle arguments = getArguments();
                Preconditions.checkNotNull(arguments);
                Object myBillArr = arguments.getString("mybillArr");
                if (myBillArr != null) {
                    BaseBundle arguments2 = getArguments();
                    Preconditions.checkNotNull(arguments2);
                    JSONArray array = new JSONArray(arguments2.getString("mybillArr"));
                    this.billerArray = array;
                    RegisteredBillerAdapter adapter = new RegisteredBillerAdapter(getActivity(), array);
                    RecyclerView recyclerViewAdapter = this.recyclerView;
                    Preconditions.checkNotNull(recyclerViewAdapter);
                    recyclerViewAdapter.setAdapter(adapter);
                } else if (!loaded) {
                    loadBillerList();
                }
            } else {
                loadBillerList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ImageView backButton = this.backIcon;
        if (backButton == null) {
            Preconditions.throwUninitializedPropertyAccessException("imageView_backicon");
            throw null;
        }
        // Action 1 gives back navigation with a session check.
        backButton.setOnClickListener(new BillerListClickListener(this, 1));
        return rootView;
    }

    public BillerListFragment() {
        super();
        this.cache = new LinkedHashMap();
    }

    /**
     * Static callback that takes the fragment explicitly. The wait dialog is dismissed before
     * rendering, so it closes even if rendering throws. Any exception from renderResponse is
     * logged and not passed on to the caller.
     */
    public static void onRegisterResponse(BillerListFragment fragment, String requestUuid, JSONObject response) {
        Preconditions.checkParameterIsNotNull(fragment, "this$0");
        Preconditions.checkParameterIsNotNull(requestUuid, "$msgId");
        fragment.dismissLoading();

        try {
            fragment.renderResponse(response, requestUuid);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

    }

    /**
     * txnRef carries the message id and a fixed transaction type. customer carries fixed bank and
     * agent ids, plus the mobile number when one is stored. device extends buildDeviceInfo with
     * channel, IP and OS. Any exception is logged and the request object is returned as far as it
     * was filled; it is empty if the failure came before the puts.
     */
    private static JSONObject buildRequestHeader(FragmentActivity activity, String requestId) {
        JSONObject request = new JSONObject();
        try {
            JSONObject txn = new JSONObject();
            JSONObject customer = new JSONObject();
            new JSONObject();
            JSONObject deviceInfo = AppUtils2.buildDeviceInfo(activity);

            txn.put("txnNo", requestId);
            txn.put("tType", "BP0202");
            Preconditions.checkNotNull(activity);
            if (AppUtils2.getMobileNo(activity) != null) {
                customer.put("custMobile", AppUtils2.getMobileNo(activity));
            }
            customer.put("bankId", "DEMOBANK");
            customer.put("agentId", "ONLINE0003");

            if (AppUtils2.getMobileNo(activity) != null) {
                deviceInfo.put("MOBILE", AppUtils2.getMobileNo(activity));
            }
            deviceInfo.put("channel", "02");
            deviceInfo.put("ip", AppUtils2.getIpAddress2(activity));
            deviceInfo.put("OS", "Android");
            request.put("txnRef", txn);
            request.put("customer", customer);
            request.put("device", deviceInfo);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return request;
    }

    /**
     * A request is sent only when the network is connected; otherwise a snackbar shows the
     * no-internet text. The message id is read from the MsgId field of
     * AppUtils2.buildRequestHeader. It becomes txnNo in the header and is also passed to
     * registerBiller for encryption, so both sides share it. A missing MsgId throws JSONException,
     * which is logged, and no request is sent.
     */
    private final void loadBillerList() {
        try {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                new JSONObject();

                String requestId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
                this.header = new JSONObject();
                FragmentActivity headerActivity = getActivity();
                Preconditions.checkExpressionValueIsNotNull(requestId, "msgId");
                this.header = buildRequestHeader(headerActivity, requestId);
                this.registerBiller(requestId);
            } else {
                FragmentActivity snackbarActivity = getActivity();
                Preconditions.checkNotNull(snackbarActivity);
                Activity rootActivity = getActivity();
                Preconditions.checkNotNull(rootActivity);
                View decorView = rootActivity.getWindow().getDecorView();
                View rootView = decorView.getRootView();
                AppUtils2.showSnackbar(snackbarActivity, this.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The body is a billerRegistrationRequest made only of constant values; from call to call,
     * just the header and the message id change.
     */
    private void registerBiller(String requestId) throws JSONException {
        JSONObject payload = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject registerData = new JSONObject();
        JSONObject innerRequest = new JSONObject();
        innerRequest.put("refValue1", "20");
        innerRequest.put("billerReferenceName", "0");
        innerRequest.put("status", "A");
        innerRequest.put("reminderFlag", "N");
        innerRequest.put("billerId", "801278682771");
        innerRequest.put("reminderDays", "3");
        innerRequest.put("autoFlg", "N");
        innerRequest.put("thresholdAmt", "500");
        innerRequest.put("autoPayDate", "2");
        innerRequest.put("autoPayEndDate", "1996-05-02");
        innerRequest.put("frequency", "monthly");
        innerRequest.put("debitAccNum", "123456789010");
        innerRequest.put("debitAccType", "10");

        registerData.put("billerRegistrationRequest", innerRequest);
        request.put("header", this.header);
        request.put("body", registerData);

        payload.put("request", request);
        payload.toString();

        JSONObject jsonMsg = new JSONObject();
        // encryptAes encrypts the payload with the message id, and encryptRsaWithRawKey encrypts
        // the message id. These values and the keys req1 and req2 are passed to a_2.q, whose
        // result is stored as req3.
        String encryptedPayload = CryptoUtil.encryptAes(payload.toString(), requestId);
        FragmentActivity activity = this.getActivity();
        Preconditions.checkNotNull(activity);
        jsonMsg.put("req3", a_2.q(encryptedPayload, requestId, jsonMsg, "req1", CryptoUtil.encryptRsaWithRawKey(activity, requestId), "req2", encryptedPayload));
        jsonMsg.put("DeviceType", "Android");
        jsonMsg.toString();

        try {
            // The dialog is shown only if it isn't already showing. If building or showing it
            // fails, the error is logged and the technical error dialog appears, but the request
            // is still sent.
            if (this.loadingDialog == null) {
                this.loadingDialog = WaitDialog.createDialog(this.getActivity());
            }
            Dialog dialog = this.loadingDialog;
            Preconditions.checkNotNull(dialog);
            if (!dialog.isShowing()) {
                WaitDialog waitDialog = this.loadingDialog;
                Preconditions.checkNotNull(waitDialog);
                waitDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(this.getActivity());
        }
        // Success replies go to MultiScreenResponseDispatcher, built with code 5, this fragment
        // and the message id. Errors go to ErrorResponseHandler with code 2.
        MultiScreenResponseDispatcher responseDispatcher = new MultiScreenResponseDispatcher(5, this, requestId);
        ErrorResponseHandler listener = new ErrorResponseHandler(this, 2);
        BillerRegisterRequest registerRequest = new BillerRegisterRequest(jsonMsg, responseDispatcher, listener);
        FragmentActivity queueActivity = this.getActivity();
        Preconditions.checkNotNull(queueActivity);
        if (this.requestQueue == null) {
            this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(queueActivity, null);
        }
        // Timeout of 120000 ms, zero retries and a backoff multiplier of 1.0, so each call makes
        // one attempt of up to two minutes.
        registerRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 1.0f));
        this.requestQueue.add(registerRequest);
    }

    /**
     * The response code comes from getReferralCode and the message from getAuthToken of the parsed
     * profile, and codes are compared ignoring case. Code 000 shows the billers; 389 shows the
     * no_biller_added text. Any other code with a non-empty message shows that message. A null
     * response, a null code, or an empty or null message falls through to the network error text
     * at the end.
     */
    private void renderResponse(Object response, String requestId) {
        if (response != null) {
            UserProfile parsedProfile = new UserProfile();
            parsedProfile = new ResponseParser().parseRegisteredBillers(response.toString(), requestId);
            Preconditions.checkNotNull(parsedProfile);
            String responseCode = parsedProfile.getReferralCode();
            String errorMessage = parsedProfile.getAuthToken();
            if (responseCode != null && StringUtils.equalsIgnoreCase(responseCode, "000", true)) {
                RecyclerView billerList = this.recyclerView;
                Preconditions.checkNotNull(billerList);
                billerList.setVisibility(View.VISIBLE);
                this.getUpcomingErrorText().setVisibility(View.GONE);
                // The billers are read from the static ResponseParser.registeredBillers after
                // parseRegisteredBillers has run.
                JSONArray billers = ResponseParser.registeredBillers;
                this.billerArray = billers;
                Preconditions.checkNotNull(billers);
                // For example, 000 with two billers sets an adapter over both, while 000 with an
                // empty array hides the list and shows noBillerAdded.
                if (billers.length() > 0) {
                    RegisteredBillerAdapter adapter = new RegisteredBillerAdapter(this.getActivity(), this.billerArray);
                    billerList = this.recyclerView;
                    Preconditions.checkNotNull(billerList);
                    billerList.setAdapter(adapter);
                } else {
                    billerList = this.recyclerView;
                    Preconditions.checkNotNull(billerList);
                    billerList.setVisibility(View.GONE);
                    this.getUpcomingErrorText().setVisibility(View.VISIBLE);
                    this.getUpcomingErrorText().setText(this.getString(R.string.noBillerAdded));
                }
                return;
            }
            if (responseCode != null && StringUtils.equalsIgnoreCase(responseCode, "389", true)) {
                RecyclerView billerList = this.recyclerView;
                Preconditions.checkNotNull(billerList);
                billerList.setVisibility(View.GONE);
                this.getUpcomingErrorText().setVisibility(View.VISIBLE);
                this.getUpcomingErrorText().setText(this.getString(R.string.no_biller_added));
                return;
            }

            if (responseCode != null && errorMessage != null && errorMessage.length() != 0) {
                RecyclerView billerList = this.recyclerView;
                Preconditions.checkNotNull(billerList);
                billerList.setVisibility(View.GONE);
                this.getUpcomingErrorText().setVisibility(View.VISIBLE);
                this.getUpcomingErrorText().setText(errorMessage);
                return;
            }
        }

        // Fallback for every case that none of the branches above returned from.
        RecyclerView billerList = this.recyclerView;
        Preconditions.checkNotNull(billerList);
        billerList.setVisibility(View.GONE);
        this.getUpcomingErrorText().setVisibility(View.VISIBLE);
        TextView errorText = this.getUpcomingErrorText();
        FragmentActivity activity = this.getActivity();
        Preconditions.checkNotNull(activity);
        String message = AppUtils2.getNetworkErrorMessage(activity);
        errorText.setText(message);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
    }

    /**
     * Stops the queue's dispatchers before detaching, and nulls the field so that the next request
     * creates a new queue.
     */
    @Override
    public final void onDetach() {
        if (this.requestQueue != null) {
            this.requestQueue.stop();
            this.requestQueue = null;
        }
        super.onDetach();
    }

    /**
     * Throws an uninitialized-property error if called before onCreateView has set the view.
     */
    public final TextView getUpcomingErrorText() {
        TextView text = this.upcomingErrorText;
        if (text == null) {
            Preconditions.throwUninitializedPropertyAccessException("upcomingErrorText");
            throw null;
        }
        return text;
    }

    /**
     * Dismisses the dialog only when it exists and is showing. A failure is logged and the
     * technical error dialog appears.
     */
    public final void dismissLoading() {
        try {
            Dialog dialog = this.loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                WaitDialog waitDialog = this.loadingDialog;
                Preconditions.checkNotNull(waitDialog);
                waitDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(this.getActivity());
        }

    }
}
