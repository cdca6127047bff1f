/*
 * Replays the path from the first screen to home with real touches instead of host.tap, on a 360
 * by 740 dp xxhdpi screen. Native graphics make layout and text sizes real. touch reads a view's
 * window position and asserts that the view has a size and lies wholly inside the root. It then
 * dispatches a down and an up at the view's centre through the root, as a finger would, so a
 * covering or off-screen view fails the test. To confirm the hit it swaps in a recording listener
 * that forwards to the view's own, then restores it. The tile loop reuses HomeTest.TILES, so both
 * tests cover the same list.
 */
package com.vellanix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.vellanix.fragments.Frag_Overview;
import com.vellanix.fragments.HomeTest;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.billpay2.BillPaymentsFragment;
import app.billpay2.BillSelectionFragment;

/**
 * On a phone of 360 by 740 dp, drawn with real fonts, the way in from the first screen to home and each
 * of home's tiles and tabs goes by touch: each control is on the screen, has a size, and a touch at its
 * centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class SmallPhoneWalkTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void fromTheFirstScreenToEachHomeTileByTouch() throws Exception {
        host.serve().grant().launch();
        touch(R.id.ok_btn);                                  // the contacts notice on the tour
        touch(R.id.floatingActionButton);
        host.deliverSms("9876543210", SmsManager.getDefault());
        host.settle(Duration.ofSeconds(12));
        assertTrue(host.screen(), host.current instanceof ProfileCreation);
        host.type(R.id.edittxt_input_firstname, "Test");
        host.type(R.id.edittxt_input_lastname, "User");
        host.type(R.id.edittxt_input_emailid, "test.user@example.com");
        host.type(R.id.edittxt_input_password, "2580");
        host.type(R.id.edittxt_input_confirmlastname, "2580");
        touch(R.id.infoicon);                                // the passcode hint
        touch(R.id.termsCheck);
        touch(R.id.button_submit);
        // Settles after submitting so the link-account dialog is on screen before its button is
        // touched.
        host.settle();
        touch(R.id.button_yes);                              // "link an account": continue
        host.settle();
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        host.linkAccount();
        // Back must return to Frag_Overview after each tile, or the next touch would land on the
        // wrong page.
        for (Object[] tile : HomeTest.TILES) {
            touch((Integer) tile[0]);
            assertEquals(host.screen(), tile[1], host.top().getClass());
            host.back();
            assertEquals(host.screen(), Frag_Overview.class, host.top().getClass());
        }
        // a touch on the pending approvals page, where home's Mandate tab lies beneath it, stays on the page
        touch(R.id.pending_lay);
        // mandate_btn still exists beneath the pending page, so findViewById finds it and gives
        // its window position.
        View hidden = host.current.findViewById(R.id.mandate_btn);
        int[] at = new int[2];
        hidden.getLocationInWindow(at);
        // Uses press rather than touch because the tab is covered, and touch would fail when the
        // tap does not reach it.
        press(hidden.getRootView(), at[0] + hidden.getWidth() / 2f, at[1] + hidden.getHeight() / 2f);
        // Home is still the selected tab, so the touch was taken by the page on top, not by the
        // hidden tab.
        assertEquals(host.screen(), R.id.home_btn, ((BottomNavigationView) host.current.findViewById(R.id.bottomnavigationview)).getSelectedItemId());
        host.back();
        touch(R.id.copy_content);
        RecyclerView categories = host.current.findViewById(R.id.billPaymentsRecycle);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so rows 0 and 7
        // must fit on this screen.
        touch(categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profileLnr), "the first bill category");
        assertEquals(host.screen(), BillSelectionFragment.class, host.top().getClass());
        host.back();
        touch(categories.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.moreLnr), "the last bill tile");
        assertEquals(host.screen(), BillPaymentsFragment.class, host.top().getClass());
    }

    /** The user's finger on the centre of a view: it must be on the screen, have a size, and take the touch. */
    private void touch(int id) {
        // The resource entry name, such as "ok_btn", labels the failure messages.
        touch(host.find(id), host.app.getResources().getResourceEntryName(id));
    }

    private void touch(View view, String name) {
        // The root view's size gives the window bounds for the on-screen check.
        View root = view.getRootView();
        int[] at = new int[2];
        // Fills at with the x and y of the view's top-left corner in window pixels.
        view.getLocationInWindow(at);
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight() + " px", view.getWidth() > 0 && view.getHeight() > 0);
        // At xxhdpi, 360 dp is 1080 px; a view 100 px wide at x 1000 ends at 1100, past 1080, and
        // fails.
        assertTrue(name + " at " + at[0] + "," + at[1] + " is off the screen",
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        boolean[] reached = {false};
        // View has no public getter for its touch listener, so the framework's internal listener
        // holder is read by reflection.
        Object listeners = ReflectionHelpers.callInstanceMethod(view, "getListenerInfo");
        View.OnTouchListener own = ReflectionHelpers.getField(listeners, "mOnTouchListener");
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            // Returning the original's result, or false when there is none, lets View still run
            // onTouchEvent, so the click happens as usual.
            return own != null && own.onTouch(v, event);
        });
        // Presses the centre; e.g. a 200 by 120 px view at 40,900 is pressed at 140,960.
        press(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        // Puts the original listener back so later touches are not recorded by this wrapper.
        view.setOnTouchListener(own);
        assertTrue("a touch at the centre of " + name + " does not reach it on\n" + host.screen(), reached[0]);
    }

    /** A finger down and up at this point of a window. */
    private void press(View root, float x, float y) {
        // Both events share one down time, which makes them a single gesture; the up comes 50 ms
        // later.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main-looper tasks the touch posted, including the click that View posts on
        // ACTION_UP, before the settle.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        host.settle(Duration.ofSeconds(1));
    }
}
