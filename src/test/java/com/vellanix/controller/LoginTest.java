/*
 * Drives the app under Robolectric through one AppHost per test, which launches screens, types,
 * taps and waits. Each test first brings the user to a known point (verifySim then register, or
 * signIn then launch). It then asserts on host.current, the activity in front, and on
 * host.screen(), whose text is also every assertion's failure message. Session timeout is forced
 * by moving the stored LastActive time back instead of waiting. The forgotten-passcode test reads
 * the temporary passcode from the last message in the fake bank's sent list.
 */
package com.vellanix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.fragments.Frag_ForgotPassword;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.profile.LanguageFragment;
import app.profile.ProfileHost;
import app.util.AppUtils2;

/** Login PIN, fingerprint, login OTP, forgot passcode, language at login and in the settings; the session timeout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets a fresh host.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        // Runs after every test, passing or failing, so one test's host does not carry into the
        // next.
        host.stop();
    }

    @Test
    public void newUserConfirmsTheLoginOtpAndAWrongOneIsRefused() throws Exception {
        // Makes a new user whose login PIN is 3691, so the 1470 typed next is wrong on purpose.
        host.verifySim("9876543210");
        host.register("3691");
        host.type(R.id.login_pass_entry, "1470");   // the bank holds the PIN chosen at registration from the first login on
        assertTrue(host.screen(), host.shows("The login PIN is wrong", Duration.ofSeconds(3)));
        // A wrong PIN leaves the user on LoginPage, so the next typing goes into the same field.
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.type(R.id.login_pass_entry, "3691");
        // Gives the login call up to three seconds before the next screen is checked.
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof ValidateOtpPage);
        // The test relies on 000000 not being the issued OTP, so validation fails and the app
        // returns to login with the error.
        host.type(R.id.validate_otp_entry, "000000");
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        assertTrue(host.screen(), host.screen().contains("The OTP is wrong or has expired"));

        host.logIn("3691");                      // the bank texts the OTP again; logIn types it
        assertTrue(host.screen(), host.current instanceof HomePage);
        // Home shows the UPI ID built from the verified mobile number.
        assertTrue(host.screen(), host.screen().contains("9876543210@exbank"));
    }

    @Test
    public void loginChecksThePinTheSessionTheSimAndTheUser() throws Exception {
        // The signed-in user's PIN is 2580, as the logIn below shows.
        host.signIn();
        host.launch();
        host.type(R.id.login_pass_entry, "1470");
        assertTrue(host.screen(), host.shows("The login PIN is wrong", Duration.ofSeconds(3)));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), host.current instanceof HomePage);

        // the session: an action after five idle minutes goes back to the login
        SharedPreferences prefs = host.app.getSharedPreferences("com.vellanix.ippbpsp", 0);
        // Moves the last activity six minutes earlier, past the five-minute limit; e.g. a stored
        // 1,000,000 ms becomes 640,000. commit writes synchronously, so the very next tap reads
        // the older value.
        prefs.edit().putLong("LastActive", prefs.getLong("LastActive", 0) - Duration.ofMinutes(6).toMillis()).commit();
        // Any action runs the idle check; this home tile just serves as that action.
        host.tap(R.id.collect_lay);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.sessiontimeout)));
        host.tap(R.id.ok_btn);
        // The test expects OK on the timeout notice to lead back to LoginPage within five seconds.
        assertTrue(host.screen(), host.await(LoginPage.class, Duration.ofSeconds(5)) instanceof LoginPage);

        // With no SIM in the device, launching cannot match the registered SIM.
        host.sims(0);                            // the SIM was taken out
        host.launch();
        assertTrue(host.screen(), host.screen().contains("The registered SIM is not available on this device"));

        host.sims(1);
        host.launch();
        host.server.bank.users.byMobile.remove("9876543210");   // the bank no longer knows the user (Login answers 222)
        host.type(R.id.login_pass_entry, "2580");
        // After the 222 answer the app is expected to reach the tour; getMobileNo returning null
        // shows it also dropped the stored number.
        host.await(TourPage.class, Duration.ofSeconds(6));
        assertTrue(host.screen(), host.current instanceof TourPage);
        assertNull(AppUtils2.getMobileNo(host.app));
    }

    @Test
    public void fingerprintLogsIn() throws Exception {
        host.fingerprint().signIn();
        // Sets the flag straight in storage instead of through the settings screen.
        AppUtils2.saveBiometricFlag(host.app, "Y");   // fingerprint login turned on in the settings
        host.launch();
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.touchFingerprint();
        assertTrue(host.screen(), host.current instanceof HomePage);
    }

    @Test
    public void forgottenPasscodeIsResetWithTheTemporaryOne() throws Exception {
        host.signIn();
        host.launch();
        host.tap(R.id.forgot_pass);              // VmnList, then SIM verification again
        assertTrue(host.screen(), host.await(SimVerify.class, Duration.ofSeconds(3)) instanceof SimVerify);
        // Answers the SIM verification from the default SMS manager with the registered number.
        host.deliverSms("9876543210", SmsManager.getDefault());
        // The twelve seconds cover both bank calls before the reset page appears.
        host.await(Frag_ForgotPassword.class, Duration.ofSeconds(12));   // GenerateOtp, then ForgotPwd: the bank texts a temporary passcode
        assertTrue(host.screen(), host.current instanceof Frag_ForgotPassword);
        List<String[]> sent = host.server.bank.users.sent;
        // Takes the newest message; element 1 of each entry is its text.
        String text = sent.get(sent.size() - 1)[1];
        // The temporary passcode is the text's last four characters; e.g. a text ending in "4821"
        // yields 4821.
        host.type(R.id.edittxt_input_oldpass, text.substring(text.length() - 4));
        host.type(R.id.edittxt_input_newpass, "3690");
        host.type(R.id.edittxt_input_confirmpass, "3690");
        host.tap(R.id.submit_otp);
        assertTrue(host.screen(), host.shows("Login passcode changed successfully", Duration.ofSeconds(3)));
        host.tap(R.id.ok_btn);
        host.settle(Duration.ofSeconds(3));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        // Logging in with 3690 shows the new passcode is now the one the bank holds.
        host.logIn("3690");
        assertTrue(host.screen(), host.current instanceof HomePage);
    }

    @Test
    public void languageChosenAtLoginOrInSettingsChangesTheTexts() throws Exception {
        host.signIn();
        // Keeps the first login activity so a later check can tell that it was recreated.
        Activity login = host.launch();
        host.tap(R.id.languageSelection);
        // The picker opens as a fragment in container1 of the login activity itself.
        assertTrue(host.screen(), ((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.container1) instanceof LanguageFragment);
        host.tap(R.id.tamil_lay);
        host.tap(R.id.continue_btn);
        host.settle(Duration.ofSeconds(2));
        // Choosing a language recreates the login page, so host.current must be a new instance.
        assertTrue(host.screen(), host.current instanceof LoginPage && host.current != login);
        assertEquals("ta_IN", AppUtils2.getLanguage(host.app));
        assertTrue(host.screen(), host.screen().contains("கடவுக்குறியீட்டை மறந்துவிட்டீர்களா"));   // Forgot Passcode

        host.logIn("2580");
        // The settings path needs a logged-in user, hence the logIn first.
        chooseInSettings(R.id.hindi_lay);
        assertTrue(host.screen(), host.current instanceof HomePage);
        assertTrue(host.screen(), host.screen().contains("होम") && host.screen().contains("लेन-देन इतिहास"));   // the tabs Home, Transaction History
        chooseInSettings(R.id.eng_lay);
        assertTrue(host.screen(), host.screen().contains("Home") && host.screen().contains("Transaction History"));
    }

    /**
     * Opens settings through ProfileHost, picks the given language row and continues; the
     * two-second settle lets the activity be recreated before callers assert on the new texts.
     */
    private void chooseInSettings(int language) throws Exception {
        ProfileHost.settings(host);
        host.tap(R.id.language_lay);
        host.tap(language);
        host.tap(R.id.continue_btn);
        host.settle(Duration.ofSeconds(2));
    }
}
