/*
 * Walks from settings to the account tab of the add-beneficiary form and uses the IFSC search
 * there. It picks a bank from the list, narrows that bank's branches by typed text and picks one.
 * It then sends the branch's IFSC and address back to the form. The settle pauses after the taps
 * give each list time to load before its rows are read or tapped.
 */
package app.ifsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.collect.CollectHost;
import app.dalmetia.AddBeneficiaryFragment;

/** The IFSC of a branch found by bank and branch, from the add-beneficiary form. */
@RunWith(RobolectricTestRunner.class)
public class IfscSearchTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aBranchPickedByBankGivesItsIfsc() throws Exception {
        host.signIn();
        host.tap(R.id.imageView_settings);
        host.tap(R.id.managebene_lay);
        host.settle(Duration.ofSeconds(2));
        host.tap(R.id.addbenefab);
        host.tap(R.id.acclay);                       // the account number tab
        host.tap(R.id.searchifsc);                   // SearchIfsc: the banks
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.screen().contains("Sample Bank"));
        // Row 0 of the bank list must be EX Bank, so the test depends on the order of the list.
        AppHost.tapRow(host.layOut(R.id.recyclerView), 0);
        host.settle(Duration.ofSeconds(1));
        assertEquals("EX Bank", ((TextView) host.find(R.id.bankNameEdt)).getText().toString());

        host.tap(R.id.branchEdt);                    // SearchIfsc: the bank's branches
        host.settle(Duration.ofSeconds(3));
        // Typing "lake" must filter out the Hill Side branch and leave Lake View as the first row.
        host.type(R.id.bank_search, "lake");
        host.settle(Duration.ofSeconds(1));
        assertTrue(host.screen(), !host.screen().contains("Hill Side"));
        AppHost.tapRow(host.layOut(R.id.recyclerView), 0);
        host.settle(Duration.ofSeconds(1));
        assertEquals("Lake View", ((TextView) host.find(R.id.branchEdt)).getText().toString());
        // Choosing the branch fills in its IFSC before proceeding.
        assertEquals("EXBK0000102", ((TextView) host.find(R.id.ifscValTxt)).getText().toString());

        host.tap(R.id.proceedBt);                    // the IFSC and address go back to the form
        assertTrue(host.screen(), host.top() instanceof AddBeneficiaryFragment);
        assertEquals("EXBK0000102", ((TextView) host.find(R.id.edittxt_input_ifsc)).getText().toString());
        // The address shown under the form's IFSC field ends with the branch's street and city.
        assertTrue(((TextView) host.find(R.id.ifscAddr)).getText().toString().endsWith("4 Lake Street, Central City"));
    }
}
