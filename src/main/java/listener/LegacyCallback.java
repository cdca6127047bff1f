/*
 * Deprecated callback pairing a start notification with an end notification.
 */
package listener;

@Deprecated
public interface LegacyCallback {
    void onBegin();

    void onEnd();
}
