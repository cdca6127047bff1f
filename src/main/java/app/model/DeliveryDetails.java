/*
 * Holds nine string fields of a delivery-style record with plain getters and setters, all null
 * until set. A second group of setters stores values under other names into the same nine fields.
 * For example, setMobileNo fills deliveryNote, which getDeliveryNote then returns. getResCode is
 * the only extra reader, and it reads country. Nothing is validated, copied or parsed.
 */
package app.model;

public final class DeliveryDetails {

  String region;
  String recipientName;
  String postalCode;
  String city;
  String phoneNumber;
  String addressLine1;
  String country;
  String deliveryNote;
  String trackingCode;

  /**
   * Leaves all nine fields null.
   */
  public DeliveryDetails() { }

  // Expose the stored region value.
  public final String getRegion() {
    return this.region;
  }

  public final String getRecipientName() {
    return this.recipientName;
  }

  public final String getPostalCode() {
    return this.postalCode;
  }

  public final String getCity() {
    return this.city;
  }

  public final String getPhoneNumber() {
    return this.phoneNumber;
  }

  public final String getAddressLine1() {
    return this.addressLine1;
  }

  public final String getCountry() {
    return this.country;
  }

  public final String getDeliveryNote() {
    return this.deliveryNote;
  }

  public final String getTrackingCode() {
    return this.trackingCode;
  }

  public final void setRegion(String region) {
    this.region = region;
  }

  public final void setRecipientName(String recipientName) {
    this.recipientName = recipientName;
  }

  public final void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public final void setCity(String city) {
    this.city = city;
  }

  public final void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public final void setAddressLine1(String addressLine1) {
    this.addressLine1 = addressLine1;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final void setDeliveryNote(String deliveryNote) {
    this.deliveryNote = deliveryNote;
  }

  public final void setTrackingCode(String trackingCode) {
    this.trackingCode = trackingCode;
  }

  // Profile values ResponseParser stores under the server's names, joined to the fields the
  // profile screens read.
  public final void setOperationName(String v) { trackingCode = v; }
  /**
   * setResCode and setCountry share country, so getResCode and getCountry return the same value:
   * the last one written.
   */
  public final void setResCode(String v) { country = v; }
  public final String getResCode() { return country; }
  public final void setResDesc(String v) { region = v; }
  public final void setMobileNo(String v) { deliveryNote = v; }
  /**
   * setName writes phoneNumber and setLastName writes postalCode, so those values read back
   * through getPhoneNumber and getPostalCode.
   */
  public final void setName(String v) { phoneNumber = v; }
  public final void setLastName(String v) { postalCode = v; }
  public final void setGender(String v) { city = v; }
  /**
   * setEmail fills recipientName and setDob fills addressLine1. Each replaces any value set
   * earlier by that field's plain setter.
   */
  public final void setEmail(String v) { recipientName = v; }
  public final void setDob(String v) { addressLine1 = v; }
}
