package app.coroutines;

import app.collections.Lambda;
import app.collections.Preconditions;
import app.functions.Function2;

/**
 * One fold step of plus: remove any element with the same key, then add the new one. E.g. [A, B]
 * plus B2 gives [A, B2].
 */
final class PlusFolder
extends Lambda
implements Function2<CoroutineContext, CoroutineContext.ContextElement, CoroutineContext> {
    public static final PlusFolder INSTANCE = new PlusFolder();

    PlusFolder() {
        super(2);
    }

    @Override
    public final CoroutineContext invoke(CoroutineContext acc, CoroutineContext.ContextElement element) {
        CoroutineContext result = element;
        Preconditions.checkParameterNotNull(acc, "acc");
        Preconditions.checkParameterNotNull(result, "element");
        CoroutineContext removed = acc.minusKey(element.getKey());
        EmptyContext empty = EmptyContext.INSTANCE;
        // If nothing else remains, the new element alone is the result.
        if (removed != empty) {
            ContinuationInterceptor.InterceptorKey interceptorKey = ContinuationInterceptor.KEY;
            ContinuationInterceptor.InterceptorKey key = ContinuationInterceptor.InterceptorKey.INSTANCE;
            ContinuationInterceptor interceptor = removed.get(key);
            if (interceptor == null) {
                result = new CombinedContext(element, removed);
            } else {
                // Keep the interceptor as the outermost element
                CoroutineContext rest = removed.minusKey(key);
                // Only the interceptor was left, so it wraps the new element directly.
                if (rest == empty) {
                    result = new CombinedContext(interceptor, result);
                } else {
                    result = new CombinedContext(interceptor, new CombinedContext(element, rest));
                }
            }
        }
        return result;
    }
}
