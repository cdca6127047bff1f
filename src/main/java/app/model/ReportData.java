/*
 * Holds a large set of report-style strings and four JSONArray lists with plain getters and
 * setters, every field null until set; the class implements java.io.Serializable. The block at the
 * end stores response values under other names into those same fields, plus seven extra ones, and
 * pairs them with alias getters, several of which may read a single field. Some fields have more
 * than one writer, so the last setter called decides what every reader of that field sees. The two
 * ignore methods keep nothing.
 */
package app.model;

import org.json.JSONArray;

public final class ReportData implements java.io.Serializable {

  /**
   * Fields with no modifier can be reached directly from app.model; taskNote, userToken, userRole,
   * userAvatar and metricTrend are private, and linkLabel is public.
   */
  String reportTitle;
  String reportSubtitle;
  String reportAuthor;
  String reportStatus;
  String reportRegion;
  /**
   * The four JSONArray fields hold whatever references are passed in, and the getters return those
   * same objects, so edits made through a returned array change what this instance holds.
   */
  JSONArray regionList;
  String reportSummary;
  JSONArray sectionList;
  String reportCategory;
  String reportTags;
  String reportVersion;
  String reportLocale;
  String reportDeadline;
  JSONArray attachmentList;
  String reportOwner;
  JSONArray commentList;
  String reportNotes;
  String reportSource;
  String projectName;
  String projectCode;
  String projectLead;
  String projectPhase;
  String projectBudget;
  String projectRisk;
  String projectScope;
  String projectGoal;
  String milestoneName;
  String milestoneDate;
  String milestoneStatus;
  String milestoneOwner;
  String taskName;
  String taskPriority;
  String taskAssignee;
  String taskDueDate;
  String taskProgress;
  private String taskNote;
  String userName;
  private String userToken;
  String userEmail;
  private String userRole;
  String userLocale;
  private String userAvatar;
  String metricName;
  String metricUnit;
  String metricValue;
  private String metricTrend;
  String metricTarget;
  String metricBaseline;
  String eventName;
  String eventLog;
  String eventTime;
  String eventSource;
  String eventSeverity;
  String eventMessage;
  String fileName;
  String fileType;
  String fileUrl;
  String fileChecksum;
  String linkUrl;
  public String linkLabel;
  String imageUrl;
  String imageAlt;
  String sectionTitle;
  String sectionBody;
  String chartType;
  String chartTitle;
  String chartSeries;
  String chartAxis;
  String formula;
  String formulaResult;
  String tableName;
  String tableColumns;
  String rowCount;
  String rowIndex;
  String cellValue;
  String cellFormat;
  String cellNote;
  String cellFlag;
  String filterKey;
  String filterValue;
  String sortKey;
  String sortOrder;
  String pageNumber;
  String pageTotal;
  String pageTitle;
  String pageFooter;
  String footerText;
  String headerText;

  /**
   * Leaves all fields null.
   */
  public ReportData() { }

  // Provide a readable sectionTitle value.
  public final String getSectionTitle() {
    return this.sectionTitle;
  }

  public final String getTaskProgress() {
    return this.taskProgress;
  }

  /**
   * reportRegion is shared with setPendingApprovalCount; getPendingApprovalCount and
   * getReportRegion return whichever value was written last.
   */
  public final void setReportRegion(String reportRegion) {
    this.reportRegion = reportRegion;
  }

  public final String getMetricValue() {
    return this.metricValue;
  }

  public final String getMetricBaseline() {
    return this.metricBaseline;
  }

  // Replace the taskDueDate value.
  public final void setTaskDueDate(String taskDueDate) {
    this.taskDueDate = taskDueDate;
  }

  public final String getMetricName() {
    return this.metricName;
  }

  // Provide a readable formulaResult value.
  public final String getFormulaResult() {
    return this.formulaResult;
  }

  public final void setReportStatus(String reportStatus) {
    this.reportStatus = reportStatus;
  }

  // Expose the stored imageAlt value.
  public final String getImageAlt() {
    return this.imageAlt;
  }

  public final String getPageNumber() {
    return this.pageNumber;
  }

  public final void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

  public final JSONArray getRegionList() {
    return this.regionList;
  }

  // Provide a readable sortKey value.
  public final String getSortKey() {
    return this.sortKey;
  }

  public final void setReportAuthor(String reportAuthor) {
    this.reportAuthor = reportAuthor;
  }

  // Provide a readable footerText value.
  public final String getFooterText() {
    return this.footerText;
  }

  public final String getFileType() {
    return this.fileType;
  }

  public final void setPageFooter(String pageFooter) {
    this.pageFooter = pageFooter;
  }

  /**
   * taskAssignee is also written by five response setters at the end of the class, so this returns
   * the last value written by any of the six.
   */
  public final String getTaskAssignee() {
    return this.taskAssignee;
  }

  // Expose the stored eventSource value.
  public final String getEventSource() {
    return this.eventSource;
  }

  public final void setMilestoneName(String milestoneName) {
    this.milestoneName = milestoneName;
  }

  // Provide a readable cellFormat value.
  public final String getCellFormat() {
    return this.cellFormat;
  }

  public final String getUserAvatar() {
    return this.userAvatar;
  }

  public final void setSectionList(JSONArray sectionList) {
    this.sectionList = sectionList;
  }

  public final String getCellNote() {
    return this.cellNote;
  }

  public final JSONArray getCommentList() {
    return this.commentList;
  }

  // Update the metricTarget value for future use.
  public final void setMetricTarget(String metricTarget) {
    this.metricTarget = metricTarget;
  }

  public final String getReportOwner() {
    return this.reportOwner;
  }

  // Update the taskNote value for future use.
  public final void setTaskNote(String taskNote) {
    this.taskNote = taskNote;
  }

  public final void setSectionBody(String sectionBody) {
    this.sectionBody = sectionBody;
  }

  // Provide a readable metricUnit value.
  public final String getMetricUnit() {
    return this.metricUnit;
  }

  public final void setFilterKey(String filterKey) {
    this.filterKey = filterKey;
  }

  public final void setFilterValue(String filterValue) {
    this.filterValue = filterValue;
  }

  // Provide a readable cellValue value.
  public final String getCellValue() {
    return this.cellValue;
  }

  public final void setEventName(String eventName) {
    this.eventName = eventName;
  }

  // Replace the userLocale value.
  public final void setUserLocale(String userLocale) {
    this.userLocale = userLocale;
  }

  // Provide a readable projectName value.
  public final String getProjectName() {
    return this.projectName;
  }

  public final void setReportSubtitle(String reportSubtitle) {
    this.reportSubtitle = reportSubtitle;
  }

  // Replace the userName value.
  public final void setUserName(String userName) {
    this.userName = userName;
  }

  // Provide a readable tableName value.
  public final String getTableName() {
    return this.tableName;
  }

  public final void setPageTotal(String pageTotal) {
    this.pageTotal = pageTotal;
  }

  // Store the provided projectCode value.
  public final void setProjectCode(String projectCode) {
    this.projectCode = projectCode;
  }

  public final String getReportNotes() {
    return this.reportNotes;
  }

  public final void setMilestoneStatus(String milestoneStatus) {
    this.milestoneStatus = milestoneStatus;
  }

  public final void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  // Provide a readable metricTrend value.
  public final String getMetricTrend() {
    return this.metricTrend;
  }

  public final void setMilestoneDate(String milestoneDate) {
    this.milestoneDate = milestoneDate;
  }

  public final void setTaskPriority(String taskPriority) {
    this.taskPriority = taskPriority;
  }

  public final String getFileChecksum() {
    return this.fileChecksum;
  }

  public final void setChartType(String chartType) {
    this.chartType = chartType;
  }

  public final void setReportTags(String reportTags) {
    this.reportTags = reportTags;
  }

  public final String getReportRegion() {
    return this.reportRegion;
  }

  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public final void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public final String getTaskDueDate() {
    return this.taskDueDate;
  }

  // Store the provided headerText value.
  public final void setHeaderText(String headerText) {
    this.headerText = headerText;
  }

  public final void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  public final String getReportStatus() {
    return this.reportStatus;
  }

  public final void setReportSource(String reportSource) {
    this.reportSource = reportSource;
  }

  public final void setUserRole(String userRole) {
    this.userRole = userRole;
  }

  public final String getSortOrder() {
    return this.sortOrder;
  }

  public final void setAttachmentList(JSONArray attachmentList) {
    this.attachmentList = attachmentList;
  }

  // Replace the reportTitle value.
  public final void setReportTitle(String reportTitle) {
    this.reportTitle = reportTitle;
  }

  public final String getReportAuthor() {
    return this.reportAuthor;
  }

  public final void setProjectPhase(String projectPhase) {
    this.projectPhase = projectPhase;
  }

  public final void setProjectLead(String projectLead) {
    this.projectLead = projectLead;
  }

  public final String getPageFooter() {
    return this.pageFooter;
  }

  public final void setCellFlag(String cellFlag) {
    this.cellFlag = cellFlag;
  }

  public final void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  public final String getMilestoneName() {
    return this.milestoneName;
  }

  public final void setReportVersion(String reportVersion) {
    this.reportVersion = reportVersion;
  }

  // Set the chartTitle value for this instance.
  public final void setChartTitle(String chartTitle) {
    this.chartTitle = chartTitle;
  }

  public final JSONArray getSectionList() {
    return this.sectionList;
  }

  public final void setReportCategory(String reportCategory) {
    this.reportCategory = reportCategory;
  }

  public final void setFormula(String formula) {
    this.formula = formula;
  }

  // Expose the stored metricTarget value.
  public final String getMetricTarget() {
    return this.metricTarget;
  }

  public final void setReportSummary(String reportSummary) {
    this.reportSummary = reportSummary;
  }

  public final void setProjectBudget(String projectBudget) {
    this.projectBudget = projectBudget;
  }

  public final String getTaskNote() {
    return this.taskNote;
  }

  // Return the stored sectionBody value.
  public final String getSectionBody() {
    return this.sectionBody;
  }

  public final void setEventLog(String eventLog) {
    this.eventLog = eventLog;
  }

  public final void setProjectScope(String projectScope) {
    this.projectScope = projectScope;
  }

  // Return the stored filterKey value.
  public final String getFilterKey() {
    return this.filterKey;
  }

  // Provide a readable filterValue value.
  public final String getFilterValue() {
    return this.filterValue;
  }

  public final void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public final void setChartSeries(String chartSeries) {
    this.chartSeries = chartSeries;
  }

  public final String getEventName() {
    return this.eventName;
  }

  // Provide a readable userLocale value.
  public final String getUserLocale() {
    return this.userLocale;
  }

  public final void setMilestoneOwner(String milestoneOwner) {
    this.milestoneOwner = milestoneOwner;
  }

  public final void setTableColumns(String tableColumns) {
    this.tableColumns = tableColumns;
  }

  public final String getReportSubtitle() {
    return this.reportSubtitle;
  }

  public final String getUserName() {
    return this.userName;
  }

  // Set the reportLocale value for this instance.
  public final void setReportLocale(String reportLocale) {
    this.reportLocale = reportLocale;
  }

  public final void setProjectRisk(String projectRisk) {
    this.projectRisk = projectRisk;
  }

  public final String getPageTotal() {
    return this.pageTotal;
  }

  public final String getProjectCode() {
    return this.projectCode;
  }

  public final void setEventTime(String eventTime) {
    this.eventTime = eventTime;
  }

  public final void setRowCount(String rowCount) {
    this.rowCount = rowCount;
  }

  public final String getMilestoneStatus() {
    return this.milestoneStatus;
  }

  // Provide a readable fileUrl value.
  public final String getFileUrl() {
    return this.fileUrl;
  }

  public final void setReportDeadline(String reportDeadline) {
    this.reportDeadline = reportDeadline;
  }

  public final void setRowIndex(String rowIndex) {
    this.rowIndex = rowIndex;
  }

  public final String getMilestoneDate() {
    return this.milestoneDate;
  }

  public final String getTaskPriority() {
    return this.taskPriority;
  }

  public final void setPageTitle(String pageTitle) {
    this.pageTitle = pageTitle;
  }

  public final void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public final String getChartType() {
    return this.chartType;
  }

  public final String getReportTags() {
    return this.reportTags;
  }

  public final void setEventMessage(String eventMessage) {
    this.eventMessage = eventMessage;
  }

  public final void setProjectGoal(String projectGoal) {
    this.projectGoal = projectGoal;
  }

  // Provide a readable fileName value.
  public final String getFileName() {
    return this.fileName;
  }

  public final String getTaskName() {
    return this.taskName;
  }

  public final void setChartAxis(String chartAxis) {
    this.chartAxis = chartAxis;
  }

  // Update the eventSeverity value for future use.
  public final void setEventSeverity(String eventSeverity) {
    this.eventSeverity = eventSeverity;
  }

  public final String getHeaderText() {
    return this.headerText;
  }

  // Provide a readable userToken value.
  public final String getUserToken() {
    return this.userToken;
  }

  public final void setSectionTitle(String sectionTitle) {
    this.sectionTitle = sectionTitle;
  }

  public final void setTaskProgress(String taskProgress) {
    this.taskProgress = taskProgress;
  }

  public final String getReportSource() {
    return this.reportSource;
  }

  // Provide a readable userRole label.
  public final String getUserRole() {
    return this.userRole;
  }

  public final void setMetricValue(String metricValue) {
    this.metricValue = metricValue;
  }

  public final void setMetricBaseline(String metricBaseline) {
    this.metricBaseline = metricBaseline;
  }

  public final JSONArray getAttachmentList() {
    return this.attachmentList;
  }

  // Provide a readable reportTitle value.
  public final String getReportTitle() {
    return this.reportTitle;
  }

  public final void setMetricName(String metricName) {
    this.metricName = metricName;
  }

  public final void setFormulaResult(String formulaResult) {
    this.formulaResult = formulaResult;
  }

  public final String getProjectPhase() {
    return this.projectPhase;
  }

  public final String getProjectLead() {
    return this.projectLead;
  }

  public final void setImageAlt(String imageAlt) {
    this.imageAlt = imageAlt;
  }

  // Replace the pageNumber value.
  public final void setPageNumber(String pageNumber) {
    this.pageNumber = pageNumber;
  }

  // Provide a readable cellFlag value.
  public final String getCellFlag() {
    return this.cellFlag;
  }

  public final String getUserEmail() {
    return this.userEmail;
  }

  public final void setRegionList(JSONArray regionList) {
    this.regionList = regionList;
  }

  public final void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  // Return the stored reportVersion value.
  public final String getReportVersion() {
    return this.reportVersion;
  }

  public final String getChartTitle() {
    return this.chartTitle;
  }

  // Update the footerText value for future use.
  public final void setFooterText(String footerText) {
    this.footerText = footerText;
  }

  /**
   * Keeps nothing of its argument; ignoreValue further down behaves the same way.
   */
  public final void ignoreNote(String value) {
    // Intentionally empty.
  }

  // Provide a readable reportCategory value.
  public final String getReportCategory() {
    return this.reportCategory;
  }

  // Return the stored formula value.
  public final String getFormula() {
    return this.formula;
  }

  public final void setTaskAssignee(String taskAssignee) {
    this.taskAssignee = taskAssignee;
  }

  public final void setFileType(String fileType) {
    this.fileType = fileType;
  }

  // Provide a readable chartAxis value.
  public final String getChartAxis() {
    return this.chartAxis;
  }

  // Provide a readable reportSummary value.
  public final String getReportSummary() {
    return this.reportSummary;
  }

  // Return the stored projectBudget value.
  public final String getProjectBudget() {
    return this.projectBudget;
  }

  public final void setCellFormat(String cellFormat) {
    this.cellFormat = cellFormat;
  }

  public final void setEventSource(String eventSource) {
    this.eventSource = eventSource;
  }

  // Provide a readable eventLog value.
  public final String getEventLog() {
    return this.eventLog;
  }

  public final void setCellNote(String cellNote) {
    this.cellNote = cellNote;
  }

  public final void setUserAvatar(String userAvatar) {
    this.userAvatar = userAvatar;
  }

  public final void setReportOwner(String reportOwner) {
    this.reportOwner = reportOwner;
  }

  public final void setCommentList(JSONArray commentList) {
    this.commentList = commentList;
  }

  public final void setMetricUnit(String metricUnit) {
    this.metricUnit = metricUnit;
  }

  public final void ignoreValue(String value) {
    // Intentionally empty.
  }

  public final void setCellValue(String cellValue) {
    this.cellValue = cellValue;
  }

  public final void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public final String getProjectScope() {
    return this.projectScope;
  }

  public final String getLinkUrl() {
    return this.linkUrl;
  }

  public final String getChartSeries() {
    return this.chartSeries;
  }

  public final String getMilestoneOwner() {
    return this.milestoneOwner;
  }

  public final String getTableColumns() {
    return this.tableColumns;
  }

  public final String getReportLocale() {
    return this.reportLocale;
  }

  public final String getProjectRisk() {
    return this.projectRisk;
  }

  public final String getEventTime() {
    return this.eventTime;
  }

  public final String getRowCount() {
    return this.rowCount;
  }

  public final String getReportDeadline() {
    return this.reportDeadline;
  }

  public final String getRowIndex() {
    return this.rowIndex;
  }

  public final void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public final String getPageTitle() {
    return this.pageTitle;
  }

  public final String getImageUrl() {
    return this.imageUrl;
  }

  public final void setReportNotes(String reportNotes) {
    this.reportNotes = reportNotes;
  }

  public final String getEventMessage() {
    return this.eventMessage;
  }

  public final String getProjectGoal() {
    return this.projectGoal;
  }

  public final void setMetricTrend(String metricTrend) {
    this.metricTrend = metricTrend;
  }

  public final String getEventSeverity() {
    return this.eventSeverity;
  }

  public final void setFileChecksum(String fileChecksum) {
    this.fileChecksum = fileChecksum;
  }

  // Values ResponseParser stores under the server's names, joined to the fields callers read.
  String approvalRefNo, upgradeTargetDate, faqModifiedDate, vmnDetail, complaintId, txnRefId, orgId;
  /**
   * setMsgId writes metricName, which is read back only through getMetricName.
   */
  public final void setMsgId(String v) { metricName = v; }
  /**
   * orgId, like approvalRefNo, upgradeTargetDate and vmnDetail, has a setter but no getter in this
   * class.
   */
  public final void setOrganizationId(String v) { orgId = v; }
  /**
   * setResCode fills userLocale. getResCode, getResponseCode, getRespCode, getPspErrorCode,
   * getMsgTxnId, c0() and getUserLocale all return it, so after setResCode("00") each of them
   * gives "00".
   */
  public final void setResCode(String v) { userLocale = v; }
  /**
   * setResDesc fills userName, which getResDesc, getResponseMessage, getRespMessage,
   * getPspErrorMessage, d0() and getUserName all read.
   */
  public final void setResDesc(String v) { userName = v; }
  public final void setTimeStamp(String v) { userEmail = v; }
  /**
   * These five setters all write taskAssignee. After setOperationName("a") and then
   * setRawData("b"), getOperationName, getResponseType, getResponseName and G() all return "b".
   */
  public final void setOperationName(String v) { taskAssignee = v; }
  public final void setExtraData(String v) { taskAssignee = v; }
  public final void setBalanceDetails(String v) { taskAssignee = v; }
  public final void setRawData(String v) { taskAssignee = v; }
  public final void setResponseData(String v) { taskAssignee = v; }
  public final String getOperationName() { return taskAssignee; }
  public final String getResponseType() { return taskAssignee; }
  public final String getResponseName() { return taskAssignee; }
  public final String G() { return taskAssignee; }
  public final String getResCode() { return userLocale; }
  public final String getResponseCode() { return userLocale; }
  public final String getRespCode() { return userLocale; }
  public final String getPspErrorCode() { return userLocale; }
  public final String getMsgTxnId() { return userLocale; }
  public final String c0() { return userLocale; }
  public final String getResDesc() { return userName; }
  public final String getResponseMessage() { return userName; }
  public final String getRespMessage() { return userName; }
  public final String getPspErrorMessage() { return userName; }
  public final String d0() { return userName; }
  /**
   * Returns userEmail as stored by setTimeStamp or setUserEmail, whichever ran last, as unparsed
   * text rather than a date object.
   */
  public final String getDate() { return userEmail; }
  /**
   * setMbeba, setOtpValReq, setExpiryTime and setSilentSmsValReq write imageUrl, footerText,
   * reportVersion and reportSummary. They add no getter, so the plain getters of those fields
   * return the values.
   */
  public final void setMbeba(String v) { imageUrl = v; }
  public final void setOtpValReq(String v) { footerText = v; }
  public final void setExpiryTime(String v) { reportVersion = v; }
  public final void setSilentSmsValReq(String v) { reportSummary = v; }
  /**
   * txnRefId is a field of its own, so no plain setter changes what getTxnRefId and getTxnRefNum
   * return.
   */
  public final void setTxnRefId(String v) { txnRefId = v; }
  public final String getTxnRefId() { return txnRefId; }
  public final String getTxnRefNum() { return txnRefId; }
  public final void setApprovalRefNo(String v) { approvalRefNo = v; }
  /**
   * The upgrade flag and description go to sortKey and pageNumber, while setUpgradeTargetDate
   * writes its own field, which nothing here reads.
   */
  public final void setUpgradeFlag(String v) { sortKey = v; }
  public final void setUpgradeDescription(String v) { pageNumber = v; }
  public final void setUpgradeTargetDate(String v) { upgradeTargetDate = v; }
  /**
   * setPwdChangeFlag replaces reportTitle, so getReportTitle returns the flag string after this
   * runs.
   */
  public final void setPwdChangeFlag(String v) { reportTitle = v; }
  /**
   * The count stays a string, so getPendingApprovalCount returns "3" exactly as given, without
   * parsing.
   */
  public final void setPendingApprovalCount(String v) { reportRegion = v; }
  public final String getPendingApprovalCount() { return reportRegion; }
  /**
   * getFaqUpdateLastDate returns faqModifiedDate exactly as setFaqModifiedDate stored it.
   */
  public final void setFaqModifiedDate(String v) { faqModifiedDate = v; }
  public final String getFaqUpdateLastDate() { return faqModifiedDate; }
  /**
   * setAadReqFlag writes the private taskNote, which is also reachable through getTaskNote.
   */
  public final void setAadReqFlag(String v) { taskNote = v; }
  /**
   * setName fills headerText, which getFirstName and getHeaderText return. setLastName fills
   * reportSubtitle, which has no alias getter.
   */
  public final void setName(String v) { headerText = v; }
  public final String getFirstName() { return headerText; }
  public final void setLastName(String v) { reportSubtitle = v; }
  /**
   * setDefaultVirAddr fills sortOrder, so getPayerAddress, U() and getSortOrder return the same
   * string.
   */
  public final void setDefaultVirAddr(String v) { sortOrder = v; }
  public final String getPayerAddress() { return sortOrder; }
  public final String U() { return sortOrder; }
  /**
   * setDefaultAccNo and setIfscAddress write reportStatus and reportLocale, which are read back
   * through getReportStatus and getReportLocale.
   */
  public final void setDefaultAccNo(String v) { reportStatus = v; }
  public final void setIfscAddress(String v) { reportLocale = v; }
  /**
   * setCapLimit and setQrLimit keep the limits as strings in pageTotal and pageFooter; only the
   * cap has an alias getter.
   */
  public final void setCapLimit(String v) { pageTotal = v; }
  public final String getCapLimit() { return pageTotal; }
  public final void setQrLimit(String v) { pageFooter = v; }
  /**
   * setRegStatus fills metricTarget, which getRegStatus and getMetricTarget both return.
   */
  public final void setRegStatus(String v) { metricTarget = v; }
  public final String getRegStatus() { return metricTarget; }
  /**
   * setModulus keeps its string unchanged in metricValue, which getModulus and getMetricValue
   * return.
   */
  public final void setModulus(String v) { metricValue = v; }
  public final String getModulus() { return metricValue; }
  /**
   * getRsaPuk, getMobileNo and getSmsConfirmStatus have no alias setter. They return what
   * setReportTags, setSectionTitle and setTaskName stored, or null if those never ran.
   */
  public final String getRsaPuk() { return reportTags; }
  public final String getMobileNo() { return sectionTitle; }
  public final String getSmsConfirmStatus() { return taskName; }
  /**
   * getHandles and setHandles work on milestoneOwner, the same field that setMilestoneOwner and
   * getMilestoneOwner use.
   */
  public final String getHandles() { return milestoneOwner; }
  public final void setHandles(String v) { milestoneOwner = v; }
  /**
   * setMode and setUserToken share the private userToken, and getMode returns whichever value was
   * written later.
   */
  public final void setMode(String v) { userToken = v; }
  public final String getMode() { return userToken; }
  /**
   * setSignedData fills the private userRole, which getSignedData and getUserRole return.
   */
  public final void setSignedData(String v) { userRole = v; }
  public final String getSignedData() { return userRole; }
  /**
   * setVerifiedName fills userAvatar, which getSignedPayeeName returns. It does not touch
   * cellValue or metricUnit; setPayeeVerifiedName fills those.
   */
  public final void setVerifiedName(String v) { userAvatar = v; }
  public final String getSignedPayeeName() { return userAvatar; }
  /**
   * setPayeeCode fills cellNote, which both getPayeeCode and getMerchantCode return.
   */
  public final void setPayeeCode(String v) { cellNote = v; }
  public final String getPayeeCode() { return cellNote; }
  public final String getMerchantCode() { return cellNote; }
  /**
   * The chained assignment puts one value in both cellValue and metricUnit. After
   * setPayeeVerifiedName("X"), L() and getPayeeName both return "X" until setPayeeName changes
   * metricUnit alone.
   */
  public final void setPayeeVerifiedName(String v) { cellValue = metricUnit = v; }
  public final String L() { return cellValue; }
  /**
   * setPendingTxnCount and setTxnVirtualAddress write taskDueDate and taskProgress, which are read
   * back only through getTaskDueDate and getTaskProgress.
   */
  public final void setPendingTxnCount(String v) { taskDueDate = v; }
  public final void setTxnVirtualAddress(String v) { taskProgress = v; }
  /**
   * The list setters store the references they receive: setNonRegList into regionList, read by
   * E(); setRegList into sectionList, read by Y(); and setVmnDetails into commentList.
   */
  public final void setNonRegList(JSONArray v) { regionList = v; }
  public final JSONArray E() { return regionList; }
  public final void setRegList(JSONArray v) { sectionList = v; }
  public final JSONArray Y() { return sectionList; }
  public final void setVmnDetails(JSONArray v) { commentList = v; }
  public final void setVmnDetail(String v) { vmnDetail = v; }
  /**
   * setDevBindRetryCount keeps the count as a string in reportSource, and getReportSource returns
   * it.
   */
  public final void setDevBindRetryCount(String v) { reportSource = v; }
  /**
   * setBalance fills eventName, returned by getBalance, getAvailableBalance and getEventName.
   * setLedgerBalance uses the separate eventTime, so the two balances do not overwrite each other.
   */
  public final void setBalance(String v) { eventName = v; }
  public final String getBalance() { return eventName; }
  public final String getAvailableBalance() { return eventName; }
  public final void setLedgerBalance(String v) { eventTime = v; }
  public final String getLedgerBalance() { return eventTime; }
  /**
   * setComplaintId fills its own field, which getRefNum returns.
   */
  public final void setComplaintId(String v) { complaintId = v; }
  public final String getRefNum() { return complaintId; }
  /**
   * setTxnType fills eventSeverity, which getTxnType and getEventSeverity return.
   */
  public final void setTxnType(String v) { eventSeverity = v; }
  public final String getTxnType() { return eventSeverity; }
  /**
   * setKeyValue writes linkUrl and setRespListKeys writes fileUrl; only fileUrl has an alias
   * getter.
   */
  public final void setKeyValue(String v) { linkUrl = v; }
  public final void setRespListKeys(String v) { fileUrl = v; }
  public final String getRespListKeys() { return fileUrl; }
  /**
   * Both counts stay strings, in chartAxis and formulaResult.
   */
  public final void setUpiIdMaxCount(String v) { chartAxis = v; }
  public final void setUpiIdCount(String v) { formulaResult = v; }
  /**
   * setPayeeName writes metricUnit only, so cellValue, read by L(), keeps whatever
   * setPayeeVerifiedName stored.
   */
  public final void setPayeeName(String v) { metricUnit = v; }
  public final String getPayeeName() { return metricUnit; }
  /**
   * setStatus fills projectLead, which getTxnStatus returns.
   */
  public final void setStatus(String v) { projectLead = v; }
  public final String getTxnStatus() { return projectLead; }
  /**
   * setTxnId, setPayerAccNo, setPayeeAccNo and setRemarks fill projectBudget, projectRisk,
   * projectScope and projectGoal, which are read only by their plain getters.
   */
  public final void setTxnId(String v) { projectBudget = v; }
  public final void setPayerAccNo(String v) { projectRisk = v; }
  public final void setPayeeAccNo(String v) { projectScope = v; }
  public final void setRemarks(String v) { projectGoal = v; }
  /**
   * setAmount keeps the amount as text in formula, so getAmount returns "250.50" exactly as set,
   * with no rounding.
   */
  public final void setAmount(String v) { formula = v; }
  public final String getAmount() { return formula; }
  /**
   * setValidityStart and setFrequencyPattern fill eventSource and eventLog; setValidityEnd,
   * further down, fills fileType.
   */
  public final void setValidityStart(String v) { eventSource = v; }
  public final void setFrequencyPattern(String v) { eventLog = v; }
  /**
   * setPayerVirAddr fills fileChecksum, returned by getFromUpiId, and setPayeeVirAddr fills
   * projectName, returned by getToUpiId.
   */
  public final void setPayerVirAddr(String v) { fileChecksum = v; }
  public final String getFromUpiId() { return fileChecksum; }
  public final void setPayeeVirAddr(String v) { projectName = v; }
  public final String getToUpiId() { return projectName; }
  /**
   * setPayerName writes the private metricTrend, which is read through getMetricTrend.
   */
  public final void setPayerName(String v) { metricTrend = v; }
  /**
   * setTxnDateTime keeps the text in metricBaseline, and getTxnDateTime returns it unparsed.
   */
  public final void setTxnDateTime(String v) { metricBaseline = v; }
  public final String getTxnDateTime() { return metricBaseline; }
  /**
   * setMandateName fills eventMessage, which only getEventMessage reads.
   */
  public final void setMandateName(String v) { eventMessage = v; }
  public final void setValidityEnd(String v) { fileType = v; }
  /**
   * setNoOfDebits, setRemainingDebits, setTotalAmount and setCreationDate fill imageAlt,
   * sectionBody, chartTitle and fileName as strings.
   */
  public final void setNoOfDebits(String v) { imageAlt = v; }
  public final void setRemainingDebits(String v) { sectionBody = v; }
  public final void setTotalAmount(String v) { chartTitle = v; }
  public final void setCreationDate(String v) { fileName = v; }
  /**
   * setDisputeList stores its array in attachmentList, the same field that setAttachmentList
   * writes and getAttachmentList returns.
   */
  public final void setDisputeList(JSONArray v) { attachmentList = v; }
}
