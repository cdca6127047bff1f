/*
 * Contract for a wrapped locale list: access to its underlying object and to one Locale from it.
 */
package compat;

import java.util.Locale;

interface LocaleListInterface {
    Object getWrappedObject();

    Locale get();
}
