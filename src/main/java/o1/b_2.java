package o1;

import com.bumptech.glide.d_2;

import app.image.option.l;

import i1.x_2;

import java.security.MessageDigest;

public final class b_2<T> implements l<T> {
    private static final b_2<?> b = new b_2<>();

    private b_2() {
    }

    @Override
    public final void a(MessageDigest messageDigest) {
    }

    @Override
    public final x_2 b(d_2 context, x_2 resource, int width, int height) {
        return resource;
    }

    /**
     * One shared instance serves every T; the cast holds because no method depends on T.
     */
    public static <T> b_2<T> c() {
        return (b_2<T>) b;
    }
}
