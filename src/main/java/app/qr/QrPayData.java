/*
 * Public mutable fields that stay null until the scanner sets them. The amount and minAmount
 * values are held only as strings, with no numeric form.
 */
package app.qr;

/**
 * The fields read from a scanned Bharat QR (EMV tag-length-value) by SendMoneyFragment: payee
 * address (VPA, account with IFSC or Aadhaar, with its type), amounts and merchant details.
 */
public final class QrPayData {
    public String vpa, accountNo, ifsc, accountWithIfsc, aadhaarNo, addressType;
    public String amount, minAmount, currency, merchantCode, payeeName, txnRef, txnNote, url;
    public String cityCode, postalCode, countryCode, crcCode;
}
