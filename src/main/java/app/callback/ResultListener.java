/*
 * Single-method callback: the result arrives as an Object that the receiver must cast.
 */
package app.callback;

/** Receives what a parser store hands back to the screen that asked for it. */
public interface ResultListener {
    void onResult(Object result);
}
