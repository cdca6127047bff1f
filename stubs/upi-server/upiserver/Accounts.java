/*
 * Part of the UPI service stand-in: the banks and their accounts (seeded test data), linking accounts
 * and UPI IDs, the UPI PIN and balances, and the keys of the credential library (ops AddBank,
 * ListBankAcc, RegisterAcc, MakeDefault, ViewRegAccnts, RemoveRegBankAcc, ManageVirAddr,
 * SuggestVirAddress, chkvpaavail, UpdateRegVirAddr, RemoveRegVirAddr, ListPublicKeys, GenerateBankOTP,
 * MobBankRegistration, BalanceInq, ChangePin, SignatureCheck).
 * A credential block (Pin, NPin, ATMPIN, OTP) is "txnId|digits" sealed with the service key that
 * ListPublicKeys hands out in its key list, as the credential library stand-in seals them. The PIN of
 * an on-us account (AccStatus ONUS) is asked in the app's own dialog instead and comes as the digits
 * alone, sealed with the same key (the Modulus of registration and login).
 * A UPI ID is active (VirAddrStatus "Y") unless its user's inactiveVpas hold it; UpdateRegVirAddr
 * reactivates it.
 */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Accounts {
    static final int MAX_UPI_IDS = 3;
    /** name|handle|IFSC prefix|priority, as the app splits BankList entries: priority 1-5 lead the list in that order, "null" follow. */
    static final String[] BANKS = {"EX Bank|exbank|EXBK0|1", "Sample Bank|sample|SMPL0|2", "Demo Bank|demo|DEMO0|3", "Trial Bank|trial|TRIL0|4",
        "Model Bank|model|MODL0|5", "Pilot Bank|pilot|PILT0|null", "Test Bank|test|TEST0|null"};

    /** A bank account: its holder's mobile number, card, ATM PIN, UPI PIN and balance. */
    public static final class Account {
        final String bank, accNo, ifsc, mobile, card, expiry, atmPin;
        String upiPin = "";
        BigDecimal balance;
        /**
         * Kept in the PSP's own books: the PSP is EX Bank (Bank.ORG_ID, the bank of Users.HANDLE),
         * and such an account is paid "on us" (AccStatus ONUS). The EX Bank accounts seeded before
         * are reached through the UPI switch (AccStatus A), as the tests that pay from them expect.
         */
        boolean onus;

        Account(String bank, String accNo, String ifsc, String mobile, String card, String expiry, String atmPin, String balance) {
            this.bank = bank;
            this.accNo = accNo;
            this.ifsc = ifsc;
            this.mobile = mobile;
            this.card = card;
            this.expiry = expiry;
            this.atmPin = atmPin;
            this.balance = new BigDecimal(balance);
        }

        String masked() {
            return "XXXXXXXX" + accNo.substring(accNo.length() - 4);
        }

        String status() {
            return onus ? "ONUS" : "A";
        }
    }

    /** Every account of every bank, by account number. */
    public final Map<String, Account> all = new LinkedHashMap<>();
    private final Bank bank;
    private final SecureRandom random = new SecureRandom();

    Accounts(Bank bank) {
        this.bank = bank;
        add(new Account("EX Bank", "100000001001", "EXBK0000101", "9876543210", "4111110001", "1230", "1234", "50000.00"));
        add(new Account("EX Bank", "100000001002", "EXBK0000101", "9876543210", "4111110002", "1230", "1234", "2000.00"));
        add(new Account("Sample Bank", "200000003001", "SMPL0000201", "9876543210", "5222220001", "0631", "4321", "7500.00"));
        add(new Account("EX Bank", "100000002001", "EXBK0000102", "9876500001", "4111110003", "1230", "1111", "10000.00"));
        // linked in an earlier registration of 9876500002 (see Users), its UPI PIN set then
        add(new Account("EX Bank", "100000006001", "EXBK0000103", "9876500002", "4111110006", "1230", "2222", "3000.00"));
        all.get("100000006001").upiPin = "135790";
        // a customer of the PSP's own books (see Account.onus); not registered yet
        add(new Account("EX Bank", "100000007001", "EXBK0000101", "9876500003", "4111110007", "1230", "3333", "20000.00"));
        all.get("100000007001").onus = true;
        bank.on("AddBank", (r, ret) -> {
            JSONArray list = new JSONArray();
            for (String b : BANKS) {
                list.put(new JSONObject().put("BankName", b));
            }
            ret.put("BankList", list);
            return Bank.OK;
        });
        bank.on("ListBankAcc", (r, ret) -> {
            Users.User user = bank.users.user(r);
            JSONArray found = new JSONArray();
            for (Account a : all.values()) {
                if (user != null && a.mobile.equals(user.mobile) && a.bank.equalsIgnoreCase(r.get("BankName"))) {
                    found.put(describe(a, user));
                }
            }
            if (found.length() == 0) {
                return new String[] {"035", "No account with this bank is held by this mobile number"};
            }
            ret.put("AccList", new JSONObject().put("Acc", found));
            return Bank.OK;
        });
        bank.on("RegisterAcc", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccRefNumber").isEmpty() ? r.get("AccNo") : r.get("AccRefNumber"));
            if (user == null || a == null || !a.mobile.equals(user.mobile)) {
                return new String[] {"U20", "This account cannot be linked"};
            }
            if (linked(user, a.accNo) == null) {
                user.accounts.add(new JSONObject().put("AccNo", a.accNo).put("IFSC", a.ifsc).put("VirAddr", ""));
            }
            counts(user, ret);
            return Bank.OK;
        });
        bank.on("MakeDefault", (r, ret) -> {
            Users.User user = bank.users.user(r);
            String vpa = r.get("VirAddr").toLowerCase();
            if (user == null || !user.vpas.contains(vpa)) {
                return new String[] {"U21", "This UPI ID is not yours"};
            }
            if ("VIR".equals(r.get("DefaultType"))) {
                if (accountOf(user, vpa) == null) {
                    return new String[] {"U22", "Link an account with this UPI ID first"};
                }
                user.vpas.remove(vpa);
                user.vpas.add(0, vpa);
            } else {
                JSONObject link = linked(user, account(r.get("AccountNo")) == null ? "" : account(r.get("AccountNo")).accNo);
                if (link == null) {
                    return new String[] {"U20", "This account is not linked"};
                }
                link.put("VirAddr", vpa);
                user.accounts.remove(link);
                user.accounts.add(0, link);
            }
            Account a = accountOf(user, user.vpas.get(0));
            ret.put("MBEBA", a != null && !a.upiPin.isEmpty() ? "Y" : "N");
            return Bank.OK;
        });
        bank.on("ViewRegAccnts", (r, ret) -> {
            Users.User user = bank.users.user(r);
            if (user == null || user.accounts.isEmpty()) {
                return new String[] {"035", "No bank account is linked"};
            }
            JSONArray list = new JSONArray();
            for (JSONObject link : user.accounts) {
                list.put(describe(all.get(link.getString("AccNo")), user).put("DefaultAcc", link == user.accounts.get(0) ? "Y" : "N"));
            }
            ret.put("AccList", new JSONObject().put("Acc", list)).put("NoofAccounts", String.valueOf(list.length()))
                    .put("DefaultVirAddr", user.vpas.isEmpty() ? "" : user.vpas.get(0));
            return Bank.OK;
        });
        bank.on("RemoveRegBankAcc", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccNo").isEmpty() ? r.get("AccountNo") : r.get("AccNo"));
            JSONObject link = user == null || a == null ? null : linked(user, a.accNo);
            if (link == null) {
                return new String[] {"U20", "This account is not linked"};
            }
            user.accounts.remove(link);
            return Bank.OK;
        });
        bank.on("ManageVirAddr", (r, ret) -> {
            Users.User user = bank.users.user(r);
            if (user == null) {
                return new String[] {"U16", "Unknown user"};
            }
            JSONArray list = new JSONArray();
            for (String vpa : user.vpas) {
                Account a = accountOf(user, vpa);
                list.put(new JSONObject().put("VirAddr", vpa).put("DefaultFlag", vpa.equals(user.vpas.get(0)) ? "Y" : "N")
                        .put("AccountNo", a == null ? "" : a.masked()).put("VerifiedName", user.name).put("VirAddrStatus", user.inactiveVpas.contains(vpa) ? "N" : "Y")
                        .put("bankName", a == null ? "" : a.bank));
            }
            ret.put("upiIdMaxCount", String.valueOf(MAX_UPI_IDS)).put("upiIdCount", String.valueOf(user.vpas.size()))
                    .put("verifiedName", user.name).put("VirList", list);
            return Bank.OK;
        });
        bank.on("SuggestVirAddress", (r, ret) -> {
            Users.User user = bank.users.user(r);
            JSONArray list = new JSONArray();
            if (user != null) {
                for (String name : new String[] {user.name.replace(" ", "").toLowerCase(), user.name.replace(" ", "").toLowerCase() + user.mobile.substring(6), user.mobile}) {
                    if (!name.isEmpty() && bank.users.owner(name + Users.HANDLE) == null) {
                        list.put(name);   // the app adds the handle
                    }
                }
            }
            ret.put("Resp", new JSONObject().put("SuggestionList", list));   // the app reads it from return.Resp
            return Bank.OK;
        });
        bank.on("chkvpaavail", (r, ret) -> bank.users.owner(r.get("VirAddr")) == null ? Bank.OK : new String[] {"014", "This UPI ID is not available"});
        bank.on("UpdateRegVirAddr", (r, ret) -> {
            Users.User user = bank.users.user(r);
            String vpa = r.get("VirAddr").toLowerCase();
            if (user == null || !user.vpas.contains(vpa)) {
                return new String[] {"U21", "This UPI ID is not yours"};
            }
            user.inactiveVpas.remove(vpa);   // active again
            return Bank.OK;
        });
        bank.on("RemoveRegVirAddr", (r, ret) -> {
            Users.User user = bank.users.user(r);
            String vpa = r.get("VirAddr").toLowerCase();
            if (user == null || !user.vpas.contains(vpa)) {
                return new String[] {"U21", "This UPI ID is not yours"};
            }
            if (vpa.equals(user.vpas.get(0)) && !"Y".equals(r.get("ForceDelete"))) {
                return new String[] {"163", "This is your primary UPI ID. Remove it anyway?"};
            }
            user.vpas.remove(vpa);
            user.inactiveVpas.remove(vpa);
            for (JSONObject link : user.accounts) {
                if (vpa.equals(link.optString("VirAddr"))) {
                    link.put("VirAddr", "");
                }
            }
            counts(user, ret);
            return Bank.OK;
        });
        bank.on("ListPublicKeys", (r, ret) -> {
            ret.put("TxnType", r.get("TxnType")).put("Handles", Users.HANDLE);
            if ("GetToken".equalsIgnoreCase(r.get("TxnType"))) {
                byte[] token = new byte[16];
                random.nextBytes(token);
                ret.put("KeyList", new JSONObject().put("Keys", new JSONObject().put("KeyValue", Base64.getEncoder().encodeToString(token))));
            } else {
                ret.put("RespListKeys", "<keys><key code=\"NPCI\" owner=\"NPCI\"><keyValue ki=\"20150822\">"
                        + bank.server.publicKey() + "</keyValue></key></keys>");
            }
            return Bank.OK;
        });
        bank.on("GenerateBankOTP", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccNumber"));
            if (user == null || a == null || !a.mobile.equals(user.mobile)) {
                return new String[] {"U20", "This account is not held by this mobile number"};
            }
            user.otp = String.format("%06d", random.nextInt(1000000));
            bank.users.sent.add(new String[] {user.mobile, "Your bank OTP is " + user.otp});
            return Bank.OK;
        });
        bank.on("MobBankRegistration", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccNo"));
            if (user == null || a == null || !a.mobile.equals(user.mobile)) {
                return new String[] {"U20", "This account is not held by this mobile number"};
            }
            if (!a.card.endsWith(r.get("CardDigits")) || !a.expiry.equals(r.get("Expdate"))) {
                return new String[] {"U23", "The card details do not match"};
            }
            if (user.otp.isEmpty() || !user.otp.equals(credential(r.get("OTP")))) {
                return new String[] {"U66", "The OTP is wrong or has expired"};
            }
            if (!r.get("ATMPIN").isEmpty() && !a.atmPin.equals(credential(r.get("ATMPIN")))) {
                return new String[] {"U24", "The ATM PIN is wrong"};
            }
            user.otp = "";
            a.upiPin = credential(r.get("Pin"));
            return Bank.OK;
        });
        bank.on("BalanceInq", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccNumber"));
            if ("Y".equals(r.get("RestoreAcc"))) {
                return restore(user, a, r.get("Pin"), ret);
            }
            String[] refused = checkPin(user, a, r.get("Pin"));
            if (refused != null) {
                return refused;
            }
            ret.put("Balance", a.balance.toPlainString()).put("LedgerBalance", a.balance.toPlainString())
                    .put("AccList", new JSONObject().put("Acc", new JSONArray().put(describe(a, user))));
            return Bank.OK;
        });
        bank.on("ChangePin", (r, ret) -> {
            Users.User user = bank.users.user(r);
            Account a = account(r.get("AccNumber").isEmpty() ? r.get("AccNo") : r.get("AccNumber"));
            String[] refused = checkPin(user, a, r.get("Pin").isEmpty() ? r.get("OldPin") : r.get("Pin"));
            if (refused != null) {
                return refused;
            }
            a.upiPin = credential(r.get("NPin").isEmpty() ? r.get("NewPin") : r.get("NPin"));
            return Bank.OK;
        });
        bank.on("SignatureCheck", (r, ret) -> {
            String intent = URLDecoder.decode(r.get("IntentData"), StandardCharsets.UTF_8.name());
            ret.put("Mode", r.get("Mode"));
            if ("Generation".equalsIgnoreCase(r.get("Mode"))) {
                ret.put("SignedData", sign(intent));
                return Bank.OK;
            }
            // Validation: the signature comes as SignedData, or still on the text after "&sign="
            int at = intent.indexOf("&sign=");
            String signed = at < 0 ? intent : intent.substring(0, at);
            String signature = at < 0 ? r.get("SignedData") : intent.substring(at + 6);
            Users.User payee = bank.users.owner(query(intent, "pa"));
            // a scanner that splits the QR's fields at '=' hands over the signature without its base64 padding
            String expected = sign(signed), unpadded = expected.replace("=", "");
            if (!expected.equals(signature) && !expected.equals(URLDecoder.decode(signature, StandardCharsets.UTF_8.name())) && !unpadded.equals(signature)) {
                return new String[] {"U25", "The payment link is not signed by a bank"};
            }
            ret.put("VerifiedName", payee == null ? query(intent, "pn") : payee.name).put("payeeCode", "0000");
            return Bank.OK;
        });
    }

    private void add(Account a) {
        all.put(a.accNo, a);
    }

    /** The account with this number, reference or masked number. */
    Account account(String number) {
        for (Account a : all.values()) {
            if (a.accNo.equals(number) || a.masked().equals(number) || ref(a).equals(number)) {
                return a;
            }
        }
        return null;
    }

    /** The account linked with this UPI ID (else the user's default account), or null. */
    Account accountOf(Users.User user, String vpa) {
        for (JSONObject link : user.accounts) {
            if (vpa.equals(link.optString("VirAddr"))) {
                return all.get(link.optString("AccNo"));
            }
        }
        return user.accounts.isEmpty() ? null : all.get(user.accounts.get(0).optString("AccNo"));
    }

    /** Refuses a wrong or missing UPI PIN; null when it is right. */
    String[] checkPin(Users.User user, Account a, String sealedPin) throws Exception {
        if (user == null || a == null || linked(user, a.accNo) == null) {
            return new String[] {"U20", "This account is not linked"};
        }
        return wrongPin(a, sealedPin);
    }

    /** Refuses an unset or wrong UPI PIN of the account; null when it is right. */
    private String[] wrongPin(Account a, String sealedPin) throws Exception {
        if (a.upiPin.isEmpty()) {
            return new String[] {"U26", "Set the UPI PIN of this account first"};
        }
        return a.upiPin.equals(credential(sealedPin)) ? null : new String[] {"ZM", "The UPI PIN is wrong"};
    }

    /**
     * BalanceInq with RestoreAcc "Y": the UPI PIN proves an account of the user's earlier
     * registration, which is linked again (with its UPI ID, if that is back); the reply lists the
     * accounts to restore as they now stand.
     */
    private String[] restore(Users.User user, Account a, String sealedPin, JSONObject ret) throws Exception {
        JSONObject former = null;
        for (JSONObject link : user == null || a == null ? new java.util.ArrayList<JSONObject>() : user.formerAccounts) {
            if (link.optString("AccNo").equals(a.accNo)) {
                former = link;
            }
        }
        if (former == null) {
            return new String[] {"U20", "This account was not linked before"};
        }
        String[] refused = wrongPin(a, sealedPin);
        if (refused != null) {
            return refused;
        }
        former.put("RestoredAcc", "Y");
        if (linked(user, a.accNo) == null) {
            String vpa = former.optString("VirAddr");
            user.accounts.add(new JSONObject().put("AccNo", a.accNo).put("IFSC", a.ifsc).put("VirAddr", user.vpas.contains(vpa) ? vpa : ""));
        }
        ret.put("Balance", a.balance.toPlainString()).put("LedgerBalance", a.balance.toPlainString())
                .put("AccList", new JSONObject().put("Acc", restorable(user)));
        return Bank.OK;
    }

    /** The accounts of the user's earlier registration, restored (RestoredAcc "Y") or not, the default one marked. */
    JSONArray restorable(Users.User user) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject link : user.formerAccounts) {
            Account a = all.get(link.getString("AccNo"));
            JSONObject now = linked(user, a.accNo);
            list.put(describe(a, user).put("RestoredAcc", link.getString("RestoredAcc"))
                    .put("DefaultAcc", now != null && now == user.accounts.get(0) ? "Y" : "N"));
        }
        return list;
    }

    private static JSONObject linked(Users.User user, String accNo) {
        for (JSONObject link : user.accounts) {
            if (link.optString("AccNo").equals(accNo)) {
                return link;
            }
        }
        return null;
    }

    private static String ref(Account a) {
        return "REF" + a.accNo;
    }

    private JSONObject describe(Account a, Users.User user) throws Exception {
        JSONArray creds = new JSONArray()
                .put(new JSONObject().put("type", "PIN").put("subType", "MPIN").put("dType", "NUM").put("dLength", "6"))
                .put(new JSONObject().put("type", "OTP").put("subType", "SMS").put("dType", "NUM").put("dLength", "6"))
                .put(new JSONObject().put("type", "PIN").put("subType", "ATMPIN").put("dType", "NUM").put("dLength", "4"));
        return new JSONObject().put("AccNo", a.masked()).put("AccRefNumber", ref(a)).put("IFSC", a.ifsc).put("BankName", a.bank)
                .put("AccType", "SAVINGS").put("AccStatus", a.status()).put("MBEBA", a.upiPin.isEmpty() ? "N" : "Y")
                .put("VerifiedName", user.name).put("DType", "NUM").put("DLength", "6").put("AEBA", "N").put("MMID", "")
                .put("CredList", new JSONObject().put("CredsAllowed", creds));
    }

    /** The keys parseTxnCounts reads. */
    private void counts(Users.User user, JSONObject ret) throws Exception {
        String vpa = user.vpas.isEmpty() ? "" : user.vpas.get(0);
        ret.put("DefaultVirAddr", vpa).put("primaryUpiId", vpa).put("TxnVirtualAddress", vpa).put("PendingTxnCount", "0")
                .put("DefaultAddressLimit", "0").put("DefaultInActiveDays", "0").put("DefaultInActivePeriod", "0");
    }

    /** Opens a credential block: "txnId|digits" from the credential library stand-in, the digits alone from the on-us dialog. */
    String credential(String sealed) throws Exception {
        String block = sealed.isEmpty() ? "" : bank.server.rsaDecrypt(sealed);
        return block.substring(block.indexOf('|') + 1);
    }

    private String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(bank.server.privateKey());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    static String query(String uri, String key) {
        for (String pair : uri.substring(uri.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
