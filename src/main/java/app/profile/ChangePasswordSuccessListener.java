/*
 * Receives the reply to a profile update request, hides the progress indicator, and passes the
 * reply with its message id to ProfileUpdateFragment.handleUpdateResponse. Any exception from that
 * handler is only logged.
 */
package app.profile;

import com.android.volley.Response;

import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import app.util.AppUtils2;

final class ChangePasswordSuccessListener implements Response.Listener {
        final ProfileUpdateFragment fragment;
        final String msgId;


        ChangePasswordSuccessListener(ProfileUpdateFragment fragment, String msgId) {
            this.fragment = fragment;
            this.msgId = msgId;
        }

        @Override
        public void onResponse(Object response) {
            // Progress is hidden before handling, so it closes even when handling fails.
            fragment.dismissProgress();
            Objects.toString(response);
            final X509TrustManager trustManager = AppUtils2.trustManager;
            try {
                ProfileUpdateFragment.handleUpdateResponse(fragment, response, msgId);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
