package app.billpay2;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SCRATCH: exploration only, deleted before the report. */
@RunWith(RobolectricTestRunner.class)
public class ScratchBillTest {
    private final BillHost bill = new BillHost();

    @After
    public void stop() {
        bill.stop();
    }

    @Test
    public void explore() throws Exception {
        bill.signIn();
        bill.openHub();
        bill.menu(R.id.billPayment_btn);
        bill.tap(bill.top().getView().findViewById(R.id.filterImg));
        BillerLookupFragment filter = (BillerLookupFragment) bill.top();
        filter.fromDateInput.setText("15/12/2026");
        filter.toDateInput.setText("17/12/2026");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("=== APPLY");
        bill.tap(filter.getView().findViewById(R.id.apply_btn));
        System.out.println("=== AFTER " + app.util.AppUtils2.snackbar + (app.util.AppUtils2.snackbar == null ? "" : " " + app.util.AppUtils2.snackbar.isShownOrQueued()));
    }
}
