/*
 * Mutable holder of string fields that describe one credential request. A caller fills it through
 * the setters, and a reader takes the values back through the getters. Setters store each value as
 * given, with no validation or conversion. Nothing ties the fields together, so any field can be
 * read while it is still null.
 */
package com.elnenor.library;

/** What a credential request asks for: the input type and lengths, the transaction and the parties shown to the user. */
public class CLRequestParams {
    private String clInputType;
    /**
     * Lengths are held as text. A reader that needs a number has to parse it, and a blank or
     * non-numeric value fails only at that point.
     */
    private String clInputLength;
    private String clInputOTPLength;
    private String clInputATMLength;
    private String txnID;
    /**
     * The amount is also text, kept in whatever format the caller supplied.
     */
    private String txnAmt;
    private String payerAddress;
    private String payeeAddress;
    private String payeeName;
    private String note;
    private String accountNo;
    private String payerBankName_Library;
    private String resendOTPfeature;

    public String getClInputType() {
        return clInputType;
    }

    /**
     * Overwrites any earlier value, and passing null returns the field to its initial state.
     */
    public void setClInputType(String clInputType) {
        this.clInputType = clInputType;
    }

    public String getClInputLength() {
        return clInputLength;
    }

    public void setClInputLength(String clInputLength) {
        this.clInputLength = clInputLength;
    }

    public String getClInputOTPLength() {
        return clInputOTPLength;
    }

    public void setClInputOTPLength(String clInputOTPLength) {
        this.clInputOTPLength = clInputOTPLength;
    }

    public String getClInputATMLength() {
        return clInputATMLength;
    }

    public void setClInputATMLength(String clInputATMLength) {
        this.clInputATMLength = clInputATMLength;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getPayeeAddress() {
        return payeeAddress;
    }

    public void setPayeeAddress(String payeeAddress) {
        this.payeeAddress = payeeAddress;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPayerBankName_Library() {
        return payerBankName_Library;
    }

    public void setPayerBankName_Library(String payerBankName_Library) {
        this.payerBankName_Library = payerBankName_Library;
    }

    /**
     * Like the other fields, resendOTPfeature is a free string rather than a boolean, so the
     * values it may take are not fixed here.
     */
    public String getResendOTPfeature() {
        return resendOTPfeature;
    }

    public void setResendOTPfeature(String resendOTPfeature) {
        this.resendOTPfeature = resendOTPfeature;
    }
}
