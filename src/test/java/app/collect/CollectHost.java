/*
 * Sets up two registered users in one app under Robolectric. The requester signs in first, then
 * every shared-preferences file is cleared so the app starts over, and the payer signs in last and
 * stays on the phone. Each user's default UPI ID is read right after their sign-in into the static
 * payerVpa and requesterVpa. requestFromPayer and the tests rely on those fields, so twoUsers must
 * run before either one is used.
 */
package app.collect;

import com.vellanix.ippbpsp.AppHost;

import org.json.JSONObject;

import java.io.File;

import app.util.AppUtils2;

/** Two users of the stand-in bank for the collect, approval and history tests: a payer on the phone, a requester elsewhere. */
public final class CollectHost {
    /** The user on the phone (signed in last) and the one who asks them for money. */
    public static final String PAYER = "9876543210", REQUESTER = "9876500001";
    /** Their UPI IDs, as each one's registration made them. */
    public static String payerVpa, requesterVpa;

    private CollectHost() {
    }

    /** The requester registers on this phone, the app's data is cleared, and the payer registers and logs in. */
    public static void twoUsers(AppHost host) throws Exception {
        twoUsers(host, false);
    }

    /**
     * twoUsers, each linking a bank account with its UPI PIN through the real screens on the way:
     * the requester EX Bank ...2001 (UPI PIN 111111), the payer ...1001 (AppHost.UPI_PIN).
     */
    public static void twoUsersWithAccounts(AppHost host) throws Exception {
        twoUsers(host, true);
    }

    /**
     * When accounts is true, each user links an account with its UPI PIN before their UPI ID is
     * read.
     */
    private static void twoUsers(AppHost host, boolean accounts) throws Exception {
        host.signIn(REQUESTER, "1357");
        if (accounts) {
            host.linkAccount("110003", "111111");
        }
        // The requester's ID is read before the preferences are cleared, while their data is still
        // stored.
        requesterVpa = AppUtils2.getDefaultVirtualAddress(host.app);
        File prefs = new File(host.app.getApplicationInfo().dataDir, "shared_prefs");
        // listFiles returns null when shared_prefs is not a directory, so this loop relies on the
        // requester's sign-in having written preferences first.
        for (File file : prefs.listFiles()) {
            // Each file name without .xml is its preference name; commit writes synchronously, so
            // the clearing is done before the payer signs in.
            host.app.getSharedPreferences(file.getName().replace(".xml", ""), 0).edit().clear().commit();
        }
        host.signIn();
        if (accounts) {
            host.linkAccount();
        }
        payerVpa = AppUtils2.getDefaultVirtualAddress(host.app);
    }

    /** The requester's own app asks the payer for this amount (CollectMoney, through the stand-in's handler). */
    public static void requestFromPayer(AppHost host, String amount, String remarks) throws Exception {
        // Calls the server's CollectMoney handler directly with the requester as payee, as the
        // requester's own app would, so no screen is involved; Expdate is sent empty.
        JSONObject ret = host.server.bank.call("CollectMoney", new JSONObject().put("payee_addr", requesterVpa).put("payer_addr", payerVpa)
                .put("Amount", amount).put("Expdate", "").put("UPI", new JSONObject().put("MobileNo", REQUESTER).put("Remarks", remarks)));
        // Any result code other than 000 fails the calling test with the whole reply.
        if (!"000".equals(ret.getJSONObject("Resp").getString("ResCode"))) {
            throw new AssertionError(ret.toString());
        }
    }
}
