/*
 * Reads and writes a map as a count followed by alternating keys and values, with subclasses
 * choosing the map type and how each key and value is stored. For example, a two-entry map is
 * written as 2, key, value, key, value, and a null map as just -1.
 */
package app.parcel;

import android.os.Parcel;

import java.util.Map;

public abstract class MapParcelable<K, V, M extends Map<K, V>> implements m4.e_2 {
    @Override
    public final Object c(Parcel parcel) {
        M m;
        int readInt = parcel.readInt();
        // A size of -1 marks a null map
        if (readInt == -1) {
            m = null;
        } else {
            m = createMap();
            for (int i = 0; i < readInt; i++) {
                // Keys and values are read in the same alternating order that d writes them, so
                // readKey and readValue must consume exactly what writeKey and writeValue
                // produced.
                m.put(readKey(parcel), readValue(parcel));
            }
        }
        return m;
    }

    public abstract M createMap();

    @Override
    public final void d(Object o, Parcel parcel) {
        M m = (M) o;
        if (m == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(m.size());
        for (Map.Entry<K, V> entry : m.entrySet()) {
            writeKey(entry.getKey(), parcel);
            writeValue(entry.getValue(), parcel);
        }
    }

    public abstract K readKey(Parcel parcel);

    public abstract V readValue(Parcel parcel);

    public abstract void writeKey(K key, Parcel parcel);

    public abstract void writeValue(V value, Parcel parcel);
}
