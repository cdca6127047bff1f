/*
 * Part of the UPI service stand-in: users, device binding by the verification SMS, registration,
 * login, the login OTP and the login PIN (ops VmnList, GenerateOtp, ProfileCreation, GenerateVirAddr,
 * Login, OTPVerify, ForgotPwd, ChangePwd).
 * ProfileCreation brings the login PIN in AppPwd (sealed by app.util.RsaEncryptor with the service key);
 * every Login is checked against it.
 * A number registered before keeps what the bank knew of that registration (formerVpas,
 * formerAccounts): Login offers it back (RegStatus VPA, then ACC), and GenerateVirAddr with
 * RestoreVPA "Y" and BalanceInq with RestoreAcc "Y" (Accounts) restore it.
 */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public final class Users {
    /** The verification numbers the app sends its binding SMS to. */
    static final List<String> VMNS = Arrays.asList("9100000001", "9100000002");
    static final String HANDLE = "@exbank";
    static final String SMS_START = "PROD ", SMS_END = "UPI:Don't share if asked!$A";

    public static final class User {
        public final String mobile;
        String deviceId = "", simId = "", name = "", lastName = "", email = "", dob = "", gender = "";
        String loginPin = "", regStatus = "N", otp = "";
        /** Set by UpdateRegProfile (AdhaarNo), shown by ViewRegProfile. */
        String aadhaar = "";
        final List<String> vpas = new ArrayList<>();
        /** The user's UPI IDs that are not active (VirAddrStatus "N"), as the bank keeps them across registrations. */
        final List<String> inactiveVpas = new ArrayList<>();
        final List<JSONObject> accounts = new ArrayList<>();
        /**
         * What the bank keeps of an earlier registration of this number (the user deregistered or
         * left an old phone): its UPI IDs, the default first, until they are restored, and its
         * account links {AccNo, IFSC, VirAddr, RestoredAcc "N"/"Y"}.
         */
        final List<String> formerVpas = new ArrayList<>();
        final List<JSONObject> formerAccounts = new ArrayList<>();

        User(String mobile) {
            this.mobile = mobile;
        }
    }

    public final Map<String, User> byMobile = new HashMap<>();
    /** SMS the service has received on its verification numbers: {from, to, text}. */
    private final List<String[]> inbox = new ArrayList<>();
    /** SMS the service has sent (login OTP, temporary login PIN): {to, text}. */
    public final List<String[]> sent = new ArrayList<>();
    private final Bank bank;
    private final SecureRandom random = new SecureRandom();

    Users(Bank bank) {
        this.bank = bank;
        // 9876500002 used the app on an old phone and deregistered there: registering again, it may restore those UPI IDs and its account
        User returning = byMobile.computeIfAbsent("9876500002", User::new);
        returning.formerVpas.addAll(Arrays.asList("asha@exbank", "asha.shop@exbank"));
        returning.inactiveVpas.add("asha.shop@exbank");   // left unused there: it comes back inactive, to be reactivated
        returning.formerAccounts.add(new JSONObject(new HashMap<>(Map.of("AccNo", "100000006001", "IFSC", "EXBK0000103", "VirAddr", "asha@exbank", "RestoredAcc", "N"))));
        bank.on("VmnList", (r, ret) -> {
            ret.put("vmnDetailsLs", new JSONArray(VMNS)).put("devBindRtryCnt", "3");
            return new String[] {"VN000", "Success"};
        });
        bank.on("GenerateOtp", this::bind);
        bank.on("ProfileCreation", this::createProfile);
        bank.on("GenerateVirAddr", this::createVpa);
        bank.on("Login", this::login);
        bank.on("OTPVerify", (r, ret) -> {
            User user = user(r);
            if (user == null || user.otp.isEmpty() || !user.otp.equals(r.get("OTP"))) {
                return new String[] {"U66", "The OTP is wrong or has expired"};
            }
            user.otp = "";
            return Bank.OK;
        });
        bank.on("ForgotPwd", (r, ret) -> {
            User user = user(r);
            if (user == null || !"Y".equals(user.regStatus)) {
                return new String[] {"177", "This mobile number is not registered"};
            }
            user.loginPin = String.format("%04d", random.nextInt(10000));
            sent.add(new String[] {user.mobile, "Your temporary login PIN is " + user.loginPin});
            return Bank.OK;
        });
        bank.on("ChangePwd", (r, ret) -> {
            User user = user(r);
            if (user == null || !user.loginPin.equals(bank.server.rsaDecrypt(r.get("OldPwd")))) {
                return new String[] {"111", "The old login PIN is wrong"};
            }
            user.loginPin = bank.server.rsaDecrypt(r.get("NewPwd"));
            return Bank.OK;
        });
    }

    /** The host hands over an SMS that the phone sent (Robolectric records what SmsManager sends). */
    public void receiveSms(String from, String to, String text) {
        synchronized (bank) {
            inbox.add(new String[] {from, to, text});
        }
    }

    /** The user a request is from: the MobileNo of its header. */
    User user(Request r) {
        return byMobile.get(r.get("MobileNo"));
    }

    /** GenerateOtp: confirmed once the SMS carrying the same reference has reached a verification number. */
    private String[] bind(Request r, JSONObject ret) throws Exception {
        String transId = bank.server.rsaDecrypt(r.get("cred"));
        String reference = r.get("Message").replaceAll("\\$A$", "");
        String[] sms = null;
        for (String[] received : inbox) {
            if (VMNS.contains(received[1]) && received[2].equals(SMS_START + reference + SMS_END)) {
                sms = received;
            }
        }
        String sentId = new String(Base64.getMimeDecoder().decode(reference.substring(0, Math.max(0, reference.indexOf('#')))));
        if (sms == null || !sentId.equals(transId)) {
            ret.put("SMSConfirmStatus", "N");
            return new String[] {"160", "The verification SMS has not reached the bank yet"};
        }
        inbox.remove(sms);
        String[] identity = UpiServer.aes(Cipher.DECRYPT_MODE, reference.substring(reference.indexOf('#') + 1), transId).split("~");
        User user = byMobile.computeIfAbsent(sms[0], User::new);
        user.deviceId = identity[0];
        user.simId = identity[1];
        user.otp = String.format("%06d", random.nextInt(1000000));   // a newly bound device confirms its first login
        ret.put("SMSConfirmStatus", "Y").put("Handles", HANDLE).put("RegType", "N").put("MobileNo", user.mobile)
                .put("rsaPuk", bank.server.publicKey()).put("RegStatus", user.regStatus).put("FirstName", user.name)
                .put("capLimit", "100000");
        if ("Y".equals(user.regStatus)) {
            ret.put("Modulus", bank.server.publicKey());
        }
        return Bank.OK;
    }

    private String[] createProfile(Request r, JSONObject ret) throws Exception {
        User user = user(r);
        if (user == null) {
            return new String[] {"U16", "Verify the mobile number first"};
        }
        if (!r.get("Name").matches("[a-zA-Z ]+")) {
            return new String[] {"U17", "Give a first name"};
        }
        user.name = r.get("Name");
        user.lastName = r.get("LastName");
        user.email = r.get("Email");
        user.dob = r.get("DOB");
        user.gender = r.get("Gender");
        user.loginPin = String.format("%04d", bank.server.rsaOpen(r.get("AppPwd")));   // the number drops a PIN's leading zeros
        user.regStatus = "Y";
        ret.put("Modulus", bank.server.publicKey()).put("rsaPuk", bank.server.publicKey()).put("restoreVPAList", restoreVpaList(user));
        return Bank.OK;
    }

    /** A UPI ID is free when no user holds it; it ends with the bank's handle. */
    String[] createVpa(Request r, JSONObject ret) throws Exception {
        User user = user(r);
        String vpa = r.get("VirAddr").toLowerCase();
        if (user == null) {
            return new String[] {"U16", "Unknown user"};
        }
        if ("Y".equals(r.get("RestoreVPA"))) {
            return restoreVpas(user, ret);
        }
        if (!vpa.endsWith(HANDLE) || vpa.length() == HANDLE.length() || owner(vpa) != null) {
            return new String[] {"U18", "This UPI ID is not available"};
        }
        user.vpas.add(vpa);
        return Bank.OK;
    }

    /** The user holding this UPI ID, or null. */
    User owner(String vpa) {
        for (User user : byMobile.values()) {
            if (user.vpas.contains(vpa.toLowerCase())) {
                return user;
            }
        }
        return null;
    }

    private String[] login(Request r, JSONObject ret) throws Exception {
        User user = user(r);
        if (user == null || !"Y".equals(user.regStatus)) {
            return new String[] {"222", "This device is not registered"};
        }
        if (!"Y".equals(r.get("FingerPrint"))) {
            if (!user.loginPin.equals(bank.server.rsaDecrypt(r.get("AppPwd")))) {
                return new String[] {"111", "The login PIN is wrong"};
            }
        }
        if (!user.otp.isEmpty()) {
            sent.add(new String[] {user.mobile, "Your login OTP is " + user.otp});
        }
        JSONArray accounts = new JSONArray(user.accounts);
        JSONObject first = user.accounts.isEmpty() ? new JSONObject() : user.accounts.get(0);
        String restore = restoreStatus(user);
        ret.put("MBEBA", "Y").put("OTPValReq", user.otp.isEmpty() ? "N" : "Y").put("expiryTime", "300")
                .put("SilentSMSValReq", "N").put("UpgradeFlag", "N").put("PwdChangeFlag", "N").put("EmailPopup", "N")
                .put("EmailVerify", "N").put("AadReqFlag", "N").put("Name", user.name).put("lastName", user.lastName)
                .put("DefaultVirAddr", user.vpas.isEmpty() ? "" : user.vpas.get(0))
                .put("DefaultAccNo", first.optString("AccNo")).put("IfscAddress", first.optString("IFSC"))
                .put("capLimit", "100000").put("qrLimit", "2000").put("RegStatus", restore)
                .put("Modulus", bank.server.publicKey())
                .put("PendingApprovalCount", String.valueOf(bank.payments.pendingOf(user).size()))
                .put("MandateApprovalCount", String.valueOf(bank.mandates.waitingFor(user))).put("FaqModifiedDate", "01-12-2026")
                .put("AccList", new JSONObject().put("Acc", "ACC".equals(restore) ? bank.accounts.restorable(user) : accounts))
                .put("BannerList", new JSONArray()).put("restoreVPAList", restoreVpaList(user));
        return Bank.OK;
    }

    /** What Login offers to restore of an earlier registration: VPA (its UPI IDs), then ACC (its accounts), else N. */
    static String restoreStatus(User user) {
        if (!user.formerVpas.isEmpty()) {
            return "VPA";
        }
        for (JSONObject link : user.formerAccounts) {
            if ("N".equals(link.optString("RestoredAcc"))) {
                return "ACC";
            }
        }
        return "N";
    }

    /** The UPI IDs of an earlier registration, the default first. */
    static JSONArray restoreVpaList(User user) throws Exception {
        JSONArray list = new JSONArray();
        for (String vpa : user.formerVpas) {
            list.put(new JSONObject().put("VirAddr", vpa).put("DefaultFlag", vpa.equals(user.formerVpas.get(0)) ? "Y" : "N").put("VirAddrStatus", "N"));
        }
        return list;
    }

    /** GenerateVirAddr with RestoreVPA "Y": the earlier UPI IDs nobody has taken since come back, the earlier default as default; the reply lists the accounts to restore next. */
    private String[] restoreVpas(User user, JSONObject ret) throws Exception {
        if (user.formerVpas.isEmpty()) {
            return new String[] {"U19", "There is no UPI ID to restore"};
        }
        for (int i = user.formerVpas.size() - 1; i >= 0; i--) {
            if (owner(user.formerVpas.get(i)) == null) {
                user.vpas.add(0, user.formerVpas.get(i));
            }
        }
        user.formerVpas.clear();
        ret.put("AccList", new JSONObject().put("Acc", bank.accounts.restorable(user)));
        return new String[] {"0007", "Your UPI IDs are restored"};
    }
}
