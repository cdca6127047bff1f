package app.coroutines;

import java.io.Serializable;

import app.collections.Preconditions;
import app.functions.Function2;

/**
 * The context with no elements: get finds nothing, and minusKey and fold change nothing. plus
 * returns the other context as is.
 */
public final class EmptyContext
implements CoroutineContext,
Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * The private constructor keeps INSTANCE the only instance made here, which the ==
     * EmptyContext.INSTANCE checks depend on.
     */
    private EmptyContext() {
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.ContextElement, ? extends R> operation) {
        return initial;
    }

    @Override
    public final <E extends CoroutineContext.ContextElement> E get(CoroutineContext.Key<E> key) {
        Preconditions.checkParameterNotNull(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Preconditions.checkParameterNotNull(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Preconditions.checkParameterNotNull(context, "context");
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
