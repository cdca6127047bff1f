/*
 * Tests paying a saved beneficiary. payBeneficiary signs in, writes one payee straight into the
 * server's saved payees, then goes through Settings and Manage beneficiary and clicks the first
 * row's Pay button. The payee's Type decides which quick pay screen opens: VIR opens
 * QuickPayFragment and ACC opens QuickPayAccountFragment. Both tests finish through
 * PayHost.confirmPaid with 100.
 */
package app.sendmoney;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.profile.ProfileFragment;
import app.profile.UpdateFragment;

import com.vellanix.fragments.Frag_Overview;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Quick pay to a saved beneficiary, by UPI ID or by account and IFSC, from Settings → Manage beneficiary. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    private final PayHost p = new PayHost();

    @After
    public void stop() {
        p.host.stop();
    }

    /** Signs in with one saved payee at this address and taps its Pay button in the beneficiary list. */
    private void payBeneficiary(String nick, String address, String type) throws Exception {
        p.signIn();
        // The payee is added after signIn but before the list opens, so the list's fetch includes
        // it. computeIfAbsent creates the payer's list the first time it is used.
        p.host.server.bank.payments.payees.computeIfAbsent("9876543210", k -> new ArrayList<>()).add(new JSONObject()
                .put("PayeeNickName", nick).put("PayeeName", "Other Person").put("Type", type).put("VirAddr", address)
                .put("AccStatus", "A").put("PayeeCode", "0000"));
        p.host.tap(p.host.fragment(Frag_Overview.class), R.id.imageView_settings);
        p.host.tap(p.host.fragment(ProfileFragment.class), R.id.managebene_lay);
        RecyclerView list = p.host.fragment(UpdateFragment.class).getView().findViewById(R.id.virtualaddr_list);
        // There is only one saved payee, so child 0 is its row.
        list.getChildAt(0).findViewById(R.id.pay_btn).performClick();
        // settle lets the click's move to the quick pay screen finish before it is looked up.
        p.host.settle();
    }

    private void confirm(String nick) throws Exception {
        // The confirmation must name the payee by its saved nickname.
        assertTrue(p.host.screen(), p.host.screen().contains(nick));
        p.confirmPaid("100");
    }

    @Test
    public void quickPayASavedUpiId() throws Exception {
        payBeneficiary("Friend", "other@exbank", "VIR");
        QuickPayFragment pay = p.host.fragment(QuickPayFragment.class);
        p.host.type(pay, R.id.amount, "100");
        p.host.type(pay, R.id.remarks, "lunch");
        p.host.tap(pay, R.id.send_btn);
        confirm("Friend");
    }

    @Test
    public void quickPayASavedAccountAndIfsc() throws Exception {
        payBeneficiary("Shop", PayHost.OTHER + "@EXBK0000102.ifsc.npci", "ACC");
        QuickPayAccountFragment pay = p.host.fragment(QuickPayAccountFragment.class);
        p.host.type(pay, R.id.amount, "100");
        p.host.type(pay, R.id.remarks, "goods");
        p.host.tap(pay, R.id.send_btn);
        confirm("Shop");
    }
}
