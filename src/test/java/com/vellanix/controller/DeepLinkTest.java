package com.vellanix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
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

import app.sendmoney.DeepLinkPayFragment;

/** A merchant's UPI link is paid after the login and the result goes back to the caller (its invoice shows from the history); opened at the start's permission prompt, the bank checks it and it is paid there. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /** A shop's link: pay 150.00 to its account (100000002001 at EX Bank), named by account and IFSC. */
    private static final String LINK = "upi://pay?pa=100000002001@EXBK0000102.ifsc.npci&pn=Corner%20Shop&am=150.00&cu=INR&mode=05&orgid=159761&tr=ORD7781";
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void signedLinkIsPaidAfterTheLoginTheResultGoesBackAndItsInvoiceShows() throws Exception {
        // The url parameter is added before signing, so the signature covers the invoice address
        // too.
        String link = LINK + "&url=https://corner.shop.example/invoice/ORD7781.pdf";
        host.signIn();
        host.linkAccount();                                // EX Bank 100000001001 with its UPI PIN

        // The signature covers the link without its sign parameter. It is URL-encoded because
        // Base64 can contain +, / and =.
        host.open(link(link + "&sign=" + URLEncoder.encode(bankSignature(link), "UTF-8")));
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        // logIn returns the login activity, and that activity later carries the payment result
        // back to the caller.
        Activity login = host.logIn("2580");
        Fragment pay = ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container1);
        assertTrue(host.screen(), pay instanceof DeepLinkPayFragment);
        // The payment screen names the payee from pn and shows the payer's account masked to its
        // last four digits.
        assertTrue(host.screen(), host.screen().contains("Corner Shop") && host.screen().contains("XXXXXXXX1001"));
        host.tap(pay, R.id.send_btn);
        host.tap(R.id.confirmbtn);
        host.enterCredentials(AppHost.UPI_PIN);            // in the credential library's dialog
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.txn_success_payment)));
        JSONObject txn = host.server.bank.payments.txns.get(host.server.bank.payments.txns.size() - 1);
        assertEquals("Success", txn.getString("Status"));
        assertEquals("150.00", txn.getString("Amount"));
        // The server keeps the payee's account masked to its last four digits.
        assertEquals("XXXXXXXX2001", txn.getString("PayeeAccNo"));

        host.tap(R.id.homebtn);                            // back to the app that asked for the payment
        // Going home after a link payment finishes the login activity with RESULT_OK, which hands
        // the result back to the app that sent the link.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("SUCCESS", result.getStringExtra("Status"));
        assertEquals("00", result.getStringExtra("responseCode"));
        // response repeats Status and responseCode in query-string form, followed by the txnId.
        assertTrue(result.getStringExtra("response"), result.getStringExtra("response").startsWith("Status=SUCCESS&responseCode=00&txnId="));

        // The merchant's invoice, from the payment in the history
        host.launch();
        host.logIn("2580");
        host.tap(R.id.txnhist_btn);
        host.tap(R.id.viewInvoiceTxt);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.view_invoice)));
        // The invoice view loads the address given in the link's url parameter.
        assertEquals("https://corner.shop.example/invoice/ORD7781.pdf", shadowOf((WebView) host.find(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void linkOpenedAtThePermissionPromptIsCheckedByTheBankAndPaid() throws Exception {
        host.signIn();
        host.linkAccount();
        // The signature is made over the unchanged LINK and used for both links below.
        String sign = URLEncoder.encode(bankSignature(LINK), "UTF-8");
        // location was switched off for the app: the start asks again, and the link is checked once allowed
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The amount is changed after signing, so the text no longer matches the signature. The
        // bank's check fails and no payment screen opens.
        host.open(link(LINK.replace("am=150.00", "am=15000.00") + "&sign=" + sign));
        // Granting the prompt lets the start go on and check the link.
        host.answerPermissions(true);
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.screen().contains("not signed by a bank"));
        assertFalse(((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.splash_container) instanceof DeepLinkPayFragment);

        // The permission is denied again, so the second link goes through the same prompt.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.open(link(LINK + "&sign=" + sign));
        host.answerPermissions(true);
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof MainActivity);
        // Opened from the start, the payment screen sits in splash_container rather than in
        // container1 as it does after a login.
        Fragment pay = ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.splash_container);
        assertTrue(host.screen(), pay instanceof DeepLinkPayFragment && host.screen().contains("Corner Shop"));
        host.tap(pay, R.id.send_btn);
        host.tap(R.id.confirmbtn);
        host.enterCredentials(AppHost.UPI_PIN);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.txn_success_payment)));
    }

    /** A link with nothing after "pay?", opened at the start's permission prompt, is refused as insecure. */
    @Test
    public void aLinkWithNoQueryIsRefused() throws Exception {
        host.signIn();
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.open(link("upi://pay?"));
        host.answerPermissions(true);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.insecureintent)));
    }

    /** Another app asks the phone to open a upi:// link; the launcher activity's filter takes it. */
    private Intent link(String uri) {
        // setClass makes the intent explicit, so it goes straight to MainActivity without
        // resolving against other apps.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(host.app, MainActivity.class);
    }

    /** The link as the bank signs it for its merchant (the service stand-in's key). */
    private static String bankSignature(String text) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/upi-server/server.p12")) {
            keys.load(in, "upi-server".toCharArray());
        }
        // The signer is set up with SHA256withRSA on the key loaded from the PKCS12 store.
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign((PrivateKey) keys.getKey("upi-server", "upi-server".toCharArray()));
        // The UTF-8 bytes are taken from exactly the text the link carries before sign is added.
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        // The encoder uses the standard Base64 alphabet, which is why callers URL-encode the
        // result.
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
