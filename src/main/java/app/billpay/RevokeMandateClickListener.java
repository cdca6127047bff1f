/*
 * Runs when the user confirms revoking one mandate. After a session check it rebuilds the owner's
 * requestJson from the mandate at index in the owner's mandateList. It adds the same base fields
 * as the execute request plus revoke-specific ones, and calls MandateDetailFragment.revokeMandate
 * when online. The request lives on the owner fragment, which revokeMandate receives; this
 * listener keeps only the owner and the index.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

final class RevokeMandateClickListener implements View.OnClickListener {
    final MandateDetailFragment owner;
    /**
     * Position of the mandate in mandateList; out-of-range values throw inside the try and are
     * only logged.
     */
    final int index;

    RevokeMandateClickListener(MandateDetailFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // A stale timestamp shows the session timeout dialog and leaves requestJson untouched.
        if (AppUtils2.isTimestampStale5Min(this.owner.context)) {
            AppUtils2.showLoginRedirectDialog(
                    this.owner.context,
                    this.owner.context.getString(R.string.sessiontimeout));
        } else {
            // Saved outside the try, so the session is refreshed even if the request cannot be
            // built.
            AppUtils2.saveCurrentTimestamp(this.owner.context);
            try {
                // Starts from an empty object on each click, so nothing from a previous execute or
                // revoke request remains.
                this.owner.requestJson = new JSONObject();
                MandateDetailFragment this_ = this.owner;
                // Each getString throws JSONException if the mandate lacks that key; the build
                // then stops at the catch and revokeMandate is not called.
                this_.requestJson.put(
                        "UMN",
                        this_.mandateList
                                .getJSONObject(this.index)
                                .getString("UMN"));
                MandateDetailFragment this_2 = this.owner;
                this_2.requestJson.put(
                        "ValidityStart",
                        this_2.mandateList
                                .getJSONObject(this.index)
                                .getString("ValidityStart"));
                MandateDetailFragment this_3 = this.owner;
                this_3.requestJson.put(
                        "ValidityEnd",
                        this_3.mandateList
                                .getJSONObject(this.index)
                                .getString("ValidityEnd"));
                MandateDetailFragment this_4 = this.owner;
                this_4.requestJson.put(
                        "Amount",
                        this_4.mandateList
                                .getJSONObject(this.index)
                                .getString("Amount"));
                MandateDetailFragment this_5 = this.owner;
                this_5.requestJson.put(
                        "FrequencyPattern",
                        this_5.mandateList
                                .getJSONObject(this.index)
                                .getString("FrequencyPattern"));
                MandateDetailFragment this_6 = this.owner;
                this_6.requestJson.put(
                        "MandateRemarks",
                        this_6.mandateList
                                .getJSONObject(this.index)
                                .getString("Remarks"));
                this.owner.requestJson.put("initiationMode", "00");
                MandateDetailFragment this_7 = this.owner;
                // Whatever the owner's keyIndex and keyCode hold at click time is sent as data_ki
                // and data_code.
                this_7.requestJson.put(
                        "data_ki",
                        this_7.keyIndex);
                this.owner.requestJson.put("Cred_Type", "PIN");
                MandateDetailFragment this_8 = this.owner;
                this_8.requestJson.put(
                        "data_code",
                        this_8.keyCode);
                this.owner.requestJson.put("payer_code", "0000");
                this.owner.requestJson.put("payee_code", "0000");
                this.owner.requestJson.put("Currency_Code", "INR");
                // Up to here the keys match the execute request except for this method name,
                // RevokeMandatePayee.
                this.owner.requestJson.put("ReqMethodType", "RevokeMandatePayee");
                MandateDetailFragment this_9 = this.owner;
                this_9.requestJson.put(
                        "payee_addr",
                        this_9.mandateList
                                .getJSONObject(this.index)
                                .getString("PayeeVirAddr"));
                MandateDetailFragment this_10 = this.owner;
                this_10.requestJson.put(
                        "payer_addr",
                        this_10.mandateList
                                .getJSONObject(this.index)
                                .getString("PayerVirAddr"));
                MandateDetailFragment this_11 = this.owner;
                this_11.requestJson.put(
                        "PayeeName",
                        this_11.mandateList
                                .getJSONObject(this.index)
                                .getString("PayeeName"));
                MandateDetailFragment this_12 = this.owner;
                this_12.requestJson.put(
                        "PayerName",
                        this_12.mandateList
                                .getJSONObject(this.index)
                                .getString("PayerName"));
                // Revoke-only fields: Revokable and ShareToPayee set to Y, the original
                // transaction id from OrgTxnId, transfer mode VIR, operation R, creator PAYEE,
                // empty frequency value and type, and address type ACCOUNT.
                this.owner.requestJson.put("Revokable", "Y");
                this.owner.requestJson.put("ShareToPayee", "Y");
                MandateDetailFragment this_13 = this.owner;
                this_13.requestJson.put(
                        "txn_orgTxnId",
                        this_13.mandateList
                                .getJSONObject(this.index)
                                .getString("OrgTxnId"));
                this.owner.requestJson.put("PayeeTransferMode", "VIR");
                this.owner.requestJson.put("MandateOperation", "R");
                this.owner.requestJson.put("MandateCreatedAs", "PAYEE");
                this.owner.requestJson.put("FrequencyValue", "");
                this.owner.requestJson.put("FrequencyType", "");
                this.owner.requestJson.put("AddrType", "ACCOUNT");
                // Code, like payer_code and payee_code, is the fixed string 0000.
                this.owner.requestJson.put("Code", "0000");
                // These repeat keys already set, and JSONObject.put replaces the earlier value, so
                // a change made only to the first put of initiationMode, payer_code,
                // Currency_Code, MandateRemarks or FrequencyPattern is overwritten here.
                this.owner.requestJson.put("initiationMode", "00");
                this.owner.requestJson.put("payer_code", "0000");
                this.owner.requestJson.put("Currency_Code", "INR");
                MandateDetailFragment this_14 = this.owner;
                // Several request keys differ from the mandate keys they copy: MandateRemarks
                // comes from Remarks, AmountRule from MandateRule and PayeeAccNo from PayerAccNo.
                this_14.requestJson.put(
                        "MandateRemarks",
                        this_14.mandateList
                                .getJSONObject(this.index)
                                .getString("Remarks"));
                MandateDetailFragment this_15 = this.owner;
                this_15.requestJson.put(
                        "MandateName",
                        this_15.mandateList
                                .getJSONObject(this.index)
                                .getString("MandateName"));
                MandateDetailFragment this_16 = this.owner;
                this_16.requestJson.put(
                        "AmountRule",
                        this_16.mandateList
                                .getJSONObject(this.index)
                                .getString("MandateRule"));
                MandateDetailFragment this_17 = this.owner;
                this_17.requestJson.put(
                        "FrequencyPattern",
                        this_17.mandateList
                                .getJSONObject(this.index)
                                .getString("FrequencyPattern"));
                MandateDetailFragment this_18 = this.owner;
                this_18.requestJson.put(
                        "PayeeAccNo",
                        this_18.mandateList
                                .getJSONObject(this.index)
                                .getString("PayerAccNo"));
                // Connectivity is checked after the whole request is built; when offline, the
                // request stays on the owner and the no-internet snackbar is shown.
                if (AppUtils2.isNetworkConnected(this.owner.context)) {
                    MandateDetailFragment.revokeMandate(this.owner);
                } else {
                    Context context = this.owner.context;
                    MandateDetailFragment this_19 = this.owner;
                    View anchor = this_19.anchorView;
                    AppUtils2.showSnackbar(
                            context,
                            this_19.context.getString(R.string.internetnotavailable));
                }
            } catch (Exception e) {
                // Any failure while building or sending is logged without a message to the user.
                AppUtils2.logError(e);
            }
        }
    }
}
