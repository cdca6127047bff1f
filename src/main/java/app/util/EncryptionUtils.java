/*
 * Static forwarders to CryptoUtil's encryptAes and encryptRsaWithRawKey that return their results
 * unchanged. The private constructor prevents instances.
 */
package app.util;

import android.content.Context;

/** CryptoUtil under the name the bill-payment history uses. */
public final class EncryptionUtils {
    private EncryptionUtils() { }

    public static String encryptAes(String plainText, String msgId) { return CryptoUtil.encryptAes(plainText, msgId); }
    public static String encryptRsaWithRawKey(Context context, String msgId) { return CryptoUtil.encryptRsaWithRawKey(context, msgId); }
}
