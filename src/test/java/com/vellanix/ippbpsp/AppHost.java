package com.vellanix.ippbpsp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import upiserver.UpiServer;

/**
 * The host of the tests and of the README's start command: the phone's user and OS around the app.
 * It starts the server stand-in, grants what a user grants at the prompts, launches the launcher
 * activity the manifest names, runs the main looper while replies arrive, starts each activity the
 * app starts, and says what is showing.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public UpiServer server;
    public Activity current;
    /** The last intent the app sent outside itself (settings, the store, a share sheet …). */
    public Intent outside;

    public AppHost() {
        // each test is a new phone: the file provider forgets the folders of the last one (a static cache Robolectric keeps)
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Starts the server stand-in (inside the test, after Robolectric has set up its security provider). */
    public AppHost serve() throws Exception {
        server = UpiServer.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The user grants the permissions the app asks for, location is on, and the phone (with its Android ID) holds a SIM (one unless sims() said otherwise). */
    public AppHost grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");   // a phone has one; Robolectric's has none
        }
        return app.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoCount() > 0 ? this : sims(1);
    }

    /** The user answers the app's last permission prompt: allows all it asks, or denies all. */
    public Activity answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return settle(Duration.ofSeconds(1));
    }

    /** The phone holds this many active SIMs (subscription ids 1, 2 … in slots 0, 1 …). */
    public AppHost sims(int count) {
        SubscriptionManager manager = app.getSystemService(SubscriptionManager.class);
        SubscriptionInfo[] infos = new android.telephony.SubscriptionInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i)
                    .setCarrierName("Carrier " + (i + 1)).setDisplayName("SIM " + (i + 1)).buildSubscriptionInfo();
        }
        shadowOf(manager).setActiveSubscriptionInfos(infos);
        return this;
    }

    /** The phone has a fingerprint sensor with an enrolled finger. */
    public AppHost fingerprint() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        return this;
    }

    /** The user touches the sensor while the app's fingerprint prompt shows. */
    public Activity touchFingerprint() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        return settle(Duration.ofSeconds(3));
    }

    /** Onboards mobile 9876543210 with login PIN 2580 through the real screens and logs in, leaving HomePage showing. */
    public Activity signIn() throws Exception {
        return signIn("9876543210", "2580");
    }

    /** signIn for another mobile number and login PIN: tour, SIM verify, profile and UPI ID, login PIN, login OTP. */
    public Activity signIn(String mobile, String pin) throws Exception {
        verifySim(mobile);
        register(pin);
        return logIn(pin);
    }

    /** Launches the app, leaves the tour and lets the (single) SIM send the binding SMS from mobile: ProfileCreation, or LoginPage for a registered number. */
    public Activity verifySim(String mobile) throws Exception {
        if (server == null) {
            serve();
        }
        grant().launch();
        tap(R.id.ok_btn);                        // the contacts notice on the tour
        tap(R.id.floatingActionButton);          // → SimVerify, which sends the binding SMS
        deliverSms(mobile, SmsManager.getDefault());
        return settle(Duration.ofSeconds(12));   // GenerateOtp confirms
    }

    /** On ProfileCreation: fills the profile (Test User) with this login PIN and accepts the terms; the default UPI ID is made, then LoginPage. */
    public Activity register(String pin) {
        type(R.id.edittxt_input_firstname, "Test");
        type(R.id.edittxt_input_lastname, "User");
        type(R.id.edittxt_input_emailid, "test.user@example.com");
        type(R.id.edittxt_input_password, pin);
        type(R.id.edittxt_input_confirmlastname, pin);
        ((CheckBox) find(R.id.termsCheck)).setChecked(true);
        tap(R.id.button_submit);                 // ProfileCreation, then GenerateVirAddr
        settle(Duration.ofSeconds(3));
        tap(R.id.button_yes);                    // "link an account" sheet: continue → LoginPage
        return settle(Duration.ofSeconds(3));
    }

    /** On LoginPage: types the login PIN and, when asked, the login OTP the bank sent. */
    public Activity logIn(String pin) {
        type(R.id.login_pass_entry, pin);
        settle(Duration.ofSeconds(3));
        if (current.getClass().getSimpleName().equals("ValidateOtpPage")) {
            List<String[]> sent = server.bank.users.sent;
            String text = sent.get(sent.size() - 1)[1];
            type(R.id.validate_otp_entry, text.substring(text.length() - 6));
            settle(Duration.ofSeconds(3));
        }
        return current;
    }

    /** Hands the SMS the phone last sent through this SmsManager to the bank, as sent from mobile. */
    public void deliverSms(String mobile, SmsManager manager) {
        ShadowSmsManager.TextSmsParams sms = shadowOf(manager).getLastSentTextMessageParams();
        server.bank.users.receiveSms(mobile, sms.getDestinationAddress(), sms.getText());
    }

    /** The view with this id: in the open dialogs (latest first), else in the current activity. */
    public View find(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null && dialogs.get(i).findViewById(id).isShown()) {
                return dialogs.get(i).findViewById(id);
            }
        }
        View view = current.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on\n" + screen());
        }
        return view;
    }

    /** The user taps a view and the app answers. */
    public Activity tap(int id) {
        View view = find(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + app.getResources().getResourceEntryName(id) + " on\n" + screen());
        }
        return settle(Duration.ofSeconds(1));
    }

    /** The user types into a field. */
    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity an intent names (launcher, deep link, notification) and lets it settle. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
            // As on a phone, the window is added and laid out in the same step as the resume, before work queued meanwhile (the tour's timer).
            Activity activity = controller.get();
            shadowOf(Looper.getMainLooper()).runPaused(() -> {
                ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
                ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
                ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "doTraversal");
            });
            current = controller.visible().topActivityResumed(true).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle(Duration.ofSeconds(3));
    }

    /**
     * Lets the time pass: runs the main looper and its clock in small steps, waiting for the
     * network threads, and starts each activity that the app starts.
     */
    public Activity settle(Duration time) {
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
            if (next != null) {
                outside = next;
            }
        }
        return current;
    }

    /** Lets the time pass until this screen is showing (at most the given time). */
    public Activity await(Class<? extends Activity> screen, Duration most) {
        for (long waited = 0; waited < most.toMillis() && !screen.isInstance(current); waited += 100) {
            settle(Duration.ofMillis(100));
        }
        return current;
    }

    /** Lets the time pass until the screen shows this text (a snackbar goes again after a few seconds); says whether it did. */
    public boolean shows(String text, Duration most) {
        for (long waited = 0; waited < most.toMillis(); waited += 100) {
            if (screen().contains(text)) {
                return true;
            }
            settle(Duration.ofMillis(100));
        }
        return screen().contains(text);
    }

    /** What is showing: the activity, its fragments, the texts on screen, an open dialog and the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("Activity: ").append(current.getClass().getName());
        if (current.isFinishing()) {
            out.append(" (finishing)");
        }
        if (current instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                out.append("\nFragment: ").append(fragment.getClass().getName());
            }
        }
        out.append("\nTexts:");
        texts(current.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\nDialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
