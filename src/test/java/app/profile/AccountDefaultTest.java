package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.AccountsHost;

@RunWith(RobolectricTestRunner.class)
public class AccountDefaultTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.stop();
    }

    @Test
    public void explore() throws Exception {
        a.signIn();
        a.linkFirstAccount();
        a.host.tap(R.id.button_no);
        a.settle();
        a.tab(R.id.acc_btn);
        a.host.tap(R.id.addaccfab);
        a.settle();
        AccountsHost.tapRow((RecyclerView) a.host.find(R.id.bankname_list), 0);
        a.settle();
        AccountsHost.tapRow((RecyclerView) a.host.find(R.id.bankacc_list), 1);
        a.settle();
        System.out.println("VPASEL " + a.host.screen());
        a.tapInRow(R.id.recyclerView, 0, R.id.vpaSelectImg);
        a.host.tap(R.id.linkBt);
        a.settle();
        System.out.println("LINKED " + a.host.screen());
        a.host.tap(R.id.button_no);
        a.settle();
        a.tab(R.id.acc_btn);
        System.out.println("ACCS " + a.host.screen());
        RecyclerView ids = (RecyclerView) a.host.find(R.id.accupiidlist);
        ids.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        ids.layout(0, 0, 1080, 1920);
        RecyclerView accounts = ids.getChildAt(0).findViewById(R.id.acc_list);
        accounts.getChildAt(1).findViewById(R.id.primary_ind).performClick();
        a.settle();
        System.out.println("CONFIRM " + a.host.screen());
        a.host.tap(R.id.button_yes);
        a.settle();
        System.out.println("DEFAULT " + a.host.screen());
    }
}
