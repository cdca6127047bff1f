package app.coroutines;

/**
 * The receiving side of a suspended computation; resume takes an untyped result.
 */
public interface Continuation<T> {
    CoroutineContext getContext();

    void resume(Object result);
}
