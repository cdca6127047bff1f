/*
 * Adapts pending mandate requests to a RecyclerView, reusing MandateAdapter.Holder and its row
 * layout. Each bind compares the row's payee address with the default virtual address read at
 * construction. If they match, the user is payee and gets execute and revoke buttons; otherwise a
 * row tap opens approve or decline. Approve moves to MandateConfirmFragment with the row's
 * details, while decline, execute and revoke fill the shared requestJson and call send. Their
 * reply reaches handleResponse with the action's name, and reloadDetails fetches the list again
 * for handleListResponse to swap in.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mandate.MandateConfirmFragment;
import app.mandate.MandateRequests;
import app.mandate.MandateStatusFragment;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Pending mandate requests (Pending tab of My mandates). A row the user is payer of opens a
 * dialog to approve (UPI PIN on MandateConfirmFragment) or decline it; a row the user is payee of
 * offers execute and revoke (ExecuteMandateClickListener, RevokeMandateClickListener, which fill
 * requestJson).
 */
public final class MandateDetailFragment extends RecyclerView.Adapter<MandateAdapter.Holder> {
    final Context context;
    JSONArray mandateList;
    /**
     * Shared by every action: each fills it before send, and handleResponse reads its UMN, so it
     * must still hold the request that a reply answers.
     */
    JSONObject requestJson = new JSONObject();
    View anchorView;
    String keyCode = "";
    String keyIndex = "";
    /**
     * Read once here, so a later change of the default address is seen only by a new adapter.
     */
    private final String ownVpa;
    /**
     * Created on the first send and reused afterwards.
     */
    private WaitDialog progressDialog;

    public MandateDetailFragment(FragmentActivity context, JSONArray mandateList) {
        this.context = context;
        this.mandateList = mandateList;
        this.ownVpa = AppUtils2.getDefaultVirtualAddress(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        anchorView = recyclerView;
    }

    @Override
    public MandateAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MandateAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.mandaterow, parent, false));
    }

    @Override
    public void onBindViewHolder(MandateAdapter.Holder holder, int position) {
        JSONObject row = mandateList.optJSONObject(position);
        // The comparison ignores case; a null ownVpa never matches, so every row is then treated
        // as payer.
        boolean payee = row.optString("PayeeVirAddr").equalsIgnoreCase(ownVpa);
        holder.name.setText(row.optString("MandateName"));
        // Each side sees the other party: a payee row names the payer, a payer row names the
        // payee.
        holder.parties.setText(payee ? row.optString("PayerName") + " (" + row.optString("PayerVirAddr") + ")"
                : row.optString("PayeeName") + " (" + row.optString("PayeeVirAddr") + ")");
        holder.amount.setText(context.getString(R.string.balancesym) + " " + row.optString("Amount") + " " + row.optString("FrequencyPattern"));
        holder.validity.setText(row.optString("ValidityStart") + " - " + row.optString("ValidityEnd"));
        holder.details.setText(row.optString("Remarks"));
        // On payer rows the buttons are hidden, though their listeners are still attached below.
        holder.primary.setVisibility(payee ? View.VISIBLE : View.GONE);
        holder.secondary.setVisibility(payee ? View.VISIBLE : View.GONE);
        holder.primary.setText(context.getString(R.string.mnd_execute));
        holder.secondary.setText(context.getString(R.string.mnd_revoke));
        holder.primary.setOnClickListener(new ExecuteMandateClickListener(this, position));
        holder.secondary.setOnClickListener(new RevokeMandateClickListener(this, position));
        // Payee rows clear the row listener, so a recycled holder does not keep a payer row's
        // decision dialog.
        holder.itemView.setOnClickListener(payee ? null : v -> showDecision(position));
    }

    @Override
    public int getItemCount() {
        return mandateList.length();
    }

    /**
     * The dialog relabels the shared confirmation layout's buttons as approve and decline, and
     * shows the payee and amount.
     */
    private void showDecision(int position) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mandate_confirm_dialog);
        JSONObject row = mandateList.optJSONObject(position);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(context.getString(R.string.mnd_approveordecline) + "\n"
                + row.optString("PayeeName") + " " + context.getString(R.string.balancesym) + " " + row.optString("Amount"));
        ((TextView) dialog.findViewById(R.id.yes_btn)).setText(context.getString(R.string.mnd_approve));
        ((TextView) dialog.findViewById(R.id.no_btn)).setText(context.getString(R.string.mnd_decline));
        dialog.findViewById(R.id.yes_btn).setOnClickListener(new DialogButtonClickListener(this, dialog, context, position, 0));
        dialog.findViewById(R.id.no_btn).setOnClickListener(new DialogButtonClickListener(this, dialog, context, position, 1));
        dialog.show();
    }

    /**
     * Sends requestJson; the reply goes to handleResponse with the name of the done action.
     */
    private void send(String operation, String className) {
        // When offline only a snackbar is shown: no dialog appears and no request is queued.
        if (!AppUtils2.isNetworkConnected(context)) {
            AppUtils2.showSnackbar(context, context.getString(R.string.internetnotavailable));
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(context);
            // requestJson is read at this moment, so whatever it holds now is what is sent.
            JSONObject body = MandateRequests.envelope(context, header, operation, requestJson);
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(context);
            }
            progressDialog.show();
            // The reply handler gets this request's MsgId and the action's name; any Volley error
            // just hides the dialog and shows the generic network message.
            RequestQueueManager.getInstance(context).addRequest(new JsonObjectRequest(1, "https://gateway.example/UPIService/JSON", body,
                    new ResponseDispatcher(this, header.getString("MsgId"), className, 0), error -> {
                        hideProgress();
                        AppUtils2.showSnackbar(context, AppUtils2.getNetworkErrorMessage(context));
                    }));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    static void executeMandate(MandateDetailFragment f) {
        // Sends whatever requestJson holds, so the execute listener must fill it before this call.
        f.send("Mandate", "ExecuteMandate");
    }

    static void revokeMandate(MandateDetailFragment f) {
        // Like executeMandate, this relies on requestJson being filled first; the reply later
        // shows the status screen with type "Payee".
        f.send("Mandate", "RevokeMandate");
    }

    /**
     * Approve: the payer authorises the request with the UPI PIN on the confirmation screen.
     */
    static void onConfirmClick(MandateDetailFragment f, Dialog dialog, Context context, int index) {
        // The dialog is dismissed before the screen changes.
        dialog.dismiss();
        JSONObject row = f.mandateList.optJSONObject(index);
        Bundle args = new Bundle();
        args.putString("payerAcc", row.optString("PayerAccNo"));
        args.putString("PayerVirAddr", row.optString("PayerVirAddr"));
        args.putString("PayeeVirAddr", row.optString("PayeeVirAddr"));
        args.putString("PayeeName", row.optString("PayeeName"));
        args.putString("payername", row.optString("PayerName"));
        args.putString("SendAmount", row.optString("Amount"));
        args.putString("RemarksOptional", row.optString("Remarks"));
        // Both validity dates are reformatted for the confirmation screen; other fields pass
        // through as stored.
        args.putString("startdate", reformat(row.optString("ValidityStart")));
        args.putString("enddate", reformat(row.optString("ValidityEnd")));
        args.putString("freqPattern", row.optString("FrequencyPattern"));
        args.putString("amountRule", row.optString("MandateRule"));
        args.putString("mandatename", row.optString("MandateName"));
        args.putString("UMN", row.optString("UMN"));
        args.putString("org_txnId", row.optString("OrgTxnId"));
        args.putString("sharetoPayee", "Y");
        args.putString("initiationMode", "00");
        args.putString("className", "ApproveMandate");
        args.putString("type", "Payer");
        MandateConfirmFragment confirm = new MandateConfirmFragment();
        // Replaces the fragment in R.id.container and adds the change to the back stack, so Back
        // returns to the list.
        confirm.setArguments(args);
        ((FragmentActivity) f.context).getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                .replace(R.id.container, confirm).addToBackStack(null).commit();
    }

    private static String reformat(String ddMMyyyy) {
        // Only an 8-character value is split, e.g. "12345678" becomes "12/34/5678"; any other
        // length, including empty, is returned unchanged.
        return ddMMyyyy.length() == 8 ? ddMMyyyy.substring(0, 2) + "/" + ddMMyyyy.substring(2, 4) + "/" + ddMMyyyy.substring(4) : ddMMyyyy;
    }

    /**
     * Decline: needs no PIN. Sent as the payer's revoke (operation R), as the status screen
     * treats DeclineMandate like RevokeMandate.
     */
    static void onDeclineClick(MandateDetailFragment f, Dialog dialog, Context context, int index) {
        dialog.dismiss();
        try {
            JSONObject row = f.mandateList.getJSONObject(index);
            // A new object, so fields left from an earlier execute or revoke cannot leak into the
            // decline.
            f.requestJson = new JSONObject();
            f.requestJson.put("UMN", row.optString("UMN"));
            f.requestJson.put("txn_orgTxnId", row.optString("OrgTxnId"));
            f.requestJson.put("MandateOperation", "R");
            f.requestJson.put("ReqMethodType", "PayerMandate");
            f.requestJson.put("payer_addr", row.optString("PayerVirAddr"));
            f.requestJson.put("payee_addr", row.optString("PayeeVirAddr"));
            // The name "DeclineMandate" sends the reply down the status-screen path of
            // handleResponse, with type "Payer".
            f.send("Mandate", "DeclineMandate");
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Reloads the pending requests (MandateReqReceived); the reply refreshes the rows.
     */
    static void reloadDetails(MandateDetailFragment f) {
        // Unlike send, this checks no connection and shows no wait dialog; any failure is only
        // logged.
        try {
            JSONObject header = AppUtils2.buildRequestHeader(f.context);
            JSONObject body = MandateRequests.envelope(f.context, header, "MandateReqReceived", null);
            RequestQueueManager.getInstance(f.context).addRequest(new JsonObjectRequest(1, "https://gateway.example/UPIService/JSON", body,
                    new StringResponseRouter(f, header.getString("MsgId"), 1), error -> AppUtils2.logError(error)));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    static void handleListResponse(MandateDetailFragment f, String msgId, Object response) {
        // The MandateReqReceived reply is read as PendingMandatesFragment reads it.
        new app.parse.ResponseParser().parsePenMandates(String.valueOf(response), msgId);
        // The parser fills the static penMandateTxns, which is used only when the reply code is
        // "000".
        JSONArray rows = "000".equals(MandateRequests.code(MandateRequests.reply(response, msgId))) ? app.parse.ResponseParser.penMandateTxns : null;
        if (rows != null) {
            // The list reference is replaced, not edited, so the old array is left as it was.
            f.mandateList = rows;
            f.notifyDataSetChanged();
        }
    }

    static void handleStatusResponse(MandateDetailFragment f, String msgId, Object response) {
        // Always takes the status-screen path of handleResponse, under the name DeclineMandate.
        handleResponse(f, msgId, "DeclineMandate", response);
    }

    static void handleDetailResponse(MandateDetailFragment f, String msgId, Object response) {
        // Always takes the message path of handleResponse, under the name ExecuteMandate.
        handleResponse(f, msgId, "ExecuteMandate", response);
    }

    /**
     * The action's reply: the status screen for decline and revoke, a message for execute.
     */
    static void handleResponse(MandateDetailFragment f, String msgId, String className, Object response) {
        // The dialog is hidden before any outcome is shown, on success and failure alike.
        f.hideProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        String desc = MandateRequests.desc(ret);
        if (!"000".equals(MandateRequests.code(ret))) {
            // An empty description falls back to the generic network error message.
            AppUtils2.showHomeErrorDialog(f.context, desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(f.context) : desc);
        } else if ("ExecuteMandate".equals(className)) {
            AppUtils2.showHomeDialog(f.context, f.context.getString(R.string.mnd_mandateexecuted) + " " + ret.optString("TxnRefId"));
        } else {
            Bundle args = new Bundle();
            args.putString("status", "Success");
            args.putString("className", className);
            args.putString("refNum", ret.optString("TxnRefId"));
            // The UMN comes from requestJson, so it is the UMN of the request built last.
            args.putString("UMN", f.requestJson.optString("UMN"));
            // RevokeMandate maps to "Payee"; DeclineMandate and any other non-execute name map to
            // "Payer".
            args.putString("type", "RevokeMandate".equals(className) ? "Payee" : "Payer");
            MandateStatusFragment next = new MandateStatusFragment();
            next.setArguments(args);
            ((FragmentActivity) f.context).getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                    .replace(R.id.container, next).addToBackStack(null).commit();
        }
    }
}
