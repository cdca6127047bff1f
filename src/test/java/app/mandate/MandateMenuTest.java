/*
 * Opens the mandate menu from home. For each option in turn, it taps the option, checks the
 * fragment that must appear and presses back. Each back press must land on the menu again so the
 * next tap can find its view.
 */
package app.mandate;

import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.QrScanFragment;

/** The mandate menu from the home screen's Mandate tab opens each of its options. */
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
        assertNotNull(m.host.screen(), m.host.fragment(MandateOptionsFragment.class));
        opens(R.id.createmandatelay, RecurringMandateFragment.class);
        // The request option opens MandateHost rather than going straight to the form.
        opens(R.id.requestmandatelay, MandateHost.class);
        opens(R.id.mymandatelay, MyMandateListFragment.class);
        opens(R.id.scanmandatelay, QrScanFragment.class);
    }

    /** Taps the option, sees its screen, and goes back to the menu. */
    private void opens(int option, Class<? extends Fragment> screen) {
        m.host.tap(option);
        m.host.settle();
        assertNotNull(m.host.screen(), m.host.fragment(screen));
        // A back key press on the current activity, followed by a settle so the menu is showing
        // before the next option is tapped.
        m.host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.host.settle();
    }
}
