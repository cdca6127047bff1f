package com.vellanix.fragments;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.login.AddBankFragment;

/** Shared steps of the home and push tests: a user with a default account on home, the screen in front, the back key. */
public final class HomeSteps {
    public static final String MOBILE = "9876543210", PIN = "2580";

    private HomeSteps() {
    }

    /**
     * The phone trusts the bank's bill-payment server as it trusts any server with a public
     * certificate (the bill requests go out on the default TLS setup, not the app's pinned one).
     */
    public static void trustBankServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/upi-server/server.p12")) {
            keys.load(in, "upi-server".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /**
     * Signs in (home then asks for a bank account first), the bank links account ...1001 to the
     * new UPI ID (as after adding it), and the user starts the app again and logs in. Returns the UPI ID.
     */
    @SuppressWarnings("unchecked")
    public static String signInWithAccount(AppHost host) throws Exception {
        host.signIn();
        assertTrue(host.screen(), top(host) instanceof AddBankFragment);
        Object user = host.server.bank.users.byMobile.get(MOBILE);
        String vpa = ((List<String>) field(user, "vpas")).get(0);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", "100000001001").put("IFSC", "EXBK0000101").put("VirAddr", vpa));
        host.launch();
        host.logIn(PIN);
        assertTrue(host.screen(), host.current instanceof HomePage);
        return vpa;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The screen in front: the one in R.id.container over the tabs, else the tab's. */
    public static Fragment top(AppHost host) {
        FragmentActivity activity = (FragmentActivity) host.current;
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return over != null ? over : activity.getSupportFragmentManager().findFragmentById(R.id.homeparent);
    }

    /** The user presses the back key. */
    public static void back(AppHost host) {
        host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle(Duration.ofSeconds(1));
    }
}
