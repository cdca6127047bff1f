/*
 * Holds one int and forty-two string fields with plain getters and setters; every string is null
 * and level is zero until set. The block of setters at the end stores values under other names
 * into those same fields. setUmn and setTxnId each write two fields at once, and setLogComplaint
 * writes endShift and pager. Several fields are written by more than one setter, so what a getter
 * returns depends on which setter ran last. getMandateType is the one getter in that block.
 */
package app.model;

public final class EmployeeRecord {

  // Stores employee level as a numeric value.
  private int level;
  /**
   * Every field is private, so the accessors and the setters at the end of the class are the only
   * way to reach it.
   */
  private String department;
  private String manager;
  private String office;
  private String badgeNumber;
  private String extension;
  private String hireDate;
  private String salary;
  private String bonus;
  private String taxCode;
  private String faxNumber;
  private String mobile;
  private String pager;
  private String workEmail;
  private String homeAddress;
  private String emergencyContact;
  private String photoUrl;
  private String surname;
  private String givenName;
  private String middleInitial;
  private String payGrade;
  private String costCenter;
  private String vacationDays;
  private String sickDays;
  private String startShift;
  private String endShift;
  private String benefitsPlan;
  private String pensionPlan;
  private String insuranceId;
  private String union;
  private String rating;
  private String reviewDate;
  private String supervisor;
  private String team;
  private String workLocation;
  private String skills;
  private String certifications;
  private String trainingStatus;
  private String contractType;
  private String projectCode;
  private String notes;
  private String alias;
  private String status;

  /**
   * Leaves every string null and level at zero.
   */
  public EmployeeRecord() { }

  /**
   * Accessors are not grouped by field. Each plain getter or setter touches only the field its
   * name gives; the setters at the end of the class are the exception.
   */
  public final String getCostCenter() {
    return costCenter;
  }

  public final void setTrainingStatus(String trainingStatus) {
    this.trainingStatus = trainingStatus;
  }

  public final String getContractType() {
    return contractType;
  }

  public final void setExtension(String extension) {
    this.extension = extension;
  }

  public final String getPhotoUrl() {
    return photoUrl;
  }

  public final void setBadgeNumber(String badgeNumber) {
    this.badgeNumber = badgeNumber;
  }

  public final String getSalary() {
    return salary;
  }

  public final void setFaxNumber(String faxNumber) {
    this.faxNumber = faxNumber;
  }

  public final String getHireDate() {
    return hireDate;
  }

  public final void setEndShift(String endShift) {
    this.endShift = endShift;
  }

  public final String getSickDays() {
    return sickDays;
  }

  public final void setSurname(String surname) {
    this.surname = surname;
  }

  public final String getOffice() {
    return office;
  }

  public final void setPensionPlan(String pensionPlan) {
    this.pensionPlan = pensionPlan;
  }

  public final String getMiddleInitial() {
    return middleInitial;
  }

  public final void setBenefitsPlan(String benefitsPlan) {
    this.benefitsPlan = benefitsPlan;
  }

  public final String getSkills() {
    return skills;
  }

  public final String getTrainingStatus() {
    return trainingStatus;
  }

  public final String getExtension() {
    return extension;
  }

  public final String getBadgeNumber() {
    return badgeNumber;
  }

  public final String getFaxNumber() {
    return faxNumber;
  }

  public final String getEndShift() {
    return endShift;
  }

  public final String getSurname() {
    return surname;
  }

  public final String getPensionPlan() {
    return pensionPlan;
  }

  public final String getBenefitsPlan() {
    return benefitsPlan;
  }

  public final void setProjectCode(String projectCode) {
    this.projectCode = projectCode;
  }

  public final void setPayGrade(String payGrade) {
    this.payGrade = payGrade;
  }

  public final void setCertifications(String certifications) {
    this.certifications = certifications;
  }

  /**
   * level is the only int field. setLevel and setCredCount both write it, and getLevel reads it
   * back.
   */
  public final void setLevel(int level) {
    this.level = level;
  }

  public final void setAlias(String alias) {
    this.alias = alias;
  }

  public final void setStartShift(String startShift) {
    this.startShift = startShift;
  }

  public final void setInsuranceId(String insuranceId) {
    this.insuranceId = insuranceId;
  }

  public final void setRating(String rating) {
    this.rating = rating;
  }

  public final void setUnion(String union) {
    this.union = union;
  }

  public final String getProjectCode() {
    return projectCode;
  }

  public final void setManager(String manager) {
    this.manager = manager;
  }

  public final String getPayGrade() {
    return payGrade;
  }

  public final void setPager(String pager) {
    this.pager = pager;
  }

  public final String getCertifications() {
    return certifications;
  }

  public final void setBonus(String bonus) {
    this.bonus = bonus;
  }

  public final int getLevel() {
    return level;
  }

  public final void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  public final String getAlias() {
    return alias;
  }

  /**
   * setFrequencyType calls setStatus, so getStatus returns whichever of the two calls ran last.
   */
  public final void setStatus(String status) {
    this.status = status;
  }

  public final String getStartShift() {
    return startShift;
  }

  public final void setHomeAddress(String homeAddress) {
    this.homeAddress = homeAddress;
  }

  public final String getInsuranceId() {
    return insuranceId;
  }

  public final void setWorkEmail(String workEmail) {
    this.workEmail = workEmail;
  }

  public final String getRating() {
    return rating;
  }

  public final void setNotes(String notes) {
    this.notes = notes;
  }

  public final String getUnion() {
    return union;
  }

  public final void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public final String getManager() {
    return manager;
  }

  public final void setWorkLocation(String workLocation) {
    this.workLocation = workLocation;
  }

  public final String getPager() {
    return pager;
  }

  public final void setReviewDate(String reviewDate) {
    this.reviewDate = reviewDate;
  }

  public final String getBonus() {
    return bonus;
  }

  public final void setDepartment(String department) {
    this.department = department;
  }

  public final String getGivenName() {
    return givenName;
  }

  public final void setTeam(String team) {
    this.team = team;
  }

  public final String getStatus() {
    return status;
  }

  public final void setSupervisor(String supervisor) {
    this.supervisor = supervisor;
  }

  public final String getHomeAddress() {
    return homeAddress;
  }

  public final void setTaxCode(String taxCode) {
    this.taxCode = taxCode;
  }

  public final String getWorkEmail() {
    return workEmail;
  }

  public final void setEmergencyContact(String emergencyContact) {
    this.emergencyContact = emergencyContact;
  }

  public final String getNotes() {
    return notes;
  }

  public final void setVacationDays(String vacationDays) {
    this.vacationDays = vacationDays;
  }

  public final String getMobile() {
    return mobile;
  }

  public final void setCostCenter(String costCenter) {
    this.costCenter = costCenter;
  }

  public final String getWorkLocation() {
    return workLocation;
  }

  public final void setContractType(String contractType) {
    this.contractType = contractType;
  }

  public final String getReviewDate() {
    return reviewDate;
  }

  public final void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public final String getDepartment() {
    return department;
  }

  public final void setSalary(String salary) {
    this.salary = salary;
  }

  public final String getTeam() {
    return team;
  }

  public final void setHireDate(String hireDate) {
    this.hireDate = hireDate;
  }

  public final String getSupervisor() {
    return supervisor;
  }

  public final void setSickDays(String sickDays) {
    this.sickDays = sickDays;
  }

  public final String getTaxCode() {
    return taxCode;
  }

  public final void setOffice(String office) {
    this.office = office;
  }

  public final String getEmergencyContact() {
    return emergencyContact;
  }

  public final void setMiddleInitial(String middleInitial) {
    this.middleInitial = middleInitial;
  }

  public final String getVacationDays() {
    return vacationDays;
  }

  public final void setSkills(String skills) {
    this.skills = skills;
  }

  // Mandate values ResponseParser stores under the server's names, joined to the fields the mandate lists read.
  // The mandate lists' rows (MandateListAdapter) read payer name, payee name, amount and frequency from
  // costCenter, hireDate, payGrade and insuranceId. UMN, TxnId and LogComplaint are also read by the completed list's row tap (manager, mobile, pager); a later
  // setter of the active list (MandatePayerFlag, Status) overwrites manager and mobile there.
  public final void setUmn(String v) { supervisor = v; manager = v; }
  /**
   * setMandateName fills team, which is read back only through getTeam.
   */
  public final void setMandateName(String v) { team = v; }
  /**
   * setReqReceivedDateTime stores its text unparsed in extension, and getExtension returns it
   * exactly as given.
   */
  public final void setReqReceivedDateTime(String v) { extension = v; }
  /**
   * setAmount stores into payGrade with no numeric parsing, so an amount keeps its text form:
   * "100.00" stays "100.00".
   */
  public final void setAmount(String v) { payGrade = v; }
  public final void setMandateRule(String v) { union = v; }
  /**
   * setPayeeVirAddr fills workLocation and setPayerVirAddr fills certifications; getWorkLocation
   * and getCertifications read them back.
   */
  public final void setPayeeVirAddr(String v) { workLocation = v; }
  public final void setInitiatedBy(String v) { skills = v; }
  public final void setPayerVirAddr(String v) { certifications = v; }
  /**
   * setPayeeName writes hireDate and setPayerName writes costCenter, so getHireDate and
   * getCostCenter return those names.
   */
  public final void setPayeeName(String v) { hireDate = v; }
  public final void setPayerName(String v) { costCenter = v; }
  public final void setRemarks(String v) { taxCode = v; }
  /**
   * setFrequency writes projectCode, while setFrequencyPattern, setFrequencyValue and
   * setFrequencyType write insuranceId, alias and status, so each of the four values keeps its own
   * field.
   */
  public final void setFrequency(String v) { projectCode = v; }
  /**
   * Validity start and end go to notes and bonus; pause validity start and end go to pensionPlan
   * and faxNumber.
   */
  public final void setValidityStart(String v) { notes = v; }
  public final void setValidityEnd(String v) { bonus = v; }
  public final void setFrequencyPattern(String v) { insuranceId = v; }
  public final void setFrequencyValue(String v) { alias = v; }
  public final void setFrequencyType(String v) { setStatus(v); }
  public final void setBankName(String v) { department = v; }
  public final void setShareToPayee(String v) { givenName = v; }
  /**
   * The payer and payee account numbers land in contractType and trainingStatus.
   */
  public final void setPayerAccNo(String v) { contractType = v; }
  public final void setPayeeAccNo(String v) { trainingStatus = v; }
  /**
   * setAccStatus writes rating, setMbeba writes vacationDays and setDLength writes salary; no
   * other alias setter writes these three fields.
   */
  public final void setAccStatus(String v) { rating = v; }
  public final void setMbeba(String v) { vacationDays = v; }
  public final void setDLength(String v) { salary = v; }
  /**
   * setMobile writes mobile alone, so after a later setMobile call getMiddleInitial still returns
   * the setTxnId value.
   */
  public final void setTxnId(String v) { middleInitial = v; mobile = v; }
  public final void setInvoiceUrl(String v) { sickDays = v; }
  /**
   * setTxnRefId fills surname and setMerchantRefId fills benefitsPlan.
   */
  public final void setTxnRefId(String v) { surname = v; }
  public final void setMerchantRefId(String v) { benefitsPlan = v; }
  public final void setPauseValidityStart(String v) { pensionPlan = v; }
  public final void setPauseValidityEnd(String v) { faxNumber = v; }
  /**
   * setUmn also fills supervisor, which this setter leaves alone, so getSupervisor still returns
   * the setUmn value after manager changes.
   */
  public final void setMandatePayerFlag(String v) { manager = v; }
  public final void setRevokable(String v) { reviewDate = v; }
  /**
   * Debit counts stay strings: setNoOfDebits fills office and setRemainingDebits fills
   * badgeNumber, so "12" remains the text "12".
   */
  public final void setNoOfDebits(String v) { office = v; }
  public final void setRemainingDebits(String v) { badgeNumber = v; }
  public final void setTotalAmount(String v) { workEmail = v; }
  /**
   * setMandateTxnType fills homeAddress, which both getMandateType and getHomeAddress return.
   */
  public final void setMandateTxnType(String v) { homeAddress = v; }
  public final void setTxnDateTime(String v) { emergencyContact = v; }
  public final void setMandateTxnInitBy(String v) { photoUrl = v; }
  /**
   * pager is written both here and by setLogComplaint; whichever call runs later decides what
   * getPager returns.
   */
  public final void setPayeeMobileNo(String v) { pager = v; }
  public final void setPayerMobileNo(String v) { startShift = v; }
  public final void setLogComplaint(String v) { endShift = v; pager = v; }
  /**
   * setCredCount is the only alias setter taking an int, and it stores straight into level.
   */
  public final void setCredCount(int v) { level = v; }
  /**
   * Returns the same field as getHomeAddress.
   */
  public final String getMandateType() { return homeAddress; }
}
