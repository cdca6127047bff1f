/*
 * Holds a profile-style set of strings plus an int age, and extends BbpsResponse. setResponseCode
 * writes references and setResponseMessage writes authToken, and the overriding getResponseCode
 * and getResponseDesc read those fields back. The nineteen fields declared near the end are
 * separate, each with its own setter and only some with getters. All strings start null and age
 * starts at zero.
 */
package app.model;

/**
 * Two of the superclass's methods are overridden below to read fields of this class.
 */
public final class UserProfile extends BbpsResponse {

  String sessionId;
  String title;
  String displayName;
  String firstName;
  String email;
  String lastName;
  String city;
  String country;
  String zipCode;
  String phone;
  String middleName;
  int age;
  String street;
  String website;
  String gender;
  String authToken;
  String nickname;
  String state;
  String addressLine2;
  String references;
  String prefix;
  String suffix;
  String birthDate;
  String timezone;
  String company;
  String jobTitle;
  String language;

  /**
   * Runs only the implicit superclass constructor, leaving fields null and age at zero.
   */
  public UserProfile() {
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String value) {
    this.title = value;
  }

  public final String getFirstName() {
    return this.firstName;
  }

  public final void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public final String getLastName() {
    return this.lastName;
  }

  public final void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public final String getDisplayName() {
    return this.displayName;
  }

  public final void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public final String getEmail() {
    return this.email;
  }

  public final void setEmail(String email) {
    this.email = email;
  }

  // Provide a readable city name.
  public final String getCity() {
    return this.city;
  }

  public final void setCity(String city) {
    this.city = city;
  }

  // Provide a readable country name.
  public final String getCountry() {
    return this.country;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final String getZipCode() {
    return this.zipCode;
  }

  public final void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public final String getPhone() {
    return this.phone;
  }

  public final void setPhone(String phone) {
    this.phone = phone;
  }

  public final String getGender() {
    return this.gender;
  }

  public final void setGender(String gender) {
    this.gender = gender;
  }

  // Provide a readable age value.
  public final int getAge() {
    return this.age;
  }

  public final void setAge(int age) {
    this.age = age;
  }

  public final String getStreet() {
    return this.street;
  }

  public final void setStreet(String street) {
    this.street = street;
  }

  public final String getWebsite() {
    return this.website;
  }

  public final void setWebsite(String website) {
    this.website = website;
  }

  public final String getNickname() {
    return this.nickname;
  }

  public final void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public final String getBirthDate() {
    return this.birthDate;
  }

  public final void setBirthDate(String birthDate) {
    this.birthDate = birthDate;
  }

  public final String getTimezone() {
    return this.timezone;
  }

  public final void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public final String getCompany() {
    return this.company;
  }

  public final void setCompany(String company) {
    this.company = company;
  }

  public final String getJobTitle() {
    return this.jobTitle;
  }

  public final void setJobTitle(String jobTitle) {
    this.jobTitle = jobTitle;
  }

  public final String getLanguage() {
    return this.language;
  }

  public final void setLanguage(String language) {
    this.language = language;
  }

  public final String getState() {
    return this.state;
  }

  public final void setState(String state) {
    this.state = state;
  }

  public final String getAddressLine2() {
    return this.addressLine2;
  }

  public final void setAddressLine2(String addressLine2) {
    this.addressLine2 = addressLine2;
  }

  public final String getMiddleName() {
    return this.middleName;
  }

  public final void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public final String getPrefix() {
    return this.prefix;
  }

  public final void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public final String getSuffix() {
    return this.suffix;
  }

  public final void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public final String getReferences() {
    return this.references;
  }

  /**
   * The value lands in references, which getReferralCode reads and setResponseCode also writes.
   */
  public final void setReferences(String referralCode) {
    this.references = referralCode;
  }

  public final String getAuthToken() {
    return this.authToken;
  }

  /**
   * authToken is also written by setResponseMessage, so getAuthToken, getResponseDesc and
   * getErrorMessage return whichever value was stored last.
   */
  public final void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public final String getSessionId() {
    return this.sessionId;
  }

  public final void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * bio is touched only by its two accessors.
   */
  String bio;

  public final String getBio() {
    return this.bio;
  }

  public final void setBio(String bio) {
    this.bio = bio;
  }

  // Bill-payment values ResponseParser stores under the server's names.
  String paymentId, approveRefNo, txnRefNo, paidAmt, paidDate, refKey1, refValue1, fee1, fee2, fee3,
      favouriteFlag, totalFeeAmount, totalPayAmount, gstCcf1, gstCcf2, cessCcf1, cessCcf2, ccf1, ccf2;
  /**
   * setResponseCode fills references. getReferralCode, getErrorCode, getResponseCode and
   * getReferences all read it, so after setResponseCode("000") each returns "000".
   */
  public final void setResponseCode(String v) { references = v; }
  public final String getReferralCode() { return references; }
  public final String getErrorCode() { return references; }
  /**
   * Because this overrides getResponseCode, a call through a BbpsResponse reference also returns
   * references.
   */
  @Override public final String getResponseCode() { return references; }
  /**
   * Overrides getResponseDesc to return authToken, which setResponseMessage fills.
   */
  @Override public final String getResponseDesc() { return authToken; }
  public final void setResponseMessage(String v) { authToken = v; }
  public final String getErrorMessage() { return authToken; }
  /**
   * setCategoryUpdatedDateTime writes email and setNumberOfRecords writes age, so getEmail and
   * getAge return those values after the calls.
   */
  public final void setCategoryUpdatedDateTime(String v) { email = v; }
  public final void setNumberOfRecords(int v) { age = v; }
  /**
   * From here on, each setter writes its own same-named field, and none of them shares storage
   * with the fields above.
   */
  public final void setPaymentId(String v) { paymentId = v; }
  public final String getPaymentId() { return paymentId; }
  /**
   * approveRefNo has a setter but no getter in this class.
   */
  public final void setApproveRefNo(String v) { approveRefNo = v; }
  public final void setTxnRefNo(String v) { txnRefNo = v; }
  public final String getTxnRefNo() { return txnRefNo; }
  /**
   * Amounts and dates are kept as the strings received, so getPaidAmt returns "99.00" exactly as
   * set, with no parsing.
   */
  public final void setPaidAmt(String v) { paidAmt = v; }
  public final String getPaidAmt() { return paidAmt; }
  public final void setPaidDate(String v) { paidDate = v; }
  public final String getPaidDate() { return paidDate; }
  /**
   * refKey1 and refValue1 are held as two independent strings; the class keeps no link between
   * them beyond storing both.
   */
  public final void setRefKey1(String v) { refKey1 = v; }
  public final String getRefKey1() { return refKey1; }
  public final void setRefValue1(String v) { refValue1 = v; }
  public final String getRefValue1() { return refValue1; }
  /**
   * fee1, fee2, fee3 and favouriteFlag have setters only; their values are not read back inside
   * this class.
   */
  public final void setFee1(String v) { fee1 = v; }
  public final void setFee2(String v) { fee2 = v; }
  public final void setFee3(String v) { fee3 = v; }
  public final void setFavouriteFlag(String v) { favouriteFlag = v; }
  /**
   * Nothing here adds the fee fields into the totals; the total fee and total pay amounts stay
   * exactly as the caller set them.
   */
  public final void setTotalFeeAmount(String v) { totalFeeAmount = v; }
  public final String getTotalFeeAmount() { return totalFeeAmount; }
  public final void setTotalPayAmount(String v) { totalPayAmount = v; }
  public final String getTotalPayAmount() { return totalPayAmount; }
  /**
   * These six setters store values that no getter in this class returns.
   */
  public final void setGstCcf1(String v) { gstCcf1 = v; }
  public final void setGstCcf2(String v) { gstCcf2 = v; }
  public final void setCessCcf1(String v) { cessCcf1 = v; }
  public final void setCessCcf2(String v) { cessCcf2 = v; }
  public final void setCcf1(String v) { ccf1 = v; }
  public final void setCcf2(String v) { ccf2 = v; }
}
