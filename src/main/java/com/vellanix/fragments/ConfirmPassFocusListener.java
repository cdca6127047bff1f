/*
 * Moves focus to the confirmation field once the new PIN is fully entered.
 */
package com.vellanix.fragments;

import com.vellanix.utility.PinEntryEdittext;

final class ConfirmPassFocusListener implements PinEntryEdittext.OnPinEnteredListener {
    private final Frag_ForgotPassword activity;

    ConfirmPassFocusListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onPinEntered(CharSequence str) {
        activity.confirmPassInput.requestFocus();
    }
}
