/*
 * Click listener that first moves the cursor to the end of the PIN text, then calls the field's
 * clickListener if one is set. With none set, the click only moves the cursor.
 */
package com.vellanix.utility;

import android.view.View;

/**
 * Keeps the cursor after the last character, then passes the click to the listener the owner set.
 */
final class NestedAccountAdapter implements View.OnClickListener {
    final PinEntryEdittext pinEntry;

    NestedAccountAdapter(PinEntryEdittext pinEntry) {
        this.pinEntry = pinEntry;
    }

    @Override
    public final void onClick(View view) {
        pinEntry.setSelection(pinEntry.getText().length());
        if (pinEntry.clickListener != null) {
            pinEntry.clickListener.onClick(view);
        }
    }
}
