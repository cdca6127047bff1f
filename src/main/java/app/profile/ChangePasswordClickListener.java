/*
 * Validates the old, new and confirm PIN inputs of the change-password fragment and, when they
 * pass, encrypts the old and new PINs and starts the change request. It first checks the session
 * timestamp. It then hides the three error labels, rereads the inputs into the fragment's fields
 * and runs length, match and reuse checks, each of which can only clear fragment.passwordValid. A
 * valid entry also needs a network connection and a non-empty MobileNo in the request header
 * before ChangePasswordFragment.sendChangePasswordRequest is called. Any exception along the way
 * is logged.
 */
package app.profile;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;
import app.util.CryptoUtil;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import org.json.JSONObject;

final class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // On a stale session, show the timeout message and go to login without reading the inputs.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        try {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            // The labels are hidden first so that only the checks failing on this tap show a
            // message.
            fragment.oldPassError.setVisibility(View.GONE);
            fragment.newPassError.setVisibility(View.GONE);
            fragment.confirmPassError.setVisibility(View.GONE);

            // Rereading the inputs on every tap also replaces any ciphertext left in these fields
            // by an earlier tap that encrypted the PINs but sent nothing.
            fragment.oldPassword = fragment.oldPassInput.getText().toString();
            fragment.confirmPassword = fragment.confirmPassInput.getText().toString();
            fragment.newPassword = fragment.newPassInput.getText().toString();

            if (fragment.oldPassword == null || fragment.oldPassword.length() < 4) {
                fragment.passwordValid = false;
                fragment.oldPassError.setVisibility(View.VISIBLE);
                TextView oldPassViewError = fragment.oldPassError;
                String oldPasswordError = fragment.getString(R.string.oldpwdlengtherror);
                // The minimum length is appended after a space, so the label reads the message
                // text followed by " 4".
                oldPassViewError.setText(oldPasswordError + " " + 4);
            }
            if (fragment.confirmPassword == null || fragment.confirmPassword.length() < 4) {
                fragment.passwordValid = false;
                fragment.newPassError.setVisibility(View.VISIBLE);
                TextView newPassViewError = fragment.newPassError;
                String newPasswordError = fragment.getString(R.string.newpwdlengtherror);
                newPassViewError.setText(newPasswordError + " " + 4);
            }
            if (fragment.newPassword == null || fragment.newPassword.length() < 4) {
                fragment.passwordValid = false;
                fragment.confirmPassError.setVisibility(View.VISIBLE);
                TextView confirmPassViewError = fragment.confirmPassError;
                String confirmPasswordError = fragment.getString(R.string.confirmpasslengtherror);
                confirmPassViewError.setText(confirmPasswordError + " " + 4);
            }
            // The match and reuse checks run only when both new PINs are at least 4 characters
            // long. Both comparisons ignore case.
            if (fragment.confirmPassword != null && fragment.confirmPassword.length() >= 4
                    && fragment.newPassword != null && fragment.newPassword.length() >= 4) {
                if (!fragment.confirmPassword.equalsIgnoreCase(fragment.newPassword)) {
                    fragment.passwordValid = false;
                    fragment.confirmPassError.setVisibility(View.VISIBLE);
                    fragment.confirmPassError.setText(fragment.getString(R.string.newpassvsoldpass));
                }
                // When both the mismatch and the reuse checks fail, the reuse message is set
                // second, so it is the one the shared label shows. This check also runs when the
                // old PIN failed its own length check.
                if (fragment.oldPassword.equalsIgnoreCase(fragment.newPassword)) {
                    fragment.passwordValid = false;

                    fragment.confirmPassError.setVisibility(View.VISIBLE);
                    fragment.confirmPassError.setText(fragment.getString(R.string.newpassnotsameasoldpass));
                }
            }
            if (fragment.passwordValid) {

                FragmentActivity activity = fragment.getActivity();
                Objects.requireNonNull(activity);

                // The PINs are encrypted with the stored public key before they are sent
                String rsaPuk = AppUtils2.getRsaPuk(activity);

                fragment.getActivity();
                // The plaintext in the fragment fields is replaced by the RSA ciphertext before
                // the network check, so it stays replaced even if no request is sent.
                fragment.oldPassword = CryptoUtil.encryptRsaWithKey(fragment.oldPassword, rsaPuk);
                fragment.getActivity();
                fragment.newPassword = CryptoUtil.encryptRsaWithKey(fragment.newPassword, rsaPuk);

                if (AppUtils2.isNetworkConnected(fragment.getActivity())) {
                    fragment.requestData = new JSONObject();
                    fragment.requestData = AppUtils2.buildRequestHeader(fragment.getActivity());
                    // has is checked first because getString throws JSONException for a missing
                    // key. The request goes out only with a non-empty mobile number.
                    if (fragment.requestData.has("MobileNo") && fragment.requestData.getString("MobileNo") != null
                            && fragment.requestData.getString("MobileNo").length() > 0) {
                        ChangePasswordFragment.sendChangePasswordRequest(fragment);
                        return;
                    }
                    FragmentActivity snackbarActivity = fragment.getActivity();
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(snackbarActivity, fragment.getString(R.string.mobnummissing));
                    return;
                }
                FragmentActivity snackbarActivity = fragment.getActivity();
                fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(snackbarActivity, fragment.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            // Any exception from the steps above is logged, and the tap ends without a message to
            // the user.
            AppUtils2.logError(e);
        }
    }

    ChangePasswordClickListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }
}
