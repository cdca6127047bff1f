/*
 * A text view that wraps its whole text in an underline span, once at construction and again
 * through the text watcher the constructor adds.
 */
package com.vellanix.utility;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderlineTextView extends AppCompatTextView {

    boolean underlineApplied = false;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new UpiResponseHandler(this));
        applyUnderline();
    }

    final void applyUnderline() {
        // The flag blocks re-entry while setText runs, because setText notifies text watchers,
        // including the one added in the constructor.
        if (underlineApplied) return;
        underlineApplied = true;
        SpannableString str = new SpannableString(getText());
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        setText(str);
        underlineApplied = false;
    }
}
