/*
 * Supplies the empty collection that a parcel reader fills, chosen by the type code given to the
 * constructor. The superclass is always built with 3.
 */
package app.parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;

public abstract class CollectionParcelable extends h.c_2 {
    public final int type;

    public CollectionParcelable(int type) {
        super(3);
        this.type = type;
    }

    @Override
    public final Collection b() {
        // Code 0 gives an ArrayList and 1 a LinkedList. Any other code gives a TreeSet, whose
        // elements must be mutually comparable.
        switch (type) {
            case 0:
                return new ArrayList<>();
            case 1:
                return new LinkedList<>();
            default:
                return new TreeSet<>();
        }
    }
}
