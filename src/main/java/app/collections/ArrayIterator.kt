/*
 * Iterator over a fixed array that tracks one index and holds the array it was given.
 */
package app.collections

/** Walks an array from the first element to the last (as kotlin.jvm.internal.ArrayIterator). */
internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // The index is stepped back, so a failed next leaves the position unchanged and hasNext
        // stays false.
        index -= 1
        throw NoSuchElementException(e.message)
    }
}
