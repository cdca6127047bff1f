/*
 * Generic single-method callback that takes one argument and returns a result.
 */
package app.functions;

/** A function of one argument (as kotlin.jvm.functions.Function1). */
public interface Function1<P1, R> {
    R invoke(P1 p1);
}
