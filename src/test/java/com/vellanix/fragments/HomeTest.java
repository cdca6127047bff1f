package com.vellanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.LoginPage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.approval.PendingApprovalFragment2;
import app.billpay2.BillPaymentsFragment;
import app.billpay2.BillSelectionFragment;
import app.collect.CollectMoneyFragment;
import app.login.AddBankFragment;
import app.login.QrScanFragment;
import app.mandate.MandateOptionsFragment;
import app.profile.ManageAccountsFragment;
import app.profile.ProfileFragment;
import app.profile.ProfileUpdateFragment;
import app.sendmoney.PayeeFragment;
import app.txnhistory.TxnHistoryFragment;

/** J12 the home dashboard and its bottom tabs, J13 upcoming bills and bill categories on home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();

    @After
    public void sHomeSteps.top(host) {
        host.sHomeSteps.top(host);
    }

    private void assertShows(String... texts) {
        String screen = host.screen();
        for (String text : texts) {
            assertTrue(text + " not on\n" + screen, screen.contains(text));
        }
    }

    @Test
    public void homeShowsTheUserAndEachTileAndTabOpensItsScreen() throws Exception {
        String vpa = HomeSteps.signInWithAccount(host);
        assertTrue(HomeSteps.top(host) instanceof Frag_Overview);
        assertShows("Hi Test", "UPI ID : " + vpa, "XXXXXXXX1001");
        Object[][] tiles = {
            {R.id.pay_layout, PayeeFragment.class}, {R.id.collect_lay, CollectMoneyFragment.class},
            {R.id.pending_lay, PendingApprovalFragment2.class}, {R.id.acc_layout, ManageAccountsFragment.class},
            {R.id.profile_icon, ProfileUpdateFragment.class}, {R.id.imageView_settings, ProfileFragment.class},
            {R.id.acc_btn, ManageAccountsFragment.class}, {R.id.mandate_btn, MandateOptionsFragment.class},
            {R.id.scanpay_btn, QrScanFragment.class}, {R.id.txnhist_btn, TxnHistoryFragment.class},
        };
        for (Object[] tile : tiles) {
            host.tap((Integer) tile[0]);
            assertEquals(host.screen(), tile[1], HomeSteps.top(host).getClass());
            HomeSteps.back(host);
            assertEquals(host.screen(), Frag_Overview.class, HomeSteps.top(host).getClass());
        }
        // nothing pending: the bell says so
        host.tap(R.id.imageView_notification);
        assertShows(host.app.getString(R.string.no_new_notification));

        // after five idle minutes a tile ends the session and goes back to the login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        host.tap(R.id.pay_layout);
        assertShows(host.app.getString(R.string.sessiontimeout));
        host.tap(R.id.ok_btn);
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn(HomeSteps.PIN);
        assertTrue(host.screen(), host.current instanceof HomePage);

        // back on home asks before leaving the app
        HomeSteps.back(host);
        assertTrue(host.screen(), host.find(R.id.button_yes).isShown());
        host.tap(R.id.button_yes);
        assertTrue(host.screen(), host.current.isFinishing());
    }

    @Test
    public void homeListsUpcomingBillsAndBillCategoriesAndOpensThem() throws Exception {
        host.serve();
        HomeSteps.trustBankServer();
        List<JSONObject> billers = new ArrayList<>();
        billers.add(new JSONObject().put("billerId", "B04").put("refValue1", HomeSteps.MOBILE).put("billerReferenceName", "My phone"));
        host.server.bank.bills.registered.put(HomeSteps.MOBILE, billers);
        HomeSteps.signInWithAccount(host);
        assertShows("Quick Mobile Postpaid", "Electricity", "Water");

        RecyclerView upcoming = host.current.findViewById(R.id.upcomingbillRecycle);
        upcoming.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.billtv).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillSelectionFragment.class, HomeSteps.top(host).getClass());
        assertEquals("B04", HomeSteps.top(host).getArguments().getString("billerId"));
        assertEquals(HomeSteps.MOBILE, HomeSteps.top(host).getArguments().getString("refVal"));
        HomeSteps.back(host);

        RecyclerView categories = host.current.findViewById(R.id.billPaymentsRecycle);
        View electricity = categories.findViewHolderForAdapterPosition(0).itemView;
        electricity.findViewById(R.id.profileLnr).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillSelectionFragment.class, HomeSteps.top(host).getClass());
        assertEquals("C01", HomeSteps.top(host).getArguments().getString("categoryId"));
        HomeSteps.back(host);

        categories.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.moreLnr).performClick();
        host.settle(Duration.ofSeconds(2));
        assertEquals(host.screen(), BillPaymentsFragment.class, HomeSteps.top(host).getClass());
    }
}
