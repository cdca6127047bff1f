/*
 * Checks the add-bank flow right after sign-in. The bank list is searched, the first account is
 * linked, and its UPI PIN is set through SetUpiPinFragment, ending on a success dialog.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Add a bank account (the bank list searched), set its UPI PIN (the credential library set up on the way). */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.host.stop();
    }

    @Test
    public void addBankAccountAndSetItsUpiPin() throws Exception {
        a.host.signIn();
        assertTrue(a.host.screen(), a.host.fragment(AddBankFragment.class) != null && a.host.screen().contains("EX Bank"));
        // The lower-case "samp" keeps only Sample Bank, so the filter ignores case.
        a.host.type(R.id.bank_search, "samp");             // the search box narrows the banks
        assertEquals(1, a.host.layOut(R.id.bankname_list).getAdapter().getItemCount());
        assertTrue(a.host.screen(), a.host.screen().contains("Sample Bank") && !a.host.screen().contains("EX Bank"));
        // Clearing the search restores the full list before linkFirstAccount runs.
        a.host.type(R.id.bank_search, "");
        a.host.linkFirstAccount();
        assertTrue(a.host.screen(), a.host.shows("Default account set successfully"));
        a.host.tap(R.id.button_yes);                       // "set the UPI PIN now"
        assertTrue(a.host.screen(), a.host.fragment(SetUpiPinFragment.class) != null);
        a.host.setUpiPin("110001", "12", "30", "246810");
        assertTrue(a.host.screen(), a.host.shows("UPI PIN set successfully"));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.button_no).isShown());   // OK alone: no Retry that nothing answers
    }
}
