/*
 * Stateless helpers for the SHA-256 digest of UTF-8 text, AES encryption of a byte array, and
 * conversion between bytes and lowercase hex.
 */
package com.elnenor.library;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The library's digest, hex and AES helpers (AES/CBC/PKCS5Padding with a zero IV). */
public class CryptLib {

    public byte[] SHA256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
    }

    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes, or init throws. The 32-byte SHA256 output fits as a
        // 256-bit key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    public String byteArrayToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 becomes 255
            // and prints as ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public byte[] hexStringToByteArray(String hex) {
        // An odd-length string loses its last character because length / 2 rounds down. A non-hex
        // pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
