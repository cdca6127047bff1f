package com.vellanix.ippbpsp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.security.KeyStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.login.BankAccountListFragment;
import app.util.AppUtils2;

import upiserver.UpiServer;

/**
 * The host of the tests and of the README's start command: the phone's user and OS around the app.
 * It starts the server stand-in, grants what a user grants at the prompts, launches the launcher
 * activity the manifest names, runs the main looper while replies arrive, starts each activity the
 * app starts, and says what is showing.
 */
public final class AppHost {
    /** The account linkAccount links, and the UPI PIN it sets. */
    public static final String ACCOUNT = "100000001001", UPI_PIN = "123456";
    public final Application app = RuntimeEnvironment.getApplication();
    public UpiServer server;
    public Activity current;
    private ActivityController<? extends Activity> controller;
    /** The last intent the app sent outside itself (settings, the store, a share sheet …). */
    public Intent outside;

    public AppHost() {
        // each test is a new phone: the file provider forgets the folders of the last one (a static cache Robolectric keeps)
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AppUtils2.dialog = null;       // and no alert or snackbar is left over from the last one
        AppUtils2.snackbar = null;
        ReflectionHelpers.setStaticField(BankAccountListFragment.class, "exitDialog", null);
    }

    /** Starts the server stand-in (inside the test, after Robolectric has set up its security provider). */
    public AppHost serve() throws Exception {
        server = UpiServer.start();
        // the phone trusts the bank's bill-payment server as any server with a public certificate (those requests go out on the default TLS setup, not the app's pinned one)
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/upi-server/server.p12")) {
            keys.load(in, "upi-server".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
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
        // and plays the app's sounds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.upimogo3sec),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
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
            type(R.id.validate_otp_entry, lastOtp());
            settle(Duration.ofSeconds(3));
        }
        return current;
    }

    /** The last OTP the bank sent by SMS. */
    public String lastOtp() {
        List<String[]> sent = server.bank.users.sent;
        String text = sent.get(sent.size() - 1)[1];
        return text.substring(text.length() - 6);
    }

    /**
     * On home after signIn (which then asks for a bank account): links EX Bank account ACCOUNT, the
     * first of the first bank, and sets its UPI PIN UPI_PIN with its debit card, through
     * the real screens; home then shows.
     */
    public Activity linkAccount() {
        return linkAccount("110001", UPI_PIN);
    }

    /** linkAccount for the first account of the signed-in user, whose debit card ends in these six digits (expiry 12/30), with this UPI PIN. */
    public Activity linkAccount(String card, String upiPin) {
        linkFirstAccount();
        if (!shows(app.getString(R.string.setpin_info))) {
            throw new AssertionError("account not linked on\n" + screen());
        }
        tap(R.id.button_yes);                    // "set the UPI PIN now"
        setUpiPin(card, "12", "30", upiPin);
        if (!shows(app.getString(R.string.upipincreatedsuccessmsg))) {
            throw new AssertionError("UPI PIN not set on\n" + screen());
        }
        return tap(R.id.ok_btn);
    }

    /** From the add-bank screen: links the first account of the first bank, up to the set-PIN prompt. */
    public void linkFirstAccount() {
        tapRow((RecyclerView) find(R.id.bankname_list), 0);
        settle();
        tapRow((RecyclerView) find(R.id.bankacc_list), 0);
        settle();
    }

    /** On SetUpiPinFragment: debit card digits and expiry, then the UPI PIN, bank OTP and the card's ATM PIN in the credential dialog. */
    public void setUpiPin(String card, String month, String year, String pin) {
        type(R.id.cardnum, card);
        type(R.id.textView1_expirymonth, month);
        type(R.id.textView1_expiryyear, year);
        tap(R.id.proceed);
        settle();
        typeCredentials(pin, lastOtp(), atmPin(card));
    }

    /** The ATM PIN that the bank keeps for the debit card ending in these digits. */
    private String atmPin(String card) {
        try {
            for (Object account : server.bank.accounts.all.values()) {
                if (((String) field(account, "card")).endsWith(card)) {
                    return (String) field(account, "atmPin");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no debit card ending in " + card);
    }

    /**
     * Another customer of the bank, whose own phone is not this one: registered with this UPI ID
     * and account (UPI PIN set) straight in the stand-in.
     */
    @SuppressWarnings("unchecked")
    public void customer(String mobile, String name, String lastName, String vpa, String account, String ifsc, String upiPin) throws Exception {
        java.lang.reflect.Constructor<?> make = Class.forName("upiserver.Users$User").getDeclaredConstructor(String.class);
        make.setAccessible(true);
        Object user = make.newInstance(mobile);
        set(user, "regStatus", "Y");
        set(user, "name", name);
        set(user, "lastName", lastName);
        ((List<String>) field(user, "vpas")).add(vpa);
        ((List<JSONObject>) field(user, "accounts")).add(new JSONObject().put("AccNo", account).put("IFSC", ifsc).put("VirAddr", vpa));
        set(server.bank.accounts.all.get(account), "upiPin", upiPin);
        ((Map<String, Object>) (Map<String, ?>) server.bank.users.byMobile).put(mobile, user);
    }

    /** A field of a stand-in object (a user, an account) that it keeps to itself. */
    public static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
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

    /** The user taps this view and the app answers; says whether anything listened. */
    public boolean tap(View view) {
        boolean heard = view.performClick();
        settle();
        return heard;
    }

    /** The user taps a view of this fragment. */
    public void tap(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        if (view == null || !tap(view)) {
            throw new AssertionError("nothing listens to " + app.getResources().getResourceEntryName(id) + " on\n" + screen());
        }
    }

    /** The user types into a field. */
    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user types into a field of this fragment. */
    public void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user presses the back key. */
    public Activity back() {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle(Duration.ofSeconds(1));
    }

    /** The user taps a date field and picks this day in the date picker it opens. */
    public void pickDate(int field, Calendar day) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(Duration.ofMillis(300));
    }

    /** typeCredentials, then the replies arrive. */
    public void enterCredentials(String... values) {
        typeCredentials(values);
        settle();
    }

    /**
     * The credential library's dialog (when it shows): types each value into its fields and presses
     * OK (without letting time pass: a snackbar the next step looks for goes again within seconds).
     */
    public void typeCredentials(String... values) {
        for (int wait = 0; wait < 30 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); wait++) {
            settle(Duration.ofMillis(200));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no credential dialog on\n" + screen());
        }
        List<EditText> inputs = inputs(dialog.getWindow().getDecorView());
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text fields under root, in order. */
    public static List<EditText> inputs(View root) {
        List<EditText> out = new ArrayList<>();
        inputs(root, out);
        return out;
    }

    private static void inputs(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                inputs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays a list out on a tall phone screen, so its rows exist. */
    public RecyclerView layOut(int listId) {
        return layOut((RecyclerView) find(listId));
    }

    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Row i of a list, laid out on a tall screen. */
    public static View row(RecyclerView list, int i) {
        View row = layOut(list).getLayoutManager().findViewByPosition(i);
        if (row == null) {
            throw new AssertionError("no row " + i);
        }
        return row;
    }

    /** The user taps row i of a list whose item touch listener takes the tap. */
    public static void tapRow(RecyclerView list, int i) {
        tapRow(list, row(list, i));
    }

    /** The user taps this row of a list whose item touch listener takes the tap. */
    public static void tapRow(RecyclerView list, View row) {
        int x = row.getLeft() + row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id in row i of a list. */
    public void tapInRow(int listId, int i, int viewId) {
        row((RecyclerView) find(listId), i).findViewById(viewId).performClick();
        settle();
    }

    /** The showing fragment of this type, latest first, top level or inside another (else the last one added). */
    public <T extends Fragment> T fragment(Class<T> type) {
        List<Fragment> all = new ArrayList<>();
        fragments(((FragmentActivity) current).getSupportFragmentManager().getFragments(), all);
        T added = null;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isVisible() && all.get(i).getView().isShown()) {
                return type.cast(all.get(i));
            }
            if (added == null && type.isInstance(all.get(i)) && all.get(i).isAdded()) {
                added = type.cast(all.get(i));
            }
        }
        if (added == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on\n" + screen());
        }
        return added;
    }

    private static void fragments(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment fragment : fragments) {
            out.add(fragment);
            if (fragment.isAdded()) {
                fragments(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The screen in front on home: the fragment in R.id.container over the tabs, else the tab's. */
    public Fragment top() {
        FragmentActivity activity = (FragmentActivity) current;
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return over != null ? over : activity.getSupportFragmentManager().findFragmentById(R.id.homeparent);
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
            controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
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

    /** The OS recreates the screen in front, as on a rotation, and lets it settle. */
    public Activity recreate() {
        current = controller.recreate().get();
        return settle();
    }

    /**
     * Lets the time pass: runs the main looper and its clock in small steps, waiting for the
     * network threads, and starts each activity that the app starts.
     */
    public Activity settle() {
        return settle(Duration.ofSeconds(3));
    }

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

    /** shows(text, most) for at most 10 s. */
    public boolean shows(String text) {
        return shows(text, Duration.ofSeconds(10));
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
        if (!dialogText().isEmpty()) {
            out.append("\nDialog:").append(dialogText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    /** The texts of the dialog showing, or "" when none is. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The text of the last snackbar the app showed, or "". */
    public static String snack() {
        com.google.android.material.snackbar.Snackbar bar = AppUtils2.snackbar;
        return bar == null ? "" : String.valueOf(((TextView) bar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText());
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
