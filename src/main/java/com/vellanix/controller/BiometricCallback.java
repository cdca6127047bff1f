package com.vellanix.controller;

import androidx.biometric.BiometricPrompt;

import org.json.JSONException;

import app.util.AppUtils2;

/**
 * Biometric callback for the login page.
 */
final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    final LoginPage loginPage;

    BiometricCallback(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    /**
     * Starts the mobile login; a JSONException is only logged.
     */
    public final void c() {
        try {
            LoginPage.requestMobileLogin(loginPage);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * a and b do nothing.
     */
    public final void a(int errCode) {}

    public final void b() {}
}
