/*
 * Volley success callback for PayeeTxnHistoryFragment that passes the response and the stored
 * txnId to one of two static handlers: kind 0 goes to the beneficiary transaction list and any
 * other kind goes to transaction status.
 */
package app.txnhistory;

import org.json.JSONObject;

import com.android.volley.Response;

public final class VolleyResponseListener implements Response.Listener {
    public final int kind;
    public final PayeeTxnHistoryFragment fragment;
    public final String txnId;

    public VolleyResponseListener(PayeeTxnHistoryFragment fragment, String txnId, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.txnId = txnId;
    }

    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            case 0:
                // A response that is not a JSONObject throws ClassCastException here, before any
                // handler runs.
                PayeeTxnHistoryFragment.onBeneTxnListResponse(this.fragment, this.txnId, (JSONObject) response);
                break;
            default:
                PayeeTxnHistoryFragment.onTxnStatusResponse(this.fragment, this.txnId, (JSONObject) response);
                break;
        }
    }
}
