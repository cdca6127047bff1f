/*
 * Supplies the empty set that a parcel reader fills. Type 0 gives a HashSet; any other type gives
 * a LinkedHashSet, which keeps elements in insertion order.
 */
package app.parcel;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

public abstract class SetParcelable extends h.c_2 {
    public final int type;

    public SetParcelable(int type) {
        super(3);
        this.type = type;
    }

    @Override
    public final Collection b() {
        switch (type) {
            case 0:
                return new HashSet<>();
            default:
                return new LinkedHashSet<>();
        }
    }
}
