/*
 * Abstract base that fixes an int kind at construction and leaves creating the raw Collection to
 * subclasses through b().
 */
package h;

import java.util.Collection;

/** Base of the collection converters of app.parcel: each one makes the collection it fills (b). */
public abstract class c_2 {

    protected final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    public abstract Collection b();
}
