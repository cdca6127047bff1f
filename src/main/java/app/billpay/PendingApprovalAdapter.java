/*
 * Lists pending collect and mandate requests from a JSONArray and drives the answer flow. Decline
 * and defer taps record the row in selected. After the yes button, a ReqValAddress request checks
 * the payee, and handleReqValAddressResponse then calls requestConfirmCollect, which sends
 * ConfirmCollectMoney with the stored option. Both requests go through send, which encrypts the
 * payload and picks the response listener, and on a "000" code handleDeclineResponse removes the
 * answered row. selected, option and the data fields are shared adapter state, so a later tap
 * before the reply changes which row the reply removes.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.approval.PendingApprovalListFragment;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

/**
 * Pending collect requests and mandate requests waiting for the user: approve (opens the payment
 * confirmation), decline or defer (after a confirmation, the payee address is validated and the
 * answer sent with ConfirmCollectMoney), and the invoice link.
 */
public final class PendingApprovalAdapter extends RecyclerView.Adapter<PendingApprovalAdapter.ViewHolder> {
    final Context context;
    final JSONArray items;
    /**
     * Per-answer state read by requestConfirmCollect: option becomes the Option field and is not
     * cleared after a reply.
     */
    String option, amount, payeeVpaLib, remarkText, payeeName, payerAccNo, payerVpa, invoiceUrl, validity, expiryDate;
    String mandateStatus, mandateType, dLength, dataCode, dataKeyIndex, txnNote;
    JSONObject profile;
    final NPCICommonLibrary libraryInstance = new NPCICommonLibrary();
    /**
     * Index into items of the request being answered, set on decline and defer taps and read by
     * selectedItem and handleDeclineResponse.
     */
    private int selected;
    /**
     * Created on the first send and reused for later ones; hideProgress closes it.
     */
    private WaitDialog progressDialog;

    public PendingApprovalAdapter(FragmentActivity context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_pending_approval, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject item = items.optJSONObject(position);
        if (item == null) return;
        holder.name.setText(item.optString("payeeName"));
        holder.vpa.setText(item.optString("payeeVpa"));
        holder.amount.setText(item.optString("amount"));
        holder.remarks.setText(item.optString("remarks"));
        holder.expiry.setText(item.optString("expiryPeriod"));
        // optString gives "" for a missing key, so rows without invoiceUrl hide the invoice link.
        holder.invoice.setVisibility(item.optString("invoiceUrl").isEmpty() ? View.GONE : View.VISIBLE);
        // Listeners are built on every bind and capture this bind's position, so they stay correct
        // only while the list is rebound after each change.
        CollectApproveListener approve = new CollectApproveListener(this, position);
        holder.approve.setOnClickListener(v -> {
            // CollectApproveListener hands dLength on as the PIN length of the chosen request
            dLength = item.optString("dLength");
            approve.onClick(v);
        });
        // option is set before the dialog opens because the yes path ends in
        // requestConfirmCollect, which reads it.
        holder.decline.setOnClickListener(v -> {
            selected = position;
            option = "DECLINE";
            showDialog(context, context.getString(R.string.declinecollect));
        });
        // Unlike decline, this tap sets only selected here and leaves option as it is.
        holder.defer.setOnClickListener(v -> {
            selected = position;
            new DeferClickListener(this).onClick(v);
        });
        holder.invoice.setOnClickListener(new InvoiceClickListener(this, position));
    }

    /** Yes/no confirmation of a decline or defer; yes goes on to validateAndRequestAddress. */
    final void showDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar; it must be
        // requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.custom_exit);
        ((TextView) dialog.findViewById(R.id.common_msg)).setText(message);
        dialog.findViewById(R.id.button_yes).setOnClickListener(new ConfirmDialogListener(this, context));
        dialog.findViewById(R.id.button_no).setOnClickListener(v -> dialog.dismiss());
        // Kept in a static field of PendingApprovalListFragment, replacing any dialog stored there
        // before.
        PendingApprovalListFragment.activeDialog = dialog;
        dialog.show();
    }

    private JSONObject selectedItem() {
        // An out-of-range or non-object entry gives an empty object, so requests then go out with
        // empty strings from optString rather than failing.
        return items.optJSONObject(selected) != null ? items.optJSONObject(selected) : new JSONObject();
    }

    /** ReqValAddress of the payee of the chosen request; the reply comes to handleReqValAddressResponse. */
    static void validateAndRequestAddress(PendingApprovalAdapter adapter) {
        JSONObject item = adapter.selectedItem();
        try {
            // The payer account number is sent empty and the payer code is fixed; only the two
            // addresses come from the row.
            JSONObject fields = new JSONObject().put("payer_addr", item.optString("payerVpa")).put("PayerAccNo", "")
                    .put("AddrType", "VIR").put("payer_code", "0000").put("payee_addr", item.optString("payeeVpa"));
            adapter.send("ReqValAddress", fields, false);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** Sends a UPI request; the reply goes to handleDeclineResponse (answer) or to the pending ReqValAddress handler. */
    private String send(String operation, JSONObject fields, boolean answer) {
        try {
            // When offline, nothing is sent and no progress dialog is shown; callers get null.
            if (!AppUtils2.isNetworkConnected(context)) {
                AppUtils2.showSnackbar(context, context.getString(R.string.internetnotavailable));
                return null;
            }
            JSONObject header = AppUtils2.buildRequestHeader(context);
            header.put("operationName", operation);
            // MsgId is passed to the AES encryption, sent RSA-encrypted as MetaInfo and given to
            // the response listener, tying the reply to this request.
            String msgId = header.getString("MsgId");
            JSONObject payload = AppUtils2.buildDeviceInfo(context);
            // Fields are merged after the device info, so a field with the same key overwrites the
            // device value.
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, fields.get(key));
            }
            // UPI is put last, so it holds the header even if fields had a UPI key.
            payload.put("UPI", header);
            JSONObject req = new JSONObject().put("MetaData", CryptoUtil.encryptAesUnchecked(payload.toString(), msgId))
                    .put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(context, msgId))
                    .put("DeviceType", "Android").put("operationName", operation);
            // With answer true, the reply goes through dispatcher kind 2; both kinds share
            // PaymentErrorListener for errors.
            com.android.volley.Response.Listener responseListener = answer ? new MultiScreenResponseDispatcher(2, this, msgId) : new PaymentResponseHandler(this, msgId);
            // Method 1 is Volley's Request.Method.POST.
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(1,
                    "https://upi.bank.example/UPIService/JSON", new JSONObject().put("req", req), responseListener, new PaymentErrorListener(this));
            // A 120-second timeout with zero retries, so the request is sent once only.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 1.0f));
            if (progressDialog == null) progressDialog = WaitDialog.createDialog(context);
            progressDialog.show();
            app.util.RequestQueueManager.getInstance(context).addRequest(request);
            return msgId;
        } catch (Exception e) {
            AppUtils2.logError(e);
            return null;
        }
    }

    /** A valid payee address lets the answer (option) go out. */
    final void handleReqValAddressResponse(Object response, String msgId, String flag) {
        ReportData result = ResponseParser.parseVerifiedName(response.toString(), msgId);
        // Only code "000" goes on to the answer; a null parse result shows the network error
        // message.
        if (result != null && "000".equals(result.getUserLocale())) {
            // The empty credential becomes an empty Pin, since this path carries no PIN.
            requestConfirmCollect(this, "");
        } else {
            AppUtils2.showHomeDialog(context, result != null && result.getUserName() != null ? result.getUserName() : AppUtils2.getNetworkErrorMessage(context));
        }
    }

    /** ConfirmCollectMoney with the option (APPROVED with the encrypted PIN, DECLINE or DEFER). */
    static void requestConfirmCollect(PendingApprovalAdapter adapter, String credential) {
        JSONObject item = adapter.selectedItem();
        try {
            JSONObject fields = new JSONObject().put("Option", adapter.option).put("orgtxnId", item.optString("orgId"))
                    .put("payer_addr", item.optString("payerVpa")).put("payee_addr", item.optString("payeeVpa"))
                    .put("PayerAccNo", item.optString("payerAccNo")).put("amount", item.optString("amount"))
                    .put("type", item.optString("type")).put("UMN", item.optString("UMN"))
                    .put("Cred_Type", "PIN").put("Pin", credential == null ? "" : credential)
                    .put("data_code", adapter.dataCode == null ? "" : adapter.dataCode)
                    .put("data_ki", adapter.dataKeyIndex == null ? "" : adapter.dataKeyIndex);
            adapter.send("ConfirmCollectMoney", fields, true);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /** Answer of ConfirmCollectMoney: the message is shown and the request leaves the list. */
    static void handleDeclineResponse(PendingApprovalAdapter adapter, Object response, String msgId) {
        adapter.hideProgress();
        // Only the first parsed entry is read; a null or empty list shows the network error text.
        ArrayList list = ResponseParser.parseRegistration(response.toString(), msgId);
        ReportData result = list != null && !list.isEmpty() ? (ReportData) list.get(0) : null;
        if (result != null && "000".equals(result.getUserLocale())) {
            // Removing shifts every later row up by one, and notifyDataSetChanged rebinds all rows
            // so their captured positions match again. Example: answering row 2 of 5 turns old row
            // 3 into row 2.
            adapter.items.remove(adapter.selected);
            adapter.notifyDataSetChanged();
            AppUtils2.showHomeDialog(adapter.context, result.getUserName());
        } else {
            AppUtils2.showHomeErrorDialog(adapter.context, result != null && result.getUserName() != null ? result.getUserName() : AppUtils2.getNetworkErrorMessage(adapter.context));
        }
    }

    /**
     * Does nothing when no dialog was made yet or it is already hidden, so it can be called on any
     * reply.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, vpa, amount, remarks, expiry, invoice;
        final Button approve, decline, defer;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.nametext);
            vpa = view.findViewById(R.id.payeevpa);
            amount = view.findViewById(R.id.amount);
            remarks = view.findViewById(R.id.comments);
            expiry = view.findViewById(R.id.txndateTime);
            invoice = view.findViewById(R.id.viewInvoiceTxt);
            approve = view.findViewById(R.id.approve_btn);
            decline = view.findViewById(R.id.decline_btn);
            defer = view.findViewById(R.id.defer_btn);
        }
    }
}
