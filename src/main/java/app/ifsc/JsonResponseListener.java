/*
 * Routes a Volley JSON response to one of the fragment's static handlers, picked by type: 0 goes
 * to the branch handler, 1 to the bank handler, and any other value to the branch-list handler.
 * The stored query is passed on with each response.
 */
package app.ifsc;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener<JSONObject> {
    public final int type;
    public final IfscSearchFragment fragment;
    public final String query;

    @Override // com.android.volley.Response.Listener
    public final void onResponse(JSONObject jSONObject) {
        switch (this.type) {
            case 0:
                IfscSearchFragment.onBranchResponse(this.fragment, this.query, jSONObject);
                return;
            case 1:
                IfscSearchFragment.onBankResponse(this.fragment, this.query, jSONObject);
                return;
            default:
                IfscSearchFragment.onBranchListResponse(this.fragment, this.query, jSONObject);
                return;
        }
    }

    public JsonResponseListener(IfscSearchFragment ifscSearchFragment, String str, int i) {
        this.type = i;
        this.fragment = ifscSearchFragment;
        this.query = str;
    }
}
