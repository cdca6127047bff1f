/*
 * Calls the PIN field's pinListener with its text when the rise animation ends. Animator also
 * reports an end after a cancel, so a cancelled animation still delivers the PIN. pinListener must
 * be set.
 */
package com.vellanix.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Reports the full PIN once the rise animation of its last character has ended.
 */
final class PinRiseAnimatorListener extends AnimatorListenerAdapter {
    final PinEntryEdittext pinEntry;

    PinRiseAnimatorListener(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        pinEntry.pinListener.onPinEntered(pinEntry.getText());
    }
}
