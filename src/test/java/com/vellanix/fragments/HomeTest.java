/*
 * Exercises the home dashboard after signIn and linkAccount. It checks the greeting, UPI ID,
 * masked account, bill lists and the two banners. Every entry of TILES must put its fragment on
 * top, and back must return to Frag_Overview. The same test covers the exit dialog, copying the
 * UPI ID, the empty notification bell and a session timeout forced by ageing LastActive. The
 * second test seeds a registered biller in the fake bank before sign-in, then checks the arguments
 * each bill screen receives.
 */
package com.vellanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.LoginPage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.approval.PendingApprovalListFragment;
import app.util.AppUtils2;
import app.billpay2.BillPaymentsFragment;
import app.billpay2.BillSelectionFragment;
import app.collect.CollectMoneyFragment;
import app.login.QrScanFragment;
import app.mandate.MandateOptionsFragment;
import app.profile.ManageAccountsFragment;
import app.profile.ProfileFragment;
import app.profile.ProfileUpdateFragment;
import app.sendmoney.PayeeFragment;
import app.txnhistory.TxnHistoryFragment;

/** The home dashboard and its bottom tabs, upcoming bills and bill categories on home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Each tile and tab of home, and the screen it opens. */
    public static final Object[][] TILES = {
        {R.id.pay_layout, PayeeFragment.class}, {R.id.collect_lay, CollectMoneyFragment.class},
        {R.id.pending_lay, PendingApprovalListFragment.class}, {R.id.acc_layout, ManageAccountsFragment.class},
        {R.id.profile_icon, ProfileUpdateFragment.class}, {R.id.imageView_settings, ProfileFragment.class},
        {R.id.acc_btn, ManageAccountsFragment.class}, {R.id.mandate_btn, MandateOptionsFragment.class},
        {R.id.scanpay_btn, QrScanFragment.class}, {R.id.txnhist_btn, TxnHistoryFragment.class},
    };
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private void assertShows(String... texts) {
        // Reads the screen once, so every text is checked against the same snapshot; the first
        // missing text fails with the whole screen shown.
        String screen = host.screen();
        for (String text : texts) {
            assertTrue(text + " not on\n" + screen, screen.contains(text));
        }
    }

    @Test
    public void homeShowsTheUserAndEachTileAndTabOpensItsScreen() throws Exception {
        host.signIn();
        host.linkAccount();
        // Reads the default UPI ID from storage so the expected text is not hard-coded.
        String vpa = AppUtils2.getDefaultVirtualAddress(host.app);
        assertTrue(host.top() instanceof Frag_Overview);
        assertShows("Hi Test", "UPI ID : " + vpa, "XXXXXXXX1001", "Electricity", "No Records Found");
        // The banner pager holds exactly two pages.
        assertEquals(2, ((ViewPager) host.current.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
        for (Object[] tile : TILES) {
            host.tap((Integer) tile[0]);
            assertEquals(host.screen(), tile[1], host.top().getClass());
            host.back();
            assertEquals(host.screen(), Frag_Overview.class, host.top().getClass());
        }
        // back on home asks before leaving; No keeps the dashboard, not the last tab
        host.back();
        host.tap(R.id.button_no);
        // The last screen opened in the loop was the transaction history tab; No must leave
        // Frag_Overview on top, not that tab.
        assertEquals(host.screen(), Frag_Overview.class, host.top().getClass());
        host.tap(R.id.copy_content);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds exactly the UPI ID.
        assertEquals(vpa, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // nothing pending: the bell says so
        host.tap(R.id.imageView_notification);
        assertShows(host.app.getString(R.string.no_new_notification));

        // six minutes pass since the last tap (the app keeps its time), then a tile ends the session
        android.content.SharedPreferences prefs = host.app.getSharedPreferences(host.app.getPackageName(), 0);
        // The same six-minute ageing as in LoginTest, with the preferences name taken from the
        // package name instead of a literal.
        prefs.edit().putLong("LastActive", prefs.getLong("LastActive", 0) - Duration.ofMinutes(6).toMillis()).commit();
        host.tap(R.id.pay_layout);
        assertShows(host.app.getString(R.string.sessiontimeout));
        host.tap(R.id.ok_btn);
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), host.current instanceof HomePage);

        // on a fresh home too, No keeps the dashboard and Yes leaves the app
        host.back();
        host.tap(R.id.button_no);
        assertEquals(host.screen(), Frag_Overview.class, host.top().getClass());
        host.back();
        // A second back shows the exit dialog again; Yes must finish the activity.
        assertTrue(host.screen(), host.find(R.id.button_yes).isShown());
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.current.isFinishing());
    }

    @Test
    public void homeListsUpcomingBillsAndBillCategoriesAndOpensThem() throws Exception {
        host.serve();
        List<JSONObject> billers = new ArrayList<>();
        billers.add(new JSONObject().put("billerId", "B04").put("refValue1", "9876543210").put("billerReferenceName", "My phone"));
        // The biller is seeded before signIn so that home's first load of upcoming bills already
        // includes it.
        host.server.bank.bills.registered.put("9876543210", billers);
        host.signIn();
        host.linkAccount();
        assertShows("Quick Mobile Postpaid", "Electricity", "Water");

        RecyclerView upcoming = host.current.findViewById(R.id.upcomingbillRecycle);
        // Clicks directly rather than by touch; the two-second settle lets the fragment change
        // finish.
        upcoming.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.billtv).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillSelectionFragment.class, host.top().getClass());
        assertEquals("B04", host.top().getArguments().getString("billerId"));
        // The biller's refValue1 arrives at the selection screen as refVal.
        assertEquals("9876543210", host.top().getArguments().getString("refVal"));
        host.back();

        RecyclerView categories = host.current.findViewById(R.id.billPaymentsRecycle);
        View electricity = categories.findViewHolderForAdapterPosition(0).itemView;
        electricity.findViewById(R.id.profileLnr).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillSelectionFragment.class, host.top().getClass());
        // The first category row must open the selection screen with category C01.
        assertEquals("C01", host.top().getArguments().getString("categoryId"));
        host.back();

        // Row 7 holds the "more" tile, which opens the full bill payments screen instead of a
        // category.
        categories.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.moreLnr).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillPaymentsFragment.class, host.top().getClass());
    }
}
