package app.login;

import android.text.InputFilter;
import android.text.Spanned;

final class VpaCharFilter implements InputFilter {
    // Keeps the input as soon as one character is a letter, digit, '.' or '-'
    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        char charAt;
        while (i < i2) {
            charAt = charSequence.charAt(i);
            if (Character.isLetterOrDigit(charAt) || Character.toString(charAt).equalsIgnoreCase(".") || Character.toString(charAt).equalsIgnoreCase("-")) {
                // Returning the source keeps all of it, so mixed input with one allowed character
                // passes whole.
                return charSequence;
            }
            i++;
        }
        // This is also reached for an empty range. Returning "" drops the inserted text.
        return "";
    }
}
