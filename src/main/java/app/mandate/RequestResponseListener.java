/*
 * Forwards each successful reply to a static ChangePinFragment handler, together with the owner
 * and tag fixed at construction, so one class serves both requests the screen sends.
 */
package app.mandate;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Replies of ChangePinFragment's requests: kind 0 the accounts, any other the PIN change.
 */
public final class RequestResponseListener implements Response.Listener {
    public final ChangePinFragment owner;
    public final String tag;
    public final int kind;

    public RequestResponseListener(ChangePinFragment owner, String tag, int kind) {
        this.owner = owner;
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        // The reply is cast to JSONObject without a check, so any other object type throws
        // ClassCastException here.
        if (kind == 0) {
            ChangePinFragment.onAccountsReply(owner, tag, (JSONObject) response);
        } else {
            ChangePinFragment.onChangePinReply(owner, tag, (JSONObject) response);
        }
    }
}
