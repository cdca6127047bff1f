/*
 * Part of the UPI service stand-in: the bill-payment API (POST /BPSAPI/.../<path>, paths getCategory,
 * getCityByState, getBiller, regBillerList, billerRegistration, fetchBillDetails, feesplit,
 * upiPaymentInitailization, viewXTransactions, eReceiptFetch, statusEnquiry, registerComplaint,
 * complaintHistory). Seeded categories, cities, billers and the bills due on some consumer numbers;
 * the customer is header.customer.custMobile. A bill is paid from a linked account with the UPI PIN
 * into the billers' settlement account: it is then no longer due, shows in the bill history with its
 * receipt, and in the UPI history as a payment to the bill-payment UPI ID (which holds "bbps").
 * Every reply is {"responseCode", "responseMessage", "body": {<x>Response}}, "000" being success.
 */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Bills {
    static final String OK = "000", PAID_AT = "yyyy-MM-dd HH:mm:ss.SSS", DAY = "yyyy-MM-dd";
    /** The UPI ID bill payments go to, as the UPI history shows them. */
    static final String BBPS_VPA = "bbps.billpay" + Users.HANDLE;
    static final String LOGO = "https://bbps.example/logo/";
    /** id|name|state type (C: billers by city)|logo. */
    static final String[] CATEGORIES = {
        "C01|Electricity|C|electricity.png", "C02|Mobile Postpaid|N|mobile.png", "C03|Water|N|water.png",
        "C04|DTH|N|dth.png", "C05|Piped Gas|N|gas.png", "C06|Broadband Postpaid|N|broadband.png",
        "C07|Landline Postpaid|N|landline.png", "C08|Insurance|N|insurance.png", "C09|FASTag|N|fastag.png",
    };
    /** cityId|name|stateId. */
    static final String[] CITIES = {"CT01|Mumbai|MH", "CT02|Pune|MH", "CT03|Bengaluru|KA", "CT04|New Delhi|DL"};
    /** id|name|category|stateId|cityId|presentment|adHoc|reference label|min|max|regex|telephone|part pay|excess pay|fee. */
    static final String[] BILLERS = {
        "B01|Central Power|C01|MH|CT01|1|0|Consumer Number|6|10|^[0-9]{6,10}$|N|N|N|0.00",
        "B02|Western Power|C01|MH|CT02|1|0|Consumer Number|6|10|^[0-9]{6,10}$|N|N|N|0.00",
        "B03|South Power|C01|KA|CT03|1|0|Account ID|8|8|^[0-9]{8}$|N|N|N|0.00",
        "B04|Quick Mobile Postpaid|C02|||1|0|Mobile Number|10|10|^[6-9][0-9]{9}$|Y|Y|Y|0.00",
        "B05|City Water Board|C03|||1|0|Connection ID|5|12|^[A-Z0-9]{5,12}$|N|Y|N|0.00",
        "B06|Star DTH|C04|||0|1|Subscriber ID|8|12|^[0-9]{8,12}$|N|N|N|5.00",
        "B07|Piped Gas Company|C05|||1|1|BP Number|10|10|^[0-9]{10}$|N|N|Y|0.00",
    };
    /** biller|reference|customer|amount|bill number|bill date|due date|period, the bills due. */
    static final String[] BILLS = {
        "B01|1234567|Asha Rao|845.00|CP-2026-1101|2026-11-28|2026-12-28|November 2026",
        "B02|7654321|Ravi Kumar|1210.50|WP-2026-0456|2026-12-01|2026-12-31|November 2026",
        "B03|10203040|Meena Iyer|640.00|SP-2026-9981|2026-12-02|2027-01-02|November 2026",
        "B04|9876543210|Test User|499.00|QM-2026-3321|2026-12-05|2026-12-25|Nov 05 - Dec 04 2026",
        "B05|WTR10021|Test User|310.00|CWB-2026-7710|2026-11-30|2026-12-30|October - November 2026",
        "B07|1000200030|Test User|725.25|PG-2026-5510|2026-12-03|2026-12-23|November 2026",
    };
    static final String[] COMPLAINT_TYPES = {
        "Transaction|Amount deducted multiple times", "Transaction|Amount deducted but bill not paid",
        "Transaction|Payment not updated by the biller", "Service|Biller not reachable",
    };

    /** The bills still due, by biller and reference: {billerId, refValue1, customerName, billAmount, ...}. */
    public final Map<String, JSONObject> due = new LinkedHashMap<>();
    /** Registered billers by customer mobile number. */
    public final Map<String, List<JSONObject>> registered = new HashMap<>();
    /** Every bill payment, oldest first, with the payer's mobile number under "mobile". */
    public final List<JSONObject> payments = new ArrayList<>();
    /** Bill-payment complaints, oldest first, with the customer's mobile number under "mobile". */
    public final List<JSONObject> complaints = new ArrayList<>();
    /** The billers' settlement account, which bill payments are paid into. */
    final Accounts.Account settlement = new Accounts.Account("EX Bank", "900000000001", "EXBK0000101", "", "", "", "", "0.00");
    private final Bank bank;
    private final SecureRandom random = new SecureRandom();

    Bills(Bank bank) {
        this.bank = bank;
        bank.accounts.all.put(settlement.accNo, settlement);
        try {
            for (String b : BILLS) {
                String[] f = b.split("\\|");
                due.put(f[0] + "|" + f[1], new JSONObject().put("billerId", f[0]).put("refValue1", f[1]).put("customerName", f[2])
                        .put("billAmount", f[3]).put("billNo", f[4]).put("billDate", f[5]).put("dueDate", f[6]).put("billPeriod", f[7]));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        bank.onBps("getCategory", (h, b) -> {
            JSONArray list = new JSONArray();
            String search = b.optJSONObject("categoryRequest") == null ? "" : b.getJSONObject("categoryRequest").optString("searchName").toLowerCase();
            for (String c : CATEGORIES) {
                String[] f = c.split("\\|");
                if (f[1].toLowerCase().contains(search)) {
                    list.put(new JSONObject().put("categoryId", f[0]).put("categoryName", f[1]).put("category_state_type", f[2])
                            .put("categoryLogo", LOGO + f[3]).put("billerCount", String.valueOf(billers(f[0], "", "", "").length())));
                }
            }
            return reply(OK, "Success", "categoryResponse", new JSONObject().put("categoryList", list));
        });
        bank.onBps("getCityByState", (h, b) -> {
            String state = b.getJSONObject("stateCityRequest").optString("stateId");
            JSONArray list = new JSONArray();
            for (String c : CITIES) {
                String[] f = c.split("\\|");
                if (f[2].equalsIgnoreCase(state)) {
                    list.put(new JSONObject().put("cityId", f[0]).put("cityDescription", f[1]).put("stateId", f[2]));
                }
            }
            return reply(OK, "Success", "stateCityResponse", new JSONObject().put("noOfRecords", list.length()).put("cityList", list));
        });
        bank.onBps("getBiller", (h, b) -> {
            JSONObject q = b.getJSONObject("billerRequest");
            JSONArray list = billers(q.optString("categoryId"), q.optString("stateId"), q.optString("cityId"), q.optString("billerName"));
            if (list.length() == 0) {
                return reply("BL404", "No biller matches", "billerResponse", new JSONObject().put("numberOfRecords", 0));
            }
            return reply(OK, "Success", "billerResponse", new JSONObject().put("numberOfRecords", list.length()).put("billerDetails", list));
        });
        bank.onBps("regBillerList", (h, b) -> reply(OK, "Success", "billerRegistrationListResponse",
                new JSONObject().put("registeredBillerList", new JSONArray(registered.getOrDefault(customer(h), new ArrayList<>())))));
        bank.onBps("billerRegistration", this::registration);
        bank.onBps("fetchBillDetails", this::fetch);
        bank.onBps("feesplit", (h, b) -> {
            JSONObject q = b.getJSONObject("feeBreakUpRequest");
            JSONObject biller = biller(q.optString("billerId"));
            BigDecimal amount = Payments.amount(q.optString("amount"));
            if (biller == null || amount == null) {
                return reply("FS001", biller == null ? "Unknown biller" : "Give a valid amount", "feeBreakUpResponse", new JSONObject());
            }
            BigDecimal ccf = new BigDecimal(biller.getString("fee")), gst = ccf.multiply(new BigDecimal("0.18")).setScale(2, java.math.RoundingMode.HALF_UP);
            BigDecimal fee = ccf.add(gst);
            return reply(OK, "Success", "feeBreakUpResponse", new JSONObject().put("CCF1", ccf.toPlainString()).put("gstCCF1", gst.toPlainString())
                    .put("CCF2", "0.00").put("gstCCF2", "0.00").put("cessCCF1", "0.00").put("cessCCF2", "0.00")
                    .put("fee1", ccf.toPlainString()).put("fee2", gst.toPlainString()).put("fee3", "0.00").put("favouriteFlag", "N")
                    .put("totalFeeAmount", fee.toPlainString()).put("totalPayAmount", amount.add(fee).setScale(2).toPlainString()));
        });
        bank.onBps("upiPaymentInitailization", this::pay);
        bank.onBps("viewXTransactions", this::history);
        bank.onBps("eReceiptFetch", (h, b) -> {
            JSONObject p = payment(customer(h), b.getJSONObject("eReceiptRequest").optString("txnRefNo"));
            if (p == null || !"S".equals(p.getString("txnStatus"))) {
                return reply("ER404", "No receipt for this reference", "eReceiptResponse", new JSONObject());
            }
            return reply(OK, "Success", "eReceiptResponse", new JSONObject().put("eReceipt", Base64.getEncoder().encodeToString(receipt(p))));
        });
        bank.onBps("statusEnquiry", (h, b) -> {
            JSONObject q = b.getJSONObject("txnStatusEnquiryRequest");
            JSONObject p = payment(customer(h), q.optString("txnRefNo").isEmpty() ? q.optString("paymentId") : q.optString("txnRefNo"));
            if (p == null) {
                return reply("SE404", "No payment with this reference", "paymentStatusEnquiryResp", new JSONObject());
            }
            return reply(OK, "Success", "paymentStatusEnquiryResp", new JSONObject().put("txnStatusEnquiryList", new JSONArray()
                    .put(new JSONObject().put("txnDate", p.getString("paymentDate")).put("totalAmountPaid", p.getString("txnAmount"))
                            .put("txnStatus", p.getString("txnStatus")).put("refKey1", p.getString("refKey1")).put("refValue1", p.getString("refValue1"))
                            .put("approvrefNo", p.getString("approveRefNo")).put("billerName", p.getString("billerName"))
                            .put("billerId", p.getString("billerId")).put("debitAccNum", p.getString("upiPayerAccNo")).put("txnRefNo", p.getString("txnRefNo")))));
        });
        bank.onBps("registerComplaint", this::complain);
        bank.onBps("complaintHistory", (h, b) -> {
            JSONObject q = b.getJSONObject("complaintsHistoryRequest");
            Date from = Payments.parse(q.optString("startDate"), DAY), to = Payments.parse(q.optString("endDate"), DAY);
            String category = q.optString("category");
            int limit = Payments.number(q.optString("retrievecount"));
            JSONArray list = new JSONArray();
            for (int i = complaints.size() - 1; i >= 0 && (limit == 0 || list.length() < limit); i--) {
                JSONObject c = complaints.get(i);
                Date when = Payments.parse(c.getString("complaintDate").substring(0, 10), DAY);
                boolean open = !"2".equals(c.getString("complaintStatus"));
                if (c.getString("mobile").equals(customer(h)) && (from == null || !when.before(from)) && (to == null || !when.after(to))
                        && (category.isEmpty() || category.equalsIgnoreCase("Open") == open)) {
                    JSONObject row = new JSONObject(c.toString());
                    row.remove("mobile");
                    list.put(row);
                }
            }
            return reply(OK, list.length() == 0 ? "No complaints in this period" : "Success", "complaintsHistoryResponse",
                    new JSONObject().put("complaintHistoryList", list));
        });
    }

    /** The seeded billers of a category (all when empty) for a state and city, whose name holds the text. */
    private JSONArray billers(String category, String state, String city, String name) throws Exception {
        JSONArray list = new JSONArray();
        for (String b : BILLERS) {
            JSONObject biller = biller(b.split("\\|")[0]);
            if ((category.isEmpty() || category.equals(biller.getString("categoryId")))
                    && (state.isEmpty() || biller.getString("stateId").isEmpty() || state.equalsIgnoreCase(biller.getString("stateId")))
                    && (city.isEmpty() || biller.getString("cityId").isEmpty() || city.equals(biller.getString("cityId")))
                    && biller.getString("billerName").toLowerCase().contains(name.toLowerCase())) {
                list.put(biller);
            }
        }
        return list;
    }

    /** A seeded biller as getBiller lists it, or null. */
    JSONObject biller(String id) throws Exception {
        for (String b : BILLERS) {
            String[] f = b.split("\\|", -1);
            if (f[0].equals(id)) {
                JSONObject field = new JSONObject().put("labelName", f[7]).put("minLength", f[8]).put("maxLength", f[9]).put("regex", f[10])
                        .put("mandatory", "Y").put("priority", "1").put("values", "").put("telephoneType", f[11]);
                return new JSONObject().put("billerId", f[0]).put("billerName", f[1]).put("categoryId", f[2])
                        .put("categoryName", category(f[2])).put("stateId", f[3]).put("cityId", f[4]).put("presentment", f[5])
                        .put("adHoc", f[6]).put("billerLogo", LOGO + f[0].toLowerCase() + ".png").put("partPay", f[12])
                        .put("excessPay", f[13]).put("fee", f[14]).put("referenceFields", new JSONArray().put(field))
                        .put("customParamGroup", new JSONArray());
            }
        }
        return null;
    }

    private static String category(String id) throws Exception {
        for (String c : CATEGORIES) {
            if (c.startsWith(id + "|")) {
                return c.split("\\|")[1];
            }
        }
        return "";
    }

    /** billerRegistration: status A adds the biller with its reference for this customer, D removes it. */
    private JSONObject registration(JSONObject h, JSONObject b) throws Exception {
        JSONObject q = b.getJSONObject("billerRegistrationRequest");
        String mobile = customer(h);
        JSONObject biller = biller(q.optString("billerId"));
        List<JSONObject> list = registered.computeIfAbsent(mobile, k -> new ArrayList<>());
        JSONObject done = new JSONObject().put("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("billerId", q.optString("billerId")).put("status", q.optString("status"));
        JSONObject answer;
        if (mobile.isEmpty() || biller == null) {
            answer = reply("BR001", mobile.isEmpty() ? "Unknown customer" : "Unknown biller", "billerRegistrationResponse", done);
        } else if ("D".equalsIgnoreCase(q.optString("status"))) {
            boolean removed = list.removeIf(r -> r.optString("billerId").equals(q.optString("billerId"))
                    && r.optString("refValue1").equals(q.optString("refValue1")));
            answer = removed ? reply(OK, "The biller is removed", "billerRegistrationResponse", done)
                    : reply("BR002", "This biller is not registered", "billerRegistrationResponse", done);
        } else if (q.optString("refValue1").isEmpty() || !q.optString("refValue1").matches(biller.getJSONArray("referenceFields").getJSONObject(0).getString("regex"))) {
            answer = reply("BR003", "Give a valid " + biller.getJSONArray("referenceFields").getJSONObject(0).getString("labelName"), "billerRegistrationResponse", done);
        } else if (list.stream().anyMatch(r -> r.optString("billerId").equals(q.optString("billerId")) && r.optString("refValue1").equals(q.optString("refValue1")))) {
            answer = reply("BR004", "This biller is already registered", "billerRegistrationResponse", done);
        } else {
            JSONObject row = new JSONObject().put("billerId", biller.getString("billerId")).put("billerName", biller.getString("billerName"))
                    .put("billerLogo", biller.getString("billerLogo")).put("categoryName", biller.getString("categoryName"))
                    .put("billerReferenceName", q.optString("billerReferenceName")).put("presentment", biller.getString("presentment"))
                    .put("adHoc", biller.getString("adHoc"));
            for (int i = 1; i <= 8; i++) {
                row.put("refKey" + i, i == 1 ? biller.getJSONArray("referenceFields").getJSONObject(0).getString("labelName") : q.optString("refKey" + i));
                row.put("refValue" + i, q.optString("refValue" + i));
            }
            list.add(row);
            answer = reply(OK, "The biller is registered", "billerRegistrationResponse", done);
        }
        // the registering screen reads the customer's billers after the change, the deleting one the response
        answer.getJSONObject("body").put("billerRegistrationListResponse", new JSONObject().put("registeredBillerList", new JSONArray(list)));
        return answer.put("header", new JSONObject().put("transactionHeaderRequest", new JSONObject().put("transactionNo", txnNo(h))));
    }

    /** fetchBillDetails: the bill due on the biller and reference, or (fetchAllPendingBill Y) those of every registered biller. */
    private JSONObject fetch(JSONObject h, JSONObject b) throws Exception {
        JSONObject q = b.getJSONObject("viewBillRequest");
        JSONObject extra = new JSONObject().put("categoryUpdatedDateTime", "2026-12-01 00:00:00").put("complaintSubTypeList", complaintTypes());
        JSONArray bills = new JSONArray();
        if ("Y".equalsIgnoreCase(q.optString("fetchAllPendingBill"))) {
            for (JSONObject r : registered.getOrDefault(customer(h), new ArrayList<>())) {
                JSONObject bill = due.get(r.getString("billerId") + "|" + r.getString("refValue1"));
                if (bill != null) {
                    bills.put(view(bill, r.getString("billerReferenceName")));
                }
            }
            return reply(OK, "Success", "viewBillResponse", extra.put("viewBill", bills));
        }
        JSONObject biller = biller(q.optString("billerId"));
        if (biller == null) {
            return reply("VB001", "Unknown biller", "viewBillResponse", extra);
        }
        if (!"1".equals(biller.getString("presentment"))) {
            return reply("VB002", "This biller takes payments without a bill", "viewBillResponse", extra);
        }
        JSONObject bill = due.get(biller.getString("billerId") + "|" + q.optString("refValue1"));
        if (bill == null) {
            return reply("VB003", "No bill is due for this " + biller.getJSONArray("referenceFields").getJSONObject(0).getString("labelName"),
                    "viewBillResponse", extra);
        }
        return reply(OK, "Success", "viewBillResponse", extra.put("viewBill", bills.put(view(bill, q.optString("billerReferenceName")))));
    }

    /** A due bill with its biller's name, logo, reference and payment rules. */
    private JSONObject view(JSONObject bill, String referenceName) throws Exception {
        JSONObject biller = biller(bill.getString("billerId"));
        JSONObject row = new JSONObject(bill.toString()).put("billerName", biller.getString("billerName"))
                .put("billerLogo", biller.getString("billerLogo")).put("billName", biller.getString("billerName"))
                .put("billerReferenceName", referenceName.isEmpty() ? bill.getString("customerName") : referenceName)
                .put("partPay", biller.getString("partPay")).put("excessPay", biller.getString("excessPay"))
                .put("amount", bill.getString("billAmount"));
        for (int i = 1; i <= 8; i++) {
            row.put("refKey" + i, i == 1 ? biller.getJSONArray("referenceFields").getJSONObject(0).getString("labelName") : "");
            row.put("refValue" + i, i == 1 ? bill.getString("refValue1") : "");
        }
        return row;
    }

    /** upiPaymentInitailization: pays the bill (or an ad hoc amount) with the UPI PIN of the payer's account. */
    private JSONObject pay(JSONObject h, JSONObject b) throws Exception {
        JSONObject q = b.getJSONObject("paymentRequest");
        Users.User user = bank.users.byMobile.get(customer(h));
        JSONObject biller = biller(q.optString("billerId"));
        if (user == null || biller == null) {
            return reply("PY001", user == null ? "Unknown customer" : "Unknown biller", "paymentResponse", new JSONObject());
        }
        JSONObject bill = due.get(biller.getString("billerId") + "|" + q.optString("refValue1"));
        BigDecimal amount = Payments.amount(q.optString("amount"));
        String refused = null;
        if (amount == null) {
            refused = "Give a valid amount";
        } else if ("1".equals(biller.getString("presentment")) && !"1".equals(biller.getString("adHoc"))) {
            BigDecimal owed = bill == null ? null : new BigDecimal(bill.getString("billAmount"));
            if (owed == null) {
                refused = "No bill is due for this reference";
            } else if (amount.compareTo(owed) < 0 && !"Y".equals(biller.getString("partPay"))
                    || amount.compareTo(owed) > 0 && !"Y".equals(biller.getString("excessPay"))) {
                refused = "The amount must be the bill amount " + owed.toPlainString();
            }
        }
        if (refused != null) {
            return reply("PY002", refused, "paymentResponse", new JSONObject());
        }
        Accounts.Account from = bank.accounts.account(q.optString("payerAccNo"));
        if (from == null) {
            from = bank.accounts.accountOf(user, q.optString("payerAddr").toLowerCase());
        }
        String[] pin = bank.accounts.checkPin(user, from, q.optString("Pin"));
        if (pin != null) {
            return reply(pin[0], pin[1], "paymentResponse", new JSONObject());
        }
        BigDecimal fee = new BigDecimal(biller.getString("fee"));
        fee = fee.add(fee.multiply(new BigDecimal("0.18")).setScale(2, java.math.RoundingMode.HALF_UP));
        String total = amount.add(fee).setScale(2).toPlainString();
        JSONObject txn = bank.payments.record("PAY", q.optString("payerAddr"), from, BBPS_VPA, settlement, total, "Bill payment " + biller.getString("billerName"));
        txn.put("payeeName", biller.getString("billerName"));
        String[] moved = bank.payments.move(from, settlement, total);
        bank.payments.close(txn, moved, new JSONObject());
        Date now = new Date();
        JSONObject p = new JSONObject().put("mobile", user.mobile).put("txnRefNo", txn.getString("TxnId")).put("bbpsTxnId", txn.getString("TxnRefId"))
                .put("paymentId", "PAY" + String.format("%09d", random.nextInt(1000000000))).put("approveRefNo", txn.getString("ApprovalRefNo"))
                .put("txnStatus", moved == null ? "S" : "F").put("txnAmount", total).put("billAmount", amount.setScale(2).toPlainString())
                .put("paymentDate", new SimpleDateFormat(PAID_AT).format(now)).put("upiPayer_addr", q.optString("payerAddr"))
                .put("upiPayerAccNo", from.masked()).put("billerId", biller.getString("billerId")).put("billerName", biller.getString("billerName"))
                .put("billerLogo", biller.getString("billerLogo")).put("billNo", bill == null ? q.optString("billNo") : bill.getString("billNo"))
                .put("billDate", bill == null ? "" : bill.getString("billDate")).put("dueDate", bill == null ? "" : bill.getString("dueDate"))
                .put("billPeriod", bill == null ? "" : bill.getString("billPeriod")).put("customerName", bill == null ? Payments.fullName(user) : bill.getString("customerName"))
                .put("billerReferenceName", bill == null ? "" : bill.getString("customerName")).put("partPay", biller.getString("partPay"))
                .put("excessPay", biller.getString("excessPay"));
        JSONArray fields = biller.getJSONArray("referenceFields");
        for (int i = 1; i <= fields.length(); i++) {   // the biller's reference fields only
            p.put("refKey" + i, fields.getJSONObject(i - 1).getString("labelName"));
            p.put("refValue" + i, q.optString("refValue" + i));
        }
        payments.add(p);
        if (moved != null) {
            return reply(moved[0], moved[1], "paymentResponse", new JSONObject().put("txnRefNo", p.getString("txnRefNo")));
        }
        if (bill != null) {
            due.remove(biller.getString("billerId") + "|" + q.optString("refValue1"));
        }
        return reply(OK, "The bill is paid", "paymentResponse", new JSONObject().put("paymentId", p.getString("paymentId"))
                .put("approveRefNo", p.getString("approveRefNo")).put("txnRefNo", p.getString("txnRefNo")).put("paidAmt", total)
                .put("paidDate", p.getString("paymentDate")).put("refKey1", p.getString("refKey1")).put("refValue1", p.getString("refValue1"))
                .put("billerLogo", biller.getString("billerLogo")).put("billerType", "1".equals(biller.getString("presentment")) ? "PRESENTMENT" : "ADHOC"));
    }

    /** viewXTransactions: this customer's bill payments, newest first, by reference, biller, status and dates. */
    private JSONObject history(JSONObject h, JSONObject b) throws Exception {
        JSONObject q = b.getJSONObject("transactionHistoryRequest");
        Date from = Payments.parse(q.optString("startDate"), DAY), to = Payments.parse(q.optString("endDate"), DAY);
        int limit = Payments.number(q.optString("retrievecount"));
        boolean latestPerBiller = "1".equals(q.optString("unqSuccFlg"));
        List<String> seen = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (int i = payments.size() - 1; i >= 0 && (limit == 0 || list.length() < limit); i--) {
            JSONObject p = payments.get(i);
            Date when = Payments.parse(p.getString("paymentDate").substring(0, 10), DAY);
            String ref = q.optString("txnRefNo");
            String key = p.getString("billerId") + "|" + p.getString("refValue1");
            if (p.getString("mobile").equals(customer(h)) && (ref.isEmpty() || ref.equals(p.getString("txnRefNo")) || ref.equals(p.getString("bbpsTxnId")))
                    && (q.optString("billerId").isEmpty() || q.optString("billerId").equals(p.getString("billerId")))
                    && (q.optString("txnStatus").isEmpty() || q.optString("txnStatus").equalsIgnoreCase(p.getString("txnStatus")))
                    && (from == null || !when.before(from)) && (to == null || !when.after(to))
                    && (!latestPerBiller || "S".equals(p.getString("txnStatus")) && !seen.contains(key))) {
                seen.add(key);
                JSONObject row = new JSONObject(p.toString());
                row.remove("mobile");
                list.put(row);
            }
        }
        return reply(OK, list.length() == 0 ? "No bill payments found" : "Success", "viewXTransactionResponse",
                new JSONObject().put("transactionHistoryList", list));
    }

    /** registerComplaint: a complaint on one of this customer's bill payments. */
    private JSONObject complain(JSONObject h, JSONObject b) throws Exception {
        JSONObject q = b.getJSONObject("complaintRegistrationRequest");
        JSONObject p = payment(customer(h), q.optString("txnRefNo"));
        if (p == null) {
            return reply("CR001", "No bill payment with this reference", "complaintRegistrationResponse", new JSONObject());
        }
        if (q.optString("complaintSubType").isEmpty() || q.optString("complaintRemarks").trim().isEmpty()) {
            return reply("CR002", "Give the complaint's type and reason", "complaintRegistrationResponse", new JSONObject());
        }
        String number = "BC" + String.format("%010d", Math.abs(random.nextLong() % 10000000000L));
        complaints.add(new JSONObject().put("mobile", p.getString("mobile")).put("complaintNumber", number).put("complaintId", number)
                .put("txnRefNo", p.getString("txnRefNo")).put("complaintStatus", "0").put("complaintType", q.optString("complaintType"))
                .put("complaintSubType", q.optString("complaintSubType")).put("complaintRemarks", q.optString("complaintRemarks"))
                .put("complaintDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("complaintResponse", "Your complaint is registered with the biller").put("billerId", p.getString("billerId"))
                .put("billerName", p.getString("billerName")));
        return reply(OK, "The complaint is registered", "complaintRegistrationResponse", new JSONObject().put("billerId", p.getString("billerId"))
                .put("upiPayer_addr", p.getString("upiPayer_addr")).put("complaintNumber", number));
    }

    private JSONObject payment(String mobile, String ref) throws Exception {
        for (JSONObject p : payments) {
            if (p.getString("mobile").equals(mobile) && !ref.isEmpty()
                    && (ref.equals(p.getString("txnRefNo")) || ref.equals(p.getString("bbpsTxnId")) || ref.equals(p.getString("paymentId")))) {
                return p;
            }
        }
        return null;
    }

    private static JSONArray complaintTypes() throws Exception {
        JSONArray list = new JSONArray();
        for (String c : COMPLAINT_TYPES) {
            String[] f = c.split("\\|");
            list.put(new JSONObject().put("complaintType", f[0]).put("complaintDescription", f[1]));
        }
        return list;
    }

    /** The customer a request is from: header.customer.custMobile (else the device's MOBILE). */
    private static String customer(JSONObject header) throws Exception {
        JSONObject customer = header == null ? null : header.optJSONObject("customer");
        String mobile = customer == null ? "" : customer.optString("custMobile");
        JSONObject device = header == null ? null : header.optJSONObject("device");
        return mobile.isEmpty() && device != null ? device.optString("MOBILE") : mobile;
    }

    private static String txnNo(JSONObject header) throws Exception {
        JSONObject ref = header == null ? null : header.optJSONObject("txnRef");
        return ref == null ? "" : ref.optString("txnNo");
    }

    static JSONObject reply(String code, String message, String name, JSONObject response) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMessage", message)
                .put("body", new JSONObject().put(name, response));
    }

    /** The payment's receipt: a one-page PDF listing it. */
    static byte[] receipt(JSONObject p) throws Exception {
        String[] lines = {
            "Bill payment receipt", "Biller: " + p.getString("billerName") + " (" + p.getString("billerId") + ")",
            p.getString("refKey1") + ": " + p.getString("refValue1"), "Customer: " + p.getString("customerName"),
            "Bill number: " + p.getString("billNo"), "Amount paid: " + p.getString("txnAmount"),
            "Paid on: " + p.getString("paymentDate"), "From: " + p.getString("upiPayer_addr") + " " + p.getString("upiPayerAccNo"),
            "Transaction reference: " + p.getString("txnRefNo"), "Approval number: " + p.getString("approveRefNo"),
        };
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
