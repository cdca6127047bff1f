/*
 * Holds the shared data of the pay tests and the steps they all use: the payer's account and UPI
 * PIN taken from AppHost, and a payee account. signIn must run first, because it signs in, links
 * the account and adds the payee customer to the bank. confirmPaid then finishes a payment from
 * the confirmation screen and checks both balances by reading the server's account objects
 * directly.
 */
package app.sendmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import java.math.BigDecimal;

/** Shared steps of the pay tests: a signed-in user with a linked account and UPI PIN, and a payee. */
public final class PayHost {
    /**
     * OTHER is the payee's account. confirmPaid expects it to start at 10000.00 and the payer's
     * account at 50000.00.
     */
    public static final String ACCOUNT = AppHost.ACCOUNT, PIN = AppHost.UPI_PIN, OTHER = "100000002001";
    public final AppHost host = new AppHost();

    /**
     * Signs in 9876543210 and links EX Bank account 100000001001 with UPI PIN 123456 through the
     * real screens; the bank also holds a second customer, 9876500001, with UPI ID other@exbank on 100000002001.
     */
    public void signIn() throws Exception {
        host.signIn();
        host.linkAccount();
        host.customer("9876500001", "Other", "Person", "other@exbank", OTHER, "EXBK0000102", "111111");
    }

    /** On the confirmation: Confirm and the UPI PIN; the payment succeeds and the amount has gone from ACCOUNT to OTHER. */
    public void confirmPaid(String amount) throws Exception {
        // The fragment is passed so that the Confirm button of the confirmation screen itself is
        // tapped.
        host.tap(host.fragment(ConfirmationFragment.class), R.id.confirmbtn);
        host.enterCredentials(PIN);
        host.fragment(TransferSuccessFragment.class);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.txn_success_payment)));
        // For "250", 50000.00 − 250 = 49750.00 and 10000.00 + 250 = 10250.00. The result keeps the
        // scale 2 of the .00 operand, and BigDecimal.equals compares scale as well as value.
        assertEquals(new BigDecimal("50000.00").subtract(new BigDecimal(amount)), balance(ACCOUNT));
        assertEquals(new BigDecimal("10000.00").add(new BigDecimal(amount)), balance(OTHER));
    }

    public BigDecimal balance(String account) throws Exception {
        // The balance is read by reflection from the server's account object, which the bank's map
        // finds by account number.
        return (BigDecimal) AppHost.field(host.server.bank.accounts.all.get(account), "balance");
    }
}
