/*
 * Long-click listener for the PIN field that puts the cursor after the last character. It returns
 * true, so the platform's own long-click handling never runs.
 */
package com.vellanix.utility;

import android.view.View;

/**
 * Consumes long clicks, moving the cursor to the end instead of starting a selection.
 */
final class DateFragment implements View.OnLongClickListener {
    final PinEntryEdittext pinEntry;

    DateFragment(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final boolean onLongClick(View view) {
        pinEntry.setSelection(pinEntry.getText().length());
        return true;
    }
}
