package app.coroutines;

import app.collections.Preconditions;
import app.functions.Function1;

/**
 * A key for a subtype element that also matches its base key. castElement narrows through the
 * factory, which may return null for elements of another subtype.
 */
public abstract class ContextKeyBase<B extends CoroutineContext.ContextElement, E extends B>
implements CoroutineContext.Key<E> {
    private final Function1<CoroutineContext.ContextElement, E> factory;
    private final CoroutineContext.Key<?> topKey;

    public ContextKeyBase(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.ContextElement, ? extends E> factory) {
        Preconditions.checkParameterNotNull(baseKey, "baseKey");
        this.factory = (Function1<CoroutineContext.ContextElement, E>) (Function1) factory;
        // A key derived from another polymorphic key shares that key's top-level key
        this.topKey = baseKey instanceof ContextKeyBase ? ((ContextKeyBase) baseKey).topKey : baseKey;
    }

    public final E castElement(CoroutineContext.ContextElement element) {
        Preconditions.checkParameterNotNull(element, "element");
        return this.factory.invoke(element);
    }

    public final boolean matchesKey(CoroutineContext.Key<?> key) {
        Preconditions.checkParameterNotNull(key, "key");
        // It accepts this key itself or the shared top-level key, never an intermediate derived
        // key.
        return key == this || this.topKey == key;
    }
}
