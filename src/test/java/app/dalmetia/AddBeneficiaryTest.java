/*
 * Covers adding beneficiaries from settings, first by UPI ID after verifying it. The second way
 * uses an account number and IFSC, after the branch address shows and the account is verified. A
 * further test checks the field and verification errors. open() walks through settings, manage
 * beneficiary and the add button each time, so each addition starts on a new form. saved() reads
 * the server's beneficiary list for the mobile number in the app's request header.
 */
package app.dalmetia;

import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tapDialog;
import static com.vellanix.ippbpsp.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Settings → Manage beneficiary → add, by UPI ID and by account number and IFSC. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private AddBeneficiaryFragment open() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.managebene_lay);
        host.tap(host.fragment(app.profile.UpdateFragment.class), R.id.addbenefab);
        return host.fragment(AddBeneficiaryFragment.class);
    }

    private List<JSONObject> saved() {
        // The list is keyed by the MobileNo that the app puts in its request header and is read
        // each time it is called.
        return host.server.bank.payments.payees.get(AppUtils2.buildRequestHeader(host.current).optString("MobileNo"));
    }

    @Test
    public void addABeneficiaryByUpiIdAndByAccount() throws Exception {
        AddBeneficiaryFragment add = open();
        // The user's own default UPI ID is entered, and verifying it must fill in the customer
        // name Test User.
        String own = AppUtils2.getDefaultVirtualAddress(host.current);
        host.type(add, R.id.edittxt_input_vpa, own);
        host.tap(add, R.id.verify_vpa);
        assertEquals(host.screen(), "Test User", text(add, R.id.edittxt_input_custname));
        host.tap(add, R.id.submit_add);
        // The success text is looked for in the dialog's text, and the screen dump is added to the
        // failure message.
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.beneaddedsuccess)));
        assertEquals(own, saved().get(0).getString("VirAddr"));
        // The dialog is closed with OK before the second addition starts again from settings.
        tapDialog(host, R.id.ok_btn);

        add = open();
        host.tap(add, R.id.acclay);
        host.type(add, R.id.edittxt_input_accnum, "200000003001");
        host.type(add, R.id.edittxt_input_reenteraccnum, "200000003001");
        host.type(add, R.id.edittxt_input_ifsc, "SMPL0000201");
        // The settle lets the IFSC lookup fill in the branch address under the field.
        host.settle();
        assertTrue(host.screen(), text(add, R.id.ifscAddr).contains("Station Road"));
        host.tap(add, R.id.verifyacc);
        assertEquals(host.screen(), "Test User", text(add, R.id.edittxt_input_custnameacc));
        host.tap(add, R.id.submit_add);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.beneaddedsuccess)));
        assertEquals("200000003001@SMPL0000201.ifsc.npci", saved().get(1).getString("VirAddr"));
    }

    @Test
    public void unverifiedOrMismatchedDetailsAreNotSaved() throws Exception {
        AddBeneficiaryFragment add = open();
        host.type(add, R.id.edittxt_input_vpa, "someone@exbank");
        // Submitting before verifying is refused with a snackbar.
        host.tap(add, R.id.submit_add);
        assertEquals(host.app.getString(R.string.pleaseverifyupiid), AppHost.snack());
        host.type(add, R.id.edittxt_input_vpa, "some@one@exbank");
        host.tap(add, R.id.verify_vpa);
        // An ID with two @ signs is refused by the form, and the error shows under the field.
        assertEquals(host.app.getString(R.string.oneatsymbolallowed), text(add, R.id.upiiderror));
        host.type(add, R.id.edittxt_input_vpa, "nobody@exbank");
        host.tap(add, R.id.verify_vpa);
        // A well-formed ID that the server does not know is refused with a snackbar.
        assertEquals("The payee's address is not valid", AppHost.snack());

        host.tap(add, R.id.acclay);
        host.type(add, R.id.edittxt_input_accnum, "100000001002");
        // Account numbers that differ in the last digit and an IFSC with a dash must both show
        // their errors from one tap.
        host.type(add, R.id.edittxt_input_reenteraccnum, "100000001003");
        host.type(add, R.id.edittxt_input_ifsc, "EXBK-000101");
        host.tap(add, R.id.verifyacc);
        assertEquals(host.app.getString(R.string.accnumtobesame), text(add, R.id.reenteraccnumerror));
        assertEquals(host.app.getString(R.string.validifscerror), text(add, R.id.ifscerror));
        // Both null and empty pass, because no beneficiary may ever have been stored for this
        // mobile number.
        assertTrue(saved() == null || saved().isEmpty());
    }

    /**
     * Reads a TextView's text under the fragment's root; it throws if the id is missing or is not
     * a TextView.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
