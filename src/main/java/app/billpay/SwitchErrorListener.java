/*
 * Volley error listener that sends every failure to one of three static BankListAdapter handlers,
 * chosen by the errorType fixed at construction.
 */
package app.billpay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SwitchErrorListener implements Response.ErrorListener {
     public final int errorType;
     public final BankListAdapter owner;

    @Override
    public final void onErrorResponse(VolleyError error) {

        // The VolleyError itself is not examined; only errorType decides the handler.
        switch (this.errorType)
        {
            case 0:
                BankListAdapter.handlePrimaryError(owner);
                break;
            case 1:
                BankListAdapter.handleSecondaryError(owner);
                break;
            // Any errorType other than 0 or 1, negatives included, reaches handleDefaultError.
            default:
                BankListAdapter.handleDefaultError(owner);
                break;
        }
    }

    public SwitchErrorListener(BankListAdapter owner, int errortype ){
        this.errorType = errortype;
        this.owner = owner;
    }

}
