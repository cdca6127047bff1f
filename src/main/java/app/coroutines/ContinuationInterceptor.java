package app.coroutines;

import app.collections.Preconditions;

/**
 * Stored under the single KEY, so a context holds at most one interceptor, and PlusFolder keeps it
 * outermost.
 */
public interface ContinuationInterceptor
extends CoroutineContext.ContextElement {
    InterceptorKey KEY = InterceptorKey.INSTANCE;

    void releaseInterceptedContinuation(Continuation<?> continuation);

    Continuation interceptContinuation(Continuation continuation);

    final class InterceptorKey
    implements CoroutineContext.Key<ContinuationInterceptor> {
        static final InterceptorKey INSTANCE = new InterceptorKey();

        private InterceptorKey() {
        }
    }

    final class InterceptorHelpers {
        /**
         * For a ContextKeyBase key, returns the interceptor narrowed by the key's factory, or null
         * on no match. For any other key, only KEY itself finds it.
         */
        public static <E extends CoroutineContext.ContextElement> E getPolymorphicElement(ContinuationInterceptor interceptor, CoroutineContext.Key<E> key) {
            Preconditions.checkParameterNotNull(key, "key");
            CoroutineContext.ContextElement found = null;
            if (key instanceof ContextKeyBase) {
                ContextKeyBase keyBase = (ContextKeyBase) key;
                if (keyBase.matchesKey(interceptor.getKey())) {
                    CoroutineContext.ContextElement element = keyBase.castElement(interceptor);
                    // instanceof is false for null, so a null factory result gives null.
                    if (element instanceof CoroutineContext.ContextElement) {
                        found = element;
                    }
                }
                return (E) found;
            }
            InterceptorKey interceptorKey = KEY;
            return InterceptorKey.INSTANCE != key ? null : (E) interceptor;
        }

        public static CoroutineContext minusPolymorphicKey(ContinuationInterceptor interceptor, CoroutineContext.Key<?> key) {
            CoroutineContext context = interceptor;
            Preconditions.checkParameterNotNull(key, "key");
            if (key instanceof ContextKeyBase) {
                ContextKeyBase keyBase = (ContextKeyBase) key;
                // Removed only if the key matches and the factory accepts the interceptor;
                // otherwise the interceptor comes back unchanged.
                return keyBase.matchesKey(interceptor.getKey()) && keyBase.castElement(interceptor) != null ? EmptyContext.INSTANCE : context;
            }
            InterceptorKey interceptorKey = KEY;
            return InterceptorKey.INSTANCE == key ? EmptyContext.INSTANCE : context;
        }
    }
}
