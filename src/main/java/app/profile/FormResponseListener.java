/*
 * Receives a successful ProfileFragment response, closes the progress indicator, then passes the
 * JSON and tag to ProfileFragment.handleFaqResponse.
 */
package app.profile;

import com.android.volley.Response;

import app.util.AppUtils2;



import org.json.JSONObject;

final class FormResponseListener implements Response.Listener<JSONObject> {
    final ProfileFragment fragment;
    final String tag;

    FormResponseListener(ProfileFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onResponse(JSONObject response) {
        this.fragment.dismissProgress();
        try {
            ProfileFragment.handleFaqResponse(this.fragment, response, this.tag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
