/*
 * Mutable holder for the result of a credential request, filled field by field through setters and
 * read back through getters. Every value is a string, stored unchanged and null until set.
 */
package com.elnenor.library;

/** The credential blocks the library returned: key code and index, and each encrypted credential. */
public class CLResponseParams {
    private String clOutputType;
    /**
     * Nothing links keyCode and keyIndex to the encrypted fields, so keep one instance per
     * response rather than mixing values across instances.
     */
    private String keyCode;
    private String keyIndex;
    /**
     * Each encrypted credential has its own field. Any credential that was not produced stays
     * null, so readers must check before use.
     */
    private String encryptedPIN;
    private String encryptedATMPIN;
    private String encryptedOTP;
    private String encryptedNPIN;

    public String getClOutputType() {
        return clOutputType;
    }

    public void setClOutputType(String clOutputType) {
        this.clOutputType = clOutputType;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public String getEncryptedPIN() {
        return encryptedPIN;
    }

    public void setEncryptedPIN(String encryptedPIN) {
        this.encryptedPIN = encryptedPIN;
    }

    public String getEncryptedATMPIN() {
        return encryptedATMPIN;
    }

    public void setEncryptedATMPIN(String encryptedATMPIN) {
        this.encryptedATMPIN = encryptedATMPIN;
    }

    public String getEncryptedOTP() {
        return encryptedOTP;
    }

    public void setEncryptedOTP(String encryptedOTP) {
        this.encryptedOTP = encryptedOTP;
    }

    public String getEncryptedNPIN() {
        return encryptedNPIN;
    }

    public void setEncryptedNPIN(String encryptedNPIN) {
        this.encryptedNPIN = encryptedNPIN;
    }
}
