/*
 * Checks the three PIN fields on submit and, if all checks and the weak-PIN flag pass, encrypts
 * the PINs and starts the change request. A stale session sends the user to login first; otherwise
 * the session timestamp is refreshed. Field errors appear under each field, and network or
 * missing-mobile problems appear as a snackbar. Any exception is logged and shown as a technical
 * error dialog.
 */
package com.vellanix.fragments;

import android.view.View;

import app.util.AppUtils2;
import app.util.CryptoUtil;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import org.json.JSONObject;

final class SubmitClickListener implements View.OnClickListener {
    private final Frag_ForgotPassword activity;

    SubmitClickListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Refreshing the timestamp on each accepted click keeps the five-minute window
            // counting from the last action.
            if (AppUtils2.isTimestampStale5Min(activity.context)) {
                AppUtils2.showErrorAndLogin(activity.context, activity.getString(R.string.sessiontimeout));
                return;
            }
            else {
                AppUtils2.saveCurrentTimestamp(activity.context);
            }
            // Earlier errors are hidden first, so only this attempt's failures show.
            activity.oldPassError.setVisibility(View.GONE);
            activity.newPassError.setVisibility(View.GONE);
            activity.confirmPassError.setVisibility(View.GONE);

            activity.oldPass = activity.oldPassInput.getText().toString().trim();
            activity.newPass = activity.newPassInput.getText().toString().trim();
            activity.confirmPass = activity.confirmPassInput.getText().toString().trim();

            // The old PIN must be exactly four characters; with the four-character cap, that
            // rejects anything shorter.
            if (activity.oldPass == null || activity.oldPass.length() != 4) {
                activity.isValid = false;
                activity.oldPassError.setVisibility(View.VISIBLE);
                activity.oldPassError.setText(activity.getString(R.string.passsenttomailerror));
            }
            if (activity.newPass == null || activity.newPass.length() == 0) {
                activity.isValid = false;
                activity.newPassError.setVisibility(View.VISIBLE);
                activity.newPassError.setText(activity.getString(R.string.nonewpass));
            } else if (activity.newPass.length() < 4) {
                activity.isValid = false;
                activity.newPassError.setVisibility(View.VISIBLE);
                activity.newPassError.setText(activity.getString(R.string.validpasslengtherror));
            }
            // The confirm checks run in order: empty, then short, then mismatch. For example, new
            // "1357" with confirm "1375" reaches the mismatch error.
            if (activity.confirmPass == null || activity.confirmPass.length() == 0) {
                activity.isValid = false;
                activity.confirmPassError.setVisibility(View.VISIBLE);
                activity.confirmPassError.setText(activity.getString(R.string.noconfirmpasserror));
            } else if (activity.confirmPass.length() < 4) {
                activity.isValid = false;
                activity.confirmPassError.setVisibility(View.VISIBLE);
                activity.confirmPassError.setText(activity.getString(R.string.validconfirmpasslengtherror));
            } else if (!activity.newPass.equals(activity.confirmPass)) {
                activity.isValid = false;
                activity.confirmPassError.setVisibility(View.VISIBLE);
                activity.confirmPassError.setText(activity.getString(R.string.newpassvsoldpass));
            }

            // isValid is never set back to true here, so a false value from the watcher or from an
            // earlier failed check also blocks sending.
            if (activity.isValid) {
                String publicKey = AppUtils2.getRsaPuk(activity.context);
                // The plaintext old and confirmed PINs are overwritten with their RSA-encrypted
                // forms, which changePassword sends.
                activity.oldPass = CryptoUtil.encryptRsaWithKey(activity.oldPass, publicKey);
                activity.confirmPass = CryptoUtil.encryptRsaWithKey(activity.confirmPass, publicKey);

                // Throws if onDestroy has cleared context, and the catch below then logs it.
                Objects.requireNonNull(activity.context);
                int errorMessageId;
                if (AppUtils2.isNetworkConnected(activity.context))
                {
                    activity.requestJson = new JSONObject();
                    // The header is built here only to check MobileNo, and changePassword builds
                    // it again. has() guards getString, which throws when the key is absent.
                    activity.requestJson = AppUtils2.buildRequestHeader(activity.context);

                    if(activity.requestJson.has("MobileNo") && activity.requestJson.getString("MobileNo")!= null && activity.requestJson.getString("MobileNo").length() > 0) {
                        Frag_ForgotPassword.changePassword(activity);
                        return;
                    }
                    else {
                        // Each failure picks a message and falls through to the single snackbar
                        // below; success returns before it.
                        errorMessageId = R.string.mobnummissing;
                    }
                }
                else
                {
                    errorMessageId = R.string.internetnotavailable;
                }

                activity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity.context, activity.getString(errorMessageId));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorMenuDialog(activity.context);
        }
    }
}
