package app.billpay2;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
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
        
        org.robolectric.shadows.ShadowLog.stream = System.out;
        bill.signIn();
        BillPaymentsFragment hub = bill.openHub();
        System.out.println("=== HUB\n" + bill.screen());
        // pick category Electricity (0)
        RecyclerView cats = hub.getView().findViewById(R.id.billPaymentsRecycle);
        bill.tap(BillHost.row(cats, 1).findViewById(R.id.profileLnr));
        System.out.println("=== CAT\n" + bill.screen() + "\nTOP " + bill.top());
        BillSelectionFragment form = (BillSelectionFragment) bill.top();
        android.widget.AutoCompleteTextView biller = form.getView().findViewById(R.id.edittxt_input_biller);
        biller.setText("Quick");
        bill.host.settle(java.time.Duration.ofSeconds(1));
        System.out.println("popup " + biller.isPopupShowing() + " adapter " + biller.getAdapter() + " n " + (biller.getAdapter()==null?-1:biller.getAdapter().getCount()));
        biller.showDropDown();
        biller.setListSelection(0);
        biller.performCompletion();
        bill.host.settle(java.time.Duration.ofSeconds(1));
        System.out.println("=== BILLER " + biller.getText() + " id " + form.billerId + "\n" + bill.screen());
        android.widget.EditText ref = BillHost.field(form.getView(), "Mobile Number");
        ref.setText("9876543210");
        bill.tap(form.getView().findViewById(R.id.submit_btn));
        System.out.println("=== FETCHED\n" + bill.screen());
        System.out.println("acc " + form.accountNumber + " status " + form.accountStatus + " pinLen " + form.pinLength + " bank " + form.payerBank);
        bill.tap(form.getView().findViewById(R.id.pay_btn));
        System.out.println("=== UPI\n" + bill.screen() + "\nTOP " + bill.top());
        bill.tap(bill.top().getView().findViewById(R.id.pay_btn));
        System.out.println("=== PIN?\n" + bill.screen() + "\ncl " + com.elnenor.library.NPCICommonLibrary.clInitialized + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " snack " );
        bill.host.settle(java.time.Duration.ofSeconds(3));
        bill.enterPin(BillHost.UPI_PIN);
        System.out.println("=== PAID\n" + bill.screen() + "\nTOP " + bill.top());
    }
}
