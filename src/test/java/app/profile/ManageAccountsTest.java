package app.profile;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.AccountsHost;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.stop();
    }

    @Test
    public void explore() throws Exception {
        a.signIn();
        a.linkFirstAccount();
        a.host.tap(R.id.button_yes);
        a.setUpiPin("110001", "12", "30", "246810");
        a.host.tap(R.id.ok_btn);
        a.settle();
        System.out.println("AFTER PIN " + a.host.screen());
        a.tab(R.id.acc_btn);
        a.settle();
        System.out.println("ACCOUNTS " + a.host.screen());
        a.openAccount(0);
        System.out.println("SHEET " + a.host.screen());
        a.host.tap(R.id.bal);
        a.settle();
        AccountsHost.enterCredentials("246810");
        a.settle();
        android.widget.TextView bal = a.fragment(app.util.AccountBottomSheet.class).getDialog().findViewById(R.id.bal);
        System.out.println("BAL " + bal.getText() + " " + a.host.screen());
    }
}
