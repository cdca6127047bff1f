/*
 * Runs when the user confirms executing one mandate. After a session check it rebuilds the owner's
 * requestJson from the mandate at index in the owner's mandateList. It adds fixed PIN-credential
 * and currency fields plus the owner's keyIndex and keyCode, and calls
 * MandateDetailFragment.executeMandate if the device is online. The listener owns no request
 * state; everything it builds is written onto the owner fragment, which executeMandate receives.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

final class ExecuteMandateClickListener implements View.OnClickListener {
    final MandateDetailFragment owner;
    /**
     * Position in mandateList; an index past its end makes getJSONObject throw, and the catch
     * turns that into a log entry with nothing sent.
     */
    final int index;

    ExecuteMandateClickListener(MandateDetailFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A stale saved timestamp sends the user to login with the session timeout message and
            // builds nothing.
            if (AppUtils2.isTimestampStale5Min(this.owner.context)) {
                Context context = this.owner.context;
                AppUtils2.showLoginRedirectDialog(
                        this.owner.context,
                        context.getString(
                                R.string.sessiontimeout));
            } else {
                // The timestamp is refreshed before the request is built, so it stays refreshed
                // even if building fails below.
                AppUtils2.saveCurrentTimestamp(this.owner.context);
                // A fresh object replaces any request left by an earlier click, so no keys carry
                // over between mandates.
                this.owner.requestJson = new JSONObject();
                MandateDetailFragment this_ = this.owner;
                // Each getString here throws JSONException when the mandate lacks the key, which
                // aborts the build at the catch; requestJson then holds only the keys put so far,
                // and executeMandate is not called.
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
                // The request key MandateRemarks is filled from the mandate's Remarks entry.
                this_6.requestJson.put(
                        "MandateRemarks",
                        this_6.mandateList
                                .getJSONObject(this.index)
                                .getString("Remarks"));
                // Fixed values follow: initiation mode, credential type PIN, zero codes for payer
                // and payee, INR currency and the ExecuteMandate method name, with keyIndex and
                // keyCode taken from the owner.
                this.owner.requestJson.put("initiationMode", "00");
                MandateDetailFragment this_7 = this.owner;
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
                this.owner.requestJson.put("ReqMethodType", "ExecuteMandate");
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
                // Connectivity is checked only after the build, so an offline click leaves the
                // finished request on the owner and shows the no-internet snackbar.
                if (AppUtils2.isNetworkConnected(this.owner.context)) {
                    MandateDetailFragment.executeMandate(this.owner);
                } else {
                    Context context2 = this.owner.context;
                    MandateDetailFragment this_13 = this.owner;
                    View anchor = this_13.anchorView;
                    AppUtils2.showSnackbar(
                            context2,
                            this_13.context.getString(R.string.internetnotavailable));
                }
            }
        } catch (Exception e) {
            // Any exception, including JSON errors from missing mandate fields, is only logged;
            // the user sees no message.
            AppUtils2.logError(e);
        }
    }
}
