package com.vellanix.fragments;

import android.content.Intent;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

/** scratch: to be deleted */
@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
    private final AppHost host = new AppHost();
    @After public void stop() { host.stop(); }

    @Test
    public void home() throws Exception {
        host.serve().grant();
        AppUtils2.initSecureStore(host.app, true);
        AppUtils2.saveMobileNo(host.app, "9876543210");
        AppUtils2.saveName(host.app, "Test");
        AppUtils2.saveDefVirAddr(host.app, "test@exbank");
        AppUtils2.saveDefAccount(host.app, "100000001001");
        AppUtils2.savePendingApprovalCount(host.app, "2");
        AppUtils2.saveCurrentTimestamp(host.app);
        host.open(new Intent(host.app, HomePage.class));
        host.settle(Duration.ofSeconds(5));
        System.out.println("=== HOME\n" + host.screen());
        String[] ids = {"pay_layout", "collect_lay", "pending_lay", "acc_layout", "profile_icon", "imageView_settings", "imageView_notification", "copy_content"};
        for (String id : ids) {
            try {
                host.open(new Intent(host.app, HomePage.class));
                host.settle(Duration.ofSeconds(2));
                host.tap(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName()));
                host.settle(Duration.ofSeconds(3));
                System.out.println("=== " + id + "\n" + host.screen());
            } catch (Throwable t) {
                System.out.println("=== " + id + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
