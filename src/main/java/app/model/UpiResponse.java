/*
 * Plain holder that the setters fill while a UPI reply is parsed and the getters read when the
 * complaint screens show it. It does no validation, and every field stays null until it is set.
 */
package app.model;

/**
 * Header and complaint fields of a UPI reply (GetFeedbackStatus, complaint lists), as the complaint
 * screens fill and read them.
 */
public final class UpiResponse {

  /**
   * All fields are package-private strings, and a getter returns null for any field whose setter
   * was never called. msgId, timeStamp and complaintId can be written but have no getter, so only
   * code in this package can read them.
   */
  String msgId, resCode, resDesc, timeStamp, operationName, complaintId, status, comments, complaintDateTime,
      rspToCustomer, txnType, payerAddress, payeeAddress, txnStatus, txnAmount, payerAccount, payeeName, txnDate;

  public void setMsgId(String v) { msgId = v; }
  public void setResCode(String v) { resCode = v; }
  public String getResCode() { return resCode; }
  public void setResDesc(String v) { resDesc = v; }
  public String getResDesc() { return resDesc; }
  public void setTimeStamp(String v) { timeStamp = v; }
  public void setOperationName(String v) { operationName = v; }
  public String getOperationName() { return operationName; }
  public void setComplaintId(String v) { complaintId = v; }
  public void setStatus(String v) { status = v; }
  public String getStatus() { return status; }
  public void setComments(String v) { comments = v; }
  public String getComments() { return comments; }
  public void setComplaintDateTime(String v) { complaintDateTime = v; }
  /**
   * Several getters use a different name from their setter: getComplaintDate returns what
   * setComplaintDateTime stored, getBankResponse returns rspToCustomer, getFromUpiId and
   * getToUpiId return the payer and payee addresses, and getAmount returns txnAmount.
   */
  public String getComplaintDate() { return complaintDateTime; }
  public void setRspToCustomer(String v) { rspToCustomer = v; }
  public String getBankResponse() { return rspToCustomer; }
  public void setTxnType(String v) { txnType = v; }
  public String getTxnType() { return txnType; }
  public void setPayerAddress(String v) { payerAddress = v; }
  public String getFromUpiId() { return payerAddress; }
  public void setPayeeAddress(String v) { payeeAddress = v; }
  public String getToUpiId() { return payeeAddress; }
  public void setTxnStatus(String v) { txnStatus = v; }
  public String getTxnStatus() { return txnStatus; }
  public void setTxnAmount(String v) { txnAmount = v; }
  public String getAmount() { return txnAmount; }
  public void setPayerAccount(String v) { payerAccount = v; }
  public String getPayerAccount() { return payerAccount; }
  public void setPayeeName(String v) { payeeName = v; }
  public String getPayeeName() { return payeeName; }
  public void setTxnDate(String v) { txnDate = v; }
  public String getTxnDate() { return txnDate; }
}
