/*
 * Volley success listener for BankAccountListFragment. It hides the progress indicator, then
 * passes the response and the message from construction to handleRegisterAccResponse.
 */
package app.login;

import com.android.volley.Response;



import app.util.AppUtils2;

final class ResponseHandler implements Response.Listener {
    final BankAccountListFragment owner;
    final String message;

    ResponseHandler(BankAccountListFragment bankAccountListFragment, String str) {
        this.owner = bankAccountListFragment;
        this.message = str;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        this.owner.dismissProgress();
        // Any exception from the handler is logged through AppUtils2.logError and swallowed, so it
        // does not propagate back into Volley's delivery.
        try {
            BankAccountListFragment.handleRegisterAccResponse(this.owner, obj, this.message);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
