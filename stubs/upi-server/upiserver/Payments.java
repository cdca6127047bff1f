/*
 * Part of the UPI service stand-in: payments between the stand-in's accounts, collect requests and
 * their approval, saved payees, the transaction history and status, contacts on UPI, blocked UPI IDs,
 * UPI complaints and the IFSC search (ops ReqValAddress, SendMoney, CollectMoney, ListPendingApproval,
 * ConfirmCollectMoney, TxnList, BeneTxnList, CheckTxnStatus, ListRegPayee, RegisterPayee,
 * RemoveRegPayee, ContactList, SpamCollectBlock, SpamCollectList, RegisterFeedback, GetFeedbackList,
 * GetFeedbackStatus, SearchIfsc).
 * A transaction is kept as the row TxnList hands out (TxnId, TxnRefId, TxnType PAY or COLLECT, Amount,
 * Status, Txndatetime dd-MM-yyyy HH:mm:ss, both UPI IDs, mobile numbers, names and masked accounts) and
 * shows in the history of both sides. A collect request is In-Progress until the payer approves it
 * with the UPI PIN (the money moves), declines or defers it, or it expires.
 */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every transaction, saved payee, blocked UPI ID and complaint in lists and maps in memory,
 * and settles an approved payment at once by taking the amount from one account's balance and
 * adding it to the other's in the same process. In the real UPI network the debit and the credit
 * are carried out by the payer's bank and the payee's bank through the central switch. So nothing
 * in this stub shows how the real service settles, times out or reverses a payment.
 */
public final class Payments {
    static final String STAMP = "dd-MM-yyyy HH:mm:ss", DAY = "dd-MM-yyyy";
    /** A complaint's ComplaintDateTime, as the complaint confirmation (ComplaintSuccessFragment) reads it. */
    static final String COMPLAINT_STAMP = "yyyy-MM-dd HH:mm:ss";
    static final int PAGE = 20, IFSC_PAGE = 10;
    /** Minutes a collect request stays open when its expiry cannot be read. */
    static final int DEFAULT_EXPIRY_MINUTES = 1440;
    /** bank|branch|IFSC|address|region, as SearchIfsc lists them. */
    static final String[] BRANCHES = {
        "EX Bank|Main Branch|EXBK0000101|12 Market Road, Central City|Central",
        "EX Bank|Lake View|EXBK0000102|4 Lake Street, Central City|Central",
        "EX Bank|Hill Side|EXBK0000103|7 Hill Road, North Town|North",
        "Sample Bank|Station Road|SMPL0000201|1 Station Road, East Town|East",
        "Sample Bank|Old Market|SMPL0000202|22 Old Market, West Town|West",
    };
    /** The dispute types a transaction can be reported under (DisputeList). */
    static final String[] DISPUTES = {
        "Amount debited but not credited to the beneficiary", "Transaction declined but amount debited",
        "Amount debited twice", "Others",
    };

    /** Every payment and collect request, oldest first. */
    public final List<JSONObject> txns = new ArrayList<>();
    /** Saved payees by the mobile number of the user who saved them. */
    public final Map<String, List<JSONObject>> payees = new HashMap<>();
    /** UPI IDs a user takes no collect requests from, by mobile number: {VirAddr, VerifiedName}. */
    public final Map<String, List<JSONObject>> blocked = new HashMap<>();
    /** UPI complaints, oldest first, with the mobile number of the user who raised each under "mobile". */
    public final List<JSONObject> complaints = new ArrayList<>();
    private final Bank bank;
    private final SecureRandom random = new SecureRandom();

    Payments(Bank bank) {
        this.bank = bank;
        bank.on("ReqValAddress", this::validate);
        bank.on("SendMoney", this::sendMoney);
        bank.on("CollectMoney", this::collect);
        bank.on("ListPendingApproval", this::pending);
        bank.on("ConfirmCollectMoney", this::answerCollect);
        bank.on("TxnList", (r, ret) -> history(r, ret, null));
        bank.on("BeneTxnList", (r, ret) -> history(r, ret, r.get("VirAddr")));
        bank.on("CheckTxnStatus", this::status);
        bank.on("ListRegPayee", this::listPayees);
        bank.on("RegisterPayee", this::registerPayee);
        bank.on("RemoveRegPayee", this::removePayee);
        bank.on("ContactList", this::contacts);
        bank.on("SpamCollectBlock", this::block);
        bank.on("SpamCollectList", (r, ret) -> {
            Users.User user = bank.users.user(r);
            if (user == null) {
                return new String[] {"U16", "Unknown user"};
            }
            ret.put("SpamList", new JSONArray(blocked.getOrDefault(user.mobile, new ArrayList<>())));
            return Bank.OK;
        });
        bank.on("RegisterFeedback", this::complain);
        bank.on("GetFeedbackList", this::complaintList);
        bank.on("GetFeedbackStatus", this::complaintStatus);
        bank.on("SearchIfsc", this::searchIfsc);
    }

    /** ReqValAddress: the name behind a UPI ID or an account address (acc@IFSC.ifsc.npci). */
    private String[] validate(Request r, JSONObject ret) throws Exception {
        String address = r.get("payee_addr");
        Accounts.Account a = accountAt(address);
        if (bank.users.owner(address) == null && a == null) {
            return new String[] {"ZH", "The payee's address is not valid"};
        }
        String name = nameAt(address);
        if (name.isEmpty()) {
            return new String[] {"122", "The beneficiary's name could not be verified"};
        }
        ret.put("VerifiedName", name).put("payeeCode", "0000");
        return Bank.OK;
    }

    /** SendMoney: the PIN of the paying account is checked, then the amount moves to the payee's account. */
    private String[] sendMoney(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        Accounts.Account from = user == null ? null : payerAccount(user, r);
        String[] refused = bank.accounts.checkPin(user, from, r.get("Pin"));
        if (refused != null && !refused[0].equals("ZM")) {
            return refused;
        }
        String payeeAddr = r.get("payee_addr");
        Accounts.Account to = accountAt(payeeAddr);
        JSONObject txn = record("PAY", r.get("payer_addr"), from, payeeAddr, to, r.get("Amount"), r.get("Remarks"));
        txn.put("invoiceURL", r.object("MerchantParams").optString("url"));   // a merchant's link may name its invoice
        if (refused == null) {
            refused = move(from, to, r.get("Amount"));
        }
        return close(txn, refused, ret);
    }

    /** CollectMoney: a request to the payer's UPI ID, shown in the payer's pending approvals. */
    private String[] collect(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        String own = r.get("payee_addr").toLowerCase(), other = r.get("payer_addr").toLowerCase();
        if (user != null && !user.vpas.contains(own) && user.vpas.contains(other)) {
            String swap = own;
            own = other;
            other = swap;
        }
        if (user == null || !user.vpas.contains(own)) {
            return new String[] {"U21", "This UPI ID is not yours"};
        }
        Users.User payer = bank.users.owner(other);
        if (payer == null) {
            return new String[] {"ZH", "The payer's UPI ID is not valid"};
        }
        if (payer == user) {
            return new String[] {"U36", "Money cannot be requested from your own UPI ID"};
        }
        if (amount(r.get("Amount")) == null) {
            return new String[] {"U29", "Give a valid amount"};
        }
        if (isBlocked(payer, own)) {
            return new String[] {"U37", "The payer does not take requests from this UPI ID"};
        }
        Accounts.Account to = bank.accounts.account(r.get("PayeeAccNo"));
        JSONObject txn = record("COLLECT", other, null, own, to == null ? bank.accounts.accountOf(user, own) : to, r.get("Amount"), r.get("Remarks"));
        txn.put("Status", "In-Progress").put("expiryDate", expiry(r.get("Expdate")));
        txns.add(txn);
        ret.put("TxnRefId", txn.getString("TxnRefId")).put("Resp", new JSONObject().put("TxnId", txn.getString("TxnId"))
                .put("TxnRefId", txn.getString("TxnRefId")));
        return Bank.OK;
    }

    /** ListPendingApproval: the open collect requests to this user's UPI IDs. */
    private String[] pending(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        JSONArray list = new JSONArray();
        for (JSONObject txn : pendingOf(user)) {
            Accounts.Account a = bank.accounts.accountOf(user, txn.getString("PayerVirAddr"));
            list.put(new JSONObject().put("PenNote", txn.getString("Remarks")).put("PenOrgId", txn.getString("TxnId"))
                    .put("PenTs", txn.getString("Txndatetime")).put("PenTxnId", txn.getString("TxnId")).put("PenTxnType", "COLLECT")
                    .put("PenrefId", txn.getString("TxnRefId")).put("PenrefUrl", "").put("PenPayeeName", txn.getString("payeeName"))
                    .put("PenPayeeAccNo", txn.getString("PayeeAccNo")).put("PenAmount", txn.getString("Amount"))
                    .put("PenPayerAccNo", a == null ? "" : a.masked()).put("PenPayeeVirAddress", txn.getString("PayeeVirAddr"))
                    .put("PenPayerVirAddress", txn.getString("PayerVirAddr")).put("PenAccStatus", a == null ? "A" : a.status())
                    .put("PenExpiryPeriod", txn.getString("expiryDate")).put("PenPayerBankname", a == null ? "" : a.bank)
                    .put("PenPayerName", txn.getString("payerName")).put("PenPayerIfsc", a == null ? "" : a.ifsc)
                    .put("PenMBEBA", a == null || a.upiPin.isEmpty() ? "N" : "Y").put("DType", "NUM").put("DLength", "6")
                    .put("invoiceURL", "").put("CredList", new JSONObject().put("CredsAllowed", new JSONArray().put(new JSONObject()
                            .put("type", "PIN").put("subType", "MPIN").put("dType", "NUM").put("dLength", "6"))))
                    .put("PenRemarks", txn.getString("Remarks")).put("PenPayerMobNo", txn.getString("PayerMobileNo"))
                    .put("PenPayeeMobNo", txn.getString("PayeeMobileNo")));
        }
        ret.put("PendingTxnCount", String.valueOf(list.length())).put("PenTxnList", new JSONObject().put("PenTxn", list));
        return Bank.OK;
    }

    /** Open collect requests this user is asked to pay (blocked requesters left out). */
    List<JSONObject> pendingOf(Users.User user) throws Exception {
        expire();
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject txn : txns) {
            if ("COLLECT".equals(txn.getString("TxnType")) && "In-Progress".equals(txn.getString("Status"))
                    && user.mobile.equals(txn.getString("PayerMobileNo")) && !isBlocked(user, txn.getString("PayeeVirAddr"))) {
                open.add(txn);
            }
        }
        return open;
    }

    /** ConfirmCollectMoney: APPROVED pays the request with the UPI PIN, DECLINE and DEFER close it. */
    private String[] answerCollect(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if ("Mandate".equalsIgnoreCase(r.get("type"))) {
            return bank.mandates.answer(user, r, ret);
        }
        expire();
        JSONObject txn = find(r.get("orgtxnId"));
        if (user == null || txn == null || !"COLLECT".equals(txn.getString("TxnType")) || !"In-Progress".equals(txn.getString("Status"))
                || !user.mobile.equals(txn.getString("PayerMobileNo"))) {
            return new String[] {"U35", "This request is no longer pending"};
        }
        String option = r.get("Option").toUpperCase();
        if (option.equals("DECLINE") || option.equals("DEFER")) {
            txn.put("Status", option.equals("DECLINE") ? "Declined" : "Deferred");
            return new String[] {"000", option.equals("DECLINE") ? "The request is declined" : "The request is deferred"};
        }
        if (!option.equals("APPROVED")) {
            return new String[] {"U38", "Approve, decline or defer the request"};
        }
        Accounts.Account from = payerAccount(user, r);
        String[] refused = bank.accounts.checkPin(user, from, r.get("Pin"));
        if (refused != null) {
            return refused;
        }
        txns.remove(txn);
        txn.put("PayerAccNo", from.masked());
        return close(txn, move(from, accountAt(txn.getString("PayeeVirAddr")), txn.getString("Amount")), ret);
    }

    /** TxnList (payee null) and BeneTxnList: this user's transactions, newest first, a page of Count. */
    private String[] history(Request r, JSONObject ret, String payee) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        expire();
        Date start = day(r.get("StartDate")), end = day(r.get("EndDate"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0; i--) {
            JSONObject txn = txns.get(i);
            boolean mine = user.mobile.equals(txn.getString("PayerMobileNo")) || user.mobile.equals(txn.getString("PayeeMobileNo"));
            boolean withPayee = payee == null || payee.equalsIgnoreCase(txn.getString("PayeeVirAddr"))
                    || payee.equalsIgnoreCase(txn.getString("PayerVirAddr"));
            if (mine && withPayee && within(txn.getString("Txndatetime"), start, end)) {
                rows.add(txn);
            }
        }
        int page = number(r.get("Count"));
        JSONArray list = new JSONArray();
        for (int i = page * PAGE; i < rows.size() && i < (page + 1) * PAGE; i++) {
            list.put(new JSONObject(rows.get(i).toString()));
        }
        if (list.length() == 0) {
            return payee == null ? new String[] {"010", "No more transactions are available"} : new String[] {"618", "No transactions with this UPI ID"};
        }
        if (payee == null) {
            ret.put("TxnList", new JSONObject().put("Transaction", list));
        } else {
            ret.put("txnList", list);
        }
        ret.put("DisputeList", disputes());
        return Bank.OK;
    }

    /** CheckTxnStatus: one transaction of this user, by its id or reference. */
    private String[] status(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        expire();
        JSONObject txn = find(r.get("OrgTxnId"));
        if (user == null || txn == null || !(user.mobile.equals(txn.getString("PayerMobileNo")) || user.mobile.equals(txn.getString("PayeeMobileNo")))) {
            return new String[] {"U39", "No such transaction"};
        }
        ret.put("Status", txn.getString("Status")).put("TxnRefId", txn.getString("TxnRefId")).put("LogComplaint", txn.getString("LogComplaint"))
                .put("TxnType", txn.getString("TxnType")).put("TxnDesc", txn.getString("errorDesc").isEmpty() ? txn.getString("Status") : txn.getString("errorDesc"))
                .put("TxnPayerAccNo", txn.getString("PayerAccNo")).put("TxnPayeeAccNo", txn.getString("PayeeAccNo"))
                .put("TxnPayeeName", txn.getString("payeeName")).put("TxnPayerName", txn.getString("payerName"))
                .put("TxnRemarks", txn.getString("Remarks")).put("TxnPayeeAddr", txn.getString("PayeeVirAddr"))
                .put("TxnAmount", txn.getString("Amount")).put("TxnPayerAddr", txn.getString("PayerVirAddr"))
                .put("resDesc", txn.getString("errorDesc")).put("payerMobileNo", txn.getString("PayerMobileNo"))
                .put("payeeMobileNo", txn.getString("PayeeMobileNo")).put("payeeAddressType", txn.getString("payeeAddressType"))
                .put("expiryDate", txn.getString("expiryDate")).put("requestedDate", txn.getString("Txndatetime"))
                .put("complaintsDescArrayList", disputes()).put("Resp", new JSONObject().put("TxnId", txn.getString("TxnId")));
        return Bank.OK;
    }

    private String[] listPayees(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        String type = r.get("TypeInd").toUpperCase();
        JSONArray list = new JSONArray();
        for (JSONObject payee : payees.getOrDefault(user.mobile, new ArrayList<>())) {
            if (type.isEmpty() || type.equals("ALL") || type.equals(payee.getString("Type"))) {
                list.put(payee);
            }
        }
        ret.put("PayeeList", new JSONObject().put("PayeeDetails", list));
        return Bank.OK;
    }

    /** RegisterPayee: by UPI ID (payee_addr) or by account and IFSC (PayeeAccNo, PayeeIfscCode). */
    private String[] registerPayee(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        String address = r.get("payee_addr");
        if (address.isEmpty() && !r.get("PayeeAccNo").isEmpty()) {
            address = r.get("PayeeAccNo") + "@" + r.get("PayeeIfscCode").toUpperCase() + ".ifsc.npci";
        }
        if (bank.users.owner(address) == null && accountAt(address) == null) {
            return new String[] {"ZH", "The payee's address is not valid"};
        }
        String nick = r.get("PayeeNickName").isEmpty() ? r.get("verifiedName") : r.get("PayeeNickName");
        List<JSONObject> list = payees.computeIfAbsent(user.mobile, k -> new ArrayList<>());
        for (JSONObject payee : list) {
            if (payee.getString("VirAddr").equalsIgnoreCase(address)) {
                return new String[] {"U40", "This payee is already saved"};
            }
        }
        String type = address.toLowerCase().endsWith(".ifsc.npci") ? "ACC" : "VIR";
        String name = r.get("verifiedName").isEmpty() ? nameAt(address) : r.get("verifiedName");
        Accounts.Account account = accountAt(address);
        list.add(new JSONObject().put("PayeeNickName", nick).put("PayeeName", name).put("Type", type)
                .put("VirAddr", type.equals("VIR") ? address.toLowerCase() : address).put("AccStatus", account == null ? "A" : account.status())
                .put("PayeeCode", r.get("payee_code").isEmpty() ? "0000" : r.get("payee_code")));
        return Bank.OK;
    }

    private String[] removePayee(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        String address = r.get("payeeVirAddr").isEmpty() ? r.get("payee_addr") : r.get("payeeVirAddr");
        List<JSONObject> list = user == null ? new ArrayList<>() : payees.getOrDefault(user.mobile, new ArrayList<>());
        for (JSONObject payee : list) {
            if (payee.getString("VirAddr").equalsIgnoreCase(address)
                    || address.isEmpty() && payee.getString("PayeeNickName").equals(r.get("PayeeNickName"))) {
                list.remove(payee);
                return Bank.OK;
            }
        }
        return new String[] {"U41", "No such payee"};
    }

    /** ContactList: "number:name" entries; those whose number belongs to a user with a UPI ID are on UPI. */
    private String[] contacts(Request r, JSONObject ret) throws Exception {
        JSONArray registered = new JSONArray(), others = new JSONArray();
        JSONArray asked = r.array("contactList");
        for (int i = 0; i < asked.length(); i++) {
            String entry = asked.optString(i);
            int colon = entry.indexOf(':');
            String digits = (colon < 0 ? entry : entry.substring(0, colon)).replaceAll("\\D", "");
            String mobile = digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
            String name = colon < 0 ? "" : entry.substring(colon + 1);
            Users.User user = bank.users.byMobile.get(mobile);
            if (user != null && !user.vpas.isEmpty()) {
                registered.put(new JSONObject().put("mobNo", mobile).put("custName", fullName(user)).put("upiId", user.vpas.get(0)));
            } else {
                others.put(new JSONObject().put("mobNo", mobile).put("custName", name));
            }
        }
        ret.put("RegList", registered).put("NonRegList", others);
        return Bank.OK;
    }

    /** SpamCollectBlock: blockFlag Y blocks payee_addr, N unblocks each of "a|b|c". */
    private String[] block(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        String flag = r.get("blockFlag").isEmpty() ? r.get("BlockFlag") : r.get("blockFlag");
        List<JSONObject> list = blocked.computeIfAbsent(user.mobile, k -> new ArrayList<>());
        if (flag.equalsIgnoreCase("N")) {
            for (String vpa : r.get("payee_addr").split("\\|")) {
                list.removeIf(entry -> entry.optString("VirAddr").equalsIgnoreCase(vpa.trim()));
            }
            return Bank.OK;
        }
        String vpa = r.get("payee_addr").toLowerCase();
        if (bank.users.owner(vpa) == null) {
            return new String[] {"ZH", "The UPI ID is not valid"};
        }
        if (isBlocked(user, vpa)) {
            return new String[] {"U42", "This UPI ID is already blocked"};
        }
        list.add(new JSONObject().put("VirAddr", vpa).put("VerifiedName", nameAt(vpa)));
        return Bank.OK;
    }

    boolean isBlocked(Users.User user, String vpa) throws Exception {
        for (JSONObject entry : blocked.getOrDefault(user.mobile, new ArrayList<>())) {
            if (entry.optString("VirAddr").equalsIgnoreCase(vpa)) {
                return true;
            }
        }
        return false;
    }

    /** RegisterFeedback: a complaint (Comments = the dispute type) on a payment or a mandate transaction. */
    private String[] complain(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        String id = r.get("txn_orgTxnId");
        JSONObject txn = find(id);
        if (txn == null) {
            txn = bank.mandates.txn(id);
        }
        if (user == null || txn == null || !(user.mobile.equals(txn.optString("PayerMobileNo")) || user.mobile.equals(txn.optString("PayeeMobileNo")))) {
            return new String[] {"U39", "No such transaction"};
        }
        if (r.get("Comments").isEmpty()) {
            return new String[] {"U43", "Choose the dispute type"};
        }
        for (JSONObject c : complaints) {
            if (c.getString("ComplaintTxnId").equals(txn.getString("TxnId")) && !"CLOSE".equals(c.getString("Status"))) {
                return new String[] {"U44", "A complaint on this transaction is already open"};
            }
        }
        String complaintId = "CMP" + String.format("%09d", random.nextInt(1000000000));
        complaints.add(new JSONObject().put("mobile", user.mobile).put("ComplaintId", complaintId).put("ComplaintTxnId", txn.getString("TxnId"))
                .put("CustRefId", txn.optString("TxnRefId")).put("cPayeeAddress", txn.optString("PayeeVirAddr"))
                .put("cPayerAddress", txn.optString("PayerVirAddr")).put("ComplaintDateTime", new SimpleDateFormat(COMPLAINT_STAMP).format(new Date())).put("Status", "OPEN")
                .put("Comments", r.get("Comments")).put("RSP_TO_CUSTOMER", "Your complaint is registered and will be looked into")
                .put("ctxnType", txn.optString("TxnType")).put("cTxnStatus", txn.optString("Status")).put("ctxnAmount", txn.optString("Amount"))
                .put("cPayeerAccount", txn.optString("PayerAccNo")).put("cPayeeName", txn.optString("payeeName", txn.optString("PayeeName")))
                .put("cTxnDate", txn.optString("Txndatetime")));
        txn.put("LogComplaint", "N");
        ret.put("ComplaintId", complaintId);
        return Bank.OK;
    }

    /** GetFeedbackList: this user's complaints raised between StartDate and EndDate, by status (filterBy). */
    private String[] complaintList(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        Date start = day(r.get("StartDate")), end = day(r.get("EndDate"));
        String filter = r.get("filterBy").toUpperCase();
        JSONArray list = new JSONArray();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JSONObject c = complaints.get(i);
            if (c.getString("mobile").equals(user.mobile) && within(stamp(parse(c.getString("ComplaintDateTime"), COMPLAINT_STAMP)), start, end)
                    && (filter.isEmpty() || filter.equals(c.getString("Status")))) {
                list.put(new JSONObject().put("ComplaintId", c.getString("ComplaintId")).put("cPayeeAddress", c.getString("cPayeeAddress"))
                        .put("ComplaintDateTime", c.getString("ComplaintDateTime")).put("ComplaintTxnId", c.getString("ComplaintTxnId"))
                        .put("Status", c.getString("Status")).put("CustRefId", c.getString("CustRefId")));
            }
        }
        if (list.length() == 0) {
            return new String[] {"010", "No complaints in this period"};
        }
        ret.put("FeedbackList", new JSONObject().put("ComplaintList", list));
        return Bank.OK;
    }

    private String[] complaintStatus(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        for (JSONObject c : complaints) {
            if (user != null && c.getString("mobile").equals(user.mobile) && c.getString("ComplaintId").equals(r.get("Complaint_ID"))) {
                for (String key : new String[] {"ComplaintId", "Status", "Comments", "ComplaintDateTime", "RSP_TO_CUSTOMER", "ctxnType",
                        "cPayerAddress", "cPayeeAddress", "cTxnStatus", "ctxnAmount", "cPayeerAccount", "cPayeeName", "cTxnDate"}) {
                    ret.put(key, c.getString(key));
                }
                return Bank.OK;
            }
        }
        return new String[] {"U45", "No such complaint"};
    }

    /**
     * SearchIfsc: IfscCode gives that branch's address (IfscAddress); else an empty bankName lists
     * the banks (bankList), and a bankName lists its branches matching search, a page of count.
     */
    private String[] searchIfsc(Request r, JSONObject ret) throws Exception {
        // IFSC lookups and branch searches read only the five fixed rows of BRANCHES in this stub,
        // while the real IFSC directory covers the branches of every participating bank. So a code
        // outside these rows gives 705 here even when it is a real IFSC.
        if (!r.get("IfscCode").isEmpty()) {
            for (String b : BRANCHES) {
                String[] f = b.split("\\|");
                if (f[2].equalsIgnoreCase(r.get("IfscCode"))) {
                    ret.put("IfscAddress", f[0] + ", " + f[1] + ", " + f[3]);
                    return Bank.OK;
                }
            }
            return new String[] {"705", "No branch has this IFSC"};
        }
        if (r.get("bankName").isEmpty()) {
            JSONArray names = new JSONArray();
            for (String b : Accounts.BANKS) {
                names.put(b.split("\\|")[0]);
            }
            ret.put("bankList", new JSONArray().put(new JSONObject().put("BankName", names)));
            return Bank.OK;
        }
        String search = r.get("search").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (String b : BRANCHES) {
            String[] f = b.split("\\|");
            if (f[0].equalsIgnoreCase(r.get("bankName")) && (f[1] + " " + f[2] + " " + f[3] + " " + f[4]).toLowerCase().contains(search)) {
                found.add(new JSONObject().put("Address", f[3]).put("Branch", f[1]).put("IFSCCode", f[2]).put("Region", f[4]));
            }
        }
        int page = number(r.get("count"));
        JSONArray list = new JSONArray();
        for (int i = page * IFSC_PAGE; i < found.size() && i < (page + 1) * IFSC_PAGE; i++) {
            list.put(found.get(i));
        }
        if (list.length() == 0) {
            return new String[] {"705", "Branch details are not available"};
        }
        ret.put("branchList", list);
        return Bank.OK;
    }

    /** The account named by PayerAccNo (or PayerAccNumber), else the one linked with payer_addr. */
    Accounts.Account payerAccount(Users.User user, Request r) throws Exception {
        String number = r.get("PayerAccNo").isEmpty() ? r.get("PayerAccNumber") : r.get("PayerAccNo");
        Accounts.Account a = number.isEmpty() ? null : bank.accounts.account(number);
        return a != null ? a : bank.accounts.accountOf(user, r.get("payer_addr").toLowerCase());
    }

    /** The account an address pays into: a UPI ID's account, or the account of acc@IFSC.ifsc.npci. */
    Accounts.Account accountAt(String address) throws Exception {
        int at = address.indexOf('@');
        if (address.toLowerCase().endsWith(".ifsc.npci") && at > 0) {
            Accounts.Account a = bank.accounts.account(address.substring(0, at));
            String ifsc = address.substring(at + 1, address.toLowerCase().indexOf(".ifsc.npci"));
            return a != null && a.ifsc.equalsIgnoreCase(ifsc) ? a : null;
        }
        Users.User owner = bank.users.owner(address);
        return owner == null ? null : bank.accounts.accountOf(owner, address.toLowerCase());
    }

    /** The verified name behind an address: the UPI ID's holder or the account holder; "" when unknown. */
    String nameAt(String address) throws Exception {
        Users.User owner = bank.users.owner(address);
        Accounts.Account a = owner == null ? accountAt(address) : null;
        Users.User holder = owner != null ? owner : a == null ? null : bank.users.byMobile.get(a.mobile);
        return holder == null ? "" : fullName(holder);
    }

    static String fullName(Users.User user) throws Exception {
        return (user.name + " " + user.lastName).trim();
    }

    /** Moves the amount between the accounts; null when done, else the refusal. */
    String[] move(Accounts.Account from, Accounts.Account to, String amountText) throws Exception {
        BigDecimal amount = amount(amountText);
        if (to == null) {
            return new String[] {"ZH", "The payee's address is not valid"};
        }
        if (amount == null) {
            return new String[] {"U29", "Give a valid amount"};
        }
        if (from == to) {
            return new String[] {"U46", "The payer and payee accounts are the same"};
        }
        if (from.balance.compareTo(amount) < 0) {
            return new String[] {"Z9", "Insufficient funds in the account"};
        }
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        return null;
    }

    static BigDecimal amount(String text) throws Exception {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A new transaction row between the two sides (either account may be null). */
    JSONObject record(String type, String payerAddr, Accounts.Account from, String payeeAddr, Accounts.Account to, String amount, String remarks)
            throws Exception {
        Users.User payer = bank.users.owner(payerAddr), payee = bank.users.owner(payeeAddr);
        String payerMobile = payer != null ? payer.mobile : from != null ? from.mobile : "";
        String payeeMobile = payee != null ? payee.mobile : to != null ? to.mobile : "";
        BigDecimal value = amount(amount);
        return new JSONObject().put("TxnId", newTxnId()).put("TxnRefId", String.format("%012d", Math.abs(random.nextLong() % 1000000000000L)))
                .put("TxnType", type).put("Amount", value == null ? amount : value.setScale(2).toPlainString()).put("Status", "In-Progress")
                .put("Remarks", remarks.isEmpty() ? "UPI" : remarks).put("Txndatetime", stamp(new Date()))
                .put("PayerVirAddr", payerAddr.toLowerCase()).put("PayeeVirAddr", payeeAddr.toLowerCase().endsWith(".ifsc.npci") ? payeeAddr : payeeAddr.toLowerCase())
                .put("PayerMobileNo", payerMobile).put("PayeeMobileNo", payeeMobile)
                .put("payerName", nameAt(payerAddr)).put("payeeName", nameAt(payeeAddr))
                .put("PayerAccNo", from == null ? "" : from.masked()).put("PayeeAccNo", to == null ? "" : to.masked())
                .put("payeeAddressType", payeeAddr.toLowerCase().endsWith(".ifsc.npci") ? "ACC" : "VIR")
                .put("expiryDate", "").put("invoiceURL", "").put("errorDesc", "").put("ApprovalRefNo", "").put("LogComplaint", "Y");
    }

    /** Files the transaction as done or failed and answers with its references. */
    String[] close(JSONObject txn, String[] refused, JSONObject ret) throws Exception {
        txn.put("Status", refused == null ? "Success" : "Failure").put("errorDesc", refused == null ? "" : refused[1]);
        if (refused == null) {
            txn.put("ApprovalRefNo", String.format("%06d", random.nextInt(1000000)));
        }
        txns.add(txn);
        ret.put("TxnRefId", txn.getString("TxnRefId")).put("ApprovalRefNo", txn.getString("ApprovalRefNo"))
                .put("Resp", new JSONObject().put("TxnId", txn.getString("TxnId")).put("TxnRefId", txn.getString("TxnRefId")));
        return refused == null ? Bank.OK : refused;
    }

    /** The transaction with this id or reference number, or null. */
    JSONObject find(String id) throws Exception {
        for (JSONObject txn : txns) {
            if (!id.isEmpty() && (txn.getString("TxnId").equals(id) || txn.getString("TxnRefId").equals(id))) {
                return txn;
            }
        }
        return null;
    }

    /** Open collect requests past their expiry become Expired. */
    private void expire() throws Exception {
        Date now = new Date();
        for (JSONObject txn : txns) {
            if ("COLLECT".equals(txn.getString("TxnType")) && "In-Progress".equals(txn.getString("Status"))) {
                Date until = parse(txn.getString("expiryDate"), "dd-MM-yyyy HH:mm");
                if (until != null && until.before(now)) {
                    txn.put("Status", "Expired");
                }
            }
        }
    }

    /** The collect's expiry (sent as dd-MM-yyyy HH:mm or dd-MM-yyyy hh:mm a), as dd-MM-yyyy HH:mm. */
    static String expiry(String sent) throws Exception {
        Date until = null;
        for (String pattern : new String[] {"dd-MM-yyyy hh:mm a", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm", "dd-MM-yyyy"}) {
            until = until == null ? parse(sent, pattern) : until;
        }
        if (until == null) {
            until = new Date(System.currentTimeMillis() + DEFAULT_EXPIRY_MINUTES * 60000L);
        }
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(until);
    }

    JSONArray disputes() throws Exception {
        JSONArray list = new JSONArray();
        for (String d : DISPUTES) {
            list.put(new JSONObject().put("disputeDesc", d));
        }
        return list;
    }

    static String newTxnId() throws Exception {
        return Bank.ORG_ID.substring(0, 3) + UUID.randomUUID().toString().replace("-", "");
    }

    static String stamp(Date date) throws Exception {
        return new SimpleDateFormat(STAMP).format(date);
    }

    /** A dd-MM-yyyy (or dd/MM/yyyy) day, or null when none is given. */
    static Date day(String text) throws Exception {
        return parse(text.replace('/', '-'), DAY);
    }

    static Date parse(String text, String pattern) throws Exception {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
            format.setLenient(false);
            return text.isEmpty() ? null : format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether a dd-MM-yyyy... stamp falls on a day from start to end (either may be null: open). */
    static boolean within(String stamp, Date start, Date end) throws Exception {
        Date when = day(stamp.length() >= 10 ? stamp.substring(0, 10) : stamp);
        return when == null || (start == null || !when.before(start)) && (end == null || !when.after(end));
    }

    static int number(String text) throws Exception {
        try {
            return Math.max(0, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
