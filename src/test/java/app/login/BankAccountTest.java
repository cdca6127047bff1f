package app.login;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.stop();
    }

    @Test
    public void addBankAccount() throws Exception {
        a.signIn();
        AccountsHost.tapRow((RecyclerView) a.host.find(R.id.bankname_list), 0);
        a.settle();
        System.out.println(a.host.screen());
        AccountsHost.tapRow((RecyclerView) a.host.find(R.id.bankacc_list), 0);
        a.settle();
        a.host.tap(R.id.button_yes);
        a.host.type(R.id.cardnum, "110001");
        a.host.type(R.id.textView1_expirymonth, "12");
        a.host.type(R.id.textView1_expiryyear, "30");
        a.host.tap(R.id.proceed);
        a.settle();
        System.out.println(a.host.screen());
        AccountsHost.enterCredentials("246810", a.lastOtp());
        a.settle();
        System.out.println(a.host.screen());
    }
}
