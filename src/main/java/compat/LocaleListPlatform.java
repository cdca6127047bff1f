/*
 * LocaleListInterface implementation that forwards every call to one platform LocaleList, with get
 * returning the element at index 0.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

final class LocaleListPlatform implements LocaleListInterface {
    private final LocaleList locales;

    LocaleListPlatform(LocaleList localeList) {
        this.locales = localeList;
    }

    @Override
    public final Object getWrappedObject() {
        return this.locales;
    }

    @Override
    public final boolean equals(Object obj) {
        // The argument is cast to LocaleListInterface, which is what LocaleListCompat.equals
        // passes; the two wrapped lists are then compared.
        return this.locales.equals(((LocaleListInterface) obj).getWrappedObject());
    }

    @Override
    public final Locale get() {
        return this.locales.get(0);
    }

    @Override
    public final int hashCode() {
        return this.locales.hashCode();
    }

    @Override
    public final String toString() {
        return this.locales.toString();
    }
}
