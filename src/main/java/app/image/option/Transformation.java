package app.image.option;

import androidx.annotation.NonNull;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface that applies a transformation to an object inside of a {@link Resource}.
 *
 * @param <T> The type of object contained in the Resource.
 */
public interface Transformation<T> extends Key
{
    /**
     * Applies a transformation to a given Resource and returns the result.
     *
     * @param context       The context used for the transformation.
     * @param resource      The resource to be transformed.
     * @param outWidth      The ideal width of the transformed resource.
     * @param outHeight     The ideal height of the transformed resource.
     */
    @NonNull
    Resource transform(@NonNull Context context,
                                @NonNull Resource resource, int outWidth, int outHeight);
}
