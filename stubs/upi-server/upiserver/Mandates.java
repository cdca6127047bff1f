/*
 * Part of the UPI service stand-in: UPI mandates (ops Mandate, MyMandate, MandateReqReceived,
 * MandateHistory, MandateHistoryStatus; the decline of a mandate request sent as ConfirmCollectMoney
 * with type Mandate).
 * Mandate with ReqMethodType PayerMandate creates an active mandate with the payer's UPI PIN, or,
 * with txn_orgTxnId/UMN of a request made to this payer, approves that request (it becomes active);
 * PayeeMandate requests one from the payer (it waits in the payer's MandateReqReceived).
 * MandateOperation U updates an active mandate, R revokes it (or declines a request still waiting),
 * P pauses it for a period and UP ends the pause;
 * ExecuteMandate has the payee collect up to the mandate's amount from the payer's account.
 * Every step is a row of MandateHistory for both sides (MandateHistoryStatus finds one by its TxnId,
 * or the latest of a UMN); an executed debit is also a payment in both sides' UPI history.
 */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class Mandates {
    static final String PENDING = "PENDING", ACTIVE = "ACTIVE", REVOKED = "REVOKED", DECLINED = "DECLINED";
    static final String VALIDITY = "ddMMyyyy";

    /** Every mandate, with its state under "status" and the two sides' mobile numbers. */
    public final List<JSONObject> mandates = new ArrayList<>();
    /** Every mandate step, oldest first, as MandateHistory rows. */
    public final List<JSONObject> history = new ArrayList<>();
    private final Bank bank;

    Mandates(Bank bank) {
        this.bank = bank;
        bank.on("Mandate", this::mandate);
        bank.on("MyMandate", this::myMandates);
        bank.on("MandateReqReceived", this::received);
        bank.on("MandateHistory", this::historyList);
        bank.on("MandateHistoryStatus", this::historyStatus);
    }

    private String[] mandate(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        String method = r.get("ReqMethodType"), operation = r.get("MandateOperation").toUpperCase();
        JSONObject m = find(r.get("UMN"), r.get("txn_orgTxnId"));
        if (method.equalsIgnoreCase("ExecuteMandate")) {
            return execute(user, m, r, ret);
        }
        if (operation.equals("R") || operation.equals("P") || operation.equals("UP")) {
            String[] refused = sideWithPin(user, m, r);
            if (refused != null) {
                return refused;
            }
            return operation.equals("R") ? revoke(user, m, ret) : pause(user, m, r, operation.equals("P"), ret);
        }
        if (operation.equals("U")) {
            return update(user, m, r, ret);
        }
        if (method.equalsIgnoreCase("PayeeMandate")) {
            return request(user, r, ret);
        }
        if (m != null && PENDING.equals(m.getString("status"))) {
            return approve(user, m, r, ret);
        }
        return create(user, r, ret);
    }

    /** PayerMandate: the payer authorises a new mandate to the payee with the UPI PIN. */
    private String[] create(Users.User user, Request r, JSONObject ret) throws Exception {
        String payerAddr = r.get("payer_addr").toLowerCase(), payeeAddr = r.get("payee_addr").toLowerCase();
        if (!user.vpas.contains(payerAddr)) {
            return new String[] {"U21", "This UPI ID is not yours"};
        }
        String[] refused = terms(r, payeeAddr);
        if (refused != null) {
            return refused;
        }
        Accounts.Account from = bank.payments.payerAccount(user, r);
        refused = bank.accounts.checkPin(user, from, r.get("Pin"));
        if (refused != null) {
            return refused;
        }
        JSONObject m = newMandate(r, payerAddr, payeeAddr, "PAYER");
        m.put("status", ACTIVE).put("PayerAccNo", from.masked()).put("BankName", from.bank);
        mandates.add(m);
        return step(m, "CREATE", "PAYER", "Success", ret);
    }

    /** PayeeMandate: the payee asks the payer for a mandate; it waits for the payer's approval. */
    private String[] request(Users.User user, Request r, JSONObject ret) throws Exception {
        String own = r.get("payee_addr").toLowerCase(), other = r.get("payer_addr").toLowerCase();
        if (!user.vpas.contains(own)) {
            return new String[] {"U21", "This UPI ID is not yours"};
        }
        Users.User payer = bank.users.owner(other);
        if (payer == null || payer == user) {
            return new String[] {"ZH", "The payer's UPI ID is not valid"};
        }
        String[] refused = terms(r, own);
        if (refused != null) {
            return refused;
        }
        JSONObject m = newMandate(r, other, own, "PAYEE");
        Accounts.Account to = bank.accounts.account(r.get("PayeeAccNo"));
        m.put("status", PENDING).put("PayeeAccNo", (to != null ? to : bank.accounts.accountOf(user, own)) == null ? ""
                : (to != null ? to : bank.accounts.accountOf(user, own)).masked());
        mandates.add(m);
        return step(m, "CREATE", "PAYEE", "In-Progress", ret);
    }

    /** The payer approves a request made to it, with the UPI PIN of the paying account. */
    private String[] approve(Users.User user, JSONObject m, Request r, JSONObject ret) throws Exception {
        if (!user.mobile.equals(m.getString("PayerMobileNo"))) {
            return new String[] {"U48", "This mandate request is not for you"};
        }
        Accounts.Account from = bank.payments.payerAccount(user, r);
        String[] refused = bank.accounts.checkPin(user, from, r.get("Pin"));
        if (refused != null) {
            return refused;
        }
        m.put("status", ACTIVE).put("PayerAccNo", from.masked()).put("BankName", from.bank);
        settle(m, "Success");
        return step(m, "APPROVE", "PAYER", "Success", ret);
    }

    /** ConfirmCollectMoney for a mandate row of the pending approvals: DECLINE closes the request. */
    String[] answer(Users.User user, Request r, JSONObject ret) throws Exception {
        JSONObject m = find(r.get("UMN"), r.get("orgtxnId"));
        if (user == null || m == null || !PENDING.equals(m.getString("status")) || !user.mobile.equals(m.getString("PayerMobileNo"))) {
            return new String[] {"U35", "This request is no longer pending"};
        }
        if (r.get("Option").equalsIgnoreCase("APPROVED")) {
            return approve(user, m, r, ret);
        }
        if (!r.get("Option").equalsIgnoreCase("DECLINE")) {
            return new String[] {"U38", "Approve or decline the request"};
        }
        m.put("status", DECLINED);
        settle(m, "Declined");
        step(m, "DECLINE", "PAYER", "Success", ret);
        return new String[] {"000", "The mandate request is declined"};
    }

    /** R: either side revokes an active mandate; the payer declines, or the payee withdraws, a request. */
    private String[] revoke(Users.User user, JSONObject m, JSONObject ret) throws Exception {
        if (m == null || !(user.mobile.equals(m.getString("PayerMobileNo")) || user.mobile.equals(m.getString("PayeeMobileNo")))) {
            return new String[] {"U49", "No such mandate"};
        }
        String by = user.mobile.equals(m.getString("PayerMobileNo")) ? "PAYER" : "PAYEE";
        if (PENDING.equals(m.getString("status"))) {
            m.put("status", DECLINED);
            settle(m, "Declined");
            return step(m, "DECLINE", by, "Success", ret);
        }
        if (!ACTIVE.equals(m.getString("status"))) {
            return new String[] {"U50", "This mandate is not active"};
        }
        m.put("status", REVOKED);
        return step(m, "REVOKE", by, "Success", ret);
    }

    /** A side of the mandate; when the request carries a UPI PIN, it must be that side's. */
    private String[] sideWithPin(Users.User user, JSONObject m, Request r) throws Exception {
        if (m == null || !(user.mobile.equals(m.getString("PayerMobileNo")) || user.mobile.equals(m.getString("PayeeMobileNo")))) {
            return new String[] {"U49", "No such mandate"};
        }
        if (r.get("Pin").isEmpty()) {
            return null;
        }
        boolean payer = user.mobile.equals(m.getString("PayerMobileNo"));
        Accounts.Account a = payer && !m.getString("PayerAccNo").isEmpty() ? bank.accounts.account(m.getString("PayerAccNo"))
                : bank.accounts.accountOf(user, payer ? m.getString("PayerVirAddr") : m.getString("PayeeVirAddr"));
        return bank.accounts.checkPin(user, a, r.get("Pin"));
    }

    /** P pauses an active mandate from pauseValidityStart to pauseValidityEnd (no debit then); UP ends the pause. */
    private String[] pause(Users.User user, JSONObject m, Request r, boolean pause, JSONObject ret) throws Exception {
        if (!ACTIVE.equals(m.getString("status"))) {
            return new String[] {"U50", "This mandate is not active"};
        }
        String by = user.mobile.equals(m.getString("PayerMobileNo")) ? "PAYER" : "PAYEE";
        if (!pause) {
            if (m.optString("pauseValidityStart").isEmpty()) {
                return new String[] {"U54", "This mandate is not paused"};
            }
            m.remove("pauseValidityStart");
            m.remove("pauseValidityEnd");
            return step(m, "UNPAUSE", by, "Success", ret);
        }
        Date from = Payments.parse(r.get("pauseValidityStart"), VALIDITY), to = Payments.parse(r.get("pauseValidityEnd"), VALIDITY);
        if (from == null || to == null || to.before(from)) {
            return new String[] {"U55", "Give the pause's start and end dates"};
        }
        m.put("pauseValidityStart", r.get("pauseValidityStart")).put("pauseValidityEnd", r.get("pauseValidityEnd"));
        return step(m, "PAUSE", by, "Success", ret);
    }

    /** U: the payer changes an active mandate's amount, end, frequency or remarks (with the UPI PIN). */
    private String[] update(Users.User user, JSONObject m, Request r, JSONObject ret) throws Exception {
        if (m == null || !user.mobile.equals(m.getString("PayerMobileNo"))) {
            return new String[] {"U49", "No such mandate"};
        }
        if (!ACTIVE.equals(m.getString("status"))) {
            return new String[] {"U50", "This mandate is not active"};
        }
        String[] refused = terms(r, m.getString("PayeeVirAddr"));
        if (refused != null) {
            return refused;
        }
        Accounts.Account from = bank.payments.payerAccount(user, r);
        refused = bank.accounts.checkPin(user, from, r.get("Pin"));
        if (refused != null) {
            return refused;
        }
        copyTerms(m, r);
        m.put("PayerAccNo", from.masked()).put("BankName", from.bank);
        return step(m, "UPDATE", "PAYER", "Success", ret);
    }

    /** ExecuteMandate: the payee collects the amount (at most the mandate's) from the payer's account. */
    private String[] execute(Users.User user, JSONObject m, Request r, JSONObject ret) throws Exception {
        if (m == null || !user.mobile.equals(m.getString("PayeeMobileNo"))) {
            return new String[] {"U49", "No such mandate"};
        }
        if (!ACTIVE.equals(m.getString("status"))) {
            return new String[] {"U50", "This mandate is not active"};
        }
        Date today = Payments.day(new java.text.SimpleDateFormat(Payments.DAY).format(new Date()));
        Date start = Payments.parse(m.getString("ValidityStart"), VALIDITY), end = Payments.parse(m.getString("ValidityEnd"), VALIDITY);
        if (start != null && today.before(start) || end != null && today.after(end)) {
            return new String[] {"U51", "The mandate is not valid today"};
        }
        Date pausedFrom = Payments.parse(m.optString("pauseValidityStart"), VALIDITY), pausedTo = Payments.parse(m.optString("pauseValidityEnd"), VALIDITY);
        if (pausedFrom != null && pausedTo != null && !today.before(pausedFrom) && !today.after(pausedTo)) {
            return new String[] {"U56", "The mandate is paused"};
        }
        BigDecimal asked = Payments.amount(r.get("Amount").isEmpty() ? m.getString("Amount") : r.get("Amount"));
        BigDecimal limit = Payments.amount(m.getString("Amount"));
        if (asked == null || asked.compareTo(limit) > 0 || "EXACT".equalsIgnoreCase(m.getString("AmountRule")) && asked.compareTo(limit) != 0) {
            return new String[] {"U52", "The amount is not allowed by the mandate"};
        }
        Users.User payer = bank.users.byMobile.get(m.getString("PayerMobileNo"));
        Accounts.Account from = payer == null ? null : bank.accounts.account(m.getString("PayerAccNo"));
        Accounts.Account to = bank.payments.accountAt(m.getString("PayeeVirAddr"));
        String[] refused = from == null ? new String[] {"U20", "The payer's account is not linked"} : bank.payments.move(from, to, asked.toPlainString());
        // the debit is also a payment in both sides' UPI history
        bank.payments.close(bank.payments.record("PAY", m.getString("PayerVirAddr"), from, m.getString("PayeeVirAddr"), to,
                asked.toPlainString(), "Mandate " + m.getString("MandateName")), refused, new JSONObject());
        JSONObject row = row(m, "EXECUTE", "PAYEE", refused == null ? "Success" : "Failure");
        row.put("Amount", asked.setScale(2).toPlainString());
        if (refused == null) {
            m.put("NoOfDebits", String.valueOf(Integer.parseInt(m.getString("NoOfDebits")) + 1))
                    .put("TotalAmount", new BigDecimal(m.getString("TotalAmount")).add(asked).setScale(2).toPlainString());
            row.put("NoOfDebits", m.getString("NoOfDebits")).put("TotalAmount", m.getString("TotalAmount"));
        }
        history.add(row);
        ret.put("TxnRefId", row.getString("TxnRefId")).put("umn", m.getString("UMN"));
        return refused == null ? Bank.OK : refused;
    }

    /** MyMandate: active mandates of this user (either side) valid at some day from StartDate to EndDate. */
    private String[] myMandates(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        Date from = Payments.day(r.get("StartDate")), to = Payments.day(r.get("EndDate"));
        JSONArray list = new JSONArray();
        for (JSONObject m : mandates) {
            boolean payer = user.mobile.equals(m.getString("PayerMobileNo"));
            Date start = Payments.parse(m.getString("ValidityStart"), VALIDITY), end = Payments.parse(m.getString("ValidityEnd"), VALIDITY);
            if (ACTIVE.equals(m.getString("status")) && (payer || user.mobile.equals(m.getString("PayeeMobileNo")))
                    && (to == null || start == null || !start.after(to)) && (from == null || end == null || !end.before(from))) {
                list.put(view(m).put("MandatePayerFlag", payer ? "Y" : "N"));
            }
        }
        if (list.length() == 0) {
            return new String[] {"010", "No active mandates in this period"};
        }
        ret.put("MandateList", new JSONObject().put("Mandate", list));
        return Bank.OK;
    }

    /** MandateReqReceived: requests waiting for this payer (PenMandateList) and mandates it may execute as payee. */
    private String[] received(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        JSONArray waiting = new JSONArray(), executable = new JSONArray();
        for (JSONObject m : mandates) {
            if (PENDING.equals(m.getString("status")) && user.mobile.equals(m.getString("PayerMobileNo"))) {
                Accounts.Account a = bank.accounts.accountOf(user, m.getString("PayerVirAddr"));
                waiting.put(view(m).put("PayerAccNo", a == null ? "" : a.masked()).put("BankName", a == null ? "" : a.bank)
                        .put("Mbeba", a == null || a.upiPin.isEmpty() ? "N" : "Y"));
            } else if (ACTIVE.equals(m.getString("status")) && user.mobile.equals(m.getString("PayeeMobileNo"))) {
                executable.put(new JSONObject().put("PayeeUMN", m.getString("UMN")).put("PayeeMandateName", m.getString("MandateName"))
                        .put("PayerAccNo", m.getString("PayerAccNo")).put("ReqReceivedDateTime", m.getString("ReqReceivedDateTime"))
                        .put("MandateAmount", m.getString("Amount")).put("PayerName", m.getString("PayerName"))
                        .put("payee_addr", m.getString("PayeeVirAddr")).put("PayeeName", m.getString("PayeeName"))
                        .put("Remarks", m.getString("Remarks")).put("ValidityStart", m.getString("ValidityStart"))
                        .put("ValidityEnd", m.getString("ValidityEnd")).put("FrequencyPattern", m.getString("FrequencyPattern"))
                        .put("FrequencyValue", m.getString("FrequencyValue")).put("FrequencyType", m.getString("FrequencyType"))
                        .put("MandateRule", m.getString("MandateRule")).put("OrgTxnId", m.getString("OrgTxnId"))
                        .put("payer_addr", m.getString("PayerVirAddr")).put("DType", "NUM").put("DLength", "6")
                        .put("invoiceURL", "").put("CredList", m.getJSONObject("CredList")));
            }
        }
        ret.put("PenMandateList", new JSONObject().put("Txn", waiting))
                .put("payeeExecutionList", new JSONObject().put("payeeExecution", executable));
        return Bank.OK;
    }

    /** MandateHistory: this user's mandate steps from StartDate to EndDate, newest first. */
    private String[] historyList(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        Date from = Payments.day(r.get("StartDate")), to = Payments.day(r.get("EndDate"));
        JSONArray list = new JSONArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            JSONObject row = history.get(i);
            if ((user.mobile.equals(row.getString("PayerMobileNo")) || user.mobile.equals(row.getString("PayeeMobileNo")))
                    && Payments.within(row.getString("Txndatetime"), from, to)) {
                list.put(row);
            }
        }
        if (list.length() == 0) {
            return new String[] {"010", "No mandate transactions in this period"};
        }
        ret.put("MandateTxnList", new JSONObject().put("Transaction", list)).put("DisputeList", bank.payments.disputes());
        return Bank.OK;
    }

    private String[] historyStatus(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        JSONObject row = txn(r.get("txn_orgTxnId"));
        for (int i = history.size() - 1; row == null && !r.get("UMN").isEmpty() && i >= 0; i--) {
            // a mandate QR (upi://collect?umn=...) is looked up by its UMN: its latest step
            row = history.get(i).getString("UMN").equalsIgnoreCase(r.get("UMN")) ? history.get(i) : null;
        }
        if (user == null || row == null || !(user.mobile.equals(row.getString("PayerMobileNo")) || user.mobile.equals(row.getString("PayeeMobileNo")))) {
            return new String[] {"U39", "No such transaction"};
        }
        JSONObject status = new JSONObject();
        for (String key : new String[] {"Status", "TxnId", "PayerAccNo", "PayeeAccNo", "Remarks", "PayeeName", "Amount", "ValidityStart",
                "FrequencyPattern", "PayerVirAddr", "PayeeVirAddr", "PayerName", "Txndatetime", "MandateName", "ValidityEnd", "MandateRule",
                "TxnType", "NoOfDebits", "RemainingDebits", "TotalAmount", "creationDate"}) {
            status.put(key, row.getString(key));
        }
        ret.put("HistoryStatus", status.put("CustRefId", row.getString("TxnRefId"))).put("DisputeList", bank.payments.disputes());
        return Bank.OK;
    }

    /** How many mandate requests wait for this payer's answer. */
    int waitingFor(Users.User user) throws Exception {
        int n = 0;
        for (JSONObject m : mandates) {
            n += PENDING.equals(m.getString("status")) && user.mobile.equals(m.getString("PayerMobileNo")) ? 1 : 0;
        }
        return n;
    }

    /** The history row with this id or reference, or null. */
    JSONObject txn(String id) throws Exception {
        for (JSONObject row : history) {
            if (!id.isEmpty() && (row.getString("TxnId").equals(id) || row.getString("TxnRefId").equals(id))) {
                return row;
            }
        }
        return null;
    }

    /** The mandate with this UMN, else the one made by this request (OrgTxnId), or null. */
    private JSONObject find(String umn, String orgTxnId) throws Exception {
        for (JSONObject m : mandates) {
            if (!umn.isEmpty() && m.getString("UMN").equalsIgnoreCase(umn) || !orgTxnId.isEmpty() && m.getString("OrgTxnId").equals(orgTxnId)) {
                return m;
            }
        }
        return null;
    }

    /** Refuses terms the mandate cannot carry: an unknown payee, a bad amount or validity, a recurring one without its debit day. */
    private String[] terms(Request r, String payeeAddr) throws Exception {
        if (bank.users.owner(payeeAddr) == null) {
            return new String[] {"ZH", "The payee's UPI ID is not valid"};
        }
        if (Payments.amount(r.get("Amount")) == null) {
            return new String[] {"U29", "Give a valid amount"};
        }
        Date start = Payments.parse(r.get("ValidityStart"), VALIDITY), end = Payments.parse(r.get("ValidityEnd"), VALIDITY);
        if (start == null || end == null || end.before(start)) {
            return new String[] {"U53", "Give the mandate's start and end dates"};
        }
        if (!r.get("FrequencyPattern").toUpperCase().matches("ONETIME|DAILY|ASPRESENTED|") && r.get("FrequencyValue").isEmpty()) {
            return new String[] {"U57", "Give the recurring mandate's debit day"};
        }
        return null;
    }

    private JSONObject newMandate(Request r, String payerAddr, String payeeAddr, String initiatedBy) throws Exception {
        Users.User payer = bank.users.owner(payerAddr), payee = bank.users.owner(payeeAddr);
        String now = Payments.stamp(new Date());
        JSONObject m = new JSONObject().put("UMN", UUID.randomUUID().toString().replace("-", "") + Users.HANDLE)
                .put("OrgTxnId", Payments.newTxnId()).put("txnRefId", String.format("%012d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L)))
                .put("PayerVirAddr", payerAddr).put("PayeeVirAddr", payeeAddr)
                .put("PayerMobileNo", payer == null ? "" : payer.mobile).put("PayeeMobileNo", payee == null ? "" : payee.mobile)
                .put("PayerName", payer == null ? "" : Payments.fullName(payer)).put("PayeeName", payee == null ? "" : Payments.fullName(payee))
                .put("PayerAccNo", "").put("PayeeAccNo", "").put("BankName", "").put("InitiatedBy", initiatedBy).put("Revokable", "Y")
                .put("ShareToPayee", r.get("ShareToPayee").isEmpty() ? "Y" : r.get("ShareToPayee")).put("ReqReceivedDateTime", now)
                .put("MandateReqTimeStamp", now).put("creationDate", now).put("AccStatus", "A").put("DLength", "6").put("DType", "NUM")
                .put("Mbeba", "Y").put("invoiceURL", "").put("merchantRefId", "").put("payee_code", "0000").put("payer_code", "0000")
                .put("mandateTxnType", "CREATE").put("NoOfDebits", "0").put("TotalAmount", "0.00")
                .put("CredList", new JSONObject().put("CredsAllowed", new JSONArray().put(new JSONObject().put("type", "PIN")
                        .put("subType", "MPIN").put("dType", "NUM").put("dLength", "6"))));
        copyTerms(m, r);
        return m;
    }

    /** Copies the request's terms onto the mandate. */
    private void copyTerms(JSONObject m, Request r) throws Exception {
        String rule = r.get("AmountRule").isEmpty() ? "MAX" : r.get("AmountRule").toUpperCase();
        m.put("MandateName", r.get("MandateName").isEmpty() ? m.optString("MandateName", "UPI Mandate") : r.get("MandateName"))
                .put("Amount", Payments.amount(r.get("Amount")).setScale(2).toPlainString()).put("AmountRule", rule).put("MandateRule", rule)
                .put("ValidityStart", r.get("ValidityStart")).put("ValidityEnd", r.get("ValidityEnd"))
                .put("StartTime", r.get("ValidityStart")).put("EndTime", r.get("ValidityEnd"))
                .put("FrequencyPattern", r.get("FrequencyPattern").isEmpty() ? m.optString("FrequencyPattern", "ONETIME") : r.get("FrequencyPattern"))
                .put("FrequencyValue", r.get("FrequencyValue"))
                .put("FrequencyType", r.get("FrequencyType"))
                .put("Remarks", r.get("MandateRemarks").isEmpty() ? m.optString("Remarks", "UPI Mandate") : r.get("MandateRemarks"));
        m.put("Frequency", m.getString("FrequencyPattern"));
    }

    /** A mandate as MyMandate and MandateReqReceived list it (without the internal state key). */
    private JSONObject view(JSONObject m) throws Exception {
        JSONObject copy = new JSONObject(m.toString());
        copy.remove("status");
        return copy.put("status", m.getString("status")).put("RemainingDebits", "");
    }

    /** Adds a step to the history and answers with its reference and the UMN. */
    private String[] step(JSONObject m, String operation, String by, String status, JSONObject ret) throws Exception {
        JSONObject row = row(m, operation, by, status);
        history.add(row);
        ret.put("TxnRefId", row.getString("TxnRefId")).put("umn", m.getString("UMN"));
        return Bank.OK;
    }

    /** A request's first history row (its OrgTxnId) takes the outcome of the payer's answer. */
    private void settle(JSONObject m, String status) throws Exception {
        JSONObject row = txn(m.getString("OrgTxnId"));
        if (row != null) {
            row.put("Status", status);
        }
    }

    private JSONObject row(JSONObject m, String operation, String by, String status) throws Exception {
        boolean first = txn(m.getString("OrgTxnId")) == null;
        String now = Payments.stamp(new Date());
        return new JSONObject().put("UMN", m.getString("UMN")).put("MandateName", m.getString("MandateName")).put("Txndatetime", now)
                .put("Amount", m.getString("Amount")).put("PayeeVirAddr", m.getString("PayeeVirAddr")).put("PayerVirAddr", m.getString("PayerVirAddr"))
                .put("OperationName", operation).put("TxnType", operation).put("mandateTxnType", operation).put("mandateTxnInitBy", by)
                .put("TxnId", first ? m.getString("OrgTxnId") : Payments.newTxnId())
                .put("TxnRefId", first ? m.getString("txnRefId") : String.format("%012d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L)))
                .put("Status", status).put("Remarks", m.getString("Remarks")).put("Frequency", m.getString("FrequencyPattern"))
                .put("FrequencyPattern", m.getString("FrequencyPattern")).put("PayeeMobileNo", m.getString("PayeeMobileNo"))
                .put("PayerMobileNo", m.getString("PayerMobileNo")).put("merchantRefId", "").put("LogComplaint", "Y").put("invoiceURL", "")
                .put("NoOfDebits", m.getString("NoOfDebits")).put("RemainingDebits", "").put("TotalAmount", m.getString("TotalAmount"))
                .put("PayerAccNo", m.getString("PayerAccNo")).put("PayeeAccNo", m.getString("PayeeAccNo")).put("PayeeName", m.getString("PayeeName"))
                .put("payeeName", m.getString("PayeeName")).put("PayerName", m.getString("PayerName")).put("ValidityStart", m.getString("ValidityStart"))
                .put("ValidityEnd", m.getString("ValidityEnd")).put("MandateRule", m.getString("MandateRule")).put("creationDate", m.getString("creationDate"));
    }
}
