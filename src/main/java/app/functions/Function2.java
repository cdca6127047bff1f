/*
 * Generic single-method callback that takes two arguments and returns one result.
 */
package app.functions;

/** A function of two arguments (as kotlin.jvm.functions.Function2). */
public interface Function2<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
