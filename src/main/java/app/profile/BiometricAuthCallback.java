/*
 * Receives the result of the biometric prompt opened from the profile screen and keeps the
 * fingerprint switch and the stored biometric flag in step. Success stores "Y" and turns the
 * switch on, and error code 13 stores "N" and turns it off.
 */
package app.profile;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import java.util.Objects;

final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    final ProfileFragment fragment;

    BiometricAuthCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
                                        // Only code 13 is acted on; every other error leaves the
                                        // switch and the stored flag unchanged.
                                        if(errorCode == 13){
                                            fragment.fingerprintSwitch.setChecked(false);
                                            FragmentActivity activity = fragment.getActivity();
                                            Objects.requireNonNull(activity);
                                            AppUtils2.saveBiometricFlag(activity,"N");
                                        }
    }

    /**
     * Unrecognised attempts are ignored, so the switch and flag change only on success or error
     * 13.
     */
    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        try {
            FragmentActivity activity = fragment.getActivity();
            Objects.requireNonNull(activity);
            // The flag is stored before the switch is checked. If the activity is gone,
            // requireNonNull throws, the switch stays as it was and the exception is only logged.
            AppUtils2.saveBiometricFlag(activity, "Y");
        fragment.fingerprintSwitch.setChecked(true);}catch(Exception e){

            AppUtils2.logError(e);
        }
    }
}
