/*
 * One success callback serves several VpaSelectionFragment requests and dispatches on the type
 * fixed at construction. Type 0 goes to onMakeDefaultSuccess and type 1 to onAccountListSuccess;
 * any other value goes to onVpaSuccess.
 */
package app.login;

import com.android.volley.Response;

import org.json.JSONObject;

public final class RoutedResponseListener implements Response.Listener<JSONObject> {
    public final int type;
    public final VpaSelectionFragment fragment;
    /**
     * Captured when the request is built and passed unchanged to whichever handler the type
     * selects.
     */
    public final String msgId;

    public RoutedResponseListener(VpaSelectionFragment fragment, String msgId, int type) {
        this.type = type;
        this.fragment = fragment;
        this.msgId = msgId;
    }

    @Override
    public final void onResponse(JSONObject obj) {
        switch (this.type) {
            case 0:
                VpaSelectionFragment.onMakeDefaultSuccess(this.fragment, this.msgId, (JSONObject) obj);
                return;
            case 1:
                VpaSelectionFragment.onAccountListSuccess(this.fragment, this.msgId, (JSONObject) obj);
                return;
            default:
                VpaSelectionFragment.onVpaSuccess(this.fragment, this.msgId, (JSONObject) obj);
                return;
        }
    }
}
