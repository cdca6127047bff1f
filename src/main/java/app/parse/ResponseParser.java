/*
 * Decrypts server responses, turns them into model objects, and publishes most of what it parses
 * through public static fields that other code reads afterwards. There are two envelope shapes.
 * The static parsers take a JSON body whose "Response" string is decrypted with
 * decryptAesUnchecked and must hold a "return" object with a "Resp" header (MsgId, OrgId, ResCode,
 * ResDesc, TimeStamp, operationName). The bill-payment parsers take a "req2" string, decrypted
 * with decryptAes, whose JSON holds "body", "responseMessage" and "responseCode". Each parse
 * replaces the shared fields (responseBase, responseBaseAlt, responseList and the account, mandate
 * and bill arrays), so callers must read them before the next parse of the same kind. A lazily
 * created singleton holds four stores built from the application context, and thin wrappers map
 * other method names onto the parsers.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.callback.ResultListener;
import app.model.AccountDetails;
import app.model.DeliveryDetails;
import app.model.Credentials;
import app.model.EmployeeRecord;
import app.model.OrderSummary;
import app.model.ReportData;
import app.model.UserProfile;
import app.model.UpiResponse;
import app.util.AppUtils2;
import app.util.CryptoUtil;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser  {

    /**
     * Header object most recently built by parseRegistration, parsePayeeList, parseVpaMode,
     * parseTxnCounts, parseBalance, parseComplaintId, parseKeyList, parseVirAddrList,
     * parseHistoryStatus or parseTxnList. After a successful parseVpaMode, parseVirAddrList or
     * parseHistoryStatus, the field is set back to null. Their header is then only reachable
     * through the returned list or responseList.
     */
    public static ReportData responseBase;
    //singleton class
    private static ResponseParser instance = null;
    /**
     * Header object built by parseAccountList, parseBankList, parsePendingCounts,
     * parseRegisteredLists, parseVerifiedName, parseVpaStatus and the three mandate parsers. The
     * mandate parsers null it again once it is in responseList. The other parsers leave it set,
     * and readers such as the six aliases in parseAccountList share that same instance.
     */
    public static ReportData responseBaseAlt;
    /**
     * A fresh one-element list holding the latest header, created at the start of each
     * list-returning parser. A list returned by an earlier call is a different object, so later
     * parses do not change it. Only this field is repointed.
     */
    public static ArrayList<ReportData> responseList;
    /**
     * Raw AccList.Acc array. parseRegistration first resets it to an empty array, so it is empty
     * when AccList or Acc is absent. parseBalance only replaces it when ResCode is 000 and AccList
     * is present; otherwise the earlier value stays.
     */
    public static JSONArray accArray;
    /**
     * Set by parseTxnList only when the response carries the lowercase "txnList" key. In every
     * other case it keeps whatever an earlier call stored.
     */
    public static JSONArray txnListArray;
    /**
     * Reset to an empty array on each parseRegistration that gets past the header, then replaced
     * by restoreVPAList when that key exists. Readers therefore see an empty array rather than a
     * previous user's list.
     */
    public static JSONArray restoreVpaList;
    public static JSONArray listL;
    /**
     * Holds the ComplaintStore from the context constructor.
     */
    private Object categoryHolder;
    /**
     * Holds the BillStore from the context constructor.
     */
    private Object cityStateResponse;
    /**
     * Holds the PaymentStore from the context constructor.
     */
    private Object responseHolder;
    /**
     * Holds the MandateStore from the context constructor.
     */
    private Object mandateDetail;

    /**
     * Scratch OrderSummary for the account being filled in parseAccountList's loop. After the loop
     * it still refers to the last account added to accountDetails.
     */
    public static OrderSummary accountDetail;
    /**
     * Scratch OrderSummary for one CredsAllowed entry in parseAccountList. After parsing it refers
     * to the last credential of the last account that had a CredList.
     */
    public static OrderSummary credDetail;
    /**
     * Per-row scratch object in parsePayeeList and parseTxnList. After either parse it refers to
     * the last row added to payeeList.
     */
    public static AccountDetails payeeDetail;
    /**
     * Per-credential scratch object in the mandate parsers. It is set back to null after each add,
     * so it is null once any of those loops finishes.
     */
    public static AccountDetails payeeCred;
    /**
     * Shared by three parsers with different contents. parsePayeeList fills it with one
     * AccountDetails per payee, and parseTxnList fills it with one per TxnList.Transaction row.
     * parseKeyList replaces it with an empty list whenever ResCode is 000. Which of these the
     * field holds depends on which parser ran last.
     */
    public static ArrayList payeeList;
    public static ArrayList accountList;
    /**
     * Per-entry credential list in the mandate parsers. A new list is made for each entry and
     * handed to the matching parallel list. When the entry had a CredList, the field is then set
     * to null.
     */
    public static ArrayList credList;
    public static ArrayList bListArr;
    /**
     * TxnList.Transaction array from parseTxnList, set only when the lowercase txnList key is
     * absent.
     */
    public static JSONArray txnList;
    /**
     * Replaced only when a registration response contains BannerList and is never cleared here. A
     * response without banners leaves the previous banners in place.
     */
    public static JSONArray bannerList;
    /**
     * List of OrderSummary accounts built by parseAccountList and also returned by it. When
     * ResCode is not 000, the field is not reassigned, and that earlier value (possibly null) is
     * what the method returns.
     */
    public static ArrayList accountDetails;
    /**
     * Scratch list of credential OrderSummary objects for one account. Each finished list is added
     * as a single element of credListsByAccount.
     */
    public static ArrayList accCredList;
    /**
     * bankNames, bankHandles, bankIfsc and bankCodes are parallel lists from parseBankList. Index
     * i in all four comes from the same BankList entry, so they must be read together and always
     * have equal length after a successful parse.
     */
    public static ArrayList<String> bankNames;
    public static ArrayList<String> bankHandles;
    public static ArrayList<String> bankIfsc;
    public static ArrayList<String> bankCodes;
    /**
     * VirList array from the last successful parseVirAddrList. The same array is also published as
     * vpaList, vpalistfull, virtualAddresses and virAddrResponseArrayList.
     */
    public static JSONArray virAddrList;
    /**
     * Kept parallel to accountDetails. Slot i holds account i's raw CredsAllowed array, or the
     * empty string when that account had no CredList, so the indexes line up with
     * credListsByAccount.
     */
    public static JSONArray accCredLists;
    /**
     * Holds the payeeExecution array read by parsePendingMandates. It is filled from the same key
     * as payeeExecutions, which the loop iterates.
     */
    public static JSONArray payeeExecutionArray;
    /**
     * PenMandateList.Txn array from parsePendingMandates. Entry i corresponds to slot i of
     * credListsByAcc.
     */
    public static JSONArray penMandateTxns;
    public static JSONArray payeeExecutions;
    public static JSONArray pendingArray;
    /**
     * Raw AccList.Acc array from parseAccountList, also published as accListarr. Entry i
     * corresponds to accountDetails element i.
     */
    public static JSONArray accountArray;
    /**
     * EmployeeRecord list built by parseMandateTxnList or parseMandateList, whichever ran last
     * with ResCode 000. Both reset it, so its meaning follows the latest call.
     */
    public static ArrayList mandateDetails;
    /**
     * Reset to an empty array by parseRegisteredBillers after decryption, then replaced by
     * registeredBillerList when present. A response without the list yields an empty array, not
     * stale billers.
     */
    public static JSONArray registeredBillers;
    /**
     * complaintSubTypeList from parseViewBill. It is only assigned when present, so an earlier
     * value survives a response without it.
     */
    public static JSONArray complaintSubTypes;
    /**
     * Kept parallel to mandateDetails in parseMandateList, with null in slots whose mandate had no
     * CredList. parseMandateTxnList also resets it but never adds to it, so after that parse it is
     * empty while mandateDetails may not be.
     */
    public static ArrayList mandateCredLists;
    /**
     * Kept parallel to accountDetails. Slot i is account i's credential list, or null when the
     * account had no CredList.
     */
    public static ArrayList credListsByAccount;
    /**
     * Parallel to penMandateTxns in parsePendingMandates. Slot i is the credential list of pending
     * entry i, or null when that entry had no CredList.
     */
    public static ArrayList credListsByAcc;
    /**
     * Parallel to payeeExecutions in parsePendingMandates, with null for entries lacking a
     * CredList.
     */
    public static ArrayList credListsByPayee;
    /**
     * categoryList from parseCategories. It is only replaced when the response includes it.
     */
    public static JSONArray categoryList;
    /**
     * Reset to an empty array by parseViewBill after decryption and replaced by the viewBill array
     * when present.
     */
    public static JSONArray viewBillList;
    /**
     * billerDetails from parseBillers. It is assigned only when present and never cleared here.
     */
    public static JSONArray billerDetails;
    /**
     * transactionHistoryList from parseTransactionHistory, assigned only when present. parseViewX
     * copies whatever it holds into three aliases, even when the parse failed.
     */
    public static JSONArray transactionHistory;
    /**
     * Reset to an empty array by parseComplaintHistory after decryption, then replaced by
     * complaintHistoryList when present.
     */
    public static JSONArray complaintHistory;
    /**
     * Reset to an empty array by parsePaymentStatusEnquiry after decryption, then replaced by
     * txnStatusEnquiryList when present. parseStatusEnquiry copies it into txnDetails.
     */
    public static JSONArray txnStatusEnquiry;
    /**
     * cityList from parseStateCity. That key is mandatory there, so a response without it fails
     * the whole call and the field keeps its earlier value.
     */
    public static JSONArray cityList;

    /**
     * Builds a single ReportData header from a registration-style response and returns it in a new
     * one-element list. It also refreshes restoreVpaList, accArray and, when present, bannerList.
     * Unlike the other parsers, any failure (bad JSON, decryption error, a missing mandatory key)
     * is thrown on to the caller through rethrow, undeclared. The method therefore never returns
     * null, which readxml_String relies on.
     */
    public static ArrayList<ReportData> parseRegistration(String body, String deviceId) {
        try {
            // The body must be a JSON object whose "Response" string holds the ciphertext, which
            // is decrypted using deviceId. A missing "Response" key throws before any static field
            // is touched.
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            JSONObject debugObj = new JSONObject(jsonData);
            String debug = debugObj.toString(10);

            X509TrustManager trustManager = AppUtils2.trustManager;
            // The decrypted JSON must contain "return" with a nested "Resp"; getJSONObject throws
            // when either is missing. Because this method rethrows, that exception reaches the
            // caller rather than being logged.
            JSONObject obj = debugObj.getJSONObject("return");
            JSONObject respObj = obj.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            // The fresh header is created before any key is read. Fields whose keys are absent
            // keep ReportData's defaults instead of carrying values from an earlier registration.
            responseBase = new ReportData();
            // Optional top-level keys are each copied only when has() reports them. An absent key
            // never overwrites a header field with a placeholder.
            if (obj.has("MBEBA")) {
                String mbeba = obj.getString("MBEBA");
                responseBase.setMbeba(mbeba);
            }
            if (obj.has("OTPValReq")) {
                String OTPValReq = obj.getString("OTPValReq");
                responseBase.setOtpValReq(OTPValReq);
            }
            if (obj.has("expiryTime")) {
                String expiryTime1 = obj.getString("expiryTime");
                responseBase.setExpiryTime(expiryTime1);
            }
            if (obj.has("SilentSMSValReq")) {
                String silentSMSValReq = obj.getString("SilentSMSValReq");
                responseBase.setSilentSmsValReq(silentSMSValReq);
            }

            // The six Resp keys are mandatory: getString throws if any of MsgId, OrgId, ResCode,
            // ResDesc, TimeStamp or operationName is missing, and the whole parse fails.
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timeStamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timeStamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            // TxnRefId can arrive both in Resp and in the return object. The return-object value
            // is applied later, so it wins when both are present. For example, Resp "R1" and
            // return "R2" leave "R2".
            if (respObj.has("TxnRefId")) {
                String txnRefId = respObj.getString("TxnRefId");
                responseBase.setTxnRefId(txnRefId);
            }
            // Boolean.valueOf boxes the has() result and it is unboxed at once. The test behaves
            // exactly like calling has() directly.
            if (Boolean.valueOf(obj.has("ApprovalRefNo"))) {
                String apprRefNo = obj.getString("ApprovalRefNo");
                responseBase.setApprovalRefNo(apprRefNo);
            }

            if (Boolean.valueOf(obj.has("PayeeRespCode"))) {
                String payeeRespCode = obj.getString("PayeeRespCode");
            }

            // The presence test guards UpgradeFlag, which feeds setUpgradeFlag. PwdChangeFlag is a
            // separate key handled further down.
            Boolean pwdChangeFlag = Boolean.valueOf(obj.has("UpgradeFlag"));
            if (pwdChangeFlag) {
                String pwdUpgradeFlag = obj.getString("UpgradeFlag");
                responseBase.setUpgradeFlag(pwdUpgradeFlag);
            }

            Boolean pwdUpgradeDesc = Boolean.valueOf(obj.has("UpgradeDescription"));
            if (pwdUpgradeDesc) {
                String upgradeDesc = obj.getString("UpgradeDescription");
                responseBase.setUpgradeDescription(upgradeDesc);
            }

            Boolean pwdUpgradeDate = Boolean.valueOf(obj.has("UpgradeTargetDate"));
            if (pwdUpgradeDate) {
                String upgradeDate = obj.getString("UpgradeTargetDate");
                responseBase.setUpgradeTargetDate(upgradeDate);
            }

            Boolean chngPwdFlag = Boolean.valueOf(obj.has("PwdChangeFlag"));
            if (chngPwdFlag) {
                String pwdChangeFlag1 = obj.getString("PwdChangeFlag");
                responseBase.setPwdChangeFlag(pwdChangeFlag1);
            }

            // PendingApprovalCount is stored as the raw string the server sent; no numeric parsing
            // happens here.
            Boolean pendingApprovalCount = Boolean.valueOf(obj.has("PendingApprovalCount"));
            if (pendingApprovalCount) {
                String pendingCount = obj.getString("PendingApprovalCount");
                responseBase.setPendingApprovalCount(pendingCount);

            }

            if (obj.has("MandateApprovalCount")) {
                String mandateAprCount = obj.getString("MandateApprovalCount");
            }

            // FaqModifiedDate is copied verbatim when present.
            Boolean faqModifiedDate = Boolean.valueOf(obj.has("FaqModifiedDate"));
            if (faqModifiedDate) {
                String modifiedDate = obj.getString("FaqModifiedDate");
                responseBase.setFaqModifiedDate(modifiedDate);
            }

            Boolean emailPopup = Boolean.valueOf(obj.has("EmailPopup"));
            if (emailPopup) {
                String emp = obj.getString("EmailPopup");
            }

            Boolean emailVerify = Boolean.valueOf(obj.has("EmailVerify"));
            if (emailVerify) {
                String ev = obj.getString("EmailVerify");
            }

            // AadReqFlag is copied only when present, leaving the header's default otherwise.
            if (obj.has("AadReqFlag")) {
                String arf = obj.getString("AadReqFlag");
                responseBase.setAadReqFlag(arf);
            }


            if (obj.has("Name")) {
                String name = obj.getString("Name");
                responseBase.setName(name);
            }

            if (obj.has("lastName")) {
                String ln = obj.getString("lastName");
                responseBase.setLastName(ln);
            }
            // DefaultVirAddr and DefaultAccNo are copied as-is when present. Other screens can
            // read them from the header returned here.
            if (obj.has("DefaultVirAddr")) {
                String dVA = obj.getString("DefaultVirAddr");
                responseBase.setDefaultVirAddr(dVA);
            }
            if (obj.has("DefaultAccNo")) {
                String dAN = obj.getString("DefaultAccNo");
                responseBase.setDefaultAccNo(dAN);
            }
            if (obj.has("TxnRefId")) {
                String oTI = obj.getString("TxnRefId");
                responseBase.setTxnRefId(oTI);
            }
            // The "umn" key is written straight into the public linkLabel field rather than
            // through a setter.
            if (obj.has("umn")) {
                String um = obj.getString("umn");
                responseBase.linkLabel = um;
            }
            // IfscAddress, capLimit and qrLimit are each optional and stored unchanged as strings.
            if (Boolean.valueOf(obj.has("IfscAddress"))) {
                String ifsc = obj.getString("IfscAddress");
                responseBase.setIfscAddress(ifsc);
            }
            if (obj.has("capLimit")) {
                String capLimit = obj.getString("capLimit");
                responseBase.setCapLimit(capLimit);
            }

            if (obj.has("qrLimit")) {
                String qrLimit = obj.getString("qrLimit");
                responseBase.setQrLimit(qrLimit);
            }

            // The has() result is boxed, turned into "true" or "false" and compared ignoring case,
            // which is equivalent to has() alone. RegStatus is only read when present.
            if (Boolean.valueOf(obj.has("RegStatus")).toString().equalsIgnoreCase("true")) {
                String rs1 = obj.getString("RegStatus");
                responseBase.setRegStatus(rs1);
                // When RegStatus is "Y" or "y", Modulus becomes mandatory: a missing Modulus makes
                // getString throw and the registration parse fails. Any other RegStatus value
                // skips Modulus entirely.
                if (rs1.equalsIgnoreCase("Y")) {
                    String md = obj.getString("Modulus");
                    responseBase.setModulus(md);
                }
            }


            // The list is cleared before the lookup, so a registration without restoreVPAList
            // leaves an empty array rather than a stale one.
            restoreVpaList = new JSONArray();

            if (obj.has("restoreVPAList")) {

                restoreVpaList = obj.getJSONArray("restoreVPAList");

            }


            // Account Details
            accArray = new JSONArray();
            JSONObject accListObj = new JSONObject();
            // Acc is read only when both AccList and its Acc child exist. Otherwise accArray stays
            // the empty array assigned just above.
            if (obj.has("AccList")) {
                accListObj = obj.getJSONObject("AccList");
                if (accListObj.has("Acc")) {
                    accArray = accListObj.getJSONArray("Acc");
                }
            }


            // BannerList is only assigned when present; it is not reset first, unlike
            // restoreVpaList and accArray.
            if (obj.has("BannerList")) {
                bannerList = obj.getJSONArray("BannerList");
            }
            // The returned list always holds exactly this one header and is the same object now
            // stored in responseList.
            responseList.add(responseBase);


            return responseList;
        } catch (Throwable t) {
            // rethrow itself throws t, so this outer throw never runs. It only lets the method end
            // without a return statement while passing the original exception type to the caller.
            throw rethrow(t);
        }
    }

    /**
     * Parses a customer-profile response into a new DeliveryDetails, which is not stored in any
     * static field. Only the header's ResCode, ResDesc and operationName are kept, and profile
     * fields are copied only when ResCode is 000. Under that code, MobileNo, Name and Email are
     * mandatory.
     */
    public static DeliveryDetails parseCustomerDetails(String body, String deviceId) {


        // Created before the try, but any exception returns null, so a partly filled object never
        // reaches the caller.
        DeliveryDetails response = new DeliveryDetails();
        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            String msgId = respObj.getString("MsgId");
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            response.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            response.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            String opName = respObj.getString("operationName");
            response.setOperationName(opName);


            // getResCode reads back the ResCode just set. Comparison ignores case, so only the
            // exact digits 000 pass.
            if (response.getResCode().equalsIgnoreCase("000")) {
                // MobileNo, Name and Email use getString and are required on a 000 response.
                // LastName, Gender and DOB are copied only when present.
                String mobile = obj1.getString("MobileNo");
                response.setMobileNo(mobile);
                if (obj1.has("AdhaarNo")) {
                    String adhaar = obj1.getString("AdhaarNo");
                }
                String fName = obj1.getString("Name");
                response.setName(fName);
                if (obj1.has("LastName")) {
                    String lName = obj1.getString("LastName");
                    response.setLastName(lName);
                }
                if (obj1.has("Gender")) {
                    String gender = obj1.getString("Gender");
                    response.setGender(gender);
                }
                String email = obj1.getString("Email");
                response.setEmail(email);
                if (obj1.has("DOB")) {
                    String dob = obj1.getString("DOB");
                    response.setDob(dob);
                }
            }


        } catch (Exception ex) {
            // Every failure, including a decryption error, is logged and turned into null, so
            // callers must null-check before reading.
            AppUtils2.logError(ex);

            return null;
        }

        return response;
    }

    /**
     * Parses the registered-account list. The header goes into responseBaseAlt and six aliases. On
     * ResCode 000 it also builds accountDetails plus two credential lists kept index-aligned with
     * it, so element i of accountDetails, credListsByAccount, accCredLists and accountArray all
     * describe the same account. Errors are logged and produce null.
     */
    public static ArrayList<OrderSummary> parseAccountList(String body, String deviceId) {
        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);
            // The chained assignment points all six aliases at the same ReportData as
            // responseBaseAlt. The DefaultVirAddr set later on that object is visible through
            // every alias.
            responseHeader = accountListBase = responseModel = lastResponse = lastReport = orderSummary = responseBaseAlt;

            // On any other ResCode, none of the list fields or aliases below are refreshed.
            // Readers keep seeing the accounts from the last successful call.
            if (resCode.equalsIgnoreCase("000")) {

                // Fresh containers on each successful response. Their growth in the loop keeps
                // them the same length as accountArray.
                accountDetails = new ArrayList();
                credListsByAccount = new ArrayList();
                accCredLists = new JSONArray();
                // DefaultVirAddr is mandatory on a 000 response; without it the call logs and
                // returns null before any account is read.
                String dvaVal = obj1.getString("DefaultVirAddr");
                responseBaseAlt.setDefaultVirAddr(dvaVal);

                // AccList.Acc is mandatory here, unlike in parseRegistration, where its absence
                // just yields an empty array.
                accountArray = obj1.getJSONObject("AccList").getJSONArray("Acc");

                // One OrderSummary per account. A failure part-way through returns null, but
                // accountDetails and credListsByAccount keep the entries already added, because
                // they were assigned before the loop.
                for (int i = 0; i < accountArray.length(); i++) {
                    accountDetail = new OrderSummary();

                    JSONObject accDetailsObj = accountArray.getJSONObject(i);

                    // AccNo, AccType, IFSC, AccStatus, BankName and VerifiedName are mandatory for
                    // every account. MMID, DefaultAcc, MBEBA, DType and DLength are copied only
                    // when present.
                    String accNo = accDetailsObj.getString("AccNo");
                    trustManager = AppUtils2.trustManager;
                    accountDetail.setAccNo(accNo);
                    String accType = accDetailsObj.getString("AccType");
                    accountDetail.setAccType(accType);
                    String ifsc = accDetailsObj.getString("IFSC");
                    accountDetail.setIfsc(ifsc);

                    if (accDetailsObj.has("MMID")) {
                        String mmid = accDetailsObj.getString("MMID");
                        accountDetail.setMmid(mmid);
                    }

                    if (accDetailsObj.has("DefaultAcc")) {
                        String DefAcc = accDetailsObj.getString("DefaultAcc");
                        accountDetail.setDefaultAcc(DefAcc);
                    }
                    String status = accDetailsObj.getString("AccStatus");
                    accountDetail.setAccStatus(status);

                    String bankName = accDetailsObj.getString("BankName");
                    accountDetail.setBankName(bankName);

                    String verifiedName = accDetailsObj.getString("VerifiedName");
                    accountDetail.setVerifiedName(verifiedName);

                    if (Boolean.valueOf(accDetailsObj.has("MBEBA"))) {
                        String mbeba = accDetailsObj.getString("MBEBA");
                        accountDetail.setMbeba(mbeba);
                    }

                    if (Boolean.valueOf(accDetailsObj.has("DType"))) {
                        String dtype = accDetailsObj.getString("DType");
                        accountDetail.setDType(dtype);

                    }
                    if (Boolean.valueOf(accDetailsObj.has("DLength"))) {
                        String dlength = accDetailsObj.getString("DLength");
                        accountDetail.setDLength(dlength);
                    }

                    // For an account with a CredList, CredsAllowed is mandatory. Each credential
                    // needs dLength, dType, subType and type, or the whole parse fails.
                    if (Boolean.valueOf(accDetailsObj.has("CredList"))) {
                        accCredList = new ArrayList();
                        JSONObject credObj = accDetailsObj.getJSONObject("CredList");
                        JSONArray credAllowed = credObj.getJSONArray("CredsAllowed");

                        // The credential count equals the array length. For example, two
                        // CredsAllowed entries give setCredCount(2), a two-element accCredList
                        // added as one slot of credListsByAccount, and the raw two-entry array put
                        // into accCredLists.
                        int l = credAllowed.length();
                        accountDetail.setCredCount(l);
                        for (int count = 0; count < l; count++) {
                            credDetail = new OrderSummary();
                            JSONObject Obj = credAllowed.getJSONObject(count);

                            String len = Obj.getString("dLength");
                            trustManager = AppUtils2.trustManager;
                            credDetail.setDataLength(len);
                            String dtype = Obj.getString("dType");
                            credDetail.setDataType(dtype);
                            String stype = Obj.getString("subType");
                            credDetail.setSubType(stype);
                            String type = Obj.getString("type");
                            credDetail.setType(type);


                            accCredList.add(credDetail);
                        }
                        credListsByAccount.add(accCredList);
                        accCredLists.put(credAllowed);


                    } else {
                        // Placeholders keep the parallel lists aligned: null in credListsByAccount
                        // and the empty string in accCredLists. Index i still refers to account i.
                        credListsByAccount.add(null);
                        accCredLists.put("");
                    }
                    // AadharNo and NoofAccounts are read from the top-level return object, not the
                    // account entry. Every account in one response gets the same values.
                    Boolean aadharNo = Boolean.valueOf(obj1.has("AadharNo"));
                    trustManager = AppUtils2.trustManager;
                    if (aadharNo) {
                        String adrNo = obj1.getString("AadharNo");
                        accountDetail.setAadharNo(adrNo);
                    }

                    Boolean aadharIIN = Boolean.valueOf(obj1.has("AadharIIN"));
                    if (aadharIIN) {
                        String iin = obj1.getString("AadharIIN");
                    }
                    Boolean inActivePeriod = Boolean.valueOf(obj1.has("DefaultInActivePeriod"));
                    if (inActivePeriod) {
                        String idc = obj1.getString("DefaultInActivePeriod");
                    }
                    Boolean defaultAddrLmt = Boolean.valueOf(obj1.has("DefaultAddressLimit"));
                    if (defaultAddrLmt) {
                        String limit = obj1.get("DefaultAddressLimit").toString();
                    }
                    Boolean defaultAddrInActive = Boolean.valueOf(obj1.has("DefaultInActiveDays"));
                    if (defaultAddrInActive) {
                        String ida = obj1.getString("DefaultInActiveDays");
                    }
                    Boolean noAcc = Boolean.valueOf(obj1.has("NoofAccounts"));
                    if (noAcc) {
                        String needhifIn = obj1.getString("NoofAccounts");
                        accountDetail.setNoOfAccounts(needhifIn);
                    }

                    accountDetails.add(accountDetail);
                }
                // Publishes the results under other names. These aliases refer to the same list
                // and array instances, so modifying one through an alias changes accountDetails or
                // accountArray too.
                registeredAccounts = accountListResponseArrayList = cachedAccounts = accountDetails;
                accListarr = accountArray;
                credData = accCredLists;
                credentialVectors = vectorCredsAllowed = credListsByAccount;


            }
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        // Returns the static list itself, not a copy, so a caller that modifies the result also
        // modifies accountDetails and its aliases.
        return accountDetails;
    }


    /**
     * On ResCode 000, fills payeeList with one AccountDetails per PayeeList.PayeeDetails entry.
     * Exceptions are logged and not rethrown, and the method then returns null.
     */
    public static ArrayList parsePayeeList(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);
            // The header is returned in the list regardless of ResCode, but the payees themselves
            // go into the static payeeList. Callers must read payeeList after checking the
            // header's ResCode.
            if (resCode.equalsIgnoreCase("000")) {

                payeeList = new ArrayList<AccountDetails>();

                // PayeeList.PayeeDetails is mandatory on a 000 response. An absent list fails the
                // call and leaves payeeList as the new empty list.
                JSONArray payeeListArray = obj1.getJSONObject("PayeeList").getJSONArray("PayeeDetails");

                for (int i = 0; i < payeeListArray.length(); i++) {
                    payeeDetail = new AccountDetails();

                    JSONObject payeeDetailsObj = payeeListArray.getJSONObject(i);

                    // PayeeNickName, AccStatus, Type and VirAddr are required per payee; one entry
                    // missing any of them fails the whole call.
                    String payeeNickName = payeeDetailsObj.getString("PayeeNickName");
                    trustManager = AppUtils2.trustManager;
                    payeeDetail.setPayeeNickName(payeeNickName);

                    String accStaus = payeeDetailsObj.getString("AccStatus");
                    payeeDetail.setAccStatus(accStaus);

                    String type = payeeDetailsObj.getString("Type");
                    payeeDetail.setType(type);

                    String virAddr = payeeDetailsObj.getString("VirAddr");
                    payeeDetail.setVirAddr(virAddr);

                    if (payeeDetailsObj.has("PayeeName")) {
                        String payeeCode = payeeDetailsObj.getString("PayeeName");
                        payeeDetail.setPayeeName(payeeCode);
                    }

                    // PayeeCode falls back to the empty string when absent, so readers get ""
                    // rather than an unset value. PayeeName, by contrast, is simply left unset.
                    if (payeeDetailsObj.has("PayeeCode")) {
                        String payeeCode = payeeDetailsObj.getString("PayeeCode");
                        payeeDetail.setPayeeCode(payeeCode);
                    } else {
                        String payeeCode = "";
                        payeeDetail.setPayeeCode(payeeCode);
                    }

                    payeeList.add(payeeDetail);
                }

            }
            // Added even for a non-000 response, so the caller still gets the header with its
            // ResCode and ResDesc.
            responseList.add(responseBase);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }

        return responseList;
    }

    /**
     * Parses a virtual-address mode response into a header returned in a one-element list. The
     * same method also serves parseResponse, parseSignatureCheck and parseSignatureCheckResponse.
     * On ResCode 000 the mode comes from the return object, or from Resp when the return object
     * lacks it. payeeCode is copied for any ResCode.
     */
    public static ArrayList parseVpaMode(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            // getString has already produced resCode, so the check that matters is the
            // case-insensitive comparison with 000.
            if (resCode != null) {
                if (resCode.equalsIgnoreCase("000")) {

                    // A Mode in the return object takes precedence. Only when it is absent is
                    // Resp.Mode used, and in that fallback SignedData is never read.
                    if (obj1.has("Mode")) {
                        String mode = obj1.getString("Mode");
                        responseBase.setMode(mode);
                        if (mode != null && mode.length() > 0) {
                            // The comparison ignores case, so "generation" or "GENERATION" also
                            // copy SignedData when present. Any other non-empty mode skips it.
                            if (mode.equalsIgnoreCase("Generation")) {
                                if (obj1.has("SignedData")) {
                                    String data = obj1.getString("SignedData");
                                    responseBase.setSignedData(data);
                                }
                            }
                        }
                        if (obj1.has("VerifiedName")) {
                            String verifiedName = obj1.getString("VerifiedName");
                            responseBase.setVerifiedName(verifiedName);
                        }
                    } else if (respObj.has("Mode")) {
                        String mode1 = respObj.getString("Mode");
                        responseBase.setMode(mode1);
                        if (obj1.has("VerifiedName")) {
                            String verifiedName = obj1.getString("VerifiedName");
                            responseBase.setVerifiedName(verifiedName);
                        }
                    }
                }
            }
            // payeeCode sits outside the ResCode check and is copied for any response that parsed
            // this far.
            if (obj1.has("payeeCode")) {
                String payeeCode = obj1.getString("payeeCode");
                responseBase.setPayeeCode(payeeCode);
            }
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        // Reached only on success, since the catch returns null. The header is appended after the
        // try.
        responseList.add(responseBase);
        // responseBase is cleared after use, so the parsed header is reachable only through the
        // returned list and responseList.
        responseBase = null;

        return responseList;

    }

    /**
     * Reads pending-transaction counts and default addresses into responseBase without checking
     * ResCode. Optional fields are copied whatever the code. The object is created before the try,
     * so a failure still returns a ReportData, partly filled or even empty if decryption failed,
     * after logging.
     */
    public static ReportData parseTxnCounts(String body, String deviceId) {

        responseBase = new ReportData();
        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object

            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            Boolean inActiveTimeDef = Boolean.valueOf(obj1.has("DefaultInActivePeriod"));
            if (inActiveTimeDef) {
                String inActivePeriod = obj1.getString("DefaultInActivePeriod");
            }
            Boolean defaultAddrTime = Boolean.valueOf(obj1.has("DefaultAddressLimit"));
            if (defaultAddrTime) {
                String defTime = obj1.getString("DefaultAddressLimit");
            }
            Boolean defaultInActiveTime = Boolean.valueOf(obj1.has("DefaultInActiveDays"));
            if (defaultInActiveTime) {
                String defInActiveTime = obj1.getString("DefaultInActiveDays");
            }

            // The pending count is kept as the raw string from the server.
            if (obj1.has("PendingTxnCount")) {
                String txnCount = obj1.getString("PendingTxnCount");
                responseBase.setPendingTxnCount(txnCount);
            }

            if (obj1.has("TxnVirtualAddress")) {
                String txn = obj1.getString("TxnVirtualAddress");
                responseBase.setTxnVirtualAddress(txn);
            }

            // primaryUpiId and DefaultVirAddr both feed setDefaultVirAddr, and DefaultVirAddr is
            // applied second. For example, primaryUpiId "a@x" with DefaultVirAddr "b@x" leaves
            // "b@x"; with only primaryUpiId present, "a@x" stays.
            if (obj1.has("primaryUpiId")) {
                String primaryUpi = obj1.getString("primaryUpiId");
                responseBase.setDefaultVirAddr(primaryUpi);
            }

            if (obj1.has("DefaultVirAddr")) {
                String defaultVirAdd = obj1.getString("DefaultVirAddr");
                responseBase.setDefaultVirAddr(defaultVirAdd);
            }


        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }

        return responseBase;
    }

    /**
     * Parses the bank list into the four parallel static lists and returns the header. The lists
     * are only rebuilt when ResCode is 000; otherwise they keep their earlier contents. Failures
     * are logged and give null.
     */
    public static ReportData parseBankList(String body, String deviceId) {
        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);
            if (resCode.equalsIgnoreCase("000")) {

                bankNames = new ArrayList();
                bankHandles = new ArrayList();
                bankIfsc = new ArrayList();
                bankCodes = new ArrayList();

                // BankList is mandatory on a 000 response. It is an array of objects, each with a
                // BankName string that packs four values.
                JSONArray bankList = obj1.getJSONArray("BankList");
                for (int i = 0; i < bankList.length(); i++) {

                    JSONObject bankDetailsObj = bankList.getJSONObject(i);

                    String bankName = bankDetailsObj.getString("BankName");
                    trustManager = AppUtils2.trustManager;
                    // Each entry is "name|handle|ifsc|code"
                    String[] values = bankName.split("\\|");

                    // split drops trailing empty strings, so every entry needs four
                    // non-empty-ended parts. "A|b|C|1" gives name "A", handle "b", ifsc "C", code
                    // "1". "A|b||" splits into two parts, and values[2] throws, logs and returns
                    // null, leaving the lists partly filled and unequal in length.
                    bankNames.add(values[0]);
                    bankHandles.add(values[1]);
                    bankIfsc.add(values[2]);
                    bankCodes.add(values[3]);

                }
                trustManager = AppUtils2.trustManager;
            }

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }

        // Returns only the header; callers read the bank data from bankNames, bankHandles,
        // bankIfsc and bankCodes.
        return responseBaseAlt;
    }

    /**
     * Reads pending counts and reference numbers into a new responseBaseAlt without checking
     * ResCode. A failure is logged and whatever responseBaseAlt then holds is returned. If
     * decryption fails before the new object is made, that is the header left by an earlier parse,
     * or null.
     */
    public static ReportData parsePendingCounts(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);

            // PendingTxnCount is stored through setPendingApprovalCount. A PendingApprovalCount in
            // the same response then overwrites it: 3 pending transactions and 5 approvals leave
            // "5".
            Boolean pendingTxn = Boolean.valueOf(obj1.has("PendingTxnCount"));
            if (pendingTxn) {
                if (obj1.has("PendingTxnCount")) {
                    String txnCount = obj1.getString("PendingTxnCount");
                    responseBaseAlt.setPendingApprovalCount(txnCount);
                }
            }

            if (obj1.has("PendingApprovalCount")) {
                String pendingApprovalCount = obj1.getString("PendingApprovalCount");
                responseBaseAlt.setPendingApprovalCount(pendingApprovalCount);
            }

            // TxnRefId from Resp is copied first. When Resp also has ApprovalRefNo, the next block
            // replaces it.
            if (Boolean.valueOf(respObj.has("TxnRefId"))) {
                String txnRefId = respObj.getString("TxnRefId");
                responseBaseAlt.setTxnRefId(txnRefId);
            }

            // When Resp carries both ApprovalRefNo and TxnRefId, the TxnRefId field ends up
            // holding ApprovalRefNo. Readers of getTxnRefId get the approval number in that case.
            if (respObj.has("ApprovalRefNo")) {
                if (respObj.has("TxnRefId")) {
                    if (respObj.getString("TxnRefId") != null || !TextUtils.isEmpty(respObj.getString("TxnRefId"))) {
                        String apvl = respObj.getString("ApprovalRefNo");
                        responseBaseAlt.setTxnRefId(apvl);
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }

        return responseBaseAlt;
    }

    /**
     * Copies the NonRegList and RegList arrays into a new responseBaseAlt when ResCode is 000.
     * Each array is optional. A failure is logged and the current responseBaseAlt, possibly one
     * from an earlier parse or null, is returned.
     */
    public static ReportData parseRegisteredLists(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);

            if (resCode.equalsIgnoreCase("000")) {
                if (obj1.has("NonRegList")) {
                    JSONArray nonRegList = obj1.getJSONArray("NonRegList");
                    responseBaseAlt.setNonRegList(nonRegList);
                }

                if (obj1.has("RegList")) {
                    JSONArray RegList = obj1.getJSONArray("RegList");
                    responseBaseAlt.setRegList(RegList);
                }
            }


        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }

        return responseBaseAlt;
    }

    /**
     * Reads a verified name into a new responseBaseAlt, which parseReqValAddressResponse also
     * returns. On ResCode 000, VerifiedName is mandatory and is stored as the payee's verified
     * name. payeeCode is copied for any code. A failure is logged and the current responseBaseAlt,
     * which may be an earlier header or null, is returned.
     */
    public static ReportData parseVerifiedName(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);

            if (resCode.equalsIgnoreCase("000")) {
                String verifiedName = obj1.getString("VerifiedName");
                responseBaseAlt.setPayeeVerifiedName(verifiedName);
            }
            if (obj1.has("payeeCode")) {
                String payeeCode = obj1.getString("payeeCode");
                responseBaseAlt.setPayeeCode(payeeCode);
            }


        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }

        return responseBaseAlt;
    }

    /**
     * Synchronized, so only one instance is ever built. The context and listener from the first
     * call are the ones passed to the stores, and arguments to later calls are ignored.
     */
    public static synchronized ResponseParser getInstance(Context context, ResultListener listener) {
        if (instance == null) {
            instance = new ResponseParser(context, listener);
        }
        return instance;
    }

    /**
     * Reads a device-binding status response into a new responseBaseAlt. Unlike most parsers here,
     * it acts on ResCode VN000, not 000. On VN000, vmnDetailsLs and devBindRtryCnt are mandatory,
     * and one entry of vmnDetailsLs is also chosen at random as the single detail. Failures are
     * logged and give null.
     */
    public static ReportData parseVpaStatus(String body, String deviceId) {


        try {

            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;

            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);

            // Only the exact code VN000 (any letter case) enters this branch. A plain 000 response
            // returns the header with no VMN data.
            if (resCode != null && !resCode.isEmpty() && resCode.equalsIgnoreCase("VN000")) {

                JSONArray vmnDetailsLs = obj1.getJSONArray("vmnDetailsLs");
                responseBaseAlt.setVmnDetails(vmnDetailsLs);

                // Pick one of the returned entries at random
                int index = new SecureRandom().nextInt(vmnDetailsLs.length());

                // nextInt(length) yields 0 to length-1, so the index is always in range. With
                // three entries, each of 0, 1, 2 is equally likely. An empty vmnDetailsLs makes
                // nextInt(0) throw IllegalArgumentException, which is logged and gives null.
                String vmnDetail = vmnDetailsLs.getString(index);
                responseBaseAlt.setVmnDetail(vmnDetail);

                // The retry count is stored as the raw string.
                String devBindRtryCount = obj1.getString("devBindRtryCnt");
                responseBaseAlt.setDevBindRetryCount(devBindRtryCount);

            }

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseBaseAlt;
    }

    /**
     * Parses a balance response and returns its header in a one-element list. The same method
     * serves parseBalanceInq, parseBalanceInqResponse and parseBalanceResponse. On ResCode 000,
     * Balance is mandatory, LedgerBalance is optional, and accArray is refreshed when AccList is
     * present.
     */
    public static ArrayList parseBalance(String body, String deviceId) {
        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");
            // acc defaults to an empty object and is only replaced when AccList exists. It is
            // dereferenced below only under that same condition.
            JSONObject acc = new JSONObject();
            if (obj1.has("AccList")) {
                acc = obj1.getJSONObject("AccList");
            }
            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            if (resCode.equalsIgnoreCase("000")) {

                String accBal = obj1.getString("Balance");
                responseBase.setBalance(accBal);
                if (obj1.has("LedgerBalance")) {
                    String ledgerBal = obj1.getString("LedgerBalance");
                    responseBase.setLedgerBalance(ledgerBal);
                }


                if (obj1.has("AccList")) {
                    // When AccList exists but has no Acc array, getJSONArray throws after accArray
                    // was reset to a new empty array. The call then logs and returns null with
                    // accArray left empty.
                    accArray = new JSONArray();
                    accArray = acc.getJSONArray("Acc");
                }
            }

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        // Appended after the try, which only falls through on success.
        responseList.add(responseBase);
        return responseList;
    }

    /**
     * Reads a complaint identifier into a header returned in a one-element list;
     * parseFeedbackResponse delegates here. ComplaintId is mandatory when ResCode is 000. A
     * non-000 response still returns the header.
     */
    public static ArrayList parseComplaintId(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            if (resCode.equalsIgnoreCase("000")) {

                String complaintId = obj1.getString("ComplaintId");
                responseBase.setComplaintId(complaintId);
            }
            responseList.add(responseBase);


        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Parses a key-list response into a header returned in a one-element list. On ResCode 000,
     * TxnType is mandatory and selects the shape. GetToken reads KeyList.Keys.KeyValue, and
     * ListKeys reads RespListKeys with some control characters removed. Handles is copied when
     * present for any TxnType. On 000 payeeList is also replaced with an empty list.
     */
    public static ArrayList parseKeyList(String body, String deviceId) {

        try {
            X509TrustManager trustManager = AppUtils2.trustManager;
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            if (resCode.equalsIgnoreCase("000")) {

                payeeList = new ArrayList();

                String txnType = obj1.getString("TxnType");
                responseBase.setTxnType(txnType);
                // TxnType is trimmed and compared ignoring case, so " gettoken " selects the
                // GetToken branch. A type matching neither name stores only TxnType and Handles.
                if (txnType.trim().equalsIgnoreCase("GetToken")) {

                    JSONObject KeyList = obj1.getJSONObject("KeyList");
                    JSONObject Keys;
                    String keyVal;
                    // The loop count is the number of keys in the KeyList object, but every pass
                    // reads KeyList.Keys.KeyValue, so the stored value is that single entry. An
                    // empty KeyList stores no KeyValue, and one without "Keys" throws.
                    for (int i = 0; i < KeyList.length(); i++) {

                        Keys = KeyList.getJSONObject("Keys");
                        keyVal = Keys.getString("KeyValue");
                        trustManager = AppUtils2.trustManager;
                        responseBase.setKeyValue(keyVal);

                    }

                } else if (txnType.trim().equalsIgnoreCase("ListKeys")) {
                    String respListKeys = obj1.getString("RespListKeys");
                    responseBase.setRespListKeys(respListKeys);

                    // replaceAll takes regular expressions: "\\n" removes line feeds, and "\\x13"
                    // and "\\x10" remove the characters with those hex codes. For example, "AB\nC"
                    // becomes "ABC".
                    responseBase.setRespListKeys(responseBase.getRespListKeys().replaceAll("\\n", ""));
                    responseBase.setRespListKeys(responseBase.getRespListKeys().replaceAll("\\x13", ""));
                    responseBase.setRespListKeys(responseBase.getRespListKeys().replaceAll("\\x10", ""));

                }

                // Handles is read for either TxnType and is stored as a single string.
                if (obj1.has("Handles")) {

                    String handles = obj1.getString("Handles");
                    trustManager = AppUtils2.trustManager;
                    responseBase.setHandles(handles);

                }


            }
            responseList.add(responseBase);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Exceptions are logged and null is returned. responseBase is set back to null once added.
     */
    public static ArrayList parseVirAddrList(String body, String deviceId) {


        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);


            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            // MsgId, OrgId, ResCode, ResDesc and TimeStamp use get().toString() here, so
            // non-string JSON values are accepted. A ResCode sent as the number 0 becomes "0" and
            // does not match 000.
            String msgId = respObj.get("MsgId").toString();
            responseBase.setMsgId(msgId);
            String orgId = respObj.get("OrgId").toString();
            String resCode = respObj.get("ResCode").toString();
            responseBase.setResCode(resCode);
            String respDesc = respObj.get("ResDesc").toString();
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.get("TimeStamp").toString();
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            // The count fields are optional and stored as strings. verifiedName goes into the
            // header's PayeeName.
            if (resCode.equalsIgnoreCase("000")) {
                if (obj1.has("upiIdMaxCount")) {
                    String upiIdMax = obj1.getString("upiIdMaxCount");
                    responseBase.setUpiIdMaxCount(upiIdMax);
                }
                if (obj1.has("upiIdCount")) {
                    String upiIdCount = obj1.getString("upiIdCount");
                    responseBase.setUpiIdCount(upiIdCount);
                }
                if (obj1.has("verifiedName")) {
                    String verName = obj1.getString("verifiedName");
                    responseBase.setPayeeName(verName);

                }

                // VirList is mandatory on a 000 response. If it is absent, getJSONArray throws
                // after virAddrList was reset to an empty array, so the call returns null and the
                // field stays empty.
                virAddrList = new JSONArray();
                virAddrList = obj1.getJSONArray("VirList");
                // The four aliases refer to the same array as virAddrList, so readers of any of
                // these names see this response's list.
                vpaList = vpalistfull = virtualAddresses = virAddrResponseArrayList = virAddrList;


            }
            responseList.add(responseBase);
            responseBase = null;

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Parses one history-status record into a header returned in a one-element list;
     * parseMandateHistoryResponse delegates here. On ResCode 000 each HistoryStatus field is
     * optional and copied only when present. A non-000 response returns just the header.
     */
    public static ArrayList parseHistoryStatus(String body, String deviceId) {

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");

            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);

            if (resCode != null) {
                if (resCode.equalsIgnoreCase("000")) {
                    if (obj1.has("HistoryStatus")) {
                        JSONObject histStatus = obj1.getJSONObject("HistoryStatus");
                        if (histStatus.has("Status")) {
                            String status = histStatus.getString("Status");
                            responseBase.setStatus(status);
                        }
                        if (histStatus.has("TxnId")) {
                            String txnId = histStatus.getString("TxnId");
                            responseBase.setTxnId(txnId);
                        }
                        // CustRefId is stored through setTxnRefId, so readers get it as the
                        // header's TxnRefId.
                        if (histStatus.has("CustRefId")) {
                            String custId = histStatus.getString("CustRefId");
                            responseBase.setTxnRefId(custId);
                        }
                        if (histStatus.has("PayerAccNo")) {
                            String payerAcc = histStatus.getString("PayerAccNo");
                            responseBase.setPayerAccNo(payerAcc);
                        }
                        if (histStatus.has("PayeeAccNo")) {
                            String payeeAcc = histStatus.getString("PayeeAccNo");
                            responseBase.setPayeeAccNo(payeeAcc);
                        }
                        if (histStatus.has("Remarks")) {
                            String remarks = histStatus.getString("Remarks");
                            responseBase.setRemarks(remarks);
                        }
                        if (histStatus.has("PayeeName")) {
                            String payeName = histStatus.getString("PayeeName");
                            responseBase.setPayeeName(payeName);
                        }
                        if (histStatus.has("Amount")) {
                            String amt = histStatus.getString("Amount");
                            responseBase.setAmount(amt);
                        }
                        if (histStatus.has("ValidityStart")) {
                            String validStart = histStatus.getString("ValidityStart");
                            responseBase.setValidityStart(validStart);
                        }
                        if (histStatus.has("FrequencyPattern")) {
                            String freqPatten = histStatus.getString("FrequencyPattern");
                            responseBase.setFrequencyPattern(freqPatten);
                        }
                        if (histStatus.has("PayerVirAddr")) {
                            String payerVirAdr = histStatus.getString("PayerVirAddr");
                            responseBase.setPayerVirAddr(payerVirAdr);
                        }
                        if (histStatus.has("PayeeVirAddr")) {
                            String payeeVirAdr = histStatus.getString("PayeeVirAddr");
                            responseBase.setPayeeVirAddr(payeeVirAdr);
                        }
                        if (histStatus.has("PayerName")) {
                            String payerName = histStatus.getString("PayerName");
                            responseBase.setPayerName(payerName);
                        }
                        if (histStatus.has("Txndatetime")) {
                            String txnDatetime = histStatus.getString("Txndatetime");
                            responseBase.setTxnDateTime(txnDatetime);
                        }
                        if (histStatus.has("MandateName")) {
                            String mname = histStatus.getString("MandateName");
                            responseBase.setMandateName(mname);
                        }
                        if (histStatus.has("ValidityEnd")) {
                            String vEndDate = histStatus.getString("ValidityEnd");
                            responseBase.setValidityEnd(vEndDate);
                        }
                        if (histStatus.has("MandateRule")) {
                            String mRule = histStatus.getString("MandateRule");

                        }

                        if (histStatus.has("TxnType")) {
                            String txnType = histStatus.getString("TxnType");
                            responseBase.setTxnType(txnType);
                        }
                        if (histStatus.has("NoOfDebits")) {
                            String noDebits = histStatus.getString("NoOfDebits");
                            responseBase.setNoOfDebits(noDebits);
                        }
                        if (histStatus.has("RemainingDebits")) {
                            String remainingDebits = histStatus.getString("RemainingDebits");
                            responseBase.setRemainingDebits(remainingDebits);
                        }
                        if (histStatus.has("TotalAmount")) {
                            String totalAm = histStatus.getString("TotalAmount");
                            responseBase.setTotalAmount(totalAm);
                        }
                        // creationDate is set to null explicitly when absent, so callers must
                        // null-check it.
                        if (histStatus.has("creationDate")) {
                            String cDate = histStatus.getString("creationDate");
                            responseBase.setCreationDate(cDate);
                        } else {
                            responseBase.setCreationDate(null);
                        }


                    }
                }
            }
            responseList.add(responseBase);
            // responseBase is cleared, leaving the record reachable only through the returned
            // list.
            responseBase = null;

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Parses a transaction list in one of two shapes. When the lowercase txnList key is present,
     * the raw array goes to txnListArray and payeeList stays empty. Otherwise TxnList.Transaction
     * is mandatory and each row becomes an AccountDetails in payeeList. The header, returned in a
     * one-element list, carries the DisputeList array or null.
     */
    public static ArrayList parseTxnList(String body, String deviceId) {


        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");
            JSONObject respObj = obj1.getJSONObject("Resp");
            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBase = new ReportData();
            if (obj1.has("filterLbl")) {
                String filterLbl = obj1.getString("filterLbl");
            }


            String msgId = respObj.getString("MsgId");
            responseBase.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBase.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBase.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBase.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBase.setOperationName(opName);
            if (resCode.equalsIgnoreCase("000")) {

                // payeeList is emptied on every 000 response, even in the txnList branch that adds
                // nothing to it.
                payeeList = new ArrayList();

                if (obj1.has("txnList")) {

                    txnListArray = obj1.getJSONArray("txnList");

                } else {

                    // The capitalised TxnList path is taken whenever txnList is absent, so a 000
                    // response with neither key fails and returns null.
                    txnList = obj1.getJSONObject("TxnList").getJSONArray("Transaction");

                    for (int i = 0; i < txnList.length(); i++) {
                        JSONObject txnObj = txnList.getJSONObject(i);
                        payeeDetail = new AccountDetails();

                        // TxnId, TxnType, Amount, Status, Remarks, Txndatetime, PayerVirAddr and
                        // PayeeVirAddr are required per row. Only Status, the two addresses and a
                        // name end up on the row object.
                        String txnId = txnObj.getString("TxnId");
                        trustManager = AppUtils2.trustManager;
                        String txnType = txnObj.getString("TxnType");
                        if (txnObj.has("TxnRefId")) {
                            String txnRefId = txnObj.getString("TxnRefId");
                        }
                        String amount = txnObj.getString("Amount");
                        String status = txnObj.getString("Status");
                        payeeDetail.setStatus(status);
                        String remark = txnObj.getString("Remarks");
                        String txnDate = txnObj.getString("Txndatetime");
                        String payerAddr = txnObj.getString("PayerVirAddr");
                        // The payer's address goes into VirAddr and the payee's into PayeeVirAddr,
                        // so the row records both ends of the transaction.
                        payeeDetail.setVirAddr(payerAddr);
                        String payeeAddr = txnObj.getString("PayeeVirAddr");
                        payeeDetail.setPayeeVirAddr(payeeAddr);
                        if (txnObj.has("PayeeMobileNo")) {
                            String payeeMobile = txnObj.getString("PayeeMobileNo");
                        }
                        if (txnObj.has("PayerMobileNo")) {
                            String payerMobile = txnObj.getString("PayerMobileNo");
                        }
                        if (txnObj.has("PayeeMobileNo")) {
                            String payeeMob = txnObj.getString("PayeeMobileNo");
                        }

                        // payerName and payeeName both go into PayeeName and payeeName is applied
                        // second. A row with payerName "P" and payeeName "Q" stores "Q"; one with
                        // only payerName stores "P".
                        if (txnObj.has("payerName")) {
                            String payerName = txnObj.getString("payerName");
                            payeeDetail.setPayeeName(payerName);
                        }
                        if (txnObj.has("payeeName")) {
                            String payeeName = txnObj.getString("payeeName");
                            payeeDetail.setPayeeName(payeeName);
                        }
                        if (txnObj.has("PayerAccNo")) {
                            String payeraccNo = txnObj.getString("PayerAccNo");
                        }
                        if (txnObj.has("PayeeAccNo")) {
                            String payeeAccNo = txnObj.getString("PayeeAccNo");
                        }
                        if (txnObj.has("expiryDate")) {
                            String expiryDate = txnObj.getString("expiryDate");
                        }
                        if (txnObj.has("invoiceURL")) {
                            String invoiceURLDate = txnObj.getString("invoiceURL");
                        }


                        payeeList.add(payeeDetail);
                    }

                }
                JSONArray disputeListArray = null;
                // An empty string value gives length 0 and a null dispute list. Any non-empty
                // value must be a JSON array, or getJSONArray throws and the whole call returns
                // null.
                if (obj1.has("DisputeList")) {
                    if (obj1.getString("DisputeList").length() > 0) {
                        disputeListArray = obj1.getJSONArray("DisputeList");
                    } else {
                        disputeListArray = null;
                    }

                } else {
                    disputeListArray = null;
                }
                responseBase.setDisputeList(disputeListArray);
            }
            responseList.add(responseBase);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }


        return responseList;
    }

    /**
     * Leaves all four store fields null, so the store getters return null on an instance built
     * this way.
     */
    public ResponseParser() {
    }

    /**
     * Each store receives the application context taken from context, not the passed context
     * itself, together with the same listener. The stores are kept in Object-typed fields and cast
     * back by the getters.
     */
    public ResponseParser(Context context, ResultListener listener) {
        Context applicationContext = context.getApplicationContext();
        this.mandateDetail = new MandateStore(applicationContext, listener);
        this.responseHolder = new PaymentStore(applicationContext, listener);
        this.cityStateResponse = new BillStore(applicationContext, listener);
        this.categoryHolder = new ComplaintStore(applicationContext, listener);

    }

    // Results the screens read under other names: each is set by the parser named beside it.
    public static ReportData responseData, responseHeader, accountListBase, responseModel, lastResponse, lastReport,
            orderSummary, accountResponse;
    /**
     * The aliases refer to the same instances as the fields they are set from. For example, after
     * parseAccountList, adding to registeredAccounts also adds to accountDetails.
     */
    public static ArrayList responseDataList, mandateIds, registeredAccounts, accountListResponseArrayList,
            cachedAccounts, credentialVectors, vectorCredsAllowed, cachedList, complaintItems, upiResponseList;
    /**
     * Array aliases share the instance they are copied from: accListarr with accountArray, the
     * four virtual-address names with virAddrList, credData with accCredLists, and billList with
     * viewBillList. The three history names and txnDetails are set by parseViewX and
     * parseStatusEnquiry.
     */
    public static JSONArray accListarr, vpaList, vpalistfull, virtualAddresses, virAddrResponseArrayList, credData, pendingTxnArray,
            txnHistory, billPayDetails, recentPaymentsList, billList, txnDetails, cachedData;
    public static UpiResponse upiResponse;
    public static AccountDetails complaintItem;

    /**
     * parseAccounts and parseViewRegAccnts both delegate to parseAccountList, differing only in
     * the declared element type of the result.
     */
    public static ArrayList<OrderSummary> parseAccounts(String body, String deviceId) {
        return parseAccountList(body, deviceId);
    }

    public static ArrayList parseViewRegAccnts(String body, String deviceId) {
        return parseAccountList(body, deviceId);
    }

    /**
     * parseResponse, parseSignatureCheck and parseSignatureCheckResponse all delegate to
     * parseVpaMode and share its static side effects.
     */
    public static ArrayList<ReportData> parseResponse(String body, String deviceId) {
        return parseVpaMode(body, deviceId);
    }

    public static ArrayList<ReportData> parseSignatureCheck(String body, String deviceId) {
        return parseVpaMode(body, deviceId);
    }

    public static ArrayList<ReportData> parseSignatureCheckResponse(String body, String deviceId) {
        return parseVpaMode(body, deviceId);
    }

    /**
     * Delegates to parseRegistration, so failures are rethrown rather than turned into null.
     */
    public static ArrayList<ReportData> parseResponseList(String body, String deviceId) {
        return parseRegistration(body, deviceId);
    }

    /**
     * parseRegistration never returns null and its list always holds one header, so get(0) yields
     * that header. A failure arrives here as the rethrown exception.
     */
    public static ReportData readxml_String(String body, String deviceId) {
        return (ReportData) parseRegistration(body, deviceId).get(0);
    }

    /**
     * Delegates to parseVerifiedName, which may return an earlier header or null when parsing
     * fails.
     */
    public static ReportData parseReqValAddressResponse(String body, String deviceId) {
        return parseVerifiedName(body, deviceId);
    }

    /**
     * Both parseManageVirAddr and parseManageVirAddrResponse delegate to parseVirAddrList and
     * refresh virAddrList and its aliases.
     */
    public static ArrayList<ReportData> parseManageVirAddr(String body, String deviceId) {
        return parseVirAddrList(body, deviceId);
    }

    public static ArrayList<ReportData> parseManageVirAddrResponse(String body, String deviceId) {
        return parseVirAddrList(body, deviceId);
    }

    /**
     * The three balance wrappers all delegate to parseBalance and refresh accArray on success.
     */
    public static ArrayList<ReportData> parseBalanceInq(String body, String deviceId) {
        return parseBalance(body, deviceId);
    }

    public static ArrayList<ReportData> parseBalanceInqResponse(String body, String deviceId) {
        return parseBalance(body, deviceId);
    }

    public static ArrayList<ReportData> parseBalanceResponse(String body, String deviceId) {
        return parseBalance(body, deviceId);
    }

    /**
     * Delegates to parseKeyList, which also empties payeeList on a 000 response.
     */
    public static ArrayList<ReportData> parseListKeys(String body, String deviceId) {
        return parseKeyList(body, deviceId);
    }

    /**
     * Delegates to parseHistoryStatus, which clears responseBase after use.
     */
    public static ArrayList<ReportData> parseMandateHistoryResponse(String body, String deviceId) {
        return parseHistoryStatus(body, deviceId);
    }

    /**
     * Delegates to parseComplaintId.
     */
    public static ArrayList<ReportData> parseFeedbackResponse(String body, String deviceId) {
        return parseComplaintId(body, deviceId);
    }

    /**
     * Instance wrappers: parseMandateTxns and parsePenMandates forward to the instance parsers of
     * the same family.
     */
    public ArrayList parseMandateTxns(String body, String deviceId) {
        return parseMandateTxnList(body, deviceId);
    }

    public ArrayList parsePenMandates(String body, String deviceId) {
        return parsePendingMandates(body, deviceId);
    }

    /**
     * Delegates to parseBillers, which refreshes billerDetails when present.
     */
    public UserProfile parseBillerResponse(String data, String deviceID) {
        return parseBillers(data, deviceID);
    }

    /**
     * The aliases are assigned even when the parse returned null, so after a failure they hold
     * whatever transactionHistory held before.
     */
    public UserProfile parseViewX(String data, String deviceID) {
        UserProfile result = parseTransactionHistory(data, deviceID);
        txnHistory = billPayDetails = recentPaymentsList = transactionHistory;
        return result;
    }

    /**
     * txnDetails takes txnStatusEnquiry's value after the call. That is an empty array for a
     * response without a list, or the older value when decryption failed before the reset.
     */
    public UserProfile parseStatusEnquiry(String data, String deviceID) {
        UserProfile result = parsePaymentStatusEnquiry(data, deviceID);
        txnDetails = txnStatusEnquiry;
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to the type variable is erased at run time, so t is thrown as its own type,
        // checked or not. The RuntimeException return type is never produced and only lets callers
        // write throw rethrow(t).
        throw (T) t;
    }

    /**
     * The getters cast the Object-typed fields back to their store types. Each returns null when
     * the no-argument constructor built the instance.
     */
    public MandateStore getMandateStore() {
        MandateStore b = (MandateStore) mandateDetail;
        return b;
    }



    /**
     * Returns the store assigned to responseHolder by the context constructor.
     */
    public PaymentStore getPaymentStore() {
        PaymentStore store = (PaymentStore) responseHolder;
        return store;
    }

    /**
     * Returns the store assigned to cityStateResponse by the context constructor.
     */
    public BillStore getBillStore() {
        return (BillStore) cityStateResponse;
    }

    /**
     * Returns the store assigned to categoryHolder by the context constructor.
     */
    public ComplaintStore getComplaintStore() {
        return (ComplaintStore) categoryHolder;
    }

    /**
     * Parses mandate transactions into EmployeeRecord entries in mandateDetails and returns the
     * header in a one-element list. The local mandateDetail shadows the instance field of the same
     * name, so the MandateStore is never replaced here. On ResCode 000 both mandate lists are
     * reset. MandateTxnList is optional, but when present its Transaction array is mandatory.
     */
    public ArrayList parseMandateTxnList(String body, String deviceId) {
        Object mandateDetail = null;

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");
            JSONObject respObj = obj1.getJSONObject("Resp");
            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBaseAlt = new ReportData();
            if (obj1.has("filterLbl")) {
                String filterLbl = obj1.getString("filterLbl");
            }

            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);
            // On any other ResCode, mandateDetails and mandateCredLists keep the values from the
            // previous mandate parse.
            if (resCode.equalsIgnoreCase("000")) {
                mandateDetails = new ArrayList();
                mandateCredLists = new ArrayList();
                if (obj1.has("MandateTxnList")) {
                    JSONObject mandateTxnList = obj1.getJSONObject("MandateTxnList");
                    JSONArray mandateTxns = mandateTxnList.getJSONArray("Transaction");

                    for (int i = 0; i < mandateTxns.length(); i++) {
                        JSONObject mandateTxnObj = mandateTxns.getJSONObject(i);
                        mandateDetail = new EmployeeRecord();
                        if (mandateTxnObj.has("UMN")) {
                            String umn = mandateTxnObj.getString("UMN");
                            trustManager = AppUtils2.trustManager;
                            ((EmployeeRecord) mandateDetail).setUmn(umn);
                        }

                        // MandateName, Amount, PayeeVirAddr, PayerVirAddr, OperationName, TxnId
                        // and Status are required per transaction. The remaining keys are copied
                        // only when present.
                        String mandateName = mandateTxnObj.getString("MandateName");
                        trustManager = AppUtils2.trustManager;
                        ((EmployeeRecord) mandateDetail).setMandateName(mandateName);

                        if (mandateTxnObj.has("Txndatetime")) {
                            String txnDateTime = mandateTxnObj.getString("Txndatetime");
                            ((EmployeeRecord) mandateDetail).setTxnDateTime(txnDateTime);
                        }

                        String amount = mandateTxnObj.getString("Amount");
                        ((EmployeeRecord) mandateDetail).setAmount(amount);

                        String payeeVirAddr = mandateTxnObj.getString("PayeeVirAddr");
                        ((EmployeeRecord) mandateDetail).setPayeeVirAddr(payeeVirAddr);

                        String payerVirAddr = mandateTxnObj.getString("PayerVirAddr");
                        ((EmployeeRecord) mandateDetail).setPayerVirAddr(payerVirAddr);

                        String operationName = mandateTxnObj.getString("OperationName");

                        if (mandateTxnObj.has("TxnType")) {
                            String txnType = mandateTxnObj.getString("TxnType");
                        }

                        String txnId = mandateTxnObj.getString("TxnId");
                        ((EmployeeRecord) mandateDetail).setTxnId(txnId);

                        String status = mandateTxnObj.getString("Status");
                        ((EmployeeRecord) mandateDetail).setStatus(status);

                        if (mandateTxnObj.has("Remarks")) {
                            String remarks = mandateTxnObj.getString("Remarks");
                            ((EmployeeRecord) mandateDetail).setRemarks(remarks);
                        }
                        if (mandateTxnObj.has("Frequency")) {
                            String frequency = mandateTxnObj.getString("Frequency");
                            ((EmployeeRecord) mandateDetail).setFrequency(frequency);
                        }
                        if (mandateTxnObj.has("TxnRefId")) {
                            String txnRefId = mandateTxnObj.getString("TxnRefId");
                            ((EmployeeRecord) mandateDetail).setTxnRefId(txnRefId);
                        }
                        if (mandateTxnObj.has("mandateTxnType")) {
                            String mandateTxnType = mandateTxnObj.getString("mandateTxnType");
                            ((EmployeeRecord) mandateDetail).setMandateTxnType(mandateTxnType);
                        }
                        if (mandateTxnObj.has("mandateTxnInitBy")) {
                            String mandateTxnInitBy = mandateTxnObj.getString("mandateTxnInitBy");
                            ((EmployeeRecord) mandateDetail).setMandateTxnInitBy(mandateTxnInitBy);
                        }
                        if (mandateTxnObj.has("PayeeMobileNo")) {
                            String payeeMobileNo = mandateTxnObj.getString("PayeeMobileNo");
                            ((EmployeeRecord) mandateDetail).setPayeeMobileNo(payeeMobileNo);
                        }
                        if (mandateTxnObj.has("PayerMobileNo")) {
                            String payerMobileNo = mandateTxnObj.getString("PayerMobileNo");
                            ((EmployeeRecord) mandateDetail).setPayerMobileNo(payerMobileNo);
                        }
                        if (mandateTxnObj.has("merchantRefId")) {
                            String merchantRefId = mandateTxnObj.getString("merchantRefId");
                            ((EmployeeRecord) mandateDetail).setMerchantRefId(merchantRefId);
                        }
                        if (mandateTxnObj.has("LogComplaint")) {
                            String logComplaint = mandateTxnObj.getString("LogComplaint");
                            ((EmployeeRecord) mandateDetail).setLogComplaint(logComplaint);
                        }
                        if (mandateTxnObj.has("invoiceURL")) {
                            String invoiceURL = mandateTxnObj.getString("invoiceURL");
                            ((EmployeeRecord) mandateDetail).setInvoiceUrl(invoiceURL);
                        }
                        if (mandateTxnObj.has("NoOfDebits")) {
                            String noOfDebits = mandateTxnObj.getString("NoOfDebits");
                            ((EmployeeRecord) mandateDetail).setNoOfDebits(noOfDebits);
                        }
                        if (mandateTxnObj.has("RemainingDebits")) {
                            String remainingDebits = mandateTxnObj.getString("RemainingDebits");
                            ((EmployeeRecord) mandateDetail).setRemainingDebits(remainingDebits);
                        }
                        if (mandateTxnObj.has("TotalAmount")) {
                            String totalAmount = mandateTxnObj.getString("TotalAmount");
                            ((EmployeeRecord) mandateDetail).setTotalAmount(totalAmount);
                        }

                        // Each record is added before the local is reset, so mandateDetails holds
                        // one entry per Transaction element in order.
                        mandateDetails.add(((EmployeeRecord) mandateDetail));
                        mandateDetail = null;
                    }
                }
                // DisputeList, when present, must be a JSON array, or the call fails and returns
                // null.
                if (obj1.has("DisputeList")) {
                    responseBaseAlt.setDisputeList(obj1.getJSONArray("DisputeList"));
                }
            }
            responseList.add(responseBaseAlt);
            // The header lives on only in the returned list and responseList.
            responseBaseAlt = null;
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Parses pending mandates from two arrays, PenMandateList.Txn and
     * payeeExecutionList.payeeExecution, both mandatory on ResCode 000. The two arrays use
     * different key names for similar data. The raw arrays are published in penMandateTxns,
     * payeeExecutions and payeeExecutionArray. Credential lists go into credListsByAcc and
     * credListsByPayee, index-aligned with those arrays. The local mandateDetail shadows the
     * instance field.
     */
    public ArrayList parsePendingMandates(String body, String deviceId) {
        Object mandateDetail = null;

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");
            JSONObject respObj = obj1.getJSONObject("Resp");
            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBaseAlt = new ReportData();


            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);
            // The five pending-mandate containers are only reset on a 000 response. Other codes
            // leave the previous results readable.
            if (resCode.equalsIgnoreCase("000")) {

                payeeExecutions = new JSONArray();
                penMandateTxns = new JSONArray();
                credListsByAcc = new ArrayList();
                credListsByPayee = new ArrayList();

                payeeExecutionArray = new JSONArray();

                obj1.toString();

                JSONObject penMandList = obj1.getJSONObject("PenMandateList");

                // Txn is mandatory inside PenMandateList; index i here matches slot i of
                // credListsByAcc.
                penMandateTxns = penMandList.getJSONArray("Txn");


                for (int i = 0; i < penMandateTxns.length(); i++) {

                    mandateDetail = new EmployeeRecord();
                    credList = new ArrayList();
                    JSONObject payeeDetailsObj = penMandateTxns.getJSONObject(i);

                    // UMN, MandateName, BankName, PayerAccNo, ReqReceivedDateTime, Amount,
                    // PayeeVirAddr, PayeeName, PayerName, Remarks, ValidityStart, ValidityEnd,
                    // FrequencyPattern, AccStatus, InitiatedBy, PayerVirAddr and OrgTxnId are all
                    // required per entry. One entry missing any of them fails the whole call.
                    String payeeUPIMobile = payeeDetailsObj.getString("UMN");
                    trustManager = AppUtils2.trustManager;
                    ((EmployeeRecord) mandateDetail).setUmn(payeeUPIMobile);

                    String penReqMand = payeeDetailsObj.getString("MandateName");
                    ((EmployeeRecord) mandateDetail).setMandateName(penReqMand);

                    String bankname = payeeDetailsObj.getString("BankName");
                    ((EmployeeRecord) mandateDetail).setBankName(bankname);

                    String payerAccno = payeeDetailsObj.getString("PayerAccNo");
                    ((EmployeeRecord) mandateDetail).setPayerAccNo(payerAccno);

                    String reqReceivedDateTime = payeeDetailsObj.getString("ReqReceivedDateTime");
                    ((EmployeeRecord) mandateDetail).setReqReceivedDateTime(reqReceivedDateTime);

                    String amount = payeeDetailsObj.getString("Amount");
                    ((EmployeeRecord) mandateDetail).setAmount(amount);

                    if (payeeDetailsObj.has("AmountRule")) {
                        String amountRule = payeeDetailsObj.getString("AmountRule");

                    }

                    String payeeVirAddr = payeeDetailsObj.getString("PayeeVirAddr");
                    ((EmployeeRecord) mandateDetail).setPayeeVirAddr(payeeVirAddr);

                    String payeeName = payeeDetailsObj.getString("PayeeName");
                    ((EmployeeRecord) mandateDetail).setPayeeName(payeeName);

                    String payerName = payeeDetailsObj.getString("PayerName");
                    ((EmployeeRecord) mandateDetail).setPayerName(payerName);

                    String remark = payeeDetailsObj.getString("Remarks");
                    ((EmployeeRecord) mandateDetail).setRemarks(remark);

                    String validityStart = payeeDetailsObj.getString("ValidityStart");
                    ((EmployeeRecord) mandateDetail).setValidityStart(validityStart);

                    String validityEnd = payeeDetailsObj.getString("ValidityEnd");
                    ((EmployeeRecord) mandateDetail).setValidityEnd(validityEnd);

                    String FequencyPatterns = payeeDetailsObj.getString("FrequencyPattern");
                    ((EmployeeRecord) mandateDetail).setFrequencyPattern(FequencyPatterns);

                    if (payeeDetailsObj.has("FrequencyValue")) {
                        String frequencyValue = payeeDetailsObj.getString("FrequencyValue");
                        ((EmployeeRecord) mandateDetail).setFrequencyValue(frequencyValue);

                    }
                    if (payeeDetailsObj.has("MandateRule")) {
                        String mandateRule = payeeDetailsObj.getString("MandateRule");
                        ((EmployeeRecord) mandateDetail).setMandateRule(mandateRule);

                    }

                    if (payeeDetailsObj.has("FrequencyType")) {
                        String frequencyType = payeeDetailsObj.getString("FrequencyType");
                        ((EmployeeRecord) mandateDetail).setFrequencyType(frequencyType);

                    }
                    if (payeeDetailsObj.has("mandateTxnType")) {
                        String mandateTxnType = payeeDetailsObj.getString("mandateTxnType");
                        ((EmployeeRecord) mandateDetail).setMandateTxnType(mandateTxnType);

                    }

                    String accStatus = payeeDetailsObj.getString("AccStatus");
                    ((EmployeeRecord) mandateDetail).setAccStatus(accStatus);

                    String initiatedBy = payeeDetailsObj.getString("InitiatedBy");
                    ((EmployeeRecord) mandateDetail).setInitiatedBy(initiatedBy);

                    String payerVirAddr = payeeDetailsObj.getString("PayerVirAddr");
                    ((EmployeeRecord) mandateDetail).setPayerVirAddr(payerVirAddr);

                    String orgTxnId = payeeDetailsObj.getString("OrgTxnId");
                    ((EmployeeRecord) mandateDetail).setTxnId(orgTxnId);

                    if (payeeDetailsObj.has("DType")) {
                        String dType = payeeDetailsObj.getString("DType");

                    }

                    if (payeeDetailsObj.has("DLength")) {
                        String dLength = payeeDetailsObj.getString("DLength");
                        ((EmployeeRecord) mandateDetail).setDLength(dLength);

                    }


                    // Each credential needs dLength and subType. The count of CredsAllowed entries
                    // becomes the record's credCount; for example, two entries give a count of 2
                    // and a two-element list.
                    if (payeeDetailsObj.has("CredList")) {
                        JSONObject credObj = payeeDetailsObj.getJSONObject("CredList");
                        JSONArray credAllowed = credObj.getJSONArray("CredsAllowed");

                        int l = credAllowed.length();
                        ((EmployeeRecord) mandateDetail).setCredCount(l);
                        for (int count = 0; count < l; count++) {
                            JSONObject Obj = credAllowed.getJSONObject(count);
                            payeeCred = new AccountDetails();
                            String len = Obj.getString("dLength");
                            trustManager = AppUtils2.trustManager;
                            payeeCred.setDLength(len);
                            String stype = Obj.getString("subType");
                            payeeCred.setSubType(stype);

                            credList.add(payeeCred);

                            payeeCred = null;
                        }

                        credListsByAcc.add(credList);

                        credList = null;


                    } else {
                        // A null slot keeps credListsByAcc aligned with penMandateTxns when an
                        // entry has no CredList.
                        credListsByAcc.add(null);
                    }
                    mandateDetail = null;
                }

                // payeeExecutionList is mandatory even when the pending list is complete. Without
                // it the call returns null after credListsByAcc was already filled.
                JSONObject payeeExecutionListObj = obj1.getJSONObject("payeeExecutionList");
                trustManager = AppUtils2.trustManager;
                payeeExecutions = payeeExecutionListObj.getJSONArray("payeeExecution");

                payeeExecutionArray = payeeExecutionListObj.getJSONArray("payeeExecution");
                for (int i = 0; i < payeeExecutions.length(); i++) {

                    mandateDetail = new EmployeeRecord();
                    credList = new ArrayList();
                    JSONObject payeeDetailsObj = payeeExecutions.getJSONObject(i);

                    // In this array the keys differ from the pending list: PayeeUMN,
                    // PayeeMandateName, MandateAmount, payee_addr and payer_addr replace UMN,
                    // MandateName, Amount, PayeeVirAddr and PayerVirAddr. Each is required.
                    String payeeUPIMobile = payeeDetailsObj.getString("PayeeUMN");
                    trustManager = AppUtils2.trustManager;
                    ((EmployeeRecord) mandateDetail).setUmn(payeeUPIMobile);

                    String penReqMand = payeeDetailsObj.getString("PayeeMandateName");
                    ((EmployeeRecord) mandateDetail).setMandateName(penReqMand);

                    String payerAccno = payeeDetailsObj.getString("PayerAccNo");
                    ((EmployeeRecord) mandateDetail).setPayerAccNo(payerAccno);

                    String reqReceivedDateTime = payeeDetailsObj.getString("ReqReceivedDateTime");
                    ((EmployeeRecord) mandateDetail).setReqReceivedDateTime(reqReceivedDateTime);

                    String amount = payeeDetailsObj.getString("MandateAmount");
                    ((EmployeeRecord) mandateDetail).setAmount(amount);

                    String payerName = payeeDetailsObj.getString("PayerName");
                    ((EmployeeRecord) mandateDetail).setPayerName(payerName);

                    String payeeVirAddr = payeeDetailsObj.getString("payee_addr");
                    ((EmployeeRecord) mandateDetail).setPayeeVirAddr(payeeVirAddr);

                    String payeeName = payeeDetailsObj.getString("PayeeName");
                    ((EmployeeRecord) mandateDetail).setPayeeName(payeeName);

                    String remark = payeeDetailsObj.getString("Remarks");
                    ((EmployeeRecord) mandateDetail).setRemarks(remark);

                    String validityStart = payeeDetailsObj.getString("ValidityStart");
                    ((EmployeeRecord) mandateDetail).setValidityStart(validityStart);

                    String validityEnd = payeeDetailsObj.getString("ValidityEnd");
                    ((EmployeeRecord) mandateDetail).setValidityEnd(validityEnd);

                    String FequencyPatterns = payeeDetailsObj.getString("FrequencyPattern");
                    ((EmployeeRecord) mandateDetail).setFrequencyPattern(FequencyPatterns);

                    String orgTxnId = payeeDetailsObj.getString("OrgTxnId");
                    ((EmployeeRecord) mandateDetail).setTxnId(orgTxnId);


                    if (payeeDetailsObj.has("FrequencyValue")) {
                        String frequencyValue = payeeDetailsObj.getString("FrequencyValue");
                        ((EmployeeRecord) mandateDetail).setFrequencyValue(frequencyValue);

                    }
                    if (payeeDetailsObj.has("MandateRule")) {
                        String mandateRule = payeeDetailsObj.getString("MandateRule");
                        ((EmployeeRecord) mandateDetail).setMandateRule(mandateRule);

                    }


                    if (payeeDetailsObj.has("FrequencyType")) {
                        String frequencyType = payeeDetailsObj.getString("FrequencyType");
                        ((EmployeeRecord) mandateDetail).setFrequencyType(frequencyType);

                    }

                    String payerVirAddr = payeeDetailsObj.getString("payer_addr");
                    ((EmployeeRecord) mandateDetail).setPayerVirAddr(payerVirAddr);

                    if (payeeDetailsObj.has("DType")) {
                        String dType = payeeDetailsObj.getString("DType");

                    }

                    if (payeeDetailsObj.has("DLength")) {
                        String dLength = payeeDetailsObj.getString("DLength");
                        ((EmployeeRecord) mandateDetail).setDLength(dLength);

                    }


                    // Same credential handling as the pending list, but the lists go into
                    // credListsByPayee, aligned with payeeExecutions.
                    if (payeeDetailsObj.has("CredList")) {
                        JSONObject credObj = payeeDetailsObj.getJSONObject("CredList");
                        JSONArray credAllowed = credObj.getJSONArray("CredsAllowed");

                        int l = credAllowed.length();
                        ((EmployeeRecord) mandateDetail).setCredCount(l);
                        for (int count = 0; count < l; count++) {
                            JSONObject Obj = credAllowed.getJSONObject(count);
                            payeeCred = new AccountDetails();
                            String len = Obj.getString("dLength");
                            trustManager = AppUtils2.trustManager;
                            payeeCred.setDLength(len);
                            String stype = Obj.getString("subType");
                            payeeCred.setSubType(stype);

                            credList.add(payeeCred);

                            payeeCred = null;
                        }

                        credListsByPayee.add(credList);

                        credList = null;


                    } else {
                        // A null slot keeps credListsByPayee aligned with payeeExecutions.
                        credListsByPayee.add(null);
                    }
                    mandateDetail = null;
                }
            }


            // Reached only on success; any exception before it returns null from the catch
            // instead.
            responseList.add(responseBaseAlt);
            responseBaseAlt = null;
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return responseList;
    }

    /**
     * Parses a mandate list into mandateDetails, with mandateCredLists kept index-aligned, and
     * returns the header in a one-element list. The local mandateDetail shadows the instance
     * field. MandateList is optional, but when present its Mandate array is mandatory.
     */
    public ArrayList parseMandateList(String body, String deviceId) {
        Object mandateDetail = null;

        try {
            String encryptedJsonData = new JSONObject(body).getString("Response");
            String jsonData = CryptoUtil.decryptAesUnchecked(encryptedJsonData, deviceId);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject obj = new JSONObject(jsonData);
            JSONObject obj1 = obj.getJSONObject("return");


            JSONObject respObj = obj1.getJSONObject("Resp");

            // Store the response message to a response base object
            responseList = new ArrayList();
            responseBaseAlt = new ReportData();
            String msgId = respObj.getString("MsgId");
            responseBaseAlt.setMsgId(msgId);
            String orgId = respObj.getString("OrgId");
            String resCode = respObj.getString("ResCode");
            responseBaseAlt.setResCode(resCode);
            String respDesc = respObj.getString("ResDesc");
            responseBaseAlt.setResDesc(respDesc);
            String timestamp = respObj.getString("TimeStamp");
            responseBaseAlt.setTimeStamp(timestamp);
            String opName = respObj.getString("operationName");
            responseBaseAlt.setOperationName(opName);

            // Both mandate lists are reset only on ResCode 000; other codes leave the previous
            // mandates in place.
            if (resCode.equalsIgnoreCase("000")) {
                mandateDetails = new ArrayList();
                mandateCredLists = new ArrayList();
                if (obj1.has("MandateList")) {
                    JSONObject mandateList = obj1.getJSONObject("MandateList");
                    JSONArray mandates = mandateList.getJSONArray("Mandate");

                    for (int i = 0; i < mandates.length(); i++) {
                        JSONObject mandatesObj = mandates.getJSONObject(i);
                        mandateDetail = new EmployeeRecord();
                        credList = new ArrayList();

                        // UMN, MandateName, Amount, PayeeVirAddr, InitiatedBy, PayerVirAddr,
                        // PayeeName, PayerName, StartTime and EndTime are required per mandate.
                        // StartTime and EndTime are stored as ValidityStart and ValidityEnd.
                        String umn = mandatesObj.getString("UMN");
                        trustManager = AppUtils2.trustManager;
                        ((EmployeeRecord) mandateDetail).setUmn(umn);

                        String mandateName = mandatesObj.getString("MandateName");
                        ((EmployeeRecord) mandateDetail).setMandateName(mandateName);

                        if (mandatesObj.has("ReqReceivedDateTime")) {
                            String date = mandatesObj.getString("ReqReceivedDateTime");
                            ((EmployeeRecord) mandateDetail).setReqReceivedDateTime(date);
                        }

                        String amount = mandatesObj.getString("Amount");
                        ((EmployeeRecord) mandateDetail).setAmount(amount);

                        if (mandatesObj.has("AmountRule")) {
                            String amountRule = mandatesObj.getString("AmountRule");
                        }

                        // MandateRule is read here and again further down from the same key, so
                        // both writes store the same value.
                        if (mandatesObj.has("MandateRule")) {
                            String mr = mandatesObj.getString("MandateRule");
                            ((EmployeeRecord) mandateDetail).setMandateRule(mr);
                        }

                        String payeeVAddr = mandatesObj.getString("PayeeVirAddr");
                        ((EmployeeRecord) mandateDetail).setPayeeVirAddr(payeeVAddr);

                        String initBy = mandatesObj.getString("InitiatedBy");
                        ((EmployeeRecord) mandateDetail).setInitiatedBy(initBy);

                        String payerVirAddr = mandatesObj.getString("PayerVirAddr");
                        ((EmployeeRecord) mandateDetail).setPayerVirAddr(payerVirAddr);

                        String payeeName = mandatesObj.getString("PayeeName");
                        ((EmployeeRecord) mandateDetail).setPayeeName(payeeName);

                        String payerName = mandatesObj.getString("PayerName");
                        ((EmployeeRecord) mandateDetail).setPayerName(payerName);

                        if (mandatesObj.has("Remarks")) {
                            String remarks = mandatesObj.getString("Remarks");
                            ((EmployeeRecord) mandateDetail).setRemarks(remarks);

                        }
                        if (mandatesObj.has("Frequency")) {
                            String frequency = mandatesObj.getString("Frequency");
                            ((EmployeeRecord) mandateDetail).setFrequency(frequency);

                        }

                        String startTime = mandatesObj.getString("StartTime");
                        ((EmployeeRecord) mandateDetail).setValidityStart(startTime);

                        String endTime = mandatesObj.getString("EndTime");
                        ((EmployeeRecord) mandateDetail).setValidityEnd(endTime);

                        if (mandatesObj.has("FrequencyPattern")) {
                            String FequencyPatterns = mandatesObj.getString("FrequencyPattern");
                            ((EmployeeRecord) mandateDetail).setFrequencyPattern(FequencyPatterns);

                        }

                        if (mandatesObj.has("FrequencyValue")) {
                            String freqValue = mandatesObj.getString("FrequencyValue");
                            ((EmployeeRecord) mandateDetail).setFrequencyValue(freqValue);

                        }

                        if (mandatesObj.has("FrequencyType")) {
                            String freqValue = mandatesObj.getString("FrequencyType");
                            ((EmployeeRecord) mandateDetail).setFrequencyType(freqValue);

                        }
                        if (mandatesObj.has("BankName")) {
                            String bankName = mandatesObj.getString("BankName");
                            ((EmployeeRecord) mandateDetail).setBankName(bankName);

                        }
                        if (mandatesObj.has("ShareToPayee")) {
                            String shareTopayee = mandatesObj.getString("ShareToPayee");
                            ((EmployeeRecord) mandateDetail).setShareToPayee(shareTopayee);

                        }

                        if (mandatesObj.has("PayerAccNo")) {
                            String payerAccNo = mandatesObj.getString("PayerAccNo");
                            ((EmployeeRecord) mandateDetail).setPayerAccNo(payerAccNo);

                        }

                        if (mandatesObj.has("PayeeAccNo")) {
                            String payeeAccNo = mandatesObj.getString("PayeeAccNo");
                            ((EmployeeRecord) mandateDetail).setPayeeAccNo(payeeAccNo);

                        }

                        if (mandatesObj.has("AccStatus")) {
                            String accStatus = mandatesObj.getString("AccStatus");
                            ((EmployeeRecord) mandateDetail).setAccStatus(accStatus);

                        }

                        if (mandatesObj.has("Mbeba")) {
                            String mbeba = mandatesObj.getString("Mbeba");
                            ((EmployeeRecord) mandateDetail).setMbeba(mbeba);

                        }

                        if (mandatesObj.has("DLength")) {
                            String dLength = mandatesObj.getString("DLength");
                            ((EmployeeRecord) mandateDetail).setDLength(dLength);

                        }
                        if (mandatesObj.has("MandateRule")) {
                            String mandateRule = mandatesObj.getString("MandateRule");
                            ((EmployeeRecord) mandateDetail).setMandateRule(mandateRule);

                        }

                        // OrgTxnId is stored through setTxnId, so readers get it as the record's
                        // TxnId.
                        if (mandatesObj.has("OrgTxnId")) {
                            String orgTxnId = mandatesObj.getString("OrgTxnId");
                            ((EmployeeRecord) mandateDetail).setTxnId(orgTxnId);

                        }
                        if (mandatesObj.has("invoiceURL")) {
                            String invoiceURL = mandatesObj.getString("invoiceURL");
                            ((EmployeeRecord) mandateDetail).setInvoiceUrl(invoiceURL);

                        }
                        if (mandatesObj.has("TxnRefId")) {
                            String txnRefId = mandatesObj.getString("TxnRefId");
                            ((EmployeeRecord) mandateDetail).setTxnRefId(txnRefId);

                        }
                        if (mandatesObj.has("merchantRefId")) {
                            String merchantRefId = mandatesObj.getString("merchantRefId");
                            ((EmployeeRecord) mandateDetail).setMerchantRefId(merchantRefId);

                        }

                        if (mandatesObj.has("pauseValidityStart")) {
                            String pauseValidityStart = mandatesObj.getString("pauseValidityStart");
                            ((EmployeeRecord) mandateDetail).setPauseValidityStart(pauseValidityStart);

                        }

                        if (mandatesObj.has("pauseValidityEnd")) {
                            String pauseValidityEnd = mandatesObj.getString("pauseValidityEnd");
                            ((EmployeeRecord) mandateDetail).setPauseValidityEnd(pauseValidityEnd);

                        }

                        if (mandatesObj.has("MandatePayerFlag")) {
                            String mandatePayerFlag = mandatesObj.getString("MandatePayerFlag");
                            ((EmployeeRecord) mandateDetail).setMandatePayerFlag(mandatePayerFlag);

                        }
                        // The lowercase status value is stored through setMobile, so readers find
                        // it under the record's mobile field.
                        if (mandatesObj.has("status")) {
                            String statusString = mandatesObj.getString("status");
                            ((EmployeeRecord) mandateDetail).setMobile(statusString);

                        }

                        if (mandatesObj.has("Revokable")) {
                            String revokable = mandatesObj.getString("Revokable");
                            ((EmployeeRecord) mandateDetail).setRevokable(revokable);

                        }
                        if (mandatesObj.has("NoOfDebits")) {
                            String noOfDebits = mandatesObj.getString("NoOfDebits");
                            ((EmployeeRecord) mandateDetail).setNoOfDebits(noOfDebits);

                        }
                        if (mandatesObj.has("RemainingDebits")) {
                            String reaminingDebits = mandatesObj.getString("RemainingDebits");
                            ((EmployeeRecord) mandateDetail).setRemainingDebits(reaminingDebits);

                        }
                        if (mandatesObj.has("TotalAmount")) {
                            String totalAmount = mandatesObj.getString("TotalAmount");
                            ((EmployeeRecord) mandateDetail).setTotalAmount(totalAmount);

                        }
                        if (mandatesObj.has("mandateTxnType")) {
                            String mandateTxnType = mandatesObj.getString("mandateTxnType");
                            ((EmployeeRecord) mandateDetail).setMandateTxnType(mandateTxnType);

                        }


                        // The credential list is appended before the record itself, and a null is
                        // appended when CredList is absent. Both lists grow by one per mandate and
                        // index i matches in each.
                        if (mandatesObj.has("CredList")) {
                            JSONObject credObj = mandatesObj.getJSONObject("CredList");
                            JSONArray credAllowed = credObj.getJSONArray("CredsAllowed");

                            // Two CredsAllowed entries, each with dLength and subType, give
                            // credCount 2 and a two-element list in mandateCredLists.
                            int l = credAllowed.length();
                            ((EmployeeRecord) mandateDetail).setCredCount(l);
                            for (int count = 0; count < l; count++) {
                                payeeCred = new AccountDetails();
                                JSONObject Obj = credAllowed.getJSONObject(count);

                                String len = Obj.getString("dLength");
                                trustManager = AppUtils2.trustManager;
                                payeeCred.setDLength(len);
                                String stype = Obj.getString("subType");
                                payeeCred.setSubType(stype);

                                credList.add(payeeCred);

                                payeeCred = null;
                            }

                            mandateCredLists.add(credList);

                            credList = null;

                        } else {
                            mandateCredLists.add(null);
                        }


                        mandateDetails.add(((EmployeeRecord) mandateDetail));
                    }


                }
            }
            responseList.add(responseBaseAlt);
            responseBaseAlt = null;
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }

        return responseList;


    }

    /**
     * Parses a state and city response from the req2 envelope into a new Credentials.
     * body.stateCityResponse, its cityList, and the top-level responseMessage and responseCode are
     * all mandatory. The local cityStateResponse shadows the BillStore field, which stays
     * untouched. Failures are logged and give null.
     */
    public Credentials parseStateCity(String data, String deviceID) {
        Object cityStateResponse = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            // decryptAes is used for this envelope instead of the unchecked variant used by the
            // Response-envelope parsers. Both take deviceID.
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject stateResponse = body.getJSONObject("stateCityResponse");

            cityStateResponse = new Credentials();

            if (stateResponse.has("noOfRecords")) {
                // noOfRecords is optional but must be readable by getInt; a value that cannot be
                // read as an int throws and fails the call.
                int noOfRecords = stateResponse.getInt("noOfRecords");
            }

            cityList = stateResponse.getJSONArray("cityList");

            // responseMessage and responseCode sit beside body at the top level of the decrypted
            // JSON, not inside stateCityResponse.
            String responseMessage = responseObject.getString("responseMessage");
            ((Credentials) cityStateResponse).setResponseMessage(responseMessage);

            String responseCode = responseObject.getString("responseCode");
            ((Credentials) cityStateResponse).setResponseCode(responseCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return ((Credentials) cityStateResponse);
    }

    /**
     * Returns a one-element list holding a UserProfile with the top-level message and code. The
     * categories themselves go into the static categoryList. The locals shadow the ComplaintStore
     * and PaymentStore fields. body.categoryResponse is mandatory, and categoryList is optional.
     */
    public ArrayList parseCategories(String data, String deviceID) {
        Object categoryHolder = null;
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            categoryHolder = new ArrayList();
            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject categoryResponse = body.getJSONObject("categoryResponse");

            responseHolder = new UserProfile();



            // categoryList is only replaced when present, so a response without it leaves the
            // previous categories readable.
            if (categoryResponse.has("categoryList")) {
                categoryList = categoryResponse.getJSONArray("categoryList");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

            ((ArrayList)categoryHolder).add((UserProfile) responseHolder);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return ((ArrayList)categoryHolder);
    }

    /**
     * Parses a biller response into a new UserProfile with the message, code and record count. The
     * biller array goes to the static billerDetails. body.billerResponse is mandatory, and the
     * local shadows the PaymentStore field.
     */
    public UserProfile parseBillers(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject billerResponse = body.getJSONObject("billerResponse");

            responseHolder = new UserProfile();

            if (billerResponse.has("numberOfRecords")) {
                // numberOfRecords is read as an int; a value that getInt cannot convert fails the
                // whole call.
                int noOfRecords = billerResponse.getInt("numberOfRecords");
                ((UserProfile) responseHolder).setNumberOfRecords(noOfRecords);

            }

            if (billerResponse.has("billerDetails")) {
                billerDetails = billerResponse.getJSONArray("billerDetails");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses registered billers. registeredBillers is reset after decryption, so a response
     * without registeredBillerList yields an empty array. body.billerRegistrationListResponse is
     * mandatory.
     */
    public UserProfile parseRegisteredBillers(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            registeredBillers = new JSONArray();
            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject registeredListResponse = body.getJSONObject("billerRegistrationListResponse");

            responseHolder = new UserProfile();

            if (registeredListResponse.has("registeredBillerList")) {
                registeredBillers = registeredListResponse.getJSONArray("registeredBillerList");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses a view-bill response: viewBillList, complaintSubTypes and the category update time.
     * body.viewBillResponse is mandatory.
     */
    public UserProfile parseViewBill(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            // viewBillList is reset to an empty array before parsing. billList is only reassigned
            // when viewBill is present, so the two can then differ: viewBillList empty, billList
            // still the older array.
            viewBillList = null;
            viewBillList = new JSONArray();

            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject viewBillResponse = body.getJSONObject("viewBillResponse");

            responseHolder = new UserProfile();

            if (viewBillResponse.has("categoryUpdatedDateTime")) {
                String categoryUpdatedDate = viewBillResponse.getString("categoryUpdatedDateTime");
                ((UserProfile) responseHolder).setCategoryUpdatedDateTime(categoryUpdatedDate);
            }

            if (viewBillResponse.has("viewBill")) {
                viewBillList = viewBillResponse.getJSONArray("viewBill");
                billList = viewBillList;
            }

            if (viewBillResponse.has("complaintSubTypeList")) {
                complaintSubTypes = viewBillResponse.getJSONArray("complaintSubTypeList");
            }


            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses complaint history into the static complaintHistory, which is reset to empty first.
     * body.complaintsHistoryResponse is mandatory.
     */
    public UserProfile parseComplaintHistory(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            complaintHistory = null;
            complaintHistory = new JSONArray();

            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject complaintHisotryResponse = body.getJSONObject("complaintsHistoryResponse");

            responseHolder = new UserProfile();

            if (complaintHisotryResponse.has("complaintHistoryList")) {

                complaintHistory = complaintHisotryResponse.getJSONArray("complaintHistoryList");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses body.viewXTransactionResponse, which is mandatory. transactionHistory is not reset
     * first, so a response without transactionHistoryList keeps the earlier history. parseViewX
     * then copies it into its aliases.
     */
    public UserProfile parseTransactionHistory(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;

            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject transactionResponse = body.getJSONObject("viewXTransactionResponse");

            responseHolder = new UserProfile();
            if (transactionResponse.has("transactionHistoryList")) {
                transactionHistory = transactionResponse.getJSONArray("transactionHistoryList");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }

        return (UserProfile) responseHolder;
    }

    /**
     * Parses a payment result into a new UserProfile. Every payment field falls back to the empty
     * string when absent, and paymentResponse itself is optional. A body without it gives
     * paymentId, approveRefNo, txnRefNo, paidAmt, paidDate, refKey1 and refValue1 all "".
     * responseMessage and responseCode stay mandatory.
     */
    public UserProfile parsePaymentResponse(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;

            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            // The empty default lets every has() check below simply report false when
            // paymentResponse is absent.
            JSONObject paymentInitiateResponse = new JSONObject();

            if (body.has("paymentResponse")) {
                paymentInitiateResponse = body.getJSONObject("paymentResponse");
            }


            responseHolder = new UserProfile();

            if (paymentInitiateResponse.has("billerLogo")) {
                String billerLogo = paymentInitiateResponse.getString("billerLogo");
            }

            if (paymentInitiateResponse.has("paymentId")) {
                String paymentId = paymentInitiateResponse.getString("paymentId");
                ((UserProfile) responseHolder).setPaymentId(paymentId);
            } else {
                String paymentId = "";
                ((UserProfile) responseHolder).setPaymentId(paymentId);
            }


            if (paymentInitiateResponse.has("billerType")) {
                String billerType = paymentInitiateResponse.getString("billerType");
            }

            if (paymentInitiateResponse.has("approveRefNo")) {
                String approveRefNo = paymentInitiateResponse.getString("approveRefNo");
                ((UserProfile) responseHolder).setApproveRefNo(approveRefNo);
            } else {
                String approveRefNo = "";
                ((UserProfile) responseHolder).setApproveRefNo(approveRefNo);
            }

            if (paymentInitiateResponse.has("txnRefNo")) {
                String txnRefNo = paymentInitiateResponse.getString("txnRefNo");
                ((UserProfile) responseHolder).setTxnRefNo(txnRefNo);
            } else {
                String txnRefNo = "";
                ((UserProfile) responseHolder).setTxnRefNo(txnRefNo);
            }

            if (paymentInitiateResponse.has("paidAmt")) {
                String paidAmt = paymentInitiateResponse.getString("paidAmt");
                ((UserProfile) responseHolder).setPaidAmt(paidAmt);
            } else {
                String paidAmt = "";
                ((UserProfile) responseHolder).setPaidAmt(paidAmt);
            }

            if (paymentInitiateResponse.has("paidDate")) {
                String paidDate = paymentInitiateResponse.getString("paidDate");
                ((UserProfile) responseHolder).setPaidDate(paidDate);
            } else {
                String paidDate = "";
                ((UserProfile) responseHolder).setPaidDate(paidDate);
            }

            if (paymentInitiateResponse.has("refKey1")) {
                String refKey1 = paymentInitiateResponse.getString("refKey1");
                ((UserProfile) responseHolder).setRefKey1(refKey1);
            } else {
                String refKey1 = "";
                ((UserProfile) responseHolder).setRefKey1(refKey1);
            }

            if (paymentInitiateResponse.has("refValue1")) {
                String refValue1 = paymentInitiateResponse.getString("refValue1");
                ((UserProfile) responseHolder).setRefValue1(refValue1);
            } else {
                String refValue1 = "";
                ((UserProfile) responseHolder).setRefValue1(refValue1);
            }


            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses a fee breakdown into a new UserProfile. body.feeBreakUpResponse is mandatory. Each
     * fee, tax and flag field is optional and, unlike parsePaymentResponse, left unset rather than
     * defaulted to "" when absent.
     */
    public UserProfile parseFeeBreakUp(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject feeBreakUp = body.getJSONObject("feeBreakUpResponse");

            responseHolder = new UserProfile();

            if (feeBreakUp.has("fee3")) {
                String fee3 = feeBreakUp.getString("fee3");
                ((UserProfile) responseHolder).setFee3(fee3);

            }


            if (feeBreakUp.has("fee2")) {

                String fee2 = feeBreakUp.getString("fee2");
                ((UserProfile) responseHolder).setFee2(fee2);

            }

            if (feeBreakUp.has("fee1")) {

                String fee1 = feeBreakUp.getString("fee1");

                ((UserProfile) responseHolder).setFee1(fee1);

            }

            if (feeBreakUp.has("favouriteFlag")) {

                String favouriteFlag = feeBreakUp.getString("favouriteFlag");
                ((UserProfile) responseHolder).setFavouriteFlag(favouriteFlag);

            }

            // totalFeeAmount and totalPayAmount are taken as sent; nothing here adds up the
            // individual fees.
            if (feeBreakUp.has("totalFeeAmount")) {
                String totalFeeAmount = feeBreakUp.getString("totalFeeAmount");

                ((UserProfile) responseHolder).setTotalFeeAmount(totalFeeAmount);

            }

            if (feeBreakUp.has("totalPayAmount")) {
                String totalPayAmount = feeBreakUp.getString("totalPayAmount");

                ((UserProfile) responseHolder).setTotalPayAmount(totalPayAmount);

            }

            if (feeBreakUp.has("gstCCF1")) {
                String gstCcf1 = feeBreakUp.getString("gstCCF1");

                ((UserProfile) responseHolder).setGstCcf1(gstCcf1);

            }

            if (feeBreakUp.has("gstCCF2")) {
                String gstCcf2 = feeBreakUp.getString("gstCCF2");
                ((UserProfile) responseHolder).setGstCcf2(gstCcf2);

            }

            if (feeBreakUp.has("cessCCF1")) {
                String cessCcf1 = feeBreakUp.getString("cessCCF1");

                ((UserProfile) responseHolder).setCessCcf1(cessCcf1);

            }

            if (feeBreakUp.has("cessCCF2")) {
                String cessCcf2 = feeBreakUp.getString("cessCCF2");

                ((UserProfile) responseHolder).setCessCcf2(cessCcf2);

            }
            if (feeBreakUp.has("CCF1")) {
                String ccf1 = feeBreakUp.getString("CCF1");


                ((UserProfile) responseHolder).setCcf1(ccf1);

            }

            if (feeBreakUp.has("CCF2")) {
                String ccf2 = feeBreakUp.getString("CCF2");
                ((UserProfile) responseHolder).setCcf2(ccf2);

            }
            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }

    /**
     * Parses a payment status enquiry. txnStatusEnquiry is reset to an empty array first, then
     * replaced by txnStatusEnquiryList when present. body.paymentStatusEnquiryResp is mandatory,
     * and failures are logged and give null.
     */
    public UserProfile parsePaymentStatusEnquiry(String data, String deviceID) {
        Object responseHolder = null;

        try {
            String encryptedJsonData = new JSONObject(data).getString("req2");
            String jsonData = CryptoUtil.decryptAes(encryptedJsonData, deviceID);

            X509TrustManager trustManager = AppUtils2.trustManager;
            txnStatusEnquiry = null;
            txnStatusEnquiry = new JSONArray();

            JSONObject responseObject = new JSONObject(jsonData);
            JSONObject body = responseObject.getJSONObject("body");
            JSONObject paymentStatusEnquiryResponse = body.getJSONObject("paymentStatusEnquiryResp");

            responseHolder = new UserProfile();

            if (paymentStatusEnquiryResponse.has("txnStatusEnquiryList")) {

                txnStatusEnquiry = paymentStatusEnquiryResponse.getJSONArray("txnStatusEnquiryList");
            }

            String respMessage = responseObject.getString("responseMessage");
            ((UserProfile) responseHolder).setResponseMessage(respMessage);

            String respCode = responseObject.getString("responseCode");
            ((UserProfile) responseHolder).setResponseCode(respCode);

        } catch (Exception ex) {
            AppUtils2.logError(ex);
            return null;
        }
        return (UserProfile) responseHolder;
    }
}
