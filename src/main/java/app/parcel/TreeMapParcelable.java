/*
 * Reads maps back into a TreeMap, so entries come out sorted by key, and the keys must be
 * comparable.
 */
package app.parcel;

import java.util.Map;
import java.util.TreeMap;

public abstract class TreeMapParcelable<K, V> extends MapParcelable {
    @Override // app.parcel.MapParcelable
    public final Map createMap() {
        return new TreeMap();
    }
}
