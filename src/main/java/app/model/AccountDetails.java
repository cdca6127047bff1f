/*
 * Holds fifteen string fields for one account-style record. Every field starts null, and no setter
 * validates or copies its value, so null and empty strings pass straight through. The second block
 * of setters and getters works on the same fifteen fields under other names: each alias writes or
 * reads one of them, so a value stored through an alias is visible through that field's plainly
 * named getter. Where two setters share a field, they overwrite each other in call order.
 */
package app.model;

public final class AccountDetails {

  /**
   * Fields have no access modifier, so other classes in app.model can read and write them without
   * going through the accessors.
   */
  String collectionStatus;
  String signatureDate;
  String creditLimit;
  String accountNumber;
  String signatureName;
  String dueAmount;
  String paymentTerms;
  String contactName;
  String accountStatus;
  String billingNotes;
  String lastPaymentDate;
  String accountType;
  String orderNumber;
  String billingCycle;
  String invoiceNumber;

  /**
   * Leaves every field null; nothing has to be set before any getter or setter is used.
   */
  public AccountDetails() { }

  public final String getAccountNumber() {
    return this.accountNumber;
  }

  public final String getAccountType() {
    return this.accountType;
  }

  public final String getAccountStatus() {
    return this.accountStatus;
  }

  public final String getContactName() {
    return this.contactName;
  }

  public final String getOrderNumber() {
    return this.orderNumber;
  }

  public final String getInvoiceNumber() {
    return this.invoiceNumber;
  }

  public final String getPaymentTerms() {
    return this.paymentTerms;
  }

  public final String getDueAmount() {
    return this.dueAmount;
  }

  public final String getCreditLimit() {
    return this.creditLimit;
  }

  public final String getBillingCycle() {
    return this.billingCycle;
  }

  public final String getCollectionStatus() {
    return this.collectionStatus;
  }

  public final String getLastPaymentDate() {
    return this.lastPaymentDate;
  }

  public final String getSignatureName() {
    return this.signatureName;
  }

  public final String getSignatureDate() {
    return this.signatureDate;
  }

  public final String getBillingNotes() {
    return this.billingNotes;
  }

  public final void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  public final void setAccountType(String accountType) {
    this.accountType = accountType;
  }

  public final void setAccountStatus(String accountStatus) {
    this.accountStatus = accountStatus;
  }

  public final void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public final void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public final void setInvoiceNumber(String invoiceNumber) {
    this.invoiceNumber = invoiceNumber;
  }

  public final void setPaymentTerms(String paymentTerms) {
    this.paymentTerms = paymentTerms;
  }

  public final void setDueAmount(String dueAmount) {
    this.dueAmount = dueAmount;
  }

  public final void setCreditLimit(String creditLimit) {
    this.creditLimit = creditLimit;
  }

  public final void setBillingCycle(String billingCycle) {
    this.billingCycle = billingCycle;
  }

  public final void setCollectionStatus(String collectionStatus) {
    this.collectionStatus = collectionStatus;
  }

  public final void setLastPaymentDate(String lastPaymentDate) {
    this.lastPaymentDate = lastPaymentDate;
  }

  public final void setSignatureName(String signatureName) {
    this.signatureName = signatureName;
  }

  // Update the signatureDate value for future use.
  public final void setSignatureDate(String signatureDate) {
    this.signatureDate = signatureDate;
  }

  public final void setBillingNotes(String billingNotes) {
    this.billingNotes = billingNotes;
  }

  // Payee, transaction and credential values ResponseParser stores under the server's names.
  public final void setPayeeNickName(String v) { contactName = v; }
  /**
   * getPayeeNickName and i() both read contactName, the same field that setContactName and
   * setPayeeNickName write, so all four see one value.
   */
  public final String getPayeeNickName() { return contactName; }
  public final String i() { return contactName; }
  /**
   * accountStatus is written by setAccountStatus, setAccStatus and setComplaintDateTime.
   * getAccStatus and getAccountStatus return whichever of these ran last.
   */
  public final void setAccStatus(String v) { accountStatus = v; }
  public final String getAccStatus() { return accountStatus; }
  public final void setType(String v) { accountType = v; }
  /**
   * setVirAddr stores into accountNumber, so getVirAddr, n() and getAccountNumber all return the
   * same string.
   */
  public final void setVirAddr(String v) { accountNumber = v; }
  public final String getVirAddr() { return accountNumber; }
  public final String n() { return accountNumber; }
  /**
   * setPayeeName writes invoiceNumber, which is read back by h() and getInvoiceNumber.
   */
  public final void setPayeeName(String v) { invoiceNumber = v; }
  public final String h() { return invoiceNumber; }
  /**
   * orderNumber is written by both setPayeeCode and setStatus, so a later setStatus call replaces
   * the value that a() and getOrderNumber return.
   */
  public final void setPayeeCode(String v) { orderNumber = v; }
  public final String a() { return orderNumber; }
  public final void setStatus(String v) { orderNumber = v; }
  /**
   * paymentTerms is shared by setComplaintId and setPayeeVirAddr; when both are called, the later
   * value is kept.
   */
  public final void setComplaintId(String v) { paymentTerms = v; }
  /**
   * setPayeeAddress, setComplaintTxnId, setCustRefId, setDLength and setSubType have no alias
   * getter. Their values come back only through getBillingCycle, getCollectionStatus,
   * getLastPaymentDate, getBillingNotes and getSignatureName.
   */
  public final void setPayeeAddress(String v) { billingCycle = v; }
  public final void setComplaintDateTime(String v) { accountStatus = v; }
  public final void setComplaintTxnId(String v) { collectionStatus = v; }
  public final void setCustRefId(String v) { lastPaymentDate = v; }
  public final void setPayeeVirAddr(String v) { paymentTerms = v; }
  /**
   * setDLength stores its string unchanged in billingNotes; no length is parsed here.
   */
  public final void setDLength(String v) { billingNotes = v; }
  public final void setSubType(String v) { signatureName = v; }
}
