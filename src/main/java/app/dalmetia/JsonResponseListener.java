/*
 * Routes a successful JSON response to one of three AddBeneficiaryFragment handlers chosen by
 * kind, passing along the key captured at construction.
 */
package app.dalmetia;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener<JSONObject> {
    public final int kind;
    public final AddBeneficiaryFragment fragment;
    public final String key;

    public JsonResponseListener(AddBeneficiaryFragment fragment, String key, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.key = key;
    }

    public void onResponse(JSONObject obj) {
        // Kind 0 goes to onIfscResponse, kind 1 to onRegisterResponse, and any other value to
        // onAddressResponse.
        switch (kind) {
            case 0:
                AddBeneficiaryFragment.onIfscResponse(fragment, key, (JSONObject) obj);
                return;
            case 1:
                AddBeneficiaryFragment.onRegisterResponse(fragment, key, (JSONObject) obj);
                return;
            default:
                AddBeneficiaryFragment.onAddressResponse(fragment, key, (JSONObject) obj);
                return;
        }
    }

}
