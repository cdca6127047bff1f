/*
 * Accepts or rejects each inserted chunk of text as a whole. The chunk is returned unchanged as
 * soon as one character in start to end is a letter, digit, '@', '.' or '-'. Otherwise "" is
 * returned, which drops the whole insertion. All three kind branches apply this same character
 * test.
 */
package app.dalmetia;

import android.text.InputFilter;
import android.text.Spanned;

import app.mandate.MandateHost;
import app.mandate.RecurringMandateFragment;
import text.ranges.StringUtils;

public final class EmailInputFilter implements InputFilter {
    public final int kind;

    public EmailInputFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        switch (kind) {
            case 0:
                // Example: typing "a" or pasting "a!" is kept, since 'a' passes, while typing "!"
                // or pasting "#%" is replaced by "". A deletion has start equal to end, so the
                // loop is skipped and returning "" leaves the deletion as it is.
                for(int i = start; i < end; ++i) {
                    char ch = source.charAt(i);
                    if (Character.isLetterOrDigit(ch) || StringUtils.areEqual(String.valueOf(ch), "@", true) || StringUtils.areEqual(String.valueOf(ch), ".", true) || StringUtils.areEqual(String.valueOf(ch), "-", true)) {
                        return source;
                    }
                }

                return "";
            case 1:
                int mandateValue = RecurringMandateFragment.defaultValue;

                for(int i = start; i < end; ++i) {
                    char ch = source.charAt(i);
                    if (Character.isLetterOrDigit(ch) || StringUtils.areEqual(Character.toString(ch), "@", true) || StringUtils.areEqual(Character.toString(ch), ".", true) || StringUtils.areEqual(Character.toString(ch), "-", true)) {
                        return source;
                    }
                }

                return "";
            default:
                int hostValue = MandateHost.defaultValue;

                for(int i = start; i < end; ++i) {
                    char ch = source.charAt(i);
                    if (Character.isLetterOrDigit(ch) || StringUtils.areEqual(Character.toString(ch), "@", true) || StringUtils.areEqual(Character.toString(ch), ".", true) || StringUtils.areEqual(Character.toString(ch), "-", true)) {
                        return source;
                    }
                }

                return "";
        }
    }
}
