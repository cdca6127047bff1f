/*
 * Android input filter for an email-style field. Returning source accepts the inserted text
 * unchanged, and returning "" rejects it.
 */
package app.sendmoney;

import android.text.InputFilter;
import android.text.Spanned;

final class EmailCharacterFilter implements InputFilter {
    // Keeps the input if any of its characters is a letter, digit, '@', '.' or '-'
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        while (start < end) {
            char c = source.charAt(start);
            if (Character.isLetterOrDigit(c) || Character.toString(c).equalsIgnoreCase("@") || Character.toString(c).equalsIgnoreCase(".") || Character.toString(c).equalsIgnoreCase("-")) {
                return source;
            }
            start++;
        }
        // The inserted chunk is kept or dropped as a whole. Pasting "#!" is rejected, but "#a" is
        // kept with its '#'.
        return "";
    }
}
