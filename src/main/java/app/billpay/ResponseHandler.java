/*
 * Volley success listener that casts the reply to JSONObject and passes it to
 * VpaAccountListAdapter.onBalanceResponse, together with the adapter, label and two text views
 * captured at construction; a reply of another type throws ClassCastException.
 */
package app.billpay;

import com.android.volley.Response;
import com.vellanix.utility.UnderlineTextView;

import org.json.JSONObject;

public final class ResponseHandler implements Response.Listener {
    public final VpaAccountListAdapter owner;
    public final String label;
    public final UnderlineTextView firstView;
    public final UnderlineTextView secondView;

    public ResponseHandler(VpaAccountListAdapter vpaAccountListAdapter, String str, UnderlineTextView underlineTextView, UnderlineTextView underlineTextView2) {
        this.owner = vpaAccountListAdapter;
        this.label = str;
        this.firstView = underlineTextView;
        this.secondView = underlineTextView2;
    }

    @Override
    public final void onResponse(Object obj) {
        VpaAccountListAdapter.onBalanceResponse(this.owner, this.label, this.firstView, this.secondView, (JSONObject) obj);
    }
}
