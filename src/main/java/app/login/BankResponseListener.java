/*
 * Volley success callback for CreateVpaFragment. It hides the progress dialog, then passes the
 * response and the bank name captured at construction to handleGenerateResponse, logging any
 * exception.
 */
package app.login;

import com.android.volley.Response;

import app.util.AppUtils2;

final class BankResponseListener implements Response.Listener {

    final CreateVpaFragment owner;
    final String bankName;

    BankResponseListener(CreateVpaFragment owner, String bankName) {
        this.owner = owner;
        this.bankName = bankName;
    }

    @Override
    public final void onResponse(Object response) {
        owner.dismissProgress();
        try {
            CreateVpaFragment.handleGenerateResponse(owner, response, bankName);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }
}
