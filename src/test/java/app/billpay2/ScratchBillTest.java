package app.billpay2;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.util.AppUtils2;

/** SCRATCH: exploration only, deleted before the report. */
@RunWith(RobolectricTestRunner.class)
public class ScratchBillTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @SuppressWarnings("unchecked")
    static void seed(AppHost host) throws Exception {
        Object users = host.server.bank.users;
        Class<?> userType = Class.forName("upiserver.Users$User");
        Constructor<?> c = userType.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        Object user = c.newInstance("9876543210");
        set(user, "regStatus", "Y");
        set(user, "name", "Test");
        ((List<String>) get(user, "vpas")).add("test@exbank");
        ((List<JSONObject>) get(user, "accounts")).add(new JSONObject().put("AccNo", "100000001001").put("IFSC", "EXBK0000101").put("VirAddr", "test@exbank"));
        ((Map<String, Object>) users.getClass().getField("byMobile").get(users)).put("9876543210", user);
        Object acc = host.server.bank.accounts.all.get("100000001001");
        set(acc, "upiPin", "123456");
        AppUtils2.saveMobileNo(host.app, "9876543210");
        AppUtils2.saveRegStatus(host.app, "Y");
        AppUtils2.saveDefVirAddr(host.app, "test@exbank");
        AppUtils2.saveDefAccount(host.app, "100000001001");
        AppUtils2.saveCurrentTimestamp(host.app);
    }

    static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void explore() throws Exception {
        host.serve().grant();
        seed(host);
        host.open(new Intent(host.app, HomePage.class));
        host.settle(Duration.ofSeconds(5));
        System.out.println("=== HOME\n" + host.screen());
        RecyclerView grid = host.current.findViewById(R.id.billPaymentsRecycle);
        System.out.println("grid children " + (grid == null ? "null" : grid.getChildCount()) + " adapter " + grid.getAdapter() + " vis " + grid.getVisibility()
            + " count " + (grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount()) + " shown " + grid.isShown() + " h " + grid.getHeight());
        View more = grid.getChildAt(7).findViewById(R.id.moreLnr);
        more.performClick();
        host.settle(Duration.ofSeconds(4));
        System.out.println("=== HUB\n" + host.screen());
    }
}
