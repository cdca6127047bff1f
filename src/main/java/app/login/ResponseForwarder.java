/*
 * Volley success callback that passes the response object, unparsed here, and its stored key to a
 * static ManageVpaFragment handler chosen by mode.
 */
package app.login;

import com.android.volley.Response;

public final class ResponseForwarder implements Response.Listener {
    // Selects which ManageVpaFragment handler receives the response
    public final int mode;
    public final ManageVpaFragment owner;
    public final String key;

    public ResponseForwarder(ManageVpaFragment owner, String key, int i) {
        this.mode = i;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onResponse(Object obj) {
        // 0 goes to safeMakeDefaultResponse; every other value, 1 for example, goes to
        // safeUpdateResponse.
        switch (this.mode) {
            case 0:
                ManageVpaFragment.safeMakeDefaultResponse(this.owner, obj, this.key);
                return;
            default:
                ManageVpaFragment.safeUpdateResponse(this.owner, obj, this.key);
                return;
        }
    }
}
