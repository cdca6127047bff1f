/*
 * Single-method callback that hands one String result to its receiver.
 */
package app.util;

public interface StringCallback {
    void accept(String string);
}
