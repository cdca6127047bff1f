package app.image.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources from data.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z>
{
    /**
     * Returns whether the given source can be decoded with the given options.
     */
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * Returns a resource decoded from the given source.
     *
     * @param source The data to decode the resource from.
     * @param width The ideal width for the desired resource.
     * @param height The ideal height for the desired resource.
     * @param options The options to apply when decoding the resource.
     */
    @Nullable
    Resource<Z> decode(@NonNull T source, int width,
                                int height, @NonNull Options options)
            throws IOException;
}
