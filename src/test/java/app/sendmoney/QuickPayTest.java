package app.sendmoney;

import static org.junit.Assert.assertEquals;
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

import java.math.BigDecimal;
import java.util.ArrayList;

/** J30, J31: quick pay to a saved beneficiary, by UPI ID or by account and IFSC, from Settings → Manage beneficiary. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    private final PayHost p = new PayHost();

    @After
    public void stop() {
        p.stop();
    }

    /** Signs in with one saved payee at this address and taps its Pay button in the beneficiary list. */
    private void payBeneficiary(String nick, String address, String type) throws Exception {
        p.signIn();
        p.host.server.bank.payments.payees.computeIfAbsent("9876543210", k -> new ArrayList<>()).add(new JSONObject()
                .put("PayeeNickName", nick).put("PayeeName", "Other Person").put("Type", type).put("VirAddr", address)
                .put("AccStatus", "A").put("PayeeCode", "0000"));
        p.tap(p.fragment(Frag_Overview.class), R.id.imageView_settings);
        p.tap(p.fragment(ProfileFragment.class), R.id.managebene_lay);
        RecyclerView list = p.fragment(UpdateFragment.class).getView().findViewById(R.id.virtualaddr_list);
        list.getChildAt(0).findViewById(R.id.pay_btn).performClick();
        p.settle();
    }

    private void confirm(String nick) throws Exception {
        ConfirmationFragment confirm = p.fragment(ConfirmationFragment.class);
        assertTrue(p.host.screen(), p.host.screen().contains(nick));
        p.tap(confirm, R.id.confirmbtn);
        p.enterCredentials(PayHost.PIN);
        p.fragment(TransferSuccessFragment.class);
        assertTrue(p.host.screen(), p.host.screen().contains(p.host.app.getString(R.string.txn_success_payment)));
        assertEquals(new BigDecimal("49900.00"), p.balance(PayHost.ACCOUNT));
        assertEquals(new BigDecimal("10100.00"), p.balance(PayHost.OTHER));
    }

    @Test
    public void quickPayASavedUpiId() throws Exception {
        payBeneficiary("Friend", "other@exbank", "VIR");
        SendMoneyFragment3 pay = p.fragment(SendMoneyFragment3.class);
        p.type(pay, R.id.amount, "100");
        p.type(pay, R.id.remarks, "lunch");
        p.tap(pay, R.id.send_btn);
        confirm("Friend");
    }

    @Test
    public void quickPayASavedAccountAndIfsc() throws Exception {
        payBeneficiary("Shop", PayHost.OTHER + "@EXBK0000102.ifsc.npci", "ACC");
        QuickPayAccountFragment pay = p.fragment(QuickPayAccountFragment.class);
        p.type(pay, R.id.amount, "100");
        p.type(pay, R.id.remarks, "goods");
        p.tap(pay, R.id.send_btn);
        confirm("Shop");
    }
}
