package app.range;

/** Base of RangesKt; the range helpers live in RangesKt itself. */
public class RangesBase {
}
