/*
 * Walks a new install from the tour to login against the host's fake bank. serve(), grant() and
 * sims(n) are chained before launch to set up the bank, permissions and SIM count. SIM
 * verification sends an SMS from the chosen slot, and the test answers it with deliverSms. A new
 * number then leads to profile creation; a number the bank already knows leads straight to login.
 * The profile test changes one field between submits, so each submit fails exactly one rule and
 * shows one message.
 */
package com.vellanix.controller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Tour and verification numbers, SIM verification by SMS, profile and default UPI ID, terms. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void dualSimUserVerifiesWithTheChosenSimAndRegisters() throws Exception {
        // Two SIMs make SimVerify offer a choice between the carriers.
        host.serve().grant().sims(2).launch();
        host.tap(R.id.ok_btn);
        // ok_btn dismisses the notice on the tour; the floating button starts SIM verification.
        host.tap(R.id.floatingActionButton);
        assertTrue(host.screen(), host.current instanceof SimVerify);
        assertTrue(host.screen(), host.screen().contains("Carrier 1") && host.screen().contains("Carrier 2"));
        host.tap(R.id.linear_simtwo);
        // Choosing the second SIM must send through subscription 2 only: subscription 1's manager
        // has no message, while subscription 2's has one.
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams());
        String sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams().getText();
        // Only the fixed start and end of the text are checked; whatever lies between them is left
        // unconstrained.
        assertTrue(sms, sms.startsWith("PROD ") && sms.endsWith("UPI:Don't share if asked!$A"));

        // Answers on the same subscription the SMS went out on, with a number the bank does not
        // yet know.
        host.deliverSms("9876500001", SmsManager.getSmsManagerForSubscriptionId(2));
        host.settle(Duration.ofSeconds(12));
        assertTrue(host.screen(), host.current instanceof ProfileCreation);
        // The profile page shows the UPI ID built from the verified number.
        assertTrue(host.screen(), host.screen().contains("9876500001@exbank"));

        // the profile and its UPI ID are made, and the login finds the SIM in slot 2
        host.register("2580");
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), host.current instanceof HomePage);
        assertTrue(host.screen(), host.screen().contains("9876500001@exbank"));
    }

    @Test
    public void registeredNumberOnAClearedPhoneGoesToLoginOnceItsSmsArrives() throws Exception {
        host.signIn();
        // Clears what the phone remembers while the bank keeps the user, so the app has to verify
        // the SIM again.
        host.app.getSharedPreferences("com.vellanix.ippbpsp", 0).edit().clear().commit();   // app data cleared
        host.launch();
        host.tap(R.id.ok_btn);
        host.tap(R.id.floatingActionButton);
        host.settle(Duration.ofSeconds(7));      // GenerateOtp: the SMS has not reached the bank yet (160), so the app asks again
        assertTrue(host.screen(), host.current instanceof SimVerify);
        host.deliverSms("9876543210", SmsManager.getDefault());
        // Once the SMS arrives the bank knows the number, so the app skips profile creation and
        // goes to login with the existing PIN 2580.
        host.settle(Duration.ofSeconds(10));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), host.current instanceof HomePage);
    }

    @Test
    public void withoutVerificationNumbersTheTourStartsOver() throws Exception {
        host.serve().stop();                     // the bank cannot be reached
        // Keeps this tour instance so the restart below can be told apart.
        Activity tour = host.grant().launch();
        assertTrue(host.screen(), host.screen().contains("Something went wrong"));
        host.tap(R.id.ok_btn);
        host.tap(R.id.floatingActionButton);
        // Without verification numbers the floating button shows this message instead of
        // SimVerify.
        assertTrue(host.screen(), host.screen().contains("Not found VMN Number"));
        host.tap(R.id.button_ok);                // the start begins again
        // The restart must produce a new TourPage, not leave the old one in front.
        assertTrue(host.screen(), host.current instanceof TourPage && host.current != tour);
    }

    @Test
    public void profileFormRefusesBadInputAndShowsTheTerms() throws Exception {
        host.verifySim("9876543210");
        assertTrue(host.screen(), host.current instanceof ProfileCreation);
        // Digits in the first name are refused before any other field is checked.
        host.type(R.id.edittxt_input_firstname, "Test1");
        host.tap(R.id.button_submit);
        assertTrue(host.screen(), host.screen().contains("Only letters are allowed"));
        host.type(R.id.edittxt_input_firstname, "Test");
        // An address with nothing after the @ fails the email check.
        host.type(R.id.edittxt_input_emailid, "test.user@");
        host.tap(R.id.button_submit);
        assertTrue(host.screen(), host.screen().contains("Please enter a valid email"));
        host.type(R.id.edittxt_input_emailid, "test.user@example.com");
        host.type(R.id.edittxt_input_password, "2580");
        // 2580 against 2581 fails the match check.
        host.type(R.id.edittxt_input_confirmlastname, "2581");
        host.tap(R.id.button_submit);
        assertTrue(host.screen(), host.screen().contains("Passcode and confirm passcode do not match"));
        host.type(R.id.edittxt_input_confirmlastname, "2580");
        host.tap(R.id.button_submit);
        // With matching passcodes, the unticked terms box is the one rule left to fail.
        assertTrue(host.screen(), host.screen().contains("Please accept the terms and conditions"));
        ((CheckBox) host.find(R.id.termsCheck)).setChecked(true);
        // 1234 passes the earlier checks but is refused as weak, and the page stays on
        // ProfileCreation.
        host.type(R.id.edittxt_input_password, "1234");
        host.type(R.id.edittxt_input_confirmlastname, "1234");
        host.tap(R.id.button_submit);
        assertTrue(host.screen(), host.screen().contains("Passcode is weak"));
        assertTrue(host.screen(), host.current instanceof ProfileCreation);

        // The terms link shows the terms
        host.tap(R.id.terms);
        assertTrue(host.screen(), host.current instanceof TermsConditionFrag);
        ViewGroup pdf = host.current.findViewById(R.id.pdfView);
        assertTrue("the bundled terms PDF was loaded into the viewer", pdf.getChildCount() > 0);   // (its pages need the platform's PDF renderer)
    }
}
