/*
 * Watches the OTP input field and revalidates the entered OTP on each text change.
 */
package com.vellanix.controller;

import android.text.Editable;
import android.text.TextWatcher;

import app.collections.Preconditions;

public final class ValidateOtpTextWatcher implements TextWatcher {
    final ValidateOtpPage page;

    ValidateOtpTextWatcher(ValidateOtpPage page) {
        this.page = page;
    }

    public void afterTextChanged(Editable s) {
        Preconditions.checkNotNullParam(s, "s");
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Preconditions.checkNotNullParam(s, "s");
    }

    /**
     * Only this callback does work beyond the parameter checks, so validation runs once per edit
     * rather than before and after it.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Preconditions.checkNotNullParam(s, "s");
        ValidateOtpPage.validateEnteredOtp(this.page);
    }
}
