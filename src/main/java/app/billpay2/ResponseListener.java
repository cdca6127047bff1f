/*
 * Volley success listener that routes a JSON reply by the action code. Code 0 goes to
 * BillDetailFragment.handleResponse and any other value to handleErrorResponse. Both get the
 * fragment and request key given to the constructor.
 */
package app.billpay2;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ResponseListener implements Response.Listener {
    public final int action;
    public final BillDetailFragment fragment;
    public final String requestKey;

    public ResponseListener(BillDetailFragment fragment, String requestKey, int i) {
        this.action = i;
        this.fragment = fragment;
        this.requestKey = requestKey;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (action) {
            case 0:
                BillDetailFragment.handleResponse(fragment, requestKey, (JSONObject)obj);
                break;
            default:
                BillDetailFragment.handleErrorResponse(fragment, requestKey, (JSONObject)obj);
                break;
        }
    }
}
