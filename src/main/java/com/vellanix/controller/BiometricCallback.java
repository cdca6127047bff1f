/*
 * Relays a successful biometric check from the prompt into the login page's mobile login request;
 * failures and errors leave the screen as it was.
 */
package com.vellanix.controller;

import androidx.biometric.BiometricPrompt;

import org.json.JSONException;

import app.util.AppUtils2;

final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    final LoginPage loginPage;

    BiometricCallback(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        try {
            // A JSONException while building the request is logged and swallowed, so the prompt
            // closes with no login attempt.
            LoginPage.requestMobileLogin(loginPage);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Errors and failed attempts do nothing.
     */
    @Override
    public final void onAuthenticationError(int errCode, CharSequence errString) {}

    @Override
    public final void onAuthenticationFailed() {}
}
