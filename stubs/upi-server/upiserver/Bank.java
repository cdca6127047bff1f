/*
 * Part of the UPI service stand-in: its state (seeded with a test bank, accounts and billers) and one
 * handler per operationName and BPSAPI path that the app sends. Every answer is computed from the
 * request and this state.
 */
package upiserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Bank {
    /** Fills ret with the operation's keys and returns {ResCode, ResDesc}. */
    interface UpiOp {
        String[] answer(Request request, JSONObject ret) throws Exception;
    }

    /** Answers {"request":{"header","body"}} with the reply object read from req2. */
    interface BpsOp {
        JSONObject answer(JSONObject header, JSONObject body) throws Exception;
    }

    static final String ORG_ID = "EXBANK";
    static final String[] OK = {"000", "Success"};
    private final Map<String, UpiOp> upiOps = new HashMap<>();
    private final Map<String, BpsOp> bpsOps = new HashMap<>();

    /** Users, device binding, registration and login. */
    public final Users users;
    /** Banks, accounts, UPI IDs, the UPI PIN and balances. */
    public final Accounts accounts;
    /** Payments, collect requests, payees, history, blocked UPI IDs, UPI complaints, IFSC search. */
    public final Payments payments;
    /** The user's profile, deregistration and the FAQ. */
    public final Profile profile;
    /** UPI mandates: created, requested, approved, executed, revoked. */
    public final Mandates mandates;
    /** Bill payments (BPSAPI): categories, billers, bills, payments, receipts, complaints. */
    public final Bills bills;
    final UpiServer server;

    Bank(UpiServer server) {
        this.server = server;
        users = new Users(this);
        accounts = new Accounts(this);
        payments = new Payments(this);
        profile = new Profile(this);
        mandates = new Mandates(this);
        bills = new Bills(this);
    }

    void on(String op, UpiOp handler) {
        upiOps.put(op, handler);
    }

    void onBps(String path, BpsOp handler) {
        bpsOps.put(path, handler);
    }

    synchronized JSONObject upi(String op, Request request, String msgId) throws Exception {
        JSONObject ret = new JSONObject();
        UpiOp handler = upiOps.get(op);
        String[] result = handler == null ? new String[] {"U30", "Operation " + op + " is not offered"} : handler.answer(request, ret);
        // a handler may put Resp keys of its own (TxnId, TxnRefId); the header keys are added to them
        ret.put("Resp", (ret.has("Resp") ? ret.getJSONObject("Resp") : new JSONObject()).put("MsgId", msgId).put("OrgId", ORG_ID).put("ResCode", result[0])
                .put("ResDesc", result[1]).put("TimeStamp", now()).put("operationName", op + "Response"));
        return ret;
    }

    /**
     * For the host (a test, a person at the README command): the operation as a user's app would
     * send it (fields and the "UPI" header with MobileNo), e.g. another user's collect request.
     */
    public JSONObject call(String op, JSONObject fields) throws Exception {
        return upi(op, new Request(fields), Payments.newTxnId());
    }

    synchronized JSONObject bps(String path, JSONObject request) throws Exception {
        BpsOp handler = bpsOps.get(path);
        if (handler == null) {
            throw new IllegalArgumentException("BPSAPI " + path + " is not offered");
        }
        return handler.answer(request.optJSONObject("header"), request.optJSONObject("body"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
