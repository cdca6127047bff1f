/*
 * Receives the server reply to the change-PIN request, hides the wait dialog, and hands the reply
 * and its message id to ChangePasswordFragment.handleChangePasswordResponse.
 */
package app.profile;

import com.android.volley.Response;

import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import app.util.AppUtils2;

final class ChangePasswordFragmentSuccessListener implements Response.Listener {
        final ChangePasswordFragment fragment;
        final String msgId;

        ChangePasswordFragmentSuccessListener(ChangePasswordFragment fragment, String msgId) {
            this.fragment = fragment;
            this.msgId = msgId;
        }

        @Override
        public void onResponse(Object response) {
            Objects.toString(response);
            final X509TrustManager trustManager = AppUtils2.trustManager;
            fragment.dismissProgressDialog();
            // An exception thrown while handling the reply is only logged. The dialog is already
            // closed, and the user sees no message for it.
            try {
               ChangePasswordFragment.handleChangePasswordResponse(fragment,response,msgId);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
