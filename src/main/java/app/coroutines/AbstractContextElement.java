package app.coroutines;

import app.collections.Preconditions;
import app.functions.Function2;

/**
 * An element that is also a one-entry context. get and minusKey match only its own key, and fold
 * visits it exactly once.
 */
public abstract class AbstractContextElement
implements CoroutineContext.ContextElement {
    private final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        Preconditions.checkParameterNotNull(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.ContextElement, ? extends R> operation) {
        Preconditions.checkParameterNotNull(operation, "operation");
        // With a single element, fold applies operation once, to initial and this.
        return operation.invoke(initial, this);
    }

    @Override
    public <E extends CoroutineContext.ContextElement> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.ContextElement.ElementHelpers.getElementOf(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.ContextElement.ElementHelpers.minusElementKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Preconditions.checkParameterNotNull(context, "context");
        // Adding EmptyContext yields this element unchanged.
        return CoroutineContext.ContextHelpers.plusContexts(this, context);
    }
}
