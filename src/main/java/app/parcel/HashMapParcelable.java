/*
 * Picks the map that MapParcelable fills while reading. Code 0 gives a HashMap; any other code
 * gives a LinkedHashMap, which keeps entries in the order they were read back.
 */
package app.parcel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HashMapParcelable extends MapParcelable {
    public final int type;

    public HashMapParcelable(int type) {
        this.type = type;
    }

    @Override // app.parcel.MapParcelable
    public final Map createMap() {
        switch (type) {
            case 0:
                return new HashMap();
            default:
                return new LinkedHashMap();
        }
    }
}
