/*
 * Holds option values keyed by Option and takes part in cache keys. get returns a stored value or
 * the option's own value, put and putAll store values, and updateDiskCacheKey lets each stored
 * option write itself into a digest. Equality and hash code depend only on the stored map.
 */
package app.image.option;

import androidx.annotation.NonNull;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A set of {@link Option} values. An option without a stored value falls back to the
 * option's own value.
 */
@SuppressWarnings("unused")
public final class Options implements Key {

    private final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked first, so an option that was never put falls back to its own
        // value, which is null for compressionFormat.
        return values.containsKey(option)
                ? (T) values.getOrDefault(option,null)
                : option.getValue();
    }

    public void put(@NonNull Option<?> option, @NonNull Object value) {
        values.put(option, value);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            // Only stored options reach the digest, and those created with the empty updater write
            // nothing.
            Option<?> option = values.keyAt(i);
            updateDiskCacheKey(
                    option,
                    values.valueAt(i),
                    messageDigest);
        }
    }


    private <T> void updateDiskCacheKey(@NonNull Option<T> option, @NonNull Object o,
                                        @NonNull MessageDigest messageDigest) {
        option.update((T) o, messageDigest);
    }

    public void putAll(@NonNull Options other) {
        // Entries from other replace stored ones whose options have equal keys, since Option
        // equality compares keys only.
        values.putAll((java.util.Map<Option<?>, Object>) other.values);
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
