package com.vellanix.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;

import app.sendmoney.SendMoneyFragment4;

/** J2: a merchant's UPI link opens the payment screen (after the login, or checked by the bank when the start asks for permissions). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static final String LINK = "upi://pay?pa=corner.shop@exbank&pn=Corner%20Shop&am=150.00&cu=INR&mode=05&orgid=159761&tr=ORD7781";
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void signedLinkOpensThePaymentAfterTheLogin() throws Exception {
        host.signIn();
        host.open(link(LINK + "&sign=" + URLEncoder.encode(bankSignature(LINK), "UTF-8")));
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), ((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.container1) instanceof SendMoneyFragment4);
        assertTrue(host.screen(), host.screen().contains("corner.shop@exbank"));
    }

    @Test
    public void linkOpenedAtThePermissionPromptIsCheckedByTheBank() throws Exception {
        host.signIn();
        String sign = URLEncoder.encode(bankSignature(LINK), "UTF-8");
        // location was switched off for the app: the start asks again, and the link is checked once allowed
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.open(link(LINK.replace("am=150.00", "am=15000.00") + "&sign=" + sign));
        host.answerPermissions(true);
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.screen().contains("not signed by a bank"));
        assertFalse(((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.splash_container) instanceof SendMoneyFragment4);

        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.open(link(LINK + "&sign=" + sign));
        host.answerPermissions(true);
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof MainActivity);
        assertTrue(host.screen(), ((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.splash_container) instanceof SendMoneyFragment4);
        assertTrue(host.screen(), host.screen().contains("corner.shop@exbank"));
    }

    /** Another app asks the phone to open a upi:// link; the launcher activity's filter takes it. */
    private Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(host.app, MainActivity.class);
    }

    /** The link as the bank signs it for its merchant (the service stand-in's key). */
    private static String bankSignature(String text) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/upi-server/server.p12")) {
            keys.load(in, "upi-server".toCharArray());
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign((PrivateKey) keys.getKey("upi-server", "upi-server".toCharArray()));
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
