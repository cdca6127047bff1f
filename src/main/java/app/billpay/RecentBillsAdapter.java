/*
 * Shows a JSONArray of recent bill payments as RecyclerView rows and can fetch the current bill
 * for a chosen biller before opening the payment screen. onBindViewHolder fills each row from its
 * JSON entry and attaches per-position click listeners, and row taps reach the static listener.
 * For a fetch, loadBills derives a message id and header, then fetchBillDetails encrypts and
 * queues the view-bill request. handleFetchResponse copies the matching biller's details into the
 * adapter's fields and calls openPaymentScreen, which hands them to BillSelectionFragment in a
 * Bundle. The biller and reference fields are shared state that must be set before loadBills runs.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.vellanix.ippbpsp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billpay2.BillSelectionFragment;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.RequestQueueManager;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

/**
 * State here is adapter-wide, not per row: fetchBillDetails and openPaymentScreen read the biller
 * fields below, and onBindViewHolder overwrites txnRefNo and billerName each time it binds a row.
 */
public final class RecentBillsAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance shares one callback; setListener sets it and
     * RecentItemClickListener reads it on row taps.
     */
    static RecentBillCallback listener;
    String refValue4;
    String refValue5;
    String refValue6;
    String refValue7;
    String refValue8;
    String adhoc;
    String presentment;
    String billerReferenceName;
    /**
     * Header that loadBills builds for the current msgId; it is sent as request.header in the
     * view-bill payload.
     */
    private JSONObject requestHeader;
    /**
     * Created on the first fetch and then reused, so show and dismiss always act on the same
     * dialog.
     */
    private WaitDialog progressDialog;
    /**
     * Amount from the last successful fetch; openPaymentScreen uses it in place of billAmount when
     * it is non-empty.
     */
    private String fetchedBillAmount;
    /**
     * Set by loadBills from the request header. It is passed to encryptAes with the payload,
     * RSA-encrypted into the request, and passed again to parseViewBill to read the reply.
     */
    private String msgId;
    String billerLogo;
    String billerName;
    String billerId;
    String billAmount;
    String paymentType;
    String categoryName;
    String txnRefNo;
    String refValue1;
    String refKey;
    private String billPeriod;
    private String billNo;
    private String dueDate;
    private String billDate;
    private String excessPay;
    private String partPay;
    String refKey2;
    String refKey3;
    String refKey4;
    String refKey5;
    String refKey6;
    String refKey7;
    String refKey8;
    String refValue2;
    String refValue3;
    private Context context;
    /**
     * Backing data: the row count and every bound value come from this array, indexed by adapter
     * position.
     */
    JSONArray recentBills;

    /**
     * Builds the view-bill JSON from the adapter's fields, encrypts it and queues it. It reads
     * msgId and requestHeader, so loadBills must have set both first.
     */
    private void fetchBillDetails() throws JSONException {
        // If the progress dialog cannot be shown, the error is reported, but the request is still
        // built and sent.
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(context);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject viewBillRequest = new JSONObject();
        viewBillRequest.put("billerId", billerId);
        viewBillRequest.put("billerReferenceName", billerReferenceName);
        viewBillRequest.put("refValue1", refValue1);
        // When refValue2 to refValue8 are null they are sent as empty strings, so every key is
        // present in the request.
        if (refValue2 != null) {
            viewBillRequest.put("refValue2", refValue2);
        } else {
            viewBillRequest.put("refValue2", "");
        }
        if (refValue3 != null) {
            viewBillRequest.put("refValue3", refValue3);
        } else {
            viewBillRequest.put("refValue3", "");
        }
        if (refValue4 != null) {
            viewBillRequest.put("refValue4", refValue4);
        } else {
            viewBillRequest.put("refValue4", "");
        }
        if (refValue5 != null) {
            viewBillRequest.put("refValue5", refValue5);
        } else {
            viewBillRequest.put("refValue5", "");
        }
        if (refValue6 != null) {
            viewBillRequest.put("refValue6", refValue6);
        } else {
            viewBillRequest.put("refValue6", "");
        }
        if (refValue7 != null) {
            viewBillRequest.put("refValue7", refValue7);
        } else {
            viewBillRequest.put("refValue7", "");
        }
        if (refValue8 != null) {
            viewBillRequest.put("refValue8", refValue8);
        } else {
            viewBillRequest.put("refValue8", "");
        }
        viewBillRequest.put("fetchAllPendingBill", "N");
        body.put("viewBillRequest", viewBillRequest);
        request.put("header", requestHeader);
        request.put("body", body);
        // Resulting shape: {request: {header, body: {viewBillRequest: {...}}}}.
        root.put("request", request);
        root.toString();
        JSONObject encryptedReq = new JSONObject();
        // encryptAes encrypts the plain JSON using msgId, and encryptRsaWithRawKey encrypts msgId
        // itself; both results go into encryptedReq.
        String req3 = CryptoUtil.encryptAes(root.toString(), msgId);
        String req2 = msgId;
        String req1 = CryptoUtil.encryptRsaWithRawKey(context, req2);
        encryptedReq.put("req3", android.support.v4.media.a_2.q(req3, msgId, encryptedReq, "req1", req1, "req2", req3));
        encryptedReq.put("DeviceType", "Android");
        encryptedReq.toString();
        FetchBillRequest fetchBillRequest = new FetchBillRequest(encryptedReq, new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject response) {
                // The dialog is closed before parsing, so it does not stay up if
                // handleFetchResponse throws; such exceptions are only logged.
                RecentBillsAdapter.this.dismissProgress();
                try {
                    handleFetchResponse(RecentBillsAdapter.this, response);
                } catch (Exception e2) {
                    AppUtils2.logError(e2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // On failure this only closes the dialog; it shows no message here.
                RecentBillsAdapter.this.dismissProgress();
            }
        });
        // Retry policy of 120000 ms initial timeout, 0 retries and backoff 1.0: the fetch is tried
        // once and waits up to two minutes.
        fetchBillRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 1.0f));
        // Every fetch reuses one shared request queue.
        RequestQueueManager.getDefaultQueue(context).add(fetchBillRequest);
    }

    /**
     * Starts a fetch. With a network connection it takes msgId from a fresh request header, builds
     * the payment header for that id and calls fetchBillDetails; without one it shows the network
     * error dialog. A null context throws in requireNonNull, and that and every other exception
     * are only logged.
     */
    static void loadBills(RecentBillsAdapter recentBillsAdapter) {
        try {
            Context context = recentBillsAdapter.context;
            Objects.requireNonNull(context);
            if (AppUtils2.isNetworkConnected(context)) {
                new JSONObject();
                // msgId must be set before buildPaymentRequest and fetchBillDetails run, since
                // both use it.
                recentBillsAdapter.msgId = AppUtils2.buildRequestHeader(recentBillsAdapter.context).getString("MsgId");
                recentBillsAdapter.requestHeader = new JSONObject();
                recentBillsAdapter.requestHeader = AppUtils2.buildPaymentRequest(recentBillsAdapter.context, recentBillsAdapter.msgId);
                recentBillsAdapter.fetchBillDetails();
            } else {
                Context context2 = recentBillsAdapter.context;
                AppUtils2.showHomeErrorDialog(context2, AppUtils2.getNetworkErrorMessage(context2));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // Opens the payment screen with the stored bill amount.
    static void openPaymentScreenDefault(RecentBillsAdapter recentBillsAdapter) {
        recentBillsAdapter.openPaymentScreen("");
    }

    /**
     * Builds the Bundle read by BillSelectionFragment and puts that fragment into the container.
     * The cast holds because the constructor takes a FragmentActivity.
     */
    final void openPaymentScreen(String fetchedBillAmount) {
        androidx.fragment.app.FragmentTransaction displayfragment = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("billerLogo", billerLogo);
        bundle.putString("billerId", billerId);
        bundle.putString("billerName", billerName);
        // Example: handleFetchResponse passes "450.00", which is sent as billAmount;
        // openPaymentScreenDefault passes "", so the stored billAmount is sent instead.
        if (fetchedBillAmount == null || fetchedBillAmount.isEmpty()) {
            bundle.putString("billAmount", billAmount);
        } else {
            bundle.putString("billAmount", fetchedBillAmount);
        }
        bundle.putString("paymentType", paymentType);
        bundle.putString("type", "Recent");
        bundle.putString("categoryName", categoryName);
        // Some keys differ from the field names (refVal for refValue1, billerNum for billNo,
        // accessPay for excessPay); keep these key strings unchanged when renaming fields.
        bundle.putString("refKey", refKey);
        bundle.putString("refVal", refValue1);
        bundle.putString("presentment", presentment);
        bundle.putString("adhoc", adhoc);
        bundle.putString("billerReferenceName", billerReferenceName);
        bundle.putString("duedate", dueDate);
        bundle.putString("billdate", billDate);
        bundle.putString("billPeriod", billPeriod);
        bundle.putString("billerNum", billNo);
        bundle.putString("presentment", presentment);
        bundle.putString("adhoc", adhoc);
        bundle.putString("partPay", partPay);
        bundle.putString("accessPay", excessPay);
        bundle.putString("refKey2", refKey2);
        bundle.putString("refVal2", refValue2);
        bundle.putString("refKey3", refKey3);
        bundle.putString("refVal3", refValue3);
        bundle.putString("refKey4", refKey4);
        bundle.putString("refVal4", refValue4);
        bundle.putString("refKey5", refKey5);
        bundle.putString("refVal5", refValue5);
        bundle.putString("refKey6", refKey6);
        bundle.putString("refVal6", refValue6);
        bundle.putString("refKey7", refKey7);
        bundle.putString("refVal7", refValue7);
        bundle.putString("refKey8", refKey8);
        bundle.putString("refVal8", refValue8);
        BillSelectionFragment billSelectionFragment = new BillSelectionFragment();
        billSelectionFragment.setArguments(bundle);
        // The back-stack entry makes Back return to the list. commitAllowingStateLoss lets the
        // commit run after the activity has saved its state, but the transaction is then lost if
        // that state is restored.
        displayfragment.setReorderingAllowed(true);
        displayfragment.replace(R.id.container, billSelectionFragment);
        displayfragment.addToBackStack(null);
        displayfragment.commitAllowingStateLoss();
    }

    public static void setListener(RecentBillCallback recentBillCallback) {
        listener = recentBillCallback;
    }

    /**
     * Can be called before any fetch: a null or hidden dialog is left alone.
     */
    final void dismissProgress() {
        try {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
    }

    @Override
    public final int getItemCount() {
        return this.recentBills.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BillViewHolder billViewHolder = (BillViewHolder) viewHolder;
        try {
            Glide.with(context).load(recentBills.getJSONObject(position).getString("billerLogo")).into(billViewHolder.logoImage);
            // The reference line needs both refKey1 and refValue1. A 35-character "key: value"
            // keeps its first 30 characters plus "..", giving 32; because the test is >=, exactly
            // 30 characters also gets ".." appended.
            if (recentBills.getJSONObject(position).has("refKey1") && recentBills.getJSONObject(position).has("refValue1")) {
                String value = recentBills.getJSONObject(position).getString("refKey1") + ": " + recentBills.getJSONObject(position).getString("refValue1");
                if (value.length() >= 30) {
                    value = value.substring(0, 30) + "..";
                }
                billViewHolder.consNumber.setText(value);
            }
            // These write adapter-wide fields, so after binding they hold the last bound row's
            // values, and billerName holds the truncated display text.
            txnRefNo = recentBills.getJSONObject(position).getString("txnRefNo");
            billerName = recentBills.getJSONObject(position).getString("billerName");
            // Names longer than 26 characters are cut to 26 plus ".."; a 26-character name is
            // shown unchanged.
            if (billerName.length() > 26) {
                billerName = billerName.substring(0, 26) + "..";
            }
            billViewHolder.billerName.setText(billerName);
            billViewHolder.amount.setText(recentBills.getJSONObject(position).getString("billAmount"));
            // Status codes are compared ignoring case; the failure and in-progress variants also
            // set red or yellow text.
            if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("S")) {
                billViewHolder.txnstatus.setText("Success");
            } else if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("RS")) {
                billViewHolder.txnstatus.setText("Reversal Success");
            } else if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("F")) {
                billViewHolder.txnstatus.setText("Failure");
                billViewHolder.txnstatus.setTextColor(context.getResources().getColor(R.color.red));
            } else if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("I")) {
                billViewHolder.txnstatus.setText("In-progress");
                billViewHolder.txnstatus.setTextColor(context.getResources().getColor(R.color.yello_defered_textcolor));
            } else if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("RF")) {
                billViewHolder.txnstatus.setText("Reversal Failure");
                billViewHolder.txnstatus.setTextColor(context.getResources().getColor(R.color.red));
            } else if (recentBills.getJSONObject(position).getString("txnStatus").equalsIgnoreCase("RI")) {
                billViewHolder.txnstatus.setText("Reversal Inprogress");
                billViewHolder.txnstatus.setTextColor(context.getResources().getColor(R.color.yello_defered_textcolor));
            }
            billViewHolder.lastPay.setText("Last Paid on: " + AppUtils2.formatDateTimeWithPattern(recentBills.getJSONObject(position).getString("paymentDate"), "yyyy-MM-dd HH:mm:ss.SSS"));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Each listener captures the position at bind time, and a rebind replaces both listeners.
        billViewHolder.payBilll.setOnClickListener(new RecentBillPayClickListener(this, position));
        billViewHolder.container.setOnClickListener(new RecentItemClickListener(this, position));
    }

    @Override
    public final BillViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.recentlist, viewGroup, false));
    }

    /**
     * Declares no methods. RecentItemClickListener casts the registered object to
     * PaymentHistoryFragment, so registering any other implementation throws ClassCastException on
     * a row tap.
     */
    public interface RecentBillCallback {
    }

    /**
     * Looks up the row's views once, when the layout is inflated, so binding does not repeat
     * findViewById.
     */
    public final class BillViewHolder extends RecyclerView.ViewHolder {
        CircleImageView logoImage;
        TextView billerName;
        TextView amount;
        TextView consNumber;
        Button payBilll;
        TextView lastPay;
        TextView txnstatus;
        LinearLayout container;

        public BillViewHolder(View view) {
            super(view);
            billerName = (TextView) view.findViewById(R.id.textview_billerName);
            consNumber = (TextView) view.findViewById(R.id.textview_consumerNum);
            lastPay = (TextView) view.findViewById(R.id.textview_lastPaid);
            this.txnstatus = (TextView) view.findViewById(R.id.txt_status);
            amount = (TextView) view.findViewById(R.id.textview_txnamount);
            logoImage = (CircleImageView) view.findViewById(R.id.imageView_biller_logo);
            payBilll = (Button) view.findViewById(R.id.mybillerbtn);
            container = (LinearLayout) view.findViewById(R.id.linearfirst);
        }
    }

    /**
     * context is used for inflation, Glide, dialogs and fragment transactions; recents is kept by
     * reference.
     */
    public RecentBillsAdapter(FragmentActivity context, JSONArray recents) {
        this.context = context;
        this.recentBills = recents;
    }

    /**
     * Takes the raw reply and parses it with the request's msgId. An errorCode of 000 in any case
     * means success: each viewBillList entry whose billerId matches the adapter's, ignoring case,
     * overwrites the bill fields and calls openPaymentScreen once. Any other code shows the server
     * message, or the generic network message when that message is null or empty; a null reply or
     * null code shows the generic message.
     */
    static void handleFetchResponse(RecentBillsAdapter recentBillsAdapter, Object obj) {
        String networkErrorMessage;
        Context context;
        if (obj != null) {
            new UserProfile();
            UserProfile parseViewBill = new ResponseParser().parseViewBill(obj.toString(), recentBillsAdapter.msgId);
            String errorCode = parseViewBill.getErrorCode();
            networkErrorMessage = parseViewBill.getErrorMessage();
            if (errorCode != null) {
                if (errorCode.equalsIgnoreCase("000")) {
                    JSONArray jSONArray = ResponseParser.viewBillList;
                    try {
                        // Take the fetched bill details of the matching biller
                        for (int i = 0; i < jSONArray.length(); i++) {
                            if (jSONArray.getJSONObject(i).getString("billerId").equalsIgnoreCase(recentBillsAdapter.billerId)) {
                                recentBillsAdapter.fetchedBillAmount = jSONArray.getJSONObject(i).getString("billAmount");
                                recentBillsAdapter.billPeriod = jSONArray.getJSONObject(i).getString("billPeriod");
                                recentBillsAdapter.billNo = jSONArray.getJSONObject(i).getString("billNo");
                                recentBillsAdapter.dueDate = jSONArray.getJSONObject(i).getString("dueDate");
                                recentBillsAdapter.billDate = jSONArray.getJSONObject(i).getString("billDate");
                                // billerReferenceName is replaced by the fetched customerName
                                // before the screen opens.
                                recentBillsAdapter.billerReferenceName = jSONArray.getJSONObject(i).getString("customerName");
                                recentBillsAdapter.partPay = jSONArray.getJSONObject(i).getString("partPay");
                                recentBillsAdapter.excessPay = jSONArray.getJSONObject(i).getString("excessPay");
                                recentBillsAdapter.openPaymentScreen(recentBillsAdapter.fetchedBillAmount);
                            }
                        }
                        // Success returns here, so the error dialog below is never shown for 000,
                        // even when no entry matched or a JSONException stopped the loop.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (networkErrorMessage != null && !networkErrorMessage.isEmpty()) {
                    context = recentBillsAdapter.context;
                } else {
                    context = recentBillsAdapter.context;
                    networkErrorMessage = AppUtils2.getNetworkErrorMessage(context);
                }
            } else {
                context = recentBillsAdapter.context;
                networkErrorMessage = AppUtils2.getNetworkErrorMessage(context);
            }
        } else {
            context = recentBillsAdapter.context;
            networkErrorMessage = AppUtils2.getNetworkErrorMessage(context);
        }
        AppUtils2.showHomeErrorDialog(context, networkErrorMessage);
    }
}
