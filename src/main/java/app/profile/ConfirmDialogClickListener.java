/*
 * Dialog button handler for ProfileUpdateFragment that calls showPickerOptions. The which argument
 * is ignored, so every button this listener is attached to has the same effect.
 */
package app.profile;

import android.content.DialogInterface;

import javax.net.ssl.X509TrustManager;

import app.util.AppUtils2;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
        final ProfileUpdateFragment fragment;

        ConfirmDialogClickListener(ProfileUpdateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final X509TrustManager trustManager = AppUtils2.trustManager;
            fragment.showPickerOptions();
        }
    }
