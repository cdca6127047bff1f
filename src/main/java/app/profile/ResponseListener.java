package app.profile;

import app.util.AppUtils2;

import java.util.Objects;

import javax.net.ssl.X509TrustManager;

final class ResponseListener implements com.android.volley.Response.Listener {
    final ProfileUpdateFragment owner;
    final String key;

    ResponseListener(ProfileUpdateFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onResponse(Object response) {
        Objects.toString(response);
        X509TrustManager x509TrustManager = AppUtils2.trustManager;
        // Any exception from handling the response is logged and swallowed, so this callback never
        // throws.
        try {
            ProfileUpdateFragment.handleViewResponse(owner, response, this.key);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
