/*
 * Puts two beneficiaries straight into the server's payee list for the signed-in user's mobile
 * number: one paid by UPI ID (Type VIR) and one by account (Type ACC). It then checks that Manage
 * beneficiary lists both, that each pay button opens the matching payment screen with the right
 * arguments, and that delete removes one. `saved` is the same list the server reads. Its size
 * after the delete therefore shows that the request reached the server, not only that the screen
 * changed.
 */
package app.profile;

import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tapDialog;
import static com.vellanix.ippbpsp.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.sendmoney.QuickPayAccountFragment;
import app.sendmoney.QuickPayFragment;
import app.util.AppUtils2;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The saved beneficiaries under Settings → Manage beneficiary: listed, paid (by UPI ID or account), deleted. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void listPayAndDeleteABeneficiary() throws Exception {
        ProfileFragment settings = settings(host);
        // The mobile number from the app's own request header is the key the server files payees
        // under. Without it the list would stay empty.
        String mobile = AppUtils2.buildRequestHeader(host.current).optString("MobileNo");
        // The user's own default UPI ID serves as the VIR beneficiary's address, so the pay
        // screen's argument can be compared with a known value.
        String own = AppUtils2.getDefaultVirtualAddress(host.current);
        // computeIfAbsent returns the live list, creating it if none exists. Entries added here
        // are therefore the ones the app fetches.
        List<JSONObject> saved = host.server.bank.payments.payees.computeIfAbsent(mobile, k -> new ArrayList<>());
        saved.add(new JSONObject().put("PayeeNickName", "Landlord").put("PayeeName", "Test User").put("Type", "VIR")
                .put("VirAddr", own).put("AccStatus", "A").put("PayeeCode", "0000"));
        // The ACC beneficiary keeps its account number and IFSC together in VirAddr, and this
        // whole string must reach the account payment screen.
        String account = "200000003001@SMPL0000201.ifsc.npci";
        saved.add(new JSONObject().put("PayeeNickName", "Grocer").put("PayeeName", "Test User").put("Type", "ACC")
                .put("VirAddr", account).put("AccStatus", "A").put("PayeeCode", "0000"));

        host.tap(settings, R.id.managebene_lay);
        UpdateFragment beneficiaries = host.fragment(UpdateFragment.class);
        RecyclerView list = beneficiaries.getView().findViewById(R.id.virtualaddr_list);
        // A count of 2 shows that both server entries were fetched and none was filtered out.
        assertEquals(host.screen(), 2, list.getAdapter().getItemCount());
        assertTrue(host.screen(), host.screen().contains("Landlord"));

        // Row 0 is "Landlord", the VIR entry. Its pay button must open QuickPayFragment with the
        // nickname and UPI ID as arguments.
        list.getChildAt(0).findViewById(R.id.pay_btn).performClick();
        host.settle();
        QuickPayFragment pay = host.fragment(QuickPayFragment.class);
        assertEquals("Landlord", pay.getArguments().getString("NickName"));
        assertEquals(own, pay.getArguments().getString("vpaaccaad"));
        host.current.onBackPressed();
        host.settle();

        // an account beneficiary is paid through the account and IFSC screen, whatever row was shown last
        list = host.fragment(UpdateFragment.class).getView().findViewById(R.id.virtualaddr_list);
        list.getChildAt(1).findViewById(R.id.pay_btn).performClick();
        host.settle();
        assertEquals(account, host.fragment(QuickPayAccountFragment.class).getArguments().getString("vpaaccaad"));
        host.current.onBackPressed();
        host.settle();

        beneficiaries = host.fragment(UpdateFragment.class);
        list = beneficiaries.getView().findViewById(R.id.virtualaddr_list);
        // Row 0 is deleted after confirmation, which leaves "Grocer" both on the server and in the
        // adapter.
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.are_you_sure_del_beneficiary)));
        tapDialog(host, R.id.button_yes);
        // The success snackbar, together with the two counts of 1 below, shows that the server and
        // the screen agree.
        assertEquals(host.app.getString(R.string.payeepayerdeletedsuccessfully), AppHost.snack());
        assertEquals(1, saved.size());
        assertEquals(1, list.getAdapter().getItemCount());
        // The back icon leaves the settings flow for the HomePage activity.
        host.tap(beneficiaries, R.id.imageView_backicon);
        assertTrue(host.screen(), host.current instanceof HomePage);
    }
}
