/*
 * Function of a character sequence and a start index that finds where any of the stored target
 * strings first occurs. A single case-sensitive target is searched with StringUtils.indexOf.
 * Otherwise every position from the start onward is tested against the targets in list order. The
 * resulting match (index, target) is finally turned into (index, target length).
 */
package text.ranges;

import app.collections.Lambda;
import app.collections.Preconditions;
import app.common.Pair;
import kotlin.ranges.IntProgression;
import app.range.IntRange;

import java.util.List;
import java.util.NoSuchElementException;

import functions.Function2;

final class FindAnyOfFunction extends Lambda implements Function2 {
    final List<String> targets;
    final boolean ignoreCase;

    /**
     * Finds the first target occurring at or after the given start index and returns
     * a pair of (index, matched length), or null when none of the targets occurs.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        CharSequence sequence = (CharSequence) o;
        int startIndex = ((Number) o1).intValue();
        Preconditions.checkNotNull(sequence, "$this$$receiver");
        List<String> targets = this.targets;
        boolean ignoreCase = this.ignoreCase;
        Pair result = null;
        Pair match;
        // Fast path taken only for exactly one target compared case-sensitively.
        if (!ignoreCase && targets.size() == 1) {
            int size = targets.size();
            if (size == 0) {
                throw new NoSuchElementException("List is empty.");
            }
            if (size != 1) {
                throw new IllegalArgumentException("List has more than one element.");
            }
            String target = targets.get(0);
            int index = StringUtils.indexOf(sequence, target, startIndex, false, 4);
            if (index >= 0) {
                match = new Pair<>(index, target);
            } else {
                match = null;
            }
        } else {
            // Negative start indices are clamped to 0. A start beyond the sequence length gives an
            // empty range, so the loop below is skipped and null is returned.
            IntProgression indices = new IntRange(startIndex < 0 ? 0 : startIndex, sequence.length());
            int index = indices.getFirst();
            int last = indices.getLast();
            int step = indices.getStep();
            match = null;
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    String found = null;
                    // Targets are tried in list order and the first match wins, even if a later,
                    // longer target also matches at this position; e.g. for "abc" with targets
                    // ["a", "ab"] from 0, "a" matches first, giving (0, 1).
                    for (String target : targets) {
                        boolean matches;
                        // Plain Strings use RegionMatchers.regionMatches, while other CharSequence
                        // types use the character-by-character regionMatchesImpl.
                        if (sequence instanceof String) {
                            matches = RegionMatchers.regionMatches(index, target.length(), target, (String) sequence, ignoreCase);
                        } else {
                            matches = StringSearchKt.regionMatchesImpl(target, ignoreCase, sequence, index, target.length());
                        }
                        if (matches) {
                            found = target;
                            break;
                        }
                    }
                    if (found != null) {
                        match = new Pair<>(index, found);
                        break;
                    }
                    // Stop after testing the last index of the range instead of stepping past it.
                    if (index == last) {
                        break;
                    }
                    index += step;
                }
            }
        }
        if (match != null) {
            result = new Pair<>(match.getFirst(), ((String) match.getSecond()).length());
        }
        return result;
    }

    FindAnyOfFunction(List<String> targets, boolean ignoreCase) {
        super(2);
        this.targets = targets;
        this.ignoreCase = ignoreCase;
    }
}
