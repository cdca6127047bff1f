package o1;

import i1.x_2;

/**
 * getSize always reports 1 and b does nothing, whatever value is wrapped.
 */
public class a_2<T> implements x_2<T> {

    protected final T a;

    public a_2(T value) {
        d.a_2.f(value);
        this.a = value;
    }

    @Override
    public final void b() {
    }

    @Override
    public final Class<T> c() {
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
