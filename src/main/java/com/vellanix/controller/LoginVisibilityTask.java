/*
 * Shows the fingerprint login view and opens the prompt only when the stored biometric flag equals
 * Y, in any letter case. A missing flag or any other value hides the view.
 */
package com.vellanix.controller;

import android.view.View;

import app.util.AppUtils2;

final class LoginVisibilityTask implements Runnable {
    final LoginPage loginPage;


    LoginVisibilityTask(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void run() {
        if (AppUtils2.getBiometricFlag(loginPage.activity) != null) {
            if (AppUtils2.getBiometricFlag(loginPage.activity).equalsIgnoreCase("Y")) {
                loginPage.fingerprintLoginView.setVisibility(View.VISIBLE);
                // The view is made visible before the prompt is shown.
                loginPage.showFingerprintPrompt();
            } else {
                loginPage.fingerprintLoginView.setVisibility(View.GONE);
            }
        } else {
            loginPage.fingerprintLoginView.setVisibility(View.GONE);
        }
    }
}
