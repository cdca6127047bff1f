package app.coroutines;

import java.io.Serializable;

import app.collections.Preconditions;
import app.functions.Function2;

/**
 * A context stored as a chain. element is the newest entry and left holds the rest. The chain
 * built here never has EmptyContext as left, which the size count in equals relies on.
 */
public final class CombinedContext
implements CoroutineContext,
Serializable {
    private final CoroutineContext left;
    private final CoroutineContext.ContextElement element;

    public CombinedContext(CoroutineContext.ContextElement element, CoroutineContext left) {
        Preconditions.checkParameterNotNull(left, "left");
        Preconditions.checkParameterNotNull(element, "element");
        this.left = left;
        this.element = element;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CombinedContext)) {
            return false;
        }
        CombinedContext other = (CombinedContext) object;
        // Both chains must hold the same number of elements
        int otherSize = 2;
        for (CombinedContext current = other; current.left instanceof CombinedContext; current = (CombinedContext) current.left) {
            otherSize++;
        }
        // Starts at 2 because the innermost link holds an element plus a plain element as left.
        // E.g. three links count 4.
        int size = 2;
        for (CombinedContext current = this; current.left instanceof CombinedContext; current = (CombinedContext) current.left) {
            size++;
        }
        if (otherSize != size) {
            return false;
        }
        // Every element of this chain must be present in the other one
        CombinedContext current = this;
        while (true) {
            CoroutineContext.ContextElement currentElement = current.element;
            // A key lookup is enough because PlusFolder removes any same-key element first, so
            // each key appears once.
            if (!Preconditions.areEqual(other.get(currentElement.getKey()), currentElement)) {
                return false;
            }
            CoroutineContext currentLeft = current.left;
            if (!(currentLeft instanceof CombinedContext)) {
                // The deepest left is a bare element and is checked last.
                CoroutineContext.ContextElement last = (CoroutineContext.ContextElement) currentLeft;
                return Preconditions.areEqual(other.get(last.getKey()), last);
            }
            current = (CombinedContext) currentLeft;
        }
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.ContextElement, ? extends R> operation) {
        // Left is folded first, so elements are visited oldest first and this element last.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final <E extends CoroutineContext.ContextElement> E get(CoroutineContext.Key<E> key) {
        Preconditions.checkParameterNotNull(key, "key");
        CombinedContext combinedContext = this;
        while (true) {
            // Newest elements are checked first, so the latest one for a key wins.
            E found = combinedContext.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext coroutineContext = combinedContext.left;
            if (!(coroutineContext instanceof CombinedContext)) {
                return coroutineContext.get(key);
            }
            combinedContext = (CombinedContext) coroutineContext;
        }
    }

    @Override
    public final int hashCode() {
        // A plain sum of element hashes, so it ignores order just as equals does.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Preconditions.checkParameterNotNull(key, "key");
        // Only this element holds the key, so dropping it leaves left as it is.
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext newLeft = this.left.minusKey(key);
        // Reuses this when nothing was removed. It collapses to the bare element when left
        // empties, which keeps EmptyContext out of the chain.
        return newLeft == this.left ? this : (newLeft == EmptyContext.INSTANCE ? this.element : new CombinedContext(this.element, newLeft));
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.ContextHelpers.plusContexts(this, context);
    }

    /**
     * Elements are listed oldest first, comma-separated, inside the brackets.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = android.support.v4.media.a_2.s('[').append(this.fold("", ToStringFolder.INSTANCE));
        stringBuilder.append(']');
        return stringBuilder.toString();
    }
}
