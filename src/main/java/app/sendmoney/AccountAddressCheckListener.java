/*
 * One instance is made per request and holds only the owner fragment and that request's payload,
 * both fixed at construction. onResponse is the single entry point, and any exception from
 * handleAddressResponse ends in AppUtils2.logError with nothing shown to the user.
 */
package app.sendmoney;

import com.android.volley.Response;



import app.util.AppUtils2;

/**
 * Volley success callback for QuickPayAccountFragment that passes the response and the original
 * payload to handleAddressResponse.
 */
final class AccountAddressCheckListener implements Response.Listener {
    final QuickPayAccountFragment owner;
    /**
     * The exact payload that went out with the address check, handed back unchanged so the reply
     * can be handled against it.
     */
    final String payload;

    AccountAddressCheckListener(QuickPayAccountFragment owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onResponse(Object response) {
        // Progress is hidden first so it closes even when handling throws.
        this.owner.hideProgress();

        try {
            QuickPayAccountFragment.handleAddressResponse(this.owner, response, this.payload);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

    }
}
