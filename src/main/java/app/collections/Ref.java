/*
 * The value is public and not final, so every side reads and writes it directly.
 */
package app.collections;

/** A mutable holder for one value, shared between a caller and the request it builds (as kotlin.jvm.internal.Ref.ObjectRef). */
public class Ref<T> {
    public T value;
}
