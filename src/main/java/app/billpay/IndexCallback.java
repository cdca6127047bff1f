/*
 * Interface through which a listener receives a position index.
 */
package app.billpay;

public interface IndexCallback {
    void onIndex(int pos);
}
