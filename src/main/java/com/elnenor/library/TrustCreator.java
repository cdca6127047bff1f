/*
 * Derives a trust value by hashing a message with SHA-256, encrypting the hash with a key given as
 * hex, and returning the result as Base64 text.
 */
package com.elnenor.library;

import android.util.Base64;

import javax.net.ssl.X509TrustManager;

import app.util.AppUtils2;

public class TrustCreator {


    public static String createTrust(String msg, String token) {
        String trustPayload = null;
        try {
            CryptLib cryptLib = new CryptLib();
            byte[] token256 = cryptLib.hexStringToByteArray(token);
            // The result is null when any step throws, because the error is only logged.
            trustPayload = Base64.encodeToString(cryptLib.encrypt(cryptLib.SHA256(msg), token256), Base64.NO_WRAP);
            @SuppressWarnings("unused") X509TrustManager commonLibTrustManager = AppUtils2.trustManager;
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return trustPayload;
    }
}
