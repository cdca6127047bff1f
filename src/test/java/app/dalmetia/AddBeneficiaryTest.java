package app.dalmetia;

import static app.profile.ProfileHost.dialogText;
import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tap;
import static app.profile.ProfileHost.tapDialog;
import static app.profile.ProfileHost.top;
import static app.profile.ProfileHost.type;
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

/** J43: Settings → Manage beneficiary → add, by UPI ID and by account number and IFSC. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private AddBeneficiaryFragment open() throws Exception {
        ProfileFragment settings = settings(host);
        tap(host, settings, R.id.managebene_lay);
        tap(host, top(host, app.profile.UpdateFragment.class), R.id.addbenefab);
        return top(host, AddBeneficiaryFragment.class);
    }

    private List<JSONObject> saved() {
        return host.server.bank.payments.payees.get(AppUtils2.buildRequestHeader(host.current).optString("MobileNo"));
    }

    @Test
    public void addABeneficiaryByUpiIdAndByAccount() throws Exception {
        AddBeneficiaryFragment add = open();
        String own = AppUtils2.getDefaultVirtualAddress(host.current);
        type(add, R.id.edittxt_input_vpa, own);
        tap(host, add, R.id.verify_vpa);
        assertEquals(host.screen(), "Test User", text(add, R.id.edittxt_input_custname));
        tap(host, add, R.id.submit_add);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.beneaddedsuccess)));
        assertEquals(own, saved().get(0).getString("VirAddr"));
        tapDialog(host, R.id.ok_btn);

        add = open();
        tap(host, add, R.id.acclay);
        type(add, R.id.edittxt_input_accnum, "200000003001");
        type(add, R.id.edittxt_input_reenteraccnum, "200000003001");
        type(add, R.id.edittxt_input_ifsc, "SMPL0000201");
        app.profile.ProfileHost.settle(host);
        assertTrue(host.screen(), text(add, R.id.ifscAddr).contains("Station Road"));
        tap(host, add, R.id.verifyacc);
        assertEquals(host.screen(), "Test User", text(add, R.id.edittxt_input_custnameacc));
        tap(host, add, R.id.submit_add);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.beneaddedsuccess)));
        assertEquals("200000003001@SMPL0000201.ifsc.npci", saved().get(1).getString("VirAddr"));
    }

    @Test
    public void unverifiedOrMismatchedDetailsAreNotSaved() throws Exception {
        AddBeneficiaryFragment add = open();
        type(add, R.id.edittxt_input_vpa, "someone@exbank");
        tap(host, add, R.id.submit_add);
        assertEquals(host.app.getString(R.string.pleaseverifyupiid), app.profile.ProfileHost.snack());
        type(add, R.id.edittxt_input_vpa, "some@one@exbank");
        tap(host, add, R.id.verify_vpa);
        assertEquals(host.app.getString(R.string.oneatsymbolallowed), text(add, R.id.upiiderror));
        type(add, R.id.edittxt_input_vpa, "nobody@exbank");
        tap(host, add, R.id.verify_vpa);
        assertEquals("The payee's address is not valid", app.profile.ProfileHost.snack());

        tap(host, add, R.id.acclay);
        type(add, R.id.edittxt_input_accnum, "100000001002");
        type(add, R.id.edittxt_input_reenteraccnum, "100000001003");
        type(add, R.id.edittxt_input_ifsc, "EXBK-000101");
        tap(host, add, R.id.verifyacc);
        assertEquals(host.app.getString(R.string.accnumtobesame), text(add, R.id.reenteraccnumerror));
        assertEquals(host.app.getString(R.string.validifscerror), text(add, R.id.ifscerror));
        assertTrue(saved() == null || saved().isEmpty());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
