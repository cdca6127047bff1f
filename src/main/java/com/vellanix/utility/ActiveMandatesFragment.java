/*
 * Writes each animated value into the PIN field's lastCharPaint as its alpha. The animator must
 * produce Integer values, 0 to 255 for Paint, or the cast fails.
 */
package com.vellanix.utility;

import android.animation.ValueAnimator;

/**
 * Rise animation: fades the newest character in.
 */
final class ActiveMandatesFragment implements ValueAnimator.AnimatorUpdateListener {
    final PinEntryEdittext pinEntry;

    ActiveMandatesFragment(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        pinEntry.lastCharPaint.setAlpha((Integer) animation.getAnimatedValue());
    }
}
