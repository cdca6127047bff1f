package app.collections;

/** The same holder as {@link Ref}, under the name some callers use. */
public class ObjectRef<T> extends Ref<T> {
}
