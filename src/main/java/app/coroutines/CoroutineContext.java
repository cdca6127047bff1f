package app.coroutines;

import app.collections.Preconditions;
import app.functions.Function2;

/**
 * A key-to-element map. plus and minusKey return a result and leave the receiver unchanged in
 * every implementation here.
 */
public interface CoroutineContext {
    <R> R fold(R initial, Function2<? super R, ? super ContextElement, ? extends R> operation);

    <E extends ContextElement> E get(Key<E> key);

    CoroutineContext minusKey(Key<?> key);

    CoroutineContext plus(CoroutineContext context);

    final class ContextHelpers {
        public static CoroutineContext plusContexts(CoroutineContext base, CoroutineContext context) {
            Preconditions.checkParameterNotNull(context, "context");
            // Adding EmptyContext returns base itself. Otherwise each element is folded into base,
            // replacing any element with the same key.
            return context != EmptyContext.INSTANCE ? context.fold(base, PlusFolder.INSTANCE) : base;
        }
    }

    interface Key<E extends ContextElement> {
    }

    interface ContextElement
    extends CoroutineContext {
        @Override
        <E extends ContextElement> E get(Key<E> key);

        Key<?> getKey();

        final class ElementHelpers {
            public static <E extends ContextElement> E getElementOf(ContextElement element, Key<E> key) {
                Preconditions.checkParameterNotNull(key, "key");
                // A plain element matches only its own key, compared with equals.
                return !Preconditions.areEqual(element.getKey(), key) ? null : (E) element;
            }

            public static CoroutineContext minusElementKey(ContextElement element, Key<?> key) {
                Preconditions.checkParameterNotNull(key, "key");
                return Preconditions.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
            }
        }
    }
}
