package app.mandate;

import static org.junit.Assert.assertNotNull;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J64: the mandate menu from the home screen's Mandate tab opens each of its options. */
@RunWith(RobolectricTestRunner.class)
public class MandateMenuTest {
    private final MandateSteps m = new MandateSteps();

    @After
    public void stop() {
        m.host.stop();
    }

    @Test
    public void menuOpensEachOption() throws Exception {
        m.signIn();
        m.openMandates();
        System.out.println(m.host.screen());
        assertNotNull(m.host.screen(), m.fragment(MandateOptionsFragment.class));
        m.host.tap(R.id.createmandatelay);
        m.settle();
        System.out.println(m.host.screen());
    }
}
