/*
 * A Parcel has no field names, so c must read values in the same order that d writes them.
 */
package m4;

import android.os.Parcel;

/** Reads a value of one type from a Parcel (c) and writes it to one (d). */
public interface e_2 {

    Object c(Parcel parcel);

    void d(Object value, Parcel parcel);
}
