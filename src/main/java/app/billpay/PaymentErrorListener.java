/*
 * Handles a failed network call for PendingApprovalAdapter. It hides the adapter's progress
 * indicator, then shows the home error dialog with the common communication-error text, using the
 * adapter's context.
 */
package app.billpay;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class PaymentErrorListener implements Response.ErrorListener {

    final PendingApprovalAdapter helper;

    PaymentErrorListener(PendingApprovalAdapter helper) {
        this.helper = helper;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        helper.hideProgress();
        Context context = helper.context;
        AppUtils2.showHomeErrorDialog(context, context.getResources().getString(R.string.err_msg_commm));
    }
}
