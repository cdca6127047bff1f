/*
 * Static forwarders to CryptoUtil: each returns exactly what the CryptoUtil method of the same
 * name returns, and the private constructor keeps the class from being instantiated.
 */
package app.util;

import android.content.Context;

/** CryptoUtil under the name some screens use. */
public final class CryptoUtils {
    private CryptoUtils() { }

    public static String encryptAesUnchecked(String plainText, String msgId) { return CryptoUtil.encryptAesUnchecked(plainText, msgId); }
    public static String encryptRsaWithStoredCert(Context context, String msgId) { return CryptoUtil.encryptRsaWithStoredCert(context, msgId); }
}
