/*
 * Hands each reply, together with the key given at construction, to
 * ProfileUpdateFragment.handleViewResponse. An exception thrown there is logged and goes no
 * further.
 */
package app.profile;

import app.util.AppUtils2;



final class ResponseListener implements com.android.volley.Response.Listener {
    final ProfileUpdateFragment owner;
    final String key;

    ResponseListener(ProfileUpdateFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onResponse(Object response) {
        try {
            ProfileUpdateFragment.handleViewResponse(owner, response, this.key);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
