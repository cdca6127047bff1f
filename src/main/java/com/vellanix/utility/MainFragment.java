/*
 * Sets each animated Float as the text size of lastCharPaint and invalidates the PIN field so it
 * redraws on every frame. An animator that produces another value type fails the cast.
 */
package com.vellanix.utility;

import android.animation.ValueAnimator;

/**
 * Pop-in animation: grows the text size of the newest character.
 */
final class MainFragment implements ValueAnimator.AnimatorUpdateListener {
    final PinEntryEdittext pinEntry;

    MainFragment(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        pinEntry.lastCharPaint.setTextSize((Float) animation.getAnimatedValue());
        pinEntry.invalidate();
    }
}
