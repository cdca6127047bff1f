/*
 * Walks ints from start to end by step, in either direction. The end value itself is yielded once
 * before the iterator reports exhaustion.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private boolean hasMore;
    private final int end;
    private int next;
    private final int step;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        
        var hasMore = step > 0 ? start <= end : start >= end;

        this.hasMore = hasMore;
        // When the range is empty, next is parked at end, so a first nextInt call lands on the
        // throw branch.
        this.next = hasMore ? start : end;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final int nextInt() {
        int i = next;
        // Reaching end clears hasMore instead of advancing, so 1..3 with step 1 yields 1, 2, 3 and
        // then stops.
        if (i != end) {
            next = step + i;
        } else if (hasMore) {
            hasMore = false;
        } else {
            throw new NoSuchElementException();
        }
        return i;
    }
}
