package functions;

/** The two-argument function type of text.ranges (the same as app.functions.Function2). */
public interface Function2<P1, P2, R> extends app.functions.Function2<P1, P2, R> {
}
