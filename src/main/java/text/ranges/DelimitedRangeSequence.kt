/*
 * Lazily splits input into the IntRanges between matches that getNextMatch reports as index and
 * length pairs, starting at startIndex and, when limit is positive, yielding at most limit ranges.
 * The iterator holds one computed range: hasNext and next call calcNext only while nextState is
 * -1, and next resets it, so the two may be called in any order.
 */
package text.ranges

import java.util.NoSuchElementException

internal class DelimitedRangeSequence(
        private val input: CharSequence,
        private val startIndex: Int,
        private val limit: Int,
        private val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: IntRange? = null

        // An out-of-range start is clamped, so -3 becomes 0, and 10 on a 4-character input becomes
        // 4.
        var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
        var nextSearchIndex: Int = currentStartIndex
        var counter: Int = 0

        private fun calcNext() {
            // -1 means the final trailing range has already been emitted.
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
            } else {
                // With limit 2, the second call raises counter to 2 and returns the rest of the
                // input without searching again.
                if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) {
                    nextItem = currentStartIndex..input.lastIndex
                    nextSearchIndex = -1
                } else {
                    val match = getNextMatch(input, nextSearchIndex)
                    if (match == null) {
                        nextItem = currentStartIndex..input.lastIndex
                        nextSearchIndex = -1
                    } else {
                        // For input "a,b" with a match at 1 of length 1, the range is 0 until 1
                        // and the next piece starts at 2.
                        val (index, length) = match
                        nextItem = currentStartIndex until index
                        currentStartIndex = index + length
                        // After an empty match the search moves one character ahead so the same
                        // match is not found again, while the next range still starts at the
                        // match.
                        nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                    }
                }
                nextState = 1
            }
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calcNext()
            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem
            nextItem = null
            nextState = -1
            return result as IntRange
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
