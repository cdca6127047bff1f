/*
 * Receives a successful ProfileFragment response, closes the progress indicator, then hands the
 * JSON and tag to ProfileFragment.handleDeregistrationResponse.
 */
package app.profile;

import com.android.volley.Response;

import app.util.AppUtils2;



import org.json.JSONObject;

final class ProfileResponseListener implements Response.Listener<JSONObject> {
    final ProfileFragment fragment;
    final String tag;

    ProfileResponseListener(ProfileFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onResponse(JSONObject response) {
        this.fragment.dismissProgress();
        try {
            ProfileFragment.handleDeregistrationResponse(this.fragment, response, this.tag);
        } catch (Exception e) {
            // Handler exceptions are logged and go no further; the progress indicator has already
            // closed either way.
            AppUtils2.logError(e);
        }
    }
}
