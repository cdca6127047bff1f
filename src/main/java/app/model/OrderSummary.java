/*
 * Holds an order-style record of twenty-one strings and one int count with plain getters and
 * setters, then reuses those fields for account data. Each alias setter writes one field, and
 * several alias getters, including single-letter ones, read it back, so one field answers to many
 * names. For example, setAccStatus fills couponCode, and getAccountMode, e(), getFlowType,
 * getOnOffFlow, getAccStatus and getCouponCode all return it.
 */
package app.model;

import java.util.Vector;

public final class OrderSummary {

  String orderId;
  String customerName;
  String customerEmail;
  String shippingAddress;
  String billingAddress;
  String couponCode;
  String currency;
  String subtotal;
  String tax;
  String shippingFee;
  String discount;
  String total;
  String paymentMethod;
  String paymentStatus;
  int itemCount;
  String productName;
  String productSku;
  String productImage;
  String productDescription;
  String productPrice;
  String createdAt;
  String trackingNumber;

  /**
   * Leaves every field null and itemCount at zero.
   */
  public OrderSummary() {
    // Both vectors are created and immediately discarded.
    new Vector<String>();
    new Vector<String>();
  }

  public final void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public final void setCustomerEmail(String customerEmail) {
    this.customerEmail = customerEmail;
  }

  public final void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public final void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public final void setDiscount(String discount) {
    this.discount = discount;
  }

  public final void setShippingFee(String shippingFee) {
    this.shippingFee = shippingFee;
  }

  public final void setTrackingNumber(String trackingNumber) {
    this.trackingNumber = trackingNumber;
  }

  public final void setProductName(String productName) {
    this.productName = productName;
  }

  public final void setShippingAddress(String shippingAddress) {
    this.shippingAddress = shippingAddress;
  }

  public final void setSubtotal(String subtotal) {
    this.subtotal = subtotal;
  }

  public final void setBillingAddress(String billingAddress) {
    this.billingAddress = billingAddress;
  }

  public final void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public final void setPaymentStatus(String paymentStatus) {
    this.paymentStatus = paymentStatus;
  }

  public final void setProductPrice(String productPrice) {
    this.productPrice = productPrice;
  }

  public final void setProductDescription(String productDescription) {
    this.productDescription = productDescription;
  }

  public final void setTax(String tax) {
    this.tax = tax;
  }

  public final void setProductImage(String productImage) {
    this.productImage = productImage;
  }

  public final void setProductSku(String productSku) {
    this.productSku = productSku;
  }

  public final String getTotal() {
    return total;
  }

  public final String getCreatedAt() {
    return createdAt;
  }

  public final String getCustomerName() {
    return customerName;
  }

  public final String getCurrency() {
    return currency;
  }

  public final String getCouponCode() {
    return this.couponCode;
  }

  public final String getCustomerEmail() {
    return this.customerEmail;
  }

  public final String getOrderId() {
    return this.orderId;
  }

  public final int getItemCount() {
    return this.itemCount;
  }

  public final String getDiscount() {
    return this.discount;
  }

  public final String getShippingFee() {
    return this.shippingFee;
  }

  public final String getTrackingNumber() {
    return this.trackingNumber;
  }

  public final String getProductName() {
    return this.productName;
  }

  public final String getShippingAddress() {
    return this.shippingAddress;
  }

  public final String getSubtotal() {
    return this.subtotal;
  }

  public final String getBillingAddress() {
    return this.billingAddress;
  }

  public final String getPaymentMethod() {
    return this.paymentMethod;
  }

  public final String getPaymentStatus() {
    return this.paymentStatus;
  }

  public final String getProductPrice() {
    return this.productPrice;
  }

  public final String getProductDescription() {
    return this.productDescription;
  }

  public final String getTax() {
    return this.tax;
  }

  public final String getProductImage() {
    return this.productImage;
  }

  public final String getProductSku() {
    return this.productSku;
  }

  public final void setTotal(String total) {
    this.total = total;
  }

  public final void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public final void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public final void setCurrency(String currency) {
    this.currency = currency;
  }

  // Account and credential values ResponseParser stores under the server's names, joined to the
  // fields the account screens read.
  String aadharNo, noOfAccounts;
  /**
   * setAccNo writes customerName, and getAccountNo, c(), getAccountNumber and getCustomerName all
   * return it.
   */
  public final void setAccNo(String v) { customerName = v; }
  public final String getAccountNo() { return customerName; }
  public final String c() { return customerName; }
  public final String getAccountNumber() { return customerName; }
  /**
   * getIfsc, m(), getVpa and getShippingAddress all return what setIfsc stored in shippingAddress.
   */
  public final void setIfsc(String v) { shippingAddress = v; }
  public final String getIfsc() { return shippingAddress; }
  public final String m() { return shippingAddress; }
  public final String getVpa() { return shippingAddress; }
  /**
   * billingAddress takes setAccType's value and is returned by getAccountName, o(), getAccountRef
   * and getBillingAddress. getAccType reads trackingNumber instead.
   */
  public final void setAccType(String v) { billingAddress = v; }
  public final String getAccountName() { return billingAddress; }
  public final String o() { return billingAddress; }
  public final String getAccountRef() { return billingAddress; }
  /**
   * setBankName fills orderId, so getBankName, g() and getOrderId share one value.
   */
  public final void setBankName(String v) { orderId = v; }
  public final String getBankName() { return orderId; }
  public final String g() { return orderId; }
  /**
   * setVerifiedName writes tax, which getAccountType, t(), getHolderName, getPayerName and getTax
   * all return.
   */
  public final void setVerifiedName(String v) { tax = v; }
  public final String getAccountType() { return tax; }
  public final String t() { return tax; }
  public final String getHolderName() { return tax; }
  public final String getPayerName() { return tax; }
  public final void setAccStatus(String v) { couponCode = v; }
  public final String getAccountMode() { return couponCode; }
  public final String e() { return couponCode; }
  public final String getFlowType() { return couponCode; }
  public final String getOnOffFlow() { return couponCode; }
  public final String getAccStatus() { return couponCode; }
  /**
   * setDType fills shippingFee, read by getAccountCode, j(), getPinType and getShippingFee.
   * getDType reads productSku, the field setDataType writes.
   */
  public final void setDType(String v) { shippingFee = v; }
  public final String getAccountCode() { return shippingFee; }
  public final String j() { return shippingFee; }
  public final String getPinType() { return shippingFee; }
  /**
   * setDLength fills discount, read by getPinLength and i(). getDLength reads productName, which
   * setDataLength fills.
   */
  public final void setDLength(String v) { discount = v; }
  public final String getPinLength() { return discount; }
  public final String i() { return discount; }
  /**
   * setMbeba writes subtotal, which getUpiPinStatus, n(), getPinStatus and getSubtotal return.
   */
  public final void setMbeba(String v) { subtotal = v; }
  public final String getUpiPinStatus() { return subtotal; }
  public final String n() { return subtotal; }
  public final String getPinStatus() { return subtotal; }
  /**
   * setDefaultAcc fills trackingNumber, returned by getAccountHolder, k(), getAccountStatus,
   * getAccType and getTrackingNumber.
   */
  public final void setDefaultAcc(String v) { trackingNumber = v; }
  public final String getAccountHolder() { return trackingNumber; }
  public final String k() { return trackingNumber; }
  public final String getAccountStatus() { return trackingNumber; }
  public final String getAccType() { return trackingNumber; }
  /**
   * setMmid writes paymentMethod and has no alias getter; only getPaymentMethod reads it.
   */
  public final void setMmid(String v) { paymentMethod = v; }
  /**
   * setCredCount shares the int itemCount, so getCredCount, h() and getItemCount return the same
   * number, which is zero until one of the two setters runs.
   */
  public final void setCredCount(int v) { itemCount = v; }
  public final int getCredCount() { return itemCount; }
  public final int h() { return itemCount; }
  /**
   * setDataLength, setDataType, setSubType and setType fill productName, productSku, productImage
   * and productDescription. Each of these fields has a _cred-suffixed getter alongside a plain
   * getter and a single-letter one.
   */
  public final void setDataLength(String v) { productName = v; }
  public final String getDLength() { return productName; }
  public final String l() { return productName; }
  public final String getDlength_cred() { return productName; }
  public final void setDataType(String v) { productSku = v; }
  public final String getDType() { return productSku; }
  public final String v() { return productSku; }
  public final String getdType_cred() { return productSku; }
  public final void setSubType(String v) { productImage = v; }
  public final String getSubType() { return productImage; }
  public final String u() { return productImage; }
  public final String getdSubType_cred() { return productImage; }
  public final void setType(String v) { productDescription = v; }
  public final String getType() { return productDescription; }
  public final String s() { return productDescription; }
  public final String getType_cred() { return productDescription; }
  /**
   * aadharNo and noOfAccounts have setters only; nothing in this class reads them.
   */
  public final void setAadharNo(String v) { aadharNo = v; }
  public final void setNoOfAccounts(String v) { noOfAccounts = v; }
}
