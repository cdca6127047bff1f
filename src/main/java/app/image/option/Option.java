package app.image.option;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A named option whose key bytes and value can be written into a {@link MessageDigest}.
 * Options are equal when their keys are equal.
 *
 * @param <T> The type of the option's value.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Option<T> {

    /** Writes an option's key bytes and value into a digest. */
    public interface Updater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value,
                    @NonNull MessageDigest messageDigest);
    }

    // Shared no-op updater, so options built with it add nothing to a digest and their values
    // never change it.
    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                           @NonNull MessageDigest messageDigest) { }
    };

    private static final String defaultValue =
            "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat";

    @NonNull
    private final String key;
    @Nullable
    private final T value;
    @NonNull
    private final Updater<T> updater;
    // Volatile so lazily encoded key bytes are seen by other threads; threads racing here each
    // encode the same key to equal bytes.
    @Nullable private volatile byte[] keyBytes;

    private Option(@NonNull String key, @Nullable T value, @NonNull Updater<T> updater) {
        // TextUtils.isEmpty rejects both null and empty keys, because equality and hashing rest on
        // the key alone.
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("Must not be null or empty");
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Returns a new option with a numeric value and the given updater.
     *
     * @param key The unique key that identifies the written data.
     */
    @NonNull
    public static Option ofNumeric(@NonNull String key, @NonNull Number value,
                                            @NonNull Updater updater) {
        return new Option<>(key, value, updater);
    }

    /**
     * Returns a new option with the given value and an updater that writes nothing.
     *
     * @param key The unique key that identifies the written data.
     */
    @NonNull
    public static Option ofKeyValue(@NonNull Object obj, @NonNull String key) {
        return new Option<>(key, obj, EMPTY_UPDATER);
    }

    /**
     * Returns a new option keyed by the compression format, without a value and with an
     * updater that writes nothing.
     */
    public static Option compressionFormat() {
        // Each call returns a new instance, but all of them are equal because they share one key.
        return new Option<>(defaultValue, null, EMPTY_UPDATER);
    }

    /**
     * Returns the value of this option, or null if none was given.
     */
    @Nullable public final T getValue() { return value; }

    // Writes the value passed in, not the stored one; the key is encoded on the first call.
    public final void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
        updater.update(keyBytes(), value, messageDigest);
    }

    // Encodes the key lazily and keeps the bytes for later updates.
    @NonNull
    private byte[] keyBytes() {
        if (keyBytes == null)
            keyBytes = key.getBytes(Key.CHARSET);
        return keyBytes;
    }

    // Only the key is compared, so options with the same key but different values or updaters
    // replace each other in a map.
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option<?>) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }
}
