/*
 * Wraps a platform LocaleList behind LocaleListInterface, exposing its primary locale and
 * delegating equality, hashing and string form to the wrapped list.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    private LocaleListInterface delegate;

    static {
        Locale[] locales = new Locale[0];
        new LocaleList(locales);
    }

    private LocaleListCompat(LocaleListPlatform delegate) {
        this.delegate = delegate;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(new LocaleListPlatform(localeList));
    }

    public final Locale getPrimaryLocale() {
        return this.delegate.get();
    }

    @Override
    public final boolean equals(Object obj) {
        // Two wrappers are equal when their delegates are, which compares the underlying
        // LocaleList objects.
        return (obj instanceof LocaleListCompat) && this.delegate.equals(((LocaleListCompat) obj).delegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
