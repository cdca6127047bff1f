/*
 * Writes each animated Float into baselines at the fixed index and invalidates the field, so that
 * character redraws at its new height. index must lie within baselines or the write throws.
 */
package com.vellanix.utility;

import android.animation.ValueAnimator;

/**
 * Rise animation: moves the baseline of the character at the given index.
 */
final class PinRiseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PinEntryEdittext pinEntry;
    final int index;

    PinRiseUpdateListener(PinEntryEdittext pinEntry, int index) {
        this.pinEntry = pinEntry;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        pinEntry.baselines[index] = (Float) animation.getAnimatedValue();
        pinEntry.invalidate();
    }
}
