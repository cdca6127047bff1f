/*
 * Does the same end-of-animation hand-off for the pop-in animation. On end, including an end after
 * a cancel, pinListener receives the field's current text, so it must not be null.
 */
package com.vellanix.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Reports the full PIN once the pop-in animation of its last character has ended.
 */
final class PinScaleAnimatorListener extends AnimatorListenerAdapter {
    final PinEntryEdittext pinEntry;

    PinScaleAnimatorListener(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        pinEntry.pinListener.onPinEntered(pinEntry.getText());
    }
}
