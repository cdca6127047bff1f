/*
 * Handles a failed Volley request for the pending-approval adapter: it hides the adapter's
 * progress indicator and shows the generic communication error dialog.
 */
package app.billpay;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class RequestErrorListener implements Response.ErrorListener {

    final PendingApprovalAdapter owner;

    RequestErrorListener(PendingApprovalAdapter a) {
        owner = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.hideProgress();
        Context context = owner.context;
        AppUtils2.showHomeErrorDialog(context, context.getResources().getString(R.string.err_msg_commm));
    }
}
