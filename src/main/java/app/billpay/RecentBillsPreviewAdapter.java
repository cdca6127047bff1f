/*
 * Binds up to five recent bill-payment rows from a JSON array and, on request, fetches one
 * biller's current bill and opens BillSelectionFragment with it. Biller fields such as billerId
 * and the ref values must be set on the adapter before startBillFetch, because they go into the
 * request, are matched against the reply and end up in the fragment's arguments. startBillFetch
 * sets msgId and requestHeader, fetchBillDetails builds, encrypts and queues the request, and its
 * success callback closes the wait dialog and passes the reply to handleBillResponse, which fills
 * the bill fields and calls showDetailFragment. Every step reads and writes the same adapter
 * fields, so a second fetch started before the first returns replaces them.
 */
package app.billpay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay2.BillSelectionFragment;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.RequestQueueManager;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

import com.bumptech.glide.Glide;
import com.vellanix.ippbpsp.R;

import de.hdodenhof.circleimageview.CircleImageView;



import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows at most five recent bill payments from billsArray, and fetches a biller's current bill to
 * open BillSelectionFragment with its details.
 */
public final class RecentBillsPreviewAdapter extends RecyclerView.Adapter<RecentBillsPreviewAdapter.RecentViewHolder> {
    /**
     * Only the latest fetch's id is kept, so any reply handled after a newer fetch starts is
     * parsed with the newer id.
     */
    private String msgId;
    /**
     * Created on the first fetch and reused for later ones. dismissLoading accepts it still being
     * null.
     */
    private WaitDialog loadingDialog;
    Context context;
    /**
     * Read by index on every bind. Entries past index 4 are never bound to a row.
     */
    JSONArray billsArray;
    /**
     * These fields are shared by all rows. billerName is overwritten by every bind with that row's
     * truncated name.
     */
    String billerReferenceName, billerLogo, billerName, billerId, billAmountFallback, categoryName,
            refKey1, refKey2, refKey3, refKey4, refKey5, refKey6, refKey7, refKey8,
            refValue1, refValue2, refValue3, refValue4, refValue5, refValue6, refValue7, refValue8,
            presentment, sampleBill, paymentType, adhoc;
    /**
     * Filled by handleBillResponse from the fetch result and read by showDetailFragment.
     */
    private String billAmount, billPeriod, billNo, dueDate, billDate, partPay, excessPay;
    /**
     * Built by startBillFetch from msgId and placed under request.header by fetchBillDetails.
     */
    private JSONObject requestHeader;
    /**
     * Static, so one listener is shared by every adapter instance and setListener replaces it.
     */
    static ResultListener listener;

    /**
     * The activity is kept as context because showDetailFragment casts it back to
     * FragmentActivity.
     */
    public RecentBillsPreviewAdapter(FragmentActivity activity, JSONArray billsArray) {
        this.context = activity;
        this.billsArray = billsArray;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is false so RecyclerView attaches the row itself when it lays it out.
        View itemView = inflater.inflate(R.layout.recentlist, parent, false);
        return new RecentViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        String consNum;
        // A missing key throws out of the try and leaves the rest of this row unbound, so later
        // views can still show values from the recycled row. Example: with txnStatus missing, the
        // status and last-paid text keep their old contents.
        try {
            // Reset on every bind because rows are recycled. Only position 4 turns it back on.
            holder.more.setVisibility(View.GONE);
            // Glide loads the logo into the image view asynchronously, so the image may appear
            // after the bind has returned.
            Glide.with(this.context)
                    .load(this.billsArray.getJSONObject(position).getString("billerLogo"))
                    .into(holder.logo);

            // Set only when both refKey1 and refValue1 exist. Otherwise the text view is left as
            // it was.
            if (this.billsArray.getJSONObject(position).has("refKey1") &&
                    this.billsArray.getJSONObject(position).has("refValue1")) {
                consNum = this.billsArray.getJSONObject(position).getString("refKey1") + ": " +
                        this.billsArray.getJSONObject(position).getString("refValue1");
                // 29 characters or more are cut to the first 29 plus "..", e.g. 35 characters
                // become 31. 28 stay whole.
                if (consNum.length() >= 29) {
                    consNum = consNum.substring(0, 29) + "..";
                }
                holder.consumerNumberV.setText(consNum);
            }

            this.billerName = this.billsArray.getJSONObject(position).getString("billerName");
            // Longer than 26 characters is cut to 26 plus "..", e.g. 30 characters become 28.
            // Exactly 26 stays whole.
            if (this.billerName.length() > 26) {
                this.billerName = this.billerName.substring(0, 26) + "..";
            }
            holder.billerName.setText(this.billerName);
            // The amount is shown exactly as stored in the entry, with no formatting.
            holder.txnamount.setText(this.billsArray.getJSONObject(position).getString("billAmount"));

            // Codes are compared ignoring case. An unknown code leaves the text unchanged. S and
            // RS set no color, so their text keeps whatever color it already has.
            if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("S")) {
                holder.status.setText("Success");
            } else if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("RS")) {
                holder.status.setText("Reversal Success");
            } else if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("F")) {
                holder.status.setText("Failure");
                holder.status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("I")) {
                holder.status.setText("In-progress");
                holder.status.setTextColor(context.getResources().getColor(R.color.yello_defered_textcolor));
            } else if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("RF")) {
                holder.status.setText("Reversal Failure");
                holder.status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (this.billsArray.getJSONObject(position).getString("txnStatus")
                    .equalsIgnoreCase("RI")) {
                holder.status.setText("Reversal Inprogress");
                holder.status.setTextColor(context.getResources().getColor(R.color.yello_defered_textcolor));
            }

            // The stored string is parsed with this input pattern. The output format is decided
            // inside formatDateTimeWithPattern.
            String paymentDate = AppUtils2.formatDateTimeWithPattern(
                    this.billsArray.getJSONObject(position).getString("paymentDate"),
                    "yyyy-MM-dd HH:mm:ss.SSS");
            holder.lastpaiddt.setText("Last Paid on: " + paymentDate);

            // getItemCount caps the list at five, so "more" appears on the fifth row only when
            // more than five bills exist. With exactly five, no button is shown.
            if (this.billsArray.length() > 5 && position == 4) {
                holder.more.setVisibility(View.VISIBLE);
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        // Set outside the try so a row stays clickable even when its JSON is incomplete.
        holder.logo.setOnClickListener(new NoOpClickListener(position));

        // Every bind creates fresh listeners carrying this position, replacing the ones left from
        // the recycled row.
        holder.payNow.setOnClickListener(new BillDetailsClickListener(this, position));

        // Set on every row, but the button is only visible on the fifth row when more than five
        // bills exist.
        holder.more.setOnClickListener(new OpenFilterClickListener(this));
    }

    @Override
    public int getItemCount() {
        // At most five rows. E.g. 8 bills give 5 and 3 bills give 3.
        return this.billsArray.length() < 5 ? this.billsArray.length() : 5;
    }

    /**
     * A null response or null status shows the network error message. "000" opens the detail
     * screen for each entry whose billerId matches. Any other status shows the returned message,
     * or the network message when that is empty.
     */
    static void handleBillResponse(RecentBillsPreviewAdapter adapter, Object response) {
        String err2;
        Context context;

        if (response == null) {
            context = adapter.context;
            err2 = AppUtils2.getNetworkErrorMessage(context);
            AppUtils2.showHomeErrorDialog(context, err2);
            return;
        }

        ResponseParser parser = new ResponseParser();
        UserProfile userProfile = new UserProfile();
        // msgId must be the one set by startBillFetch for this same request.
        userProfile = parser.parseViewBill(response.toString(), adapter.msgId);

        // parseViewBill's result carries the status code in the referralCode slot and the message
        // in the authToken slot, which is how both are read here.
        String status = userProfile.getReferralCode();
        err2 = userProfile.getAuthToken();

        if (status != null) {
            if (status.equalsIgnoreCase("000")) {
                // viewBillList is a static field on ResponseParser, read here after parseViewBill
                // has run.
                JSONArray list = ResponseParser.viewBillList;
                try {
                    // An empty list leaves every bill field and the screen unchanged.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        // Matched ignoring case against adapter.billerId, which must be set before
                        // the fetch. A JSONException stops the loop and skips the later entries.
                        if (obj.getString("billerId").equalsIgnoreCase(adapter.billerId)) {
                            // Each value is read with getString, so a matching entry that lacks
                            // any of these keys throws and no detail screen opens for it.
                            adapter.billAmount = obj.getString("billAmount");
                            adapter.billPeriod = obj.getString("billPeriod");
                            adapter.billNo = obj.getString("billNo");
                            adapter.dueDate = obj.getString("dueDate");
                            adapter.billDate = obj.getString("billDate");
                            adapter.billerReferenceName = obj.getString("billerReferenceName");
                            adapter.partPay = obj.getString("partPay");
                            adapter.excessPay = obj.getString("excessPay");
                            // Runs once per matching entry, so duplicate matches open the screen
                            // more than once.
                            adapter.showDetailFragment(adapter.billAmount);
                        }
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                // Returns without a dialog even when no entry matched, so nothing is shown in that
                // case.
                return;
            } else {
                context = adapter.context;
                // Example: status "101" with message "" shows the network message, while status
                // "101" with a non-empty message shows that message.
                if (err2 == null || err2.isEmpty()) {
                    err2 = AppUtils2.getNetworkErrorMessage(context);
                }
            }
        } else {
            context = adapter.context;
            err2 = AppUtils2.getNetworkErrorMessage(context);
        }

        // Reached for a null status or any status other than "000". Each of those branches sets
        // context first, so it is never unset here.
        AppUtils2.showHomeErrorDialog(context, err2);
    }

    /**
     * Any exception is only logged, so the user sees no message.
     */
    static void startBillFetch(RecentBillsPreviewAdapter adapter) {
        try {
            Context context = adapter.context;
            // Offline, no request is built and msgId keeps the value from any earlier fetch.
            if (AppUtils2.isNetworkAvailable(context)) {
                new JSONObject();
                // This msgId feeds the header, both encryption calls and the response parsing, so
                // it must be set before fetchBillDetails.
                adapter.msgId = AppUtils2.getMsgIdJson(adapter.context).getString("MsgId");
                adapter.requestHeader = new JSONObject();
                // buildRequestHeader's result replaces the empty object created on the line above.
                adapter.requestHeader = AppUtils2.buildRequestHeader(adapter.context, adapter.msgId);
                adapter.fetchBillDetails();
            } else {
                Context errorContext = adapter.context;
                AppUtils2.showHomeErrorDialog(errorContext, AppUtils2.getNetworkErrorMessage(errorContext));
            }
        } catch (Exception err) {
            AppUtils2.logError(err);
        }
    }

    /**
     * A failure to show the wait dialog is reported, but the request is still sent.
     */
    private void fetchBillDetails() throws JSONException {
        // One wait dialog is shared. If an earlier fetch still shows it, it stays up and is not
        // shown twice.
        try {
            if (this.loadingDialog == null) {
                this.loadingDialog = WaitDialog.createDialog(this.context);
            }
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        } catch (Exception err) {
            AppUtils2.logError(err);
            AppUtils2.showTechErrorDialog(this.context);
        }

        // The request nests as
        // {"request":{"header":requestHeader,"body":{"viewBillRequest":{...}}}}, and only the
        // encrypted form of it is sent.
        JSONObject root = new JSONObject();
        JSONObject req = new JSONObject();
        JSONObject body = new JSONObject();

        JSONObject viewBill = new JSONObject();
        // The same null rule as refValue1 applies here, so a null billerId or billerReferenceName
        // is left out of the request.
        viewBill.put("billerId", this.billerId);
        viewBill.put("billerReferenceName", this.billerReferenceName);
        // JSONObject.put with a null value drops the key. So a null refValue1 is omitted, while
        // refValue2 to refValue8 are sent as "".
        viewBill.put("refValue1", this.refValue1);

        if (this.refValue2 != null) viewBill.put("refValue2", this.refValue2);
        else viewBill.put("refValue2", "");

        if (this.refValue3 != null) viewBill.put("refValue3", this.refValue3);
        else viewBill.put("refValue3", "");

        if (this.refValue4 != null) viewBill.put("refValue4", this.refValue4);
        else viewBill.put("refValue4", "");

        if (this.refValue5 != null) viewBill.put("refValue5", this.refValue5);
        else viewBill.put("refValue5", "");

        if (this.refValue6 != null) viewBill.put("refValue6", this.refValue6);
        else viewBill.put("refValue6", "");

        if (this.refValue7 != null) viewBill.put("refValue7", this.refValue7);
        else viewBill.put("refValue7", "");

        if (this.refValue8 != null) viewBill.put("refValue8", this.refValue8);
        else viewBill.put("refValue8", "");

        // Sent as the literal "N" on every fetch from this adapter.
        viewBill.put("fetchAllPendingBill", "N");

        body.put("viewBillRequest", viewBill);
        req.put("header", this.requestHeader);
        req.put("body", body);
        root.put("request", req);
        root.toString();


        JSONObject data = new JSONObject();
        // The same msgId is passed to both calls and used again to parse the reply.
        String encReq = CryptoUtil.encryptAes(root.toString(), this.msgId);
        String encSay = CryptoUtil.encryptRsaWithRawKey(this.context, this.msgId);

        data.put("req3", android.support.v4.media.a_2.q(encReq, this.msgId, data, "req1", encSay, "req2", encReq));
        // Added in plain text next to the encrypted entries.
        data.put("DeviceType", "Android");
        data.toString();

        // On a network error only the wait dialog is closed, so the user sees no message.
        BillFetchRequest fetchBillRequest = new BillFetchRequest(data,
                response -> {
                    // Dismissed before handling, so an exception in the handler cannot leave the
                    // dialog up. Such exceptions are only logged.
                    this.dismissLoading();
                    try {
                        handleBillResponse(this, response);
                    } catch (Exception err) {
                        AppUtils2.logError(err);
                    }
                },
                error -> this.dismissLoading());

        // Timeout 120000 ms, zero retries, backoff multiplier 1.0: one attempt that may wait up to
        // two minutes before the error callback runs.
        fetchBillRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 1.0f));
        // Every fetch reuses one shared queue.
        RequestQueueManager.getDefaultQueue(this.context).add(fetchBillRequest);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissLoading() {
        try {
            Dialog dialog = this.loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception err) {
            AppUtils2.logError(err);
            // A failure while dismissing is logged and also reported to the user with the
            // technical error dialog.
            AppUtils2.showTechErrorDialog(this.context);
        }
    }

    /**
     * Throws ClassCastException if context is not a FragmentActivity. An empty or null amount
     * falls back to billAmountFallback.
     */
    final void showDetailFragment(String billAmount) {
        FragmentTransaction ft = ((FragmentActivity) this.context)
                .getSupportFragmentManager()
                .beginTransaction();

        Bundle args = new Bundle();
        args.putString("billerLogo", this.billerLogo);
        args.putString("billerId", this.billerId);
        // This is the value last written by onBindViewHolder, truncated there.
        args.putString("billerName", this.billerName);

        // Example: a fetched amount of "" with billAmountFallback "450" passes "450". A fetched
        // "300" passes "300".
        if (billAmount == null || billAmount.isEmpty()) {
            billAmount = this.billAmountFallback;
        }
        args.putString("billAmount", billAmount);
        args.putString("paymentType", this.paymentType);
        args.putString("type", "Recent");
        args.putString("categoryName", this.categoryName);

        // The first pair is stored under refKey and refVal without a number, while pairs 2 to 8
        // carry their number in the key.
        args.putString("refKey", this.refKey1);
        args.putString("refVal", this.refValue1);
        args.putString("presentment", this.presentment);
        args.putString("adhoc", this.adhoc);
        args.putString("billerReferenceName", this.billerReferenceName);
        args.putString("sampleBill", this.sampleBill);
        args.putString("duedate", this.dueDate);
        args.putString("billdate", this.billDate);
        args.putString("billPeriod", this.billPeriod);
        args.putString("billerNum", this.billNo);
        // A Bundle keeps one value per key, so these two puts write the same values already stored
        // above.
        args.putString("presentment", this.presentment);
        args.putString("adhoc", this.adhoc);
        args.putString("partPay", this.partPay);
        // excessPay is stored under the key "accessPay", so readers must use that spelling.
        args.putString("accessPay", this.excessPay);

        args.putString("refKey2", this.refKey2);
        args.putString("refVal2", this.refValue2);
        args.putString("refKey3", this.refKey3);
        args.putString("refVal3", this.refValue3);
        args.putString("refKey4", this.refKey4);
        args.putString("refVal4", this.refValue4);
        args.putString("refKey5", this.refKey5);
        args.putString("refVal5", this.refValue5);
        args.putString("refKey6", this.refKey6);
        args.putString("refVal6", this.refValue6);
        args.putString("refKey7", this.refKey7);
        args.putString("refVal7", this.refValue7);
        args.putString("refKey8", this.refKey8);
        args.putString("refVal8", this.refValue8);

        Fragment f = new BillSelectionFragment();
        f.setArguments(args);

        // Replacing the container's fragment and adding the transaction to the back stack lets
        // Back return to the screen that showed the list.
        ft.setReorderingAllowed(true);
        ft.replace(com.vellanix.ippbpsp.R.id.container, f);
        ft.addToBackStack(null);
        // commitAllowingStateLoss still commits after the activity has saved its state, and in
        // that case the transaction may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    public static void setListener(ResultListener l) {
        listener = l;
    }

    public interface ResultListener {
    }

    /**
     * Inner class, so every holder keeps a reference to the adapter that created it.
     */
    public final class RecentViewHolder extends RecyclerView.ViewHolder {
        TextView billerName, consumerNumberV, lastpaiddt, status, txnamount;
        CircleImageView logo;
        Button payNow, more;
        /**
         * Looks up the row's views once, so each later bind only sets their contents.
         */
        public RecentViewHolder(View itemView) {
            super(itemView);
            billerName = itemView.findViewById(R.id.textview_billerName);
            consumerNumberV = itemView.findViewById(R.id.textview_consumerNum);
            lastpaiddt = itemView.findViewById(R.id.textview_lastPaid);
            status = itemView.findViewById(R.id.txt_status);
            txnamount = itemView.findViewById(R.id.textview_txnamount);
            logo = itemView.findViewById(R.id.imageView_biller_logo);
            payNow = itemView.findViewById(R.id.mybillerbtn);
            more = itemView.findViewById(R.id.moreBtn);
        }
    }
}
