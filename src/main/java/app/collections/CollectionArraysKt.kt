/*
 * Adds an iterator for arrays and two Collection-to-array conversions. They treat size only as a
 * starting capacity and copy by iterating, growing the array if the iterator yields more elements
 * and trimming it if it yields fewer.
 */
package app.collections

/**
 * A single shared zero-length array returned for every empty collection.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

@JvmName("iterator")
operator fun <T> Array<T>.iterator(): Iterator<T> = ArrayIterator(this)

@JvmName("toArray")
fun <T> Collection<T>.toArray(): Array<Any?> {
    val thisSize = size
    if (thisSize == 0) {
        return EMPTY_ARRAY
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var i = 0
    var result = arrayOfNulls<Any?>(thisSize)
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by about half, capped just below Int.MAX_VALUE
            val newSize = (i * 3 + 1).ushr(1).let {
                if (it > i) it else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // If a collection reports size 5 but yields 3 elements, the result is trimmed to
            // length 3.
            return result.copyOf(i)
        }
    }
}

@JvmName("toArray")
fun <T> Collection<T>.toArray(array: Array<Any?>): Array<Any?> {
    val thisSize = size
    if (thisSize == 0) {
        // Nulling the first slot marks the end of the (empty) contents inside the caller's array.
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }

    // a new array of the same component type when the given one is too small
    @Suppress("UNCHECKED_CAST")
    var destination: Array<Any?> = if (thisSize > array.size) {
        // Reflection keeps the caller's component type, so a String array argument yields a String
        // array.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<Any?>
    }
    else array
    var i = 0
    while (true) {
        destination[i++] = iterator.next()
        if (i >= destination.size) {
            if (!iterator.hasNext()) return destination
            // grow by about half, capped just below Int.MAX_VALUE
            val resizeTo = (i * 3 + 1).ushr(1).let {
                if (it > i) it else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }
            destination = destination.copyOf(resizeTo)
        } else if (!iterator.hasNext()) {
            if (destination === array) {
                // When the caller's array is longer than the contents, a null is written right
                // after the last element to mark where the contents end.
                array[i] = null
                return array
            } else {
                return destination.copyOf(i)
            }
        }
    }
}
