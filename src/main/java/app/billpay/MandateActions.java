/*
 * Sends execute or revoke requests for one mandate of a JSON array, picked by list position, and
 * reports the outcome. Both entry points go through send, which checks connectivity, copies the
 * row's fields into a request object, wraps it with a fresh header, shows a shared wait dialog and
 * queues the request. The reply handler onReply and the static error callbacks each dismiss that
 * dialog first, then show a success or error message.
 */
package app.billpay;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mandate.MandateRequests;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * The payee's actions on a mandate of a list: execute (collect the debit) or revoke it. Errors
 * come back through ErrorHandler, whose kind tells what went wrong.
 */
public final class MandateActions {
    final Context context;
    final JSONArray mandates;
    /**
     * Created on the first send and reused afterwards; hideProgress dismisses it only while it is
     * showing.
     */
    private WaitDialog progressDialog;

    public MandateActions(Context context, JSONArray mandates) {
        this.context = context;
        this.mandates = mandates;
    }

    /**
     * Execute: the payee collects the mandate's amount.
     */
    static void performAction(MandateActions a, int position) {
        // A null mandateOperation marks execute: it selects the ExecuteMandate method and, in
        // onReply, the executed success text.
        a.send(position, "Mandate", null);
    }

    /**
     * Revoke: the payee cancels the mandate it created.
     */
    static void performSecondaryAction(MandateActions a, int position) {
        // "R" goes into the MandateOperation field, which only the revoke request carries.
        a.send(position, "Mandate", "R");
    }

    private void send(int position, String operation, String mandateOperation) {
        // When offline only a snackbar is shown: no dialog appears and no request is queued.
        if (!AppUtils2.isNetworkConnected(context)) {
            AppUtils2.showSnackbar(context, context.getString(R.string.internetnotavailable));
            return;
        }
        try {
            // getJSONObject throws for a position outside the array, and the catch below then logs
            // it with nothing sent.
            JSONObject row = mandates.getJSONObject(position), fields = new JSONObject();
            // optString gives "" for a missing key, so absent row fields are sent as empty
            // strings.
            fields.put("UMN", row.optString("PayeeUMN"));
            fields.put("ValidityStart", row.optString("ValidityStart"));
            fields.put("ValidityEnd", row.optString("ValidityEnd"));
            fields.put("Amount", row.optString("MandateAmount"));
            fields.put("FrequencyPattern", row.optString("FrequencyPattern"));
            fields.put("MandateRemarks", row.optString("Remarks"));
            fields.put("MandateName", row.optString("PayeeMandateName"));
            fields.put("AmountRule", row.optString("MandateRule"));
            fields.put("txn_orgTxnId", row.optString("OrgTxnId"));
            fields.put("initiationMode", "00");
            fields.put("Cred_Type", "PIN");
            fields.put("payer_code", "0000");
            fields.put("payee_code", "0000");
            fields.put("Currency_Code", "INR");
            fields.put("payee_addr", row.optString("payee_addr"));
            fields.put("payer_addr", row.optString("payer_addr"));
            fields.put("PayeeName", row.optString("PayeeName"));
            fields.put("PayerName", row.optString("PayerName"));
            // Revoke adds two fields that the execute request never carries.
            if (mandateOperation == null) {
                fields.put("ReqMethodType", "ExecuteMandate");
            } else {
                fields.put("ReqMethodType", "RevokeMandatePayee");
                fields.put("MandateOperation", mandateOperation);
                fields.put("MandateCreatedAs", "PAYEE");
            }
            JSONObject header = AppUtils2.buildRequestHeader(context);
            JSONObject body = MandateRequests.envelope(context, header, operation, fields);
            // The MsgId is read from the header before sending, so the reply can be matched to
            // this request in MandateRequests.reply.
            String msgId = header.getString("MsgId");
            // The flag is true for execute and false for revoke, and picks the success text in
            // onReply.
            Response.Listener<JSONObject> listener = response -> onReply(msgId, response, mandateOperation == null);
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(context);
            }
            progressDialog.show();
            // Method 1 is Volley's POST.
            RequestQueueManager.getInstance(context).addRequest(new JsonObjectRequest(1,
                    "https://gateway.example/UPIService/JSON", body, listener, new ErrorHandler(this, 2)));
        } catch (Exception e) {
            // A failure while building or queuing the request is only logged.
            AppUtils2.logError(e);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onReply(String msgId, JSONObject response, boolean executed) {
        hideProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        String desc = MandateRequests.desc(ret);
        // Code "000" is success, and the message shows the success text followed by the reply's
        // TxnRefId.
        if ("000".equals(MandateRequests.code(ret))) {
            AppUtils2.showHomeDialog(context, context.getString(executed ? R.string.mnd_mandateexecuted : R.string.revokesuccess)
                    + " " + ret.optString("TxnRefId"));
        } else {
            // An empty description falls back to the generic network error message.
            AppUtils2.showHomeErrorDialog(context, desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(context) : desc);
        }
    }

    /**
     * Each static error handler hides this instance's dialog first: timeouts and network errors
     * then show a snackbar, auth errors a prompt to log in, and server errors a home error dialog.
     */
    static void onTimeoutError(MandateActions a) {
        a.hideProgress();
        AppUtils2.showSnackbar(a.context, a.context.getString(R.string.tryaftersometime));
    }

    static void onAuthError(MandateActions a) {
        a.hideProgress();
        AppUtils2.showErrorAndLogin(a.context, a.context.getString(R.string.sessiontimeout));
    }

    static void onNetworkError(MandateActions a) {
        a.hideProgress();
        AppUtils2.showSnackbar(a.context, AppUtils2.getNetworkErrorMessage(a.context));
    }

    static void onServerError(MandateActions a) {
        a.hideProgress();
        AppUtils2.showHomeErrorDialog(a.context, AppUtils2.getNetworkErrorMessage(a.context));
    }
}
