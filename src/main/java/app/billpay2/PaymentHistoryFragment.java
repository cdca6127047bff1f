/*
 * Shows the user's bill payment history in a RecyclerView and opens the detail screen for a tapped
 * payment. onCreateView either lists the JSON passed in the "recentArr" argument or calls
 * loadHistory. loadHistory takes the MsgId from AppUtils2.buildRequestHeader, builds this
 * fragment's header with it and calls fetchHistory. fetchHistory encrypts the filter request,
 * posts it through PaymentHistoryRequest on a per-fragment Volley queue and passes the reply to
 * handleResponse. A tap in onHistoryClick sets txnRefNo and clickSource and fetches again, and
 * handleResponse uses clickSource to choose between refreshing the list and opening
 * BillDetailFragment.
 */
package app.billpay2;

import android.os.Bundle;
import android.support.v4.media.a_2;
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

import app.billpay.RecentBillsAdapter;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.EncryptionUtils;
import app.util.WaitDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;

import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentHistoryFragment extends Fragment implements RecentBillsAdapter.RecentBillCallback {

    RecyclerView historyRecycler;
    View headerView;
    AppCompatImageView filterIcon;
    private ImageView backIcon;
    TextView titleView, errorView;
    private FragmentActivity activity;
    JSONArray recentArray;
    private WaitDialog progressDialog;
    private RequestQueue queue;
    /**
     * Filter values from the arguments; null or empty ones are sent as empty strings. txnRefNo is
     * also overwritten by a row tap and then stays set.
     */
    private String startDate;
    private String billerId;
    private String txnStatus;
    private String txnRefNo;
    private String endDate;
    private JSONObject requestHeader;
    /**
     * txnId and txnDate keep the tapped row's reference and payment date until showHistoryDetails
     * puts them into the detail bundle.
     */
    String txnId = null;
    String txnDate = null;
    /**
     * Set to "historyClick" by a row tap and read by handleResponse to decide what the reply is
     * for. Only onCreateView resets it to null.
     */
    String clickSource = null;

    /**
     * Builds {request:{header, body:{transactionHistoryRequest}}}, encrypts it and posts it.
     * requestHeader must already be set, as loadHistory does; otherwise org.json's put with null
     * leaves the request without a header entry.
     */
    private void fetchHistory(String msgId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject transactionHistoryRequest = new JSONObject();

        // The count and the flag are the same strings on every call; only the filters below vary.
        transactionHistoryRequest.put("retrievecount", "20");
        transactionHistoryRequest.put("unqSuccFlg", "0");

        // Every filter is sent even when unset. A plain load with no arguments sends all five
        // filters as empty strings, alongside the empty emailID.
        if (startDate != null && startDate.length() > 0) {
            transactionHistoryRequest.put("startDate", startDate);
        } else {
            transactionHistoryRequest.put("startDate", "");
        }

        if (endDate != null && endDate.length() > 0) {
            transactionHistoryRequest.put("endDate", endDate);
        } else {
            transactionHistoryRequest.put("endDate", "");
        }

        if (billerId != null && billerId.length() > 0) {
            transactionHistoryRequest.put("billerId", billerId);
        } else {
            transactionHistoryRequest.put("billerId", "");
        }

        if (txnStatus != null && txnStatus.length() > 0) {
            transactionHistoryRequest.put("txnStatus", txnStatus);
        } else {
            transactionHistoryRequest.put("txnStatus", "");
        }

        if (txnRefNo != null && txnRefNo.length() > 0) {
            transactionHistoryRequest.put("txnRefNo", txnRefNo);
        } else {
            transactionHistoryRequest.put("txnRefNo", "");
        }

        transactionHistoryRequest.put("emailID", "");


        body.put("transactionHistoryRequest", transactionHistoryRequest);


        request.put("header", requestHeader);
        request.put("body", body);

        jsonObject.put("request", request);
        jsonObject.toString();

        JSONObject reqJsonObj = new JSONObject();
        // Both encryptAes and encryptRsaWithRawKey take msgId, and the same msgId is handed on to
        // handleResponse to parse the reply, so one id must cover the whole round trip.
        String encrypt = EncryptionUtils.encryptAes(jsonObject.toString(), msgId);
        reqJsonObj.put("req3", a_2.q(encrypt, msgId, reqJsonObj, "req1",
                EncryptionUtils.encryptRsaWithRawKey(getActivity(), msgId), "req2", encrypt));
        reqJsonObj.put("DeviceType", "Android");

        reqJsonObj.toString();

        try {
            // The wait dialog is made once and reused. A failure to show it is logged and reported
            // with the tech error dialog, but the request is still sent.
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }

        Response.Listener<JSONObject> respListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is hidden before parsing, so an exception in handleResponse is only
                // logged and does not leave the spinner up.
                hideProgress();

                try {
                    handleResponse(PaymentHistoryFragment.this, jsonObject, msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }

        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the list is hidden and the error view is shown. If the
                // fragment has lost its activity, the text is left as it was, because the message
                // needs a Context.
                hideProgress();
                historyRecycler.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                if (getActivity() == null) return;
                errorView.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        };

        PaymentHistoryRequest paymentHistoryRequest = new PaymentHistoryRequest(reqJsonObj, respListener, errListener);
        // One queue serves every fetch of this fragment; it is stopped at detach.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity(), (BaseHttpStack) null);
        }
        // Timeout of 120000 ms with 0 retries: a single attempt that may wait up to two minutes,
        // and the multiplier never applies.
        paymentHistoryRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 1.0f));
        queue.add(paymentHistoryRequest);
    }

    /**
     * Static, so the anonymous listener passes the fragment in. The value from getReferralCode
     * serves as the status and the value from getAuthToken as the message. A status of "000",
     * ignoring case, is success, and the rows are then read from the static
     * ResponseParser.txnHistory, not from the UserProfile. Any other status shows the message when
     * it is non-empty and the network error text otherwise. A null reply or a null status also
     * shows that text.
     */
    static void handleResponse(PaymentHistoryFragment paymentHistoryFragment, Object resp, String msgId) {
        if (resp != null) {
            UserProfile userProfile = new UserProfile();
            userProfile = new ResponseParser().parseViewX(resp.toString(), msgId);

            String status = userProfile.getReferralCode();
            String msg = userProfile.getAuthToken();

            if (status != null) {
                if (status.equalsIgnoreCase("000")) {
                    paymentHistoryFragment.errorView.setVisibility(View.GONE);
                    paymentHistoryFragment.historyRecycler.setVisibility(View.VISIBLE);
                    // After a row tap the reply is for that one transaction, so it opens the
                    // detail screen; otherwise it replaces recentArray and the list adapter. The
                    // list is made visible first in both cases.
                    if(paymentHistoryFragment.clickSource != null && paymentHistoryFragment.clickSource.equals("historyClick")){
                        try {
                            JSONArray txnHistory = ResponseParser.txnHistory;
                            txnHistory.toString();
                            paymentHistoryFragment.showHistoryDetails(txnHistory);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        paymentHistoryFragment.recentArray = ResponseParser.txnHistory;
                        RecentBillsAdapter recentBillsAdapter = new RecentBillsAdapter(paymentHistoryFragment.getActivity(), paymentHistoryFragment.recentArray);
                        paymentHistoryFragment.historyRecycler.setAdapter(recentBillsAdapter);
                    }
                } else if (msg != null && !msg.isEmpty()) {
                    paymentHistoryFragment.historyRecycler.setVisibility(View.GONE);
                    paymentHistoryFragment.errorView.setVisibility(View.VISIBLE);
                    paymentHistoryFragment.errorView.setText(msg);
                } else {
                    paymentHistoryFragment.historyRecycler.setVisibility(View.GONE);
                    paymentHistoryFragment.errorView.setVisibility(View.VISIBLE);
                    paymentHistoryFragment.errorView.setText(AppUtils2.getNetworkErrorMessage(paymentHistoryFragment.getActivity()));
                }
            } else {
                paymentHistoryFragment.historyRecycler.setVisibility(View.GONE);
                paymentHistoryFragment.errorView.setVisibility(View.VISIBLE);
                paymentHistoryFragment.errorView.setText(AppUtils2.getNetworkErrorMessage(paymentHistoryFragment.getActivity()));
            }
        } else {
            paymentHistoryFragment.historyRecycler.setVisibility(View.GONE);
            paymentHistoryFragment.errorView.setVisibility(View.VISIBLE);
            paymentHistoryFragment.errorView.setText(AppUtils2.getNetworkErrorMessage(paymentHistoryFragment.getActivity()));
        }
    }

    /**
     * Copies fields of the first record only into the Bundle for BillDetailFragment, together with
     * the tapped row's txnDate and txnId.
     */
    private void showHistoryDetails(JSONArray txnHistory) throws JSONException {
        Bundle bundle = new Bundle();
        bundle.putString("TxnDateTime",txnDate);
        bundle.putString("TXNID",txnId);
        a_2.B(txnHistory, 0, "upiPayer_addr", bundle, "fromupiid");
        a_2.B(txnHistory, 0, "upiPayerAccNo", bundle, "fromAcc");
        a_2.B(txnHistory, 0, "paymentId", bundle, "paymentId");
        a_2.B(txnHistory, 0, "txnAmount", bundle, "paidAmount");
        a_2.B(txnHistory, 0, "txnRefNo", bundle, "txnRefNo");
        a_2.B(txnHistory, 0, "billNo", bundle, "billerRefNo");
        a_2.B(txnHistory, 0, "paymentDate", bundle, "paidDate");
        a_2.B(txnHistory, 0, "billerId", bundle, "billerID");
        a_2.B(txnHistory, 0, "billerName", bundle, "billerName");
        a_2.B(txnHistory, 0, "billerLogo", bundle, "billerLogo");
        // billerName is copied to both billerName and billerRefName, and billNo likewise fills
        // both billerRefNo and billerNum further down.
        a_2.B(txnHistory, 0, "billerName", bundle, "billerRefName");
        a_2.B(txnHistory, 0, "customerName", bundle, "referenceName");

        // Reference pairs 1 to 5 are copied only when their refKey is present. Pair 1 goes under
        // refKey and refValue, and pairs 2 to 5 under refKeyN and refValN, so readers of the
        // bundle see these differing names.
        if (txnHistory.getJSONObject(0).has("refKey1")) {
            a_2.B(txnHistory, 0, "refKey1", bundle, "refKey");
            a_2.B(txnHistory, 0, "refValue1", bundle, "refValue");
        }
        if (txnHistory.getJSONObject(0).has("refKey2")) {
            a_2.B(txnHistory, 0, "refKey2", bundle, "refKey2");
            a_2.B(txnHistory, 0, "refValue2", bundle, "refVal2");
        }
        if (txnHistory.getJSONObject(0).has("refKey3")) {
            a_2.B(txnHistory, 0, "refKey3", bundle, "refKey3");
            a_2.B(txnHistory, 0, "refValue3", bundle, "refVal3");
        }
        if (txnHistory.getJSONObject(0).has("refKey4")) {
            a_2.B(txnHistory, 0, "refKey4", bundle, "refKey4");
            a_2.B(txnHistory, 0, "refValue4", bundle, "refVal4");
        }
        if (txnHistory.getJSONObject(0).has("refKey5")) {
            a_2.B(txnHistory, 0, "refKey5", bundle, "refKey5");
            a_2.B(txnHistory, 0, "refValue5", bundle, "refVal5");
        }

        a_2.B(txnHistory, 0, "txnStatus", bundle, "status");
        // Holds the network error text, built from the activity saved in onCreateView.
        bundle.putString("error", AppUtils2.getNetworkErrorMessage(activity));
        // billDate is read with getString, so a record without it throws JSONException and no
        // detail screen opens.
        bundle.putString("billdate", txnHistory.getJSONObject(0).getString("billDate"));
        a_2.B(txnHistory, 0, "dueDate", bundle, "duedate");
        a_2.B(txnHistory, 0, "billNo", bundle, "billerNum");
        a_2.B(txnHistory, 0, "billPeriod", bundle, "billPeriod");
        bundle.putString("pageName", "History");

        // getFragmentManager returns null once the fragment is no longer attached; requireNonNull
        // then throws instead of committing.
        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(bundle);
        ft.setReorderingAllowed(true);
        // Replacing R.id.container and adding to the back stack lets Back return here, which
        // recreates the view and runs onCreateView again.
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frag__payment_history, container, false);
        activity = getActivity();
        // Cleared on every view build, so returning from the detail screen shows the list instead
        // of reopening details.
        clickSource = null;
        historyRecycler = (RecyclerView) view.findViewById(R.id.paymentHistoryRecycle);
        headerView = view.findViewById(R.id.commonheaderview);
        filterIcon = headerView.findViewById(R.id.filterImg);
        titleView = headerView.findViewById(R.id.textView_pagetitle);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        errorView = (TextView) view.findViewById(R.id.upcoming_error_text);
        filterIcon.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.paymenthitory));
        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity());
        historyRecycler.setLayoutManager(recyclerLayoutManager);
        // No arguments means an unfiltered fetch. A "page" other than "filter" lists the JSON in
        // "recentArr" without any request, and "filter" copies the filter arguments and then
        // fetches. When arguments exist, "page" must be present.
        if (getArguments() != null) {
            if (!getArguments().getString("page").equalsIgnoreCase("filter")) {
                try {
                    String historyData = getArguments().getString("recentArr");
                    recentArray = new JSONArray(historyData);
                    RecentBillsAdapter recentBillsAdapter = new RecentBillsAdapter(getActivity(), recentArray);
                    historyRecycler.setAdapter(recentBillsAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                billerId = getArguments().getString("billerId");
                startDate = getArguments().getString("startDate");
                endDate = getArguments().getString("endDate");
                txnStatus = getArguments().getString("txnStatus");
                // The bbpsTxnId argument becomes the txnRefNo filter.
                txnRefNo = getArguments().getString("bbpsTxnId");
                loadHistory();
            }
        } else {
            loadHistory();
        }
        // Registers this fragment for row taps through RecentBillsAdapter's static setter.
        RecentBillsAdapter.setListener(this);
        backIcon.setOnClickListener(new PaymentHistoryBackClickListener(this));

        filterIcon.setOnClickListener(new SessionClickListener(this));
        return view;
    }

    /**
     * Builds the history request header. txnRef carries msgId as txnNo plus a fixed transaction
     * type. customer carries the stored mobile number, when there is one, plus fixed bank,
     * initiator and agent values. device extends AppUtils2.buildDeviceInfo with mobile, channel,
     * IP and OS. The three parts are put into the header last, so an exception while building them
     * is only logged and an empty header is returned.
     */
    public static JSONObject buildRequestHeader(FragmentActivity activity, String msgId) {
        JSONObject header = new JSONObject();
        try {
            JSONObject txnRef = new JSONObject();
            JSONObject customer = new JSONObject();
            JSONObject auth = new JSONObject();
            JSONObject device = AppUtils2.buildDeviceInfo(activity);
            txnRef.put("txnNo", msgId);
            txnRef.put("tType", "BP0902");
            if (AppUtils2.getMobileNo(activity) != null) {
                customer.put("custMobile", AppUtils2.getMobileNo(activity));
            }
            customer.put("bankId", "SAMPLEBANK");
            customer.put("txnInitiator", "1");
            customer.put("agentId", "ONLINE0003");
            if (AppUtils2.getMobileNo(activity) != null) {
                device.put("MOBILE", AppUtils2.getMobileNo(activity));
            }
            device.put("channel", "02");
            device.put("ip", AppUtils2.getIpAddress2(activity));
            device.put("OS", "Android");
            header.put("txnRef", txnRef);
            header.put("customer", customer);
            header.put("device", device);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return header;
    }

    /**
     * Needs an attached activity; without one, requireNonNull throws and the catch only logs it.
     * Offline, a snackbar is shown and nothing is sent. Online, the MsgId from AppUtils2's header
     * goes into this fragment's header and into fetchHistory's encryption, tying both to one id.
     */
    private void loadHistory() {
        try {
            Objects.requireNonNull(getActivity());
            if (AppUtils2.isNetworkConnected(getActivity())) {
                JSONObject headerJSONObject = new JSONObject();
                headerJSONObject = AppUtils2.buildRequestHeader(getActivity());
                String msgId = headerJSONObject.getString("MsgId");
                requestHeader = new JSONObject();
                requestHeader = buildRequestHeader(getActivity(), msgId);
                fetchHistory(msgId);
            } else {
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Stopping and dropping the queue here means a later fetch builds a new one in
        // fetchHistory.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDetach();
    }

    /**
     * Shared by both response listeners; a dismiss failure is logged and reported with the tech
     * error dialog.
     */
    final void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * A stale session timestamp sends the user to login; otherwise the timestamp is refreshed, so
     * each tap extends the session. The row's txnRefNo and paymentDate must be present: getString
     * throws for a missing key, which is only logged, and an empty value shows a snackbar. With
     * both present, the row's txnRefNo becomes the filter and a new fetch runs with clickSource
     * set, which handleResponse turns into the detail screen.
     */
    public void onHistoryClick(int position) {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(),getString(R.string.sessiontimeout));
        } else {
        try {
            AppUtils2.saveCurrentTimestamp(getActivity());
            Bundle args = new Bundle();
            recentArray.toString();
            txnId = recentArray.getJSONObject(position).getString("txnRefNo");
            txnDate = recentArray.getJSONObject(position).getString("paymentDate");
            if (txnId != null && !txnId.isEmpty() && !txnDate.isEmpty()) {
                txnRefNo = txnId;
                clickSource = "historyClick";
                loadHistory();
            } else {
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgettxnid));
            }
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }
    }
}
