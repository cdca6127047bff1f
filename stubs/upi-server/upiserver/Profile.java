/*
 * Part of the UPI service stand-in: the user's profile, deregistration and the FAQ (ops
 * ViewRegProfile, UpdateRegProfile, ProfileDeRegistration, GetFAQ).
 * Deregistration ends the registration: the UPI IDs are freed and the accounts unlinked, so the
 * next Login is refused until the user registers again (ProfileCreation).
 */
package upiserver;

import org.json.JSONObject;

public final class Profile {
    /** The FAQ's date, as Login hands it out (FaqModifiedDate). */
    static final String FAQ_DATE = "01-12-2026";
    static final String FAQ = "<html><body>"
            + "<h3>What is a UPI ID?</h3><p>An address such as name@exbank that receives money into the bank account linked with it.</p>"
            + "<h3>How do I set my UPI PIN?</h3><p>Link a bank account, then set the PIN with the last digits and expiry of its debit card and the OTP sent by the bank.</p>"
            + "<h3>Where do I see requests for money?</h3><p>Under pending approvals: approve one with your UPI PIN, decline it, or leave it until it expires.</p>"
            + "<h3>How do I raise a complaint?</h3><p>Open the transaction in the history and report it with the dispute type.</p>"
            + "</body></html>";

    private final Bank bank;

    Profile(Bank bank) {
        this.bank = bank;
        bank.on("ViewRegProfile", (r, ret) -> {
            Users.User user = bank.users.user(r);
            if (user == null || !"Y".equals(user.regStatus)) {
                return new String[] {"177", "This mobile number is not registered"};
            }
            ret.put("MobileNo", user.mobile).put("Name", user.name).put("LastName", user.lastName).put("Gender", user.gender)
                    .put("Email", user.email).put("DOB", user.dob);
            if (!user.aadhaar.isEmpty()) {
                ret.put("AdhaarNo", "XXXXXXXX" + user.aadhaar.substring(Math.max(0, user.aadhaar.length() - 4)));
            }
            return Bank.OK;
        });
        bank.on("UpdateRegProfile", this::update);
        bank.on("ProfileDeRegistration", (r, ret) -> {
            Users.User user = bank.users.user(r);
            if (user == null || !"Y".equals(user.regStatus)) {
                return new String[] {"177", "This mobile number is not registered"};
            }
            user.regStatus = "N";
            user.loginPin = "";
            user.vpas.clear();
            user.accounts.clear();
            return new String[] {"0001", "Your profile is deregistered"};
        });
        bank.on("GetFAQ", (r, ret) -> {
            ret.put("FaqMessage", FAQ).put("FaqModifiedDate", FAQ_DATE);
            return Bank.OK;
        });
    }

    /** UpdateRegProfile: Name, LastName, Email, DOB, Gender, AdhaarNo; a field sent empty stays as it was. */
    private String[] update(Request r, JSONObject ret) throws Exception {
        Users.User user = bank.users.user(r);
        if (user == null || !"Y".equals(user.regStatus)) {
            return new String[] {"177", "This mobile number is not registered"};
        }
        String name = r.get("Name").trim();
        if (!name.isEmpty() && !name.matches("[a-zA-Z ]+")) {
            return new String[] {"U17", "Give a first name"};
        }
        String aadhaar = r.get("AdhaarNo").trim();
        if (!aadhaar.isEmpty() && !aadhaar.startsWith("X") && !aadhaar.matches("\\d{12}")) {
            return new String[] {"U47", "The Aadhaar number has 12 digits"};
        }
        user.name = name.isEmpty() ? user.name : name;
        user.lastName = r.get("LastName").isEmpty() ? user.lastName : r.get("LastName").trim();
        user.email = r.get("Email").isEmpty() ? user.email : r.get("Email").trim();
        user.dob = r.get("DOB").isEmpty() ? user.dob : r.get("DOB");
        user.gender = r.get("Gender").isEmpty() ? user.gender : r.get("Gender");
        user.aadhaar = aadhaar.isEmpty() || aadhaar.startsWith("X") ? user.aadhaar : aadhaar;
        return Bank.OK;
    }
}
