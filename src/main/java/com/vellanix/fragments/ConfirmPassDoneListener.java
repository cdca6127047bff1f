/*
 * Closes the soft keyboard once the confirmation PIN is fully entered, the last step of the PIN
 * focus chain.
 */
package com.vellanix.fragments;

import com.vellanix.utility.PinEntryEdittext;

import app.util.AppUtils2;

final class ConfirmPassDoneListener implements PinEntryEdittext.OnPinEnteredListener {
    private final Frag_ForgotPassword activity;

    ConfirmPassDoneListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onPinEntered(CharSequence str) {
        AppUtils2.hideKeyboard(activity);
    }
}
