/*
 * Returns each resource unchanged and adds nothing to the disk-cache key. c() returns the one
 * shared instance cast to whatever type the caller needs, which works because the instance holds
 * no state.
 */
package o1;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import app.image.option.Transformation;

import java.security.MessageDigest;

public final class b_2<T> implements Transformation<T> {
    private static final b_2<?> b = new b_2<>();

    private b_2() {
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        return resource;
    }

    public static <T> b_2<T> c() {
        return (b_2<T>) b;
    }
}
