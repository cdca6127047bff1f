/*
 * Moves focus to the new-PIN field once the old PIN is fully entered.
 */
package com.vellanix.fragments;

import com.vellanix.utility.PinEntryEdittext;

final class NewPassFocusListener implements PinEntryEdittext.OnPinEnteredListener {
    private final Frag_ForgotPassword activity;

    NewPassFocusListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onPinEntered(CharSequence str) {
        activity.newPassInput.requestFocus();
    }
}
