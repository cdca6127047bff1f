package o1;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * getSize always reports 1 and b does nothing, whatever value is wrapped.
 */
public class a_2<T> implements Resource<T> {

    protected final T a;

    public a_2(T value) {
        Preconditions.checkNotNull(value);
        this.a = value;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Class<T> getResourceClass() {
        return (Class<T>) this.a.getClass();
    }

    @Override
    public final T get() {
        return this.a;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
