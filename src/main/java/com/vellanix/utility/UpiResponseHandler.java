/*
 * Text watcher whose before-change and on-change callbacks are empty. Only afterTextChanged acts:
 * it calls applyUnderline on the view once an edit is complete, so every change to the text is
 * followed by the underline step.
 */
package com.vellanix.utility;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Underlines the text of an UnderlineTextView again after every change.
 */
final class UpiResponseHandler implements TextWatcher {
    final UnderlineTextView textView;

    UpiResponseHandler(UnderlineTextView textView) {
        this.textView = textView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        textView.applyUnderline();
    }
}
