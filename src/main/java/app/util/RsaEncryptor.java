/*
 * Computes str^65537 mod str2 on decimal strings and stores the decimal result in encrypted, which
 * stays null if either input fails.
 */
package app.util;

import java.math.BigInteger;

public final class RsaEncryptor {
    public String encrypted;

    static {
        new BigInteger("1");
    }

    public RsaEncryptor(String str, String str2) {
        try {
            BigInteger encoded = new BigInteger(str);
            encrypted = "" + encoded.modPow(new BigInteger("65537"), new BigInteger(str2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
