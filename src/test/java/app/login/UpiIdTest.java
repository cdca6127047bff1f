package app.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class UpiIdTest {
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
        a.host.tap(R.id.imageView_settings);
        a.host.tap(R.id.manageupiid_lay);
        a.settle();
        System.out.println("MANAGE " + a.host.screen());
        a.host.tap(R.id.fab);
        a.settle();
        System.out.println("CREATE " + a.host.screen());
        a.host.type(R.id.virtualaddr, "testuser.pay");
        a.host.tap(R.id.check_availability);
        a.settle();
        System.out.println("CHECKED " + a.host.screen());
        a.host.tap(R.id.create_vpa_btn);
        a.settle();
        System.out.println("CREATED " + a.host.screen());
        a.tapInRow(R.id.recyclerView, 0, R.id.vpaSelectImg);
        a.host.tap(R.id.linkBt);
        a.settle();
        System.out.println("LINKED " + a.host.screen());
        a.host.tap(R.id.imageView_settings);
        a.host.tap(R.id.manageupiid_lay);
        a.settle();
        System.out.println("MANAGE2 " + a.host.screen());
        androidx.recyclerview.widget.RecyclerView l = a.layOut(R.id.bankacc_list);
        System.out.println("LIST " + l.getChildCount() + " " + l.getAdapter());
        AccountsHost.tapRow(l, 1);
        a.settle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.setdefault));
        a.settle();
        System.out.println("PRIMARY " + a.host.screen());
        AccountsHost.tapRow(a.layOut(R.id.bankacc_list), 0);
        a.settle();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.generateqr));
        a.settle();
        System.out.println("QRDLG " + a.host.screen());
        a.host.type(R.id.editText_qr_input_amount, "150.00");
        a.host.tap(R.id.button_yes);
        a.settle();
        System.out.println("QR " + a.host.screen());
    }
}
