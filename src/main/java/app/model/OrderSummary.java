package app.model;

import java.util.Vector;

/**
 * Order fields are package-private members with plain accessors. The class does no cross-field
 * checks, so total is not derived from subtotal, tax, shippingFee and discount.
 */
public final class OrderSummary {

  String orderId;
  String customerName;
  String customerEmail;
  String shippingAddress;
  String billingAddress;
  String couponCode;
  String currency;
  /**
   * Money amounts are Strings, so their format, decimal places and sign are whatever the caller
   * supplies. Parse them before comparing or summing; as text, "10.00" sorts before "9.00".
   */
  String subtotal;
  String tax;
  String shippingFee;
  String discount;
  String total;
  String paymentMethod;
  String paymentStatus;
  /**
   * itemCount starts at 0. Nothing ties it to the product fields, which describe a single product.
   */
  int itemCount;
  String productName;
  String productSku;
  String productImage;
  String productDescription;
  String productPrice;
  /**
   * createdAt is a String, and no date format is enforced.
   */
  String createdAt;
  String trackingNumber;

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

  /**
   * Any int is stored, including 0 and negative counts.
   */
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

  /**
   * Stored as given. It is never recomputed when subtotal, tax, shippingFee or discount change.
   */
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
}
