/*
 * Callback taking an id and whether it succeeded.
 */
package app.state;

public interface StatusListener {
    void onUpdate(String id, boolean success);
}
