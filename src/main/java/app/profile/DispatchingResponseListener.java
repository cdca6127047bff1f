/*
 * Routes a successful JSON response to its UpdateFragment owner together with the key given at
 * construction. Type 0 goes to onListSuccess and any other type to onRemoveSuccess.
 */
package app.profile;

import com.android.volley.Response;

import org.json.JSONObject;

public final class DispatchingResponseListener implements Response.Listener<JSONObject> {
    public final int type;
    public final UpdateFragment owner;
    /**
     * Passed back unchanged with the response, so the owner can tell which request answered.
     */
    public final String key;


    public DispatchingResponseListener(UpdateFragment updateFragment, String str, int i) {
        this.type = i;
        this.owner = updateFragment;
        this.key = str;
    }

    @Override
    public final void onResponse(JSONObject response) {
        UpdateFragment updateFragment;
        switch (this.type) {
            case 0:
                updateFragment = this.owner;
                updateFragment.onListSuccess(this.key, response);
                return;
            default:
                updateFragment = this.owner;
                updateFragment.onRemoveSuccess(this.key, response);
                return;
        }
    }
}
