/*
 * Handles a button of ProfileFragment's static alertDialog, chosen by action. In both branches the
 * dialog is dismissed first and then the session is checked. Action 0 opens a BiometricPrompt
 * whose result goes to BiometricAuthCallback. Any other value stores biometric flag "N" and turns
 * fingerprintSwitch off.
 */
package app.profile;

import android.view.View;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

public final class DialogActionListener implements View.OnClickListener {
    /**
     * 0 starts fingerprint registration through the prompt, and any other value turns the
     * fingerprint option off.
     */
    public final int action;
    public final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            ProfileFragment profileFragment = this.fragment;
            // alertDialog is static on ProfileFragment, so this closes whichever dialog was last
            // stored there. Dismissing before the session check means it also closes on a timeout.
            ProfileFragment.alertDialog.dismiss();
            if (AppUtils2.isTimestampStale5Min(profileFragment.getActivity())) {
                AppUtils2.showErrorAndLogin(profileFragment.getActivity(), profileFragment.getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(profileFragment.getActivity());
                AppUtils2.saveBiometricFlag(profileFragment.getActivity(), "N");
                profileFragment.fingerprintSwitch.setChecked(false);
            }
        } else {
            ProfileFragment profileFragment2 = this.fragment;
            ProfileFragment.alertDialog.dismiss();
            if (AppUtils2.isTimestampStale5Min(profileFragment2.getActivity())) {
                AppUtils2.showErrorAndLogin(profileFragment2.getActivity(), profileFragment2.getString(R.string.sessiontimeout));
                return;
            }
            AppUtils2.saveCurrentTimestamp(profileFragment2.getActivity());
            // The main executor delivers the callbacks on the main thread, so
            // BiometricAuthCallback can update views directly.
            BiometricPrompt biometricPrompt = new BiometricPrompt(profileFragment2.getActivity(), ContextCompat.getMainExecutor(profileFragment2.getActivity()), new BiometricAuthCallback(profileFragment2));
            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
            builder.setTitle("Please provide your fingerprint");
            builder.setSubtitle("Register");
            // BiometricPrompt needs a non-empty negative button text when device credentials are
            // not allowed. Without it, build() throws an IllegalArgumentException.
            builder.setNegativeButtonText("Cancel");
            biometricPrompt.authenticate(builder.build());
        }
    }

    public DialogActionListener(ProfileFragment profileFragment, int i) {
        this.action = i;
        this.fragment = profileFragment;
    }
}
