/*
 * Clamps an int into inclusive bounds and rejects bounds whose minimum exceeds maximum.
 */
package app.range;

public final class RangesKt extends RangesBase {

    public static int coerceIn(int value, int minimum, int maximum) {
        // Reversed bounds throw with both values named. Equal bounds are allowed and return that
        // value.
        if (minimum > maximum) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot coerce value to an empty range: maximum ");
            sb.append(maximum);
            sb.append(" is less than minimum ");
            sb.append(minimum);
            sb.append('.');
            throw new IllegalArgumentException(sb.toString());
        } else if (value < minimum) {
            return minimum;
        } else {
            if (value > maximum) {
                value = maximum;
            }
            return value;
        }
    }

}
