/*
 * Static helpers shared by every screen. Most preference values go through putEncrypted and
 * getEncrypted, which seal each value with AES-GCM under a 32-byte key that storeKey creates once,
 * keeps in the files folder and caches; a few flow, token-date and count values stay in clear text
 * through putPlain and getPlain, and a value must be read the same way it was written. Request
 * helpers build headers and device blocks from those stored values and a fresh MsgId. The dialog
 * helpers share one static dialog field, so each new dialog closes the one before it, and button
 * results go to the static listener and stringCallback, which callers set beforehand. The session
 * clock is one stored LastActive time that screens refresh and compare against five or fifteen
 * minutes.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.NPCICommonLibrary;
import com.google.android.material.snackbar.Snackbar;
import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.controller.ProfileCreation;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

/**
 * The app's shared helpers: stored preferences (values are kept encrypted with the key of the
 * secure store), request headers, the session clock, the app-wide dialogs and snackbar, dates,
 * amounts and bitmaps.
 */
public class AppUtils2 {
    /**
     * Name of the main preferences file; the key-list date lives in "ListKeys" instead, and
     * clearAllPrefs also empties "MyPre".
     */
    static final String PREFS = "com.vellanix.ippbpsp";
    private static final String TAG = "AppUtils2";
    /**
     * File in the app's files folder holding the 32 raw key bytes; if it is removed, storeKey
     * makes a new random key and every value sealed before can no longer be opened, so
     * getEncrypted returns null for it.
     */
    private static final String STORE_KEY_FILE = "securestore.key";
    /**
     * Put in front of every MsgId that generateTransactionId makes.
     */
    private static final String MSG_ID_PREFIX = "UPI";
    /**
     * 300,000 ms, the idle limit of isTimestampStale5Min and of the session checks built on it.
     */
    private static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
    /**
     * 900,000 ms, the idle limit of isTimestampStale15Min.
     */
    private static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMillis(15);

    /** Server chains are checked with this manager; CertificateInstaller sets it. */
    public static X509TrustManager trustManager;
    /** The one dialog the helpers below show at a time. */
    public static Dialog dialog;
    /**
     * Replaced on every showSnackbar and showErrorSnackbar call, so it holds only the latest
     * snackbar.
     */
    public static Snackbar snackbar;
    /** Told which tag the user confirmed or cancelled in showConfirmDialog. */
    public static ActionCallback listener;
    /** Told the tag of the button pressed in showActionDialog. */
    public static StringCallback stringCallback;
    /**
     * Cached key of the encrypted preferences, filled by the first storeKey call and kept for the
     * rest of the process.
     */
    private static SecretKeySpec storeKey;

    /** Turning location off while a screen needs it sends the user to the location settings. */
    public static final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        // Acts only on location-provider changes and only when GPS is now off;
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context need not be an activity,
        // and starting an activity from a non-activity context without it throws.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settings);
                }
            }
        }
    };

    /**
     * The tag passed back lets one callback tell apart the dialogs it was set for.
     */
    public interface ActionCallback {
        void onConfirm(String tag);
        void onCancel(String tag);
    }

    /**
     * Receives the tag of the dialog whose button was pressed.
     */
    public interface StringCallback {
        void onValue(String value);
    }

    /** Digits before the decimal point up to maxDigits, and at most two after it. */
    public static final class AmountInputFilter implements InputFilter {
        /**
         * Largest count of digits allowed before the decimal point; it is built into the pattern
         * each time filter runs.
         */
        private final int maxDigits;

        public AmountInputFilter(int maxDigits) {
            this.maxDigits = maxDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The field's text as it would be after this edit (kept head of dest, inserted source,
            // kept tail), so typing, deleting and pasting are all checked on the whole result.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            // Clearing the field is always allowed.
            if (result.isEmpty()) {
                return null;
            }
            // With maxDigits 5: "12345.67" passes, "123456" and "1.234" fail, and "." or "12."
            // also pass so the point can be typed before the digits after it. Returning "" drops
            // the inserted text; returning null keeps it as typed.
            if (!result.matches("[0-9]{0," + maxDigits + "}(\\.[0-9]{0,2})?")) {
                return "";
            }
            return null;
        }
    }

    /**
     * No instances are needed since every member is static; the protected constructor still lets
     * the class be extended.
     */
    protected AppUtils2() {
    }

    // ---------------------------------------------------------------- listeners

    public static void setCallback(ActionCallback callback) {
        // Replaces any earlier callback; the cancel button of showConfirmDialog reads this field
        // when pressed, not when the dialog was built.
        listener = callback;
    }

    public static void setListener(StringCallback callback) {
        // showWarningMessage (with a tag) and showActionDialog read this field when their button
        // is pressed, so it must be set by then.
        stringCallback = callback;
    }

    // ---------------------------------------------------------------- logging

    public static void logError(Throwable e) {
        // String.valueOf turns a missing message into the text "null", so the log line always has
        // a message; the stack trace is logged with it.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void handleVolleyError(VolleyError error) {
        // Volley failures are only logged; anything the user sees is up to the caller.
        logError(error);
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whichever activity or fragment
        // context is passed.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void putPlain(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk before the next read; values stored
        // here are not encrypted and must be read back with getPlain.
        prefs(context).edit().putString(key, value).commit();
    }

    private static String getPlain(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static void putEncrypted(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // The old entry is removed first, so a null value leaves no entry and getEncrypted then
        // returns null.
        editor.remove(key);
        if (value != null) {
            // If encryptValue fails it returns null, and putString with null is treated by
            // SharedPreferences as a removal, so the entry ends up gone rather than kept in clear
            // text.
            editor.putString(key, encryptValue(context, value));
        }
        editor.commit();
    }

    private static String getEncrypted(Context context, String key) {
        // A missing key gives null without logging; a value written with putPlain fails to
        // decrypt, is logged and also gives null.
        String stored = prefs(context).getString(key, null);
        return stored != null ? decryptValue(context, stored) : null;
    }

    public static void savePref(Context context, String key, String value) {
        putEncrypted(context, key, value);
    }

    public static String getPrefValue(Context context, String key) {
        return getEncrypted(context, key);
    }

    /**
     * Same entry and result as getPrefValue.
     */
    public static String getStringPref(Context context, String key) {
        return getEncrypted(context, key);
    }

    /**
     * Takes the stored Base64 text itself, not its key, and opens it as getEncrypted would.
     */
    public static String decodePrefValue(Context context, String stored) {
        return decryptValue(context, stored);
    }

    /**
     * "MOBILE" and "MobileNo" are separate entries; only "MobileNo" is read back, by getMobileNo
     * and so by every request header and device block.
     */
    public static void saveMobile(Context context, String mobile) { putEncrypted(context, "MOBILE", mobile); }
    public static void saveMobileNo(Context context, String mobile) { putEncrypted(context, "MobileNo", mobile); }
    public static String getMobileNo(Context context) { return getEncrypted(context, "MobileNo"); }

    public static void saveName(Context context, String name) { putEncrypted(context, "Name", name); }
    public static String getName(Context context) { return getEncrypted(context, "Name"); }

    public static void savePayeeName(Context context, String name) { putEncrypted(context, "payeeName", name); }

    public static void saveModulus(Context context, String modulus) { putEncrypted(context, "Modulus", modulus); }
    public static String getModulus(Context context) { return getEncrypted(context, "Modulus"); }

    public static void saveRsaPuk(Context context, String key) { putEncrypted(context, "RsaPuk", key); }
    public static String getRsaPuk(Context context) { return getEncrypted(context, "RsaPuk"); }

    public static void saveRegStatus(Context context, String status) { putEncrypted(context, "RegStatus", status); }
    public static String getRegStatus(Context context) { return getEncrypted(context, "RegStatus"); }

    /**
     * The "simID" entry is read back by buildDeviceInfo directly through getEncrypted.
     */
    public static void saveSimId(Context context, String simId) { putEncrypted(context, "simID", simId); }
    public static void saveSlot(Context context, String slot) { putEncrypted(context, "slot", slot); }

    public static void saveDefAccount(Context context, String accountNo) { putEncrypted(context, "defAcc", accountNo); }
    public static String getDefaultAccount(Context context) { return getEncrypted(context, "defAcc"); }

    public static void saveDefVirAddr(Context context, String vpa) { putEncrypted(context, "defVirAddr", vpa); }
    public static String getDefaultVirtualAddress(Context context) { return getEncrypted(context, "defVirAddr"); }

    /**
     * Only read here, through getEncrypted, so whatever writes "pspHandle" must encrypt it; a
     * plain value comes back null.
     */
    public static String getPspHandle(Context context) { return getEncrypted(context, "pspHandle"); }

    public static String getGcmId(Context context) { return getEncrypted(context, "GCMID"); }

    /**
     * The one entry clearAllPrefs keeps across a reset.
     */
    public static String getLanguage(Context context) { return getEncrypted(context, "Language"); }

    public static void saveBiometricFlag(Context context, String flag) { putEncrypted(context, "Biometric", flag); }
    public static String getBiometricFlag(Context context) { return getEncrypted(context, "Biometric"); }

    public static void saveDevLocation(Context context, String location) { putEncrypted(context, "DevLocation", location); }
    public static String getDevLocation(Context context) { return getEncrypted(context, "DevLocation"); }

    public static void saveGeoCode(Context context, String geoCode) { putEncrypted(context, "GeoCode", geoCode); }
    public static String getGeoCode(Context context) { return getEncrypted(context, "GeoCode"); }

    public static void saveKeys(Context context, String keys) { putEncrypted(context, "Keys", keys); }
    public static String getKeys(Context context) { return getEncrypted(context, "Keys"); }

    public static void saveKeysLoadedDate(Context context, String date) {
        // Kept in clear text in the separate "ListKeys" file, so clearGetToken leaves it while
        // clearTokenData and clearAllPrefs empty it on their own.
        context.getSharedPreferences("ListKeys", Context.MODE_PRIVATE).edit().putString("keys_loaded_date", date).commit();
    }

    public static String getKeysLoadedDate(Context context) {
        return context.getSharedPreferences("ListKeys", Context.MODE_PRIVATE).getString("keys_loaded_date", null);
    }

    /** The key list and its date under the names the credential library reads (Keys, keys_loaded_date). */
    public static void savePublicKeys(Context context, String keys) { saveKeys(context, keys); }
    /**
     * Same "ListKeys" entry as saveKeysLoadedDate and getKeysLoadedDate.
     */
    public static void savePublicKeyDate(Context context, String date) { saveKeysLoadedDate(context, date); }
    public static String getPublicKeyDate(Context context) { return getKeysLoadedDate(context); }

    /** Date the token was fetched, written with it as "SavedDate". */
    public static String getSavedDate(Context context) { return getPlain(context, "SavedDate"); }
    /**
     * Same plain "SavedDate" entry as getSavedDate.
     */
    public static String getTokenDate(Context context) { return getPlain(context, "SavedDate"); }

    /**
     * The token itself is encrypted while its "SavedDate" is plain; clearGetToken removes both.
     */
    public static String getCredentialToken(Context context) { return getEncrypted(context, "GetToken"); }
    public static String getCredentialKeys(Context context) { return getKeys(context); }

    public static void clearGetToken(Context context) {
        // Both removals go in one editor commit, so the token and its date are dropped together.
        prefs(context).edit().remove("GetToken").remove("SavedDate").commit();
    }

    public static void clearTokenData(Context context) {
        clearGetToken(context);
        // After the token, the key list, the "PublicKeys" and "PublicKeyDate" entries of the main
        // file go, and then keys_loaded_date in "ListKeys".
        prefs(context).edit().remove("Keys").remove("PublicKeys").remove("PublicKeyDate").commit();
        context.getSharedPreferences("ListKeys", Context.MODE_PRIVATE).edit().remove("keys_loaded_date").commit();
    }

    /**
     * Plain text, unlike the profile values above.
     */
    public static void saveLastLoginDate(Context context, String date) { putPlain(context, "LastLoginDate", date); }

    public static void savePendingApprovalCount(Context context, String count) { putPlain(context, "PendingCount", count); }
    public static String getPendingApprovalCount(Context context) { return getPlain(context, "PendingCount"); }

    public static void saveQrFlow(Context context, String flow) { putPlain(context, "qrFlow", flow); }
    public static String getQrFlow(Context context) { return getPlain(context, "qrFlow"); }
    public static void clearQrFlow(Context context) { prefs(context).edit().remove("qrFlow").commit(); }

    /**
     * Reads the same "qrFlow" entry as getQrFlow, so clearQrFlow also clears the entry point.
     */
    public static String getEntryPoint(Context context) { return getPlain(context, "qrFlow"); }

    /**
     * Only removes "navFlow"; no helper here writes it.
     */
    public static void clearNavFlow(Context context) { prefs(context).edit().remove("navFlow").commit(); }

    public static void saveVpaOrAcc(Context context, String value) { putPlain(context, "vpaOrAcc", value); }
    public static String getVpaOrAccount(Context context) { return getPlain(context, "vpaOrAcc"); }
    public static void clearVpaOrAcc(Context context) { prefs(context).edit().remove("vpaOrAcc").commit(); }

    /**
     * The key is spelled "compalintSubType"; changing the spelling would lose values already
     * stored under it.
     */
    public static String getComplaintSubType(Context context) { return getEncrypted(context, "compalintSubType"); }

    public static void saveUpdateCategoryDateTime(Context context, String dateTime) { putEncrypted(context, "updateCategoryDateTime", dateTime); }

    /**
     * Plain "Temp" entry; no helper here writes it.
     */
    public static String getTemp(Context context) { return getPlain(context, "Temp"); }

    /** The values of one payment flow: the caller's intent data and the merchant-flow flag. */
    public static void clearTransactionPrefs(Context context) {
        // Both entries are plain removals in one commit.
        prefs(context).edit().remove("intentData").remove("mFlow").commit();
    }

    public static void clearFaqPrefs(Context context) {
        prefs(context).edit().remove("FaqDetails").remove("FaqLocalUpdateDate").remove("FaqUpdateLastDate").commit();
    }

    /** Everything but the language, which the screens read back right after. */
    public static void clearAllPrefs(Context context) {
        // The stored text is read raw, not decrypted, and written back unchanged after the clear;
        // it still opens afterwards because the key lives in its own file, which clearing
        // preferences does not touch.
        String language = prefs(context).getString("Language", null);
        prefs(context).edit().clear().commit();
        // The two side files are emptied too, so the key-list date and everything in "MyPre" go as
        // well; LastActive also goes, which resets the session clock.
        context.getSharedPreferences("ListKeys", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("MyPre", Context.MODE_PRIVATE).edit().clear().commit();
        if (language != null) {
            prefs(context).edit().putString("Language", language).commit();
        }
    }

    // ---------------------------------------------------------------- secure store

    /**
     * Puts the app's keystore (the server certificate CryptoUtil encrypts with) in the files folder,
     * again when refresh is set, and makes the key the stored values are encrypted with.
     */
    public static void initSecureStore(Context context, boolean refresh) {
        try {
            File keystore = new File(context.getFilesDir() + "ipbpsp");
            // The keystore copy is made only when it is missing or refresh is set; storeKey runs
            // either way so the preference key is ready.
            if (refresh || !keystore.exists()) {
                try (InputStream in = context.getResources().openRawResource(R.raw.ubi);
                     OutputStream out = new FileOutputStream(keystore)) {
                    // Copies in 4 KB chunks until read reports no more bytes; try-with-resources
                    // closes both streams even when the copy fails.
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            storeKey(context);
        } catch (Exception e) {
            // Failures are only logged; putEncrypted and getEncrypted call storeKey again on their
            // own, so a failed start does not block them.
            logError(e);
        }
    }

    /**
     * synchronized so two threads reaching the first call together cannot each make and write a
     * different random key; the result is cached in storeKey afterwards.
     */
    private static synchronized SecretKeySpec storeKey(Context context) throws IOException {
        if (storeKey == null) {
            File file = new File(context.getFilesDir(), STORE_KEY_FILE);
            byte[] key = new byte[32];
            if (file.exists()) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    // A key file shorter than 32 bytes throws instead of leaving part of the key
                    // zero, and every caller then logs and returns null.
                    if (in.read(key) != key.length) {
                        throw new IOException("secure store key is short");
                    }
                }
            } else {
                // First run: a new random key is made and saved before use, so later runs read the
                // same key back.
                new SecureRandom().nextBytes(key);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(key);
                }
            }
            storeKey = new SecretKeySpec(key, "AES");
        }
        return storeKey;
    }

    /** AES-GCM with the secure store's key; Base64 of IV and cipher text. */
    public static String encryptValue(Context context, String value) {
        try {
            // A fresh random 12-byte IV on every call makes the same value store differently each
            // time. Example: a 5-byte value gives 12 IV bytes + 5 cipher bytes + 16 tag bytes = 33
            // bytes, written as 44 Base64 characters; any failure returns null.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, storeKey(context), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    public static String decryptValue(Context context, String stored) {
        try {
            // The first 12 decoded bytes are the IV and the rest is cipher text with its tag; GCM
            // checks the tag, so text that is not Base64, too short, altered or sealed under
            // another key throws, is logged and gives null.
            byte[] in = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, storeKey(context), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), "UTF-8");
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    /**
     * Seals a PIN (or other credential) for the server with the key it sent at registration as
     * "Modulus" (Base64 X.509, RSA-OAEP as CryptoUtil seals).
     */
    public static String decodeValue(String value, String modulus) {
        return CryptoUtil.encryptRsaWithKey(value, modulus);
    }

    /**
     * The in-app UPI PIN dialog of on-us accounts, not shown yet: the bank and the masked account
     * above a six-digit entry; its buttons are the caller's.
     */
    public static Dialog onusPinDialog(Activity activity, String bankName, String accNo) {
        Dialog pinDialog = new Dialog(activity);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the PIN screen out of screenshots and screen recordings.
        pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        pinDialog.setContentView(R.layout.onus_pinentry_dialog);
        // The error line starts hidden; onusPin shows it when a check fails.
        pinDialog.findViewById(R.id.upipin_error).setVisibility(View.GONE);
        ((TextView) pinDialog.findViewById(R.id.bankName)).setText(bankName);
        ((TextView) pinDialog.findViewById(R.id.AccNum)).setText(maskAllButLastFour(accNo));
        ((PinEntryEdittext) pinDialog.findViewById(R.id.edittxt_input_pin)).setMaxLength(6);
        // Returned unshown so the caller wires the buttons before calling show().
        return pinDialog;
    }

    /**
     * The PIN typed in the in-app dialog, encrypted with the stored modulus. Null after the error
     * shows under the field (six digits, not all zeros), or, with no modulus, after the error
     * dialog shows (closeFirst, when given, closes before it).
     */
    public static String onusPin(Context context, PinEntryEdittext pinField, TextView errorView, Dialog closeFirst) {
        String pin = String.valueOf(pinField.getText());
        // Checked in this order: "12345" gets the length error, "12a456" the numeric one, "000000"
        // the all-zeros one, and "482913" passes.
        int error = pin.length() != 6 ? R.string.noupipinerror : !pin.matches("\\d+") ? R.string.pls_enter_numeric_upi_pin
                : pin.matches("0+") ? R.string.allzeroserrormsg : 0;
        if (error != 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
            return null;
        }
        String modulus = getModulus(context);
        if (modulus == null || modulus.isEmpty()) {
            // closeFirst lets the caller close its PIN dialog, which messageDialog closes only if
            // it is the one held in the dialog field.
            if (closeFirst != null) {
                closeFirst.dismiss();
            }
            showHomeErrorDialog(context, context.getString(R.string.couldnotgetmodulus));
            return null;
        }
        // The result is the RSA-sealed PIN text; the plain PIN is not stored.
        return decodeValue(pin, modulus);
    }

    /**
     * Asks the NPCI library for the UPI PIN of the account; its result goes to receiver.
     */
    public static void askLibraryPin(Context context, NPCICommonLibrary library, String accNo, String bankName, String length,
                                     ResultReceiver receiver) {
        // Without an initialised library a snackbar shows and receiver is never called.
        if (!NPCICommonLibrary.clInitialized) {
            showSnackbar(context, context.getString(R.string.libraryinitfailed));
            return;
        }
        try {
            CLRequestParams params = new CLRequestParams();
            // The library's transaction id is a fresh MsgId; the rest of the header built for it
            // is dropped.
            params.setTxnID(buildRequestHeader(context).getString("MsgId"));
            params.setClInputType("M");
            params.setClInputLength(length);
            params.setAccountNo(accNo);
            params.setPayerBankName_Library(bankName);
            // The result reaches receiver later through CLRemoteResultReceiver; nothing comes back
            // from this call.
            library.callGetCredential(new CLRemoteResultReceiver(receiver), context, params);
        } catch (Exception e) {
            // A failure here is only logged, and receiver then hears nothing.
            logError(e);
        }
    }

    public static String encryptAesUnchecked(String plainText, String msgId) {
        return CryptoUtil.encryptAesUnchecked(plainText, msgId);
    }

    public static String encryptRsaWithStoredCert(Context context, String msgId) {
        return CryptoUtil.encryptRsaWithStoredCert(context, msgId);
    }

    // ---------------------------------------------------------------- device and request headers

    public static String getAndroidId(Context context) {
        // Sent as DeviceId in every request header and device block.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The versionName of the installed package; null on failure, which then leaves
            // AppVersion without a value in buildDeviceInfo.
            return info.versionName;
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    /** The device's first IPv4 address that is not a loopback one. */
    public static String getIpAddress2(Context context) {
        try {
            // The interface enumeration order decides which address wins when Wi-Fi and mobile
            // data both have one; IPv6 addresses are skipped and context is not used.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        // Empty text, not null, when no address is found or the lookup fails.
        return "";
    }

    /** Three letters and 32 hexadecimal digits: the 35 characters the AES helpers key on. */
    public static String generateTransactionId() {
        // Hyphens are dropped and Locale.ROOT keeps the upper-casing the same whatever the device
        // language.
        return MSG_ID_PREFIX + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** A fresh MsgId with the stored mobile number, device id and time. */
    public static JSONObject buildRequestHeader(Context context) {
        // Every call makes a new MsgId; a caller that must reuse an id passes it to the
        // two-argument form.
        return buildRequestHeader(context, generateTransactionId());
    }

    public static JSONObject buildRequestHeader(Context context, String msgId) {
        JSONObject header = new JSONObject();
        try {
            header.put("MsgId", msgId);
            header.put("MobileNo", getMobileNo(context));
            header.put("DeviceId", getAndroidId(context));
            // Local time with no zone, in English digits whatever locale setLocale has set.
            header.put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
        } catch (Exception e) {
            // A failed put is only logged, and the header comes back with the fields put before
            // it.
            logError(e);
        }
        return header;
    }

    public static JSONObject getMsgIdJson(Context context) {
        // Only the MsgId, without the mobile number, device id or time of the full header.
        JSONObject json = new JSONObject();
        try {
            json.put("MsgId", generateTransactionId());
        } catch (Exception e) {
            logError(e);
        }
        return json;
    }

    /** The device block every request carries inside its encrypted MetaData; no context: WaitDialog's. */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        // With a null context the context WaitDialog holds is used; if that is null too, the first
        // read throws inside the try and an empty object is returned after logging.
        context = context != null ? context : WaitDialog.context;
        try {
            info.put("MobileNo", getMobileNo(context));
            info.put("DeviceId", getAndroidId(context));
            info.put("DeviceType", "Android");
            info.put("OS", "Android " + Build.VERSION.RELEASE);
            info.put("AppVersion", getAppVersion(context));
            info.put("IpAddress", getIpAddress2(context));
            // The location, geo code and SIM id come from encrypted preferences and stay without a
            // value when never stored.
            info.put("Location", getDevLocation(context));
            info.put("GeoCode", getGeoCode(context));
            info.put("SimId", getEncrypted(context, "simID"));
        } catch (Exception e) {
            logError(e);
        }
        return info;
    }

    /**
     * What the device offers, one digit a feature (1 = has it): telephony, camera, NFC,
     * fingerprint, GPS.
     */
    public static String buildCapability(Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        // The order is fixed by this array. Example: a phone with telephony, camera, fingerprint
        // and GPS but no NFC gives "11011".
        String[] features = {android.content.pm.PackageManager.FEATURE_TELEPHONY,
                android.content.pm.PackageManager.FEATURE_CAMERA_ANY,
                android.content.pm.PackageManager.FEATURE_NFC,
                android.content.pm.PackageManager.FEATURE_FINGERPRINT,
                android.content.pm.PackageManager.FEATURE_LOCATION_GPS};
        StringBuilder capability = new StringBuilder();
        for (String feature : features) {
            capability.append(pm.hasSystemFeature(feature) ? '1' : '0');
        }
        return capability.toString();
    }

    /** txnRef, customer and device blocks of a bill-payment request. */
    private static JSONObject buildBillHeader(Context context, String msgId, String tType) {
        JSONObject header = new JSONObject();
        try {
            JSONObject txnRef = new JSONObject();
            // The caller's MsgId doubles as the transaction number.
            txnRef.put("txnNo", msgId);
            txnRef.put("tType", tType);
            JSONObject customer = new JSONObject();
            String mobile = getMobileNo(context);
            // The customer mobile is left out when none is stored, and so is the device block's
            // MOBILE below.
            if (mobile != null) {
                customer.put("custMobile", mobile);
            }
            customer.put("txnInitiator", "1");
            customer.put("agentId", "ONLINE0003");
            // Starts from the common device block; "OS" is then overwritten with plain "Android",
            // dropping the version, and "ip" repeats IpAddress.
            JSONObject device = buildDeviceInfo(context);
            if (mobile != null) {
                device.put("MOBILE", mobile);
            }
            device.put("channel", "02");
            device.put("ip", getIpAddress2(context));
            device.put("OS", "Android");
            header.put("txnRef", txnRef);
            header.put("customer", customer);
            header.put("device", device);
        } catch (Exception e) {
            // A failure is only logged; the blocks put before it are kept.
            logError(e);
        }
        return header;
    }

    public static JSONObject buildTxnHeader(Context context, String msgId) {
        // Same tType as buildPaymentRequest, so the two give identical requests.
        return buildBillHeader(context, msgId, "BP0301");
    }

    public static JSONObject buildPaymentRequest(Context context, String msgId) {
        return buildBillHeader(context, msgId, "BP0301");
    }

    public static JSONObject buildTransactionRequest(Context context, String msgId) {
        // Differs from the two builders above only in tType.
        return buildBillHeader(context, msgId, "BP0101");
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network reads as offline; isNetworkAvailable
        // and checkNetworkConnection give the same answer.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean checkNetworkConnection(Context context) {
        return isNetworkConnected(context);
    }

    /** True in airplane mode or on Wi-Fi, where the binding SMS is not to be sent. */
    public static boolean isConnectedOrAirplaneMode(Context context) {
        // Airplane mode is checked first and wins even with Wi-Fi on; otherwise the answer is true
        // only for a connected Wi-Fi network, and false on mobile data or offline.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isDeviceRooted() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"};
        // Any one listed su path existing is enough; only existence is checked, not whether the
        // file runs.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        String tags = Build.TAGS;
        // Failing that, a build signed with test-keys also counts.
        return tags != null && tags.contains("test-keys");
    }

    // ---------------------------------------------------------------- messages

    public static String getNetworkErrorMessage(Context context) {
        // These messages come from resources in the current configuration, so setLocale changes
        // their language.
        return context.getString(R.string.err_msg_commm);
    }

    public static String getErrorMessage(Context context) {
        return context.getString(R.string.tryaftersometime);
    }

    public static String getOfflineErrorMessage(Context context) {
        return context.getString(R.string.internetnotavailable);
    }

    public static String getKeysErrorMessage(Context context) {
        return context.getString(R.string.keys_not_loaded);
    }

    public static String getCredentialErrorMessage(Context context) {
        return context.getString(R.string.token_not_loaded);
    }

    // ---------------------------------------------------------------- session clock

    public static void saveCurrentTimestamp(Context context) {
        // Stored in clear text as milliseconds; every idle check below measures from it, so each
        // action that should keep the session alive has to call this.
        prefs(context).edit().putLong("LastActive", System.currentTimeMillis()).commit();
    }

    public static void resetSessionTimer(Context context) {
        // Same as saveCurrentTimestamp.
        saveCurrentTimestamp(context);
    }

    private static long idleMillis(Context context) {
        long last = prefs(context).getLong("LastActive", 0L);
        // No stored time gives 0 idle, so after a fresh install or clearAllPrefs the session is
        // not stale until the clock is first saved.
        return last == 0L ? 0L : System.currentTimeMillis() - last;
    }

    public static Boolean isTimestampStale5Min(Context context) {
        // Strictly more than the limit: 300,000 ms idle is not stale, 300,001 ms is; a clock set
        // backwards gives a negative idle time and so not stale.
        return idleMillis(context) > FIVE_MINUTES;
    }

    public static Boolean isTimestampStale15Min(Context context) {
        // Same test against 900,000 ms.
        return idleMillis(context) > FIFTEEN_MINUTES;
    }

    public static Boolean getSessionTimeout(Context context) {
        // Both session checks use the five-minute limit.
        return isTimestampStale5Min(context);
    }

    public static Boolean isSessionExpired(Context context) {
        return isTimestampStale5Min(context);
    }

    // ---------------------------------------------------------------- locale

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Sets the default for the whole process; the date helpers here pass Locale.ENGLISH so
        // they do not follow it, while formatAmount's DecimalFormat does.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Only the given context's resources are updated; screens already drawn keep their text
        // until they are recreated.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** "hi_IN" and the like give "hi"; nothing stored leaves the locale as it is. */
    public static void applyLocaleFromLanguage(Context context) {
        String language = getLanguage(context);
        if (language != null && language.length() >= 2) {
            setLocale(context, language.substring(0, 2).toLowerCase(Locale.ROOT));
        }
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view's window token is used, so the keyboard is still
            // asked to hide.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---------------------------------------------------------------- fragments

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.addToBackStack(null);
        // Always on the back stack; commitAllowingStateLoss commits even after the activity has
        // saved its state instead of throwing, but such a change may not survive the activity
        // being recreated.
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, Bundle args, Boolean addToBackStack) {
        // Both overloads put the fragment into R.id.container.
        replaceFragmentWithArgsAt(manager, fragment, args, addToBackStack, R.id.container);
    }

    public static void replaceFragmentWithArgs(FragmentManager manager, Fragment fragment, Bundle args, Boolean addToBackStack) {
        replaceFragmentWithArgsAt(manager, fragment, args, addToBackStack, R.id.container);
    }

    public static void replaceFragmentWithArgsAt(FragmentManager manager, Fragment fragment, Bundle args, Boolean addToBackStack, int containerId) {
        // args replace any arguments the fragment had, and are set before the transaction so they
        // are there when it is created.
        fragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, fragment);
        // A null flag counts as no back stack.
        if (addToBackStack != null && addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Adds fragment over the container, on the back stack when asked. */
    public static void addfragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack, int containerId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // add keeps the current fragment underneath instead of replacing it.
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    // ---------------------------------------------------------------- dialogs

    private static TextView messageDialog(Context context, int layout, String message, boolean isHtml) {
        // Only one dialog is held, so one still showing is closed before the new one replaces it
        // in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setTitle("Alert!");
        // Not cancelable: back presses and outside taps do nothing, so only the buttons close it.
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.common_msg);
        text.setTypeface(new AppTypefaces(context).getBodyTypeface());
        if (isHtml) {
            // HTML markup in message is rendered only when isHtml is set; otherwise it shows as
            // typed.
            text.setText(Html.fromHtml(message));
        } else {
            text.setText(message);
        }
        return text;
    }

    /** One OK button that runs the given listener. */
    private static void okDialog(Context context, String message, boolean isHtml, View.OnClickListener onOk) {
        // messageDialog has to run first because it replaces the dialog field that the next line
        // wires.
        messageDialog(context, R.layout.common_error_dialog, message, isHtml);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(onOk);
        dialog.show();
    }

    /**
     * Back to the home screen when shown over HomePage; elsewhere (before the login) there is no
     * home screen to go to, so the dialog only closes.
     */
    private static void goHome(Context context) {
        // Only HomePage goes home; on any other screen OK just closes the dialog.
        if (context instanceof HomePage) {
            AppUtils.logoutToHome(context, ((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    private static final class HomeClickListener implements View.OnClickListener {
        final Context context;

        HomeClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // Dismisses whatever dialog the field holds when OK is pressed.
            dialog.dismiss();
            goHome(context);
        }
    }

    /** Message with OK; OK goes back to the home screen. */
    public static void showHomeErrorDialog(Context context, String message) {
        // showHomeErrorDialog, showHomeDialog and showHomeRedirectDialog behave the same.
        okDialog(context, message, false, new HomeClickListener(context));
    }

    public static void showHomeDialog(Context context, String message) {
        okDialog(context, message, false, new HomeClickListener(context));
    }

    public static void showHomeRedirectDialog(Context context, String message) {
        okDialog(context, message, false, new HomeClickListener(context));
    }

    /** Message with OK; OK leaves the session and starts again at the first screen. */
    public static void showErrorAndLogin(Context context, String message) {
        // The cast requires a FragmentActivity; any other context throws ClassCastException before
        // the dialog is built. The next three helpers behave the same.
        okDialog(context, message, false, new LocaleRestartListener((FragmentActivity) context));
    }

    public static void showLoginRedirectDialog(Context context, String message) {
        okDialog(context, message, false, new LocaleRestartListener((FragmentActivity) context));
    }

    public static void showSessionTimeout(Context context, String message) {
        okDialog(context, message, false, new LocaleRestartListener((FragmentActivity) context));
    }

    public static void showSessionTimeoutDialog(Context context, String message) {
        okDialog(context, message, false, new LocaleRestartListener((FragmentActivity) context));
    }

    /** Message with OK that only closes the dialog. */
    public static void showErrorDialog(Context context, String message) {
        okDialog(context, message, false, new DismissClickListener());
    }

    public static void showErrorDialogOk(Context context, String message) {
        okDialog(context, message, false, new DismissClickListener());
    }

    public static void showErrorAlert(Context context, String message) {
        okDialog(context, message, false, new DismissClickListener());
    }

    /** On the first screen OK goes on to the login page without the caller's data. */
    public static void showAlertDialog(Context context, String message) {
        // The OK action is picked by the context's type: MainActivity opens the login, anything
        // else only closes.
        okDialog(context, message, false, context instanceof MainActivity
                ? new OpenLoginListener((MainActivity) context) : new DismissClickListener());
    }

    public static void showOkDialog(Context context, String message) {
        // Requires a FragmentActivity; OK runs LanguageSwitchListener.
        okDialog(context, message, false, new LanguageSwitchListener((FragmentActivity) context));
    }

    public static void showDismissDialog(Context context, String message) {
        okDialog(context, message, false, new DismissClickListener());
    }

    public static void showMessageDialog(Context context, String message) {
        okDialog(context, message, false, new DismissClickListener());
    }

    public static void showHtmlErrorDialog(Context context, String message) {
        // The only one of the close-only helpers that renders HTML.
        okDialog(context, message, true, new DismissClickListener());
    }

    /** OK also counts as activity for the session clock. */
    public static void showErrorDialogSafe(Context context, String message) {
        // Requires a FragmentActivity, as the cast shows.
        okDialog(context, message, false, new DismissClearListener((FragmentActivity) context));
    }

    /** After a deregistration: OK drops what is stored and starts again at the first screen. */
    public static void showExitOkDialog(Context context, String message) {
        okDialog(context, message, false, new LogoutListener((FragmentActivity) context));
    }

    public static void showTechErrorDialog(Context context) {
        // Generic try-later message; OK goes home as in showHomeErrorDialog.
        okDialog(context, getErrorMessage(context), false, new HomeClickListener(context));
    }

    public static void showTechErrorMenuDialog(Context context) {
        // Communication-error message with the same home action.
        okDialog(context, getNetworkErrorMessage(context), false, new HomeClickListener(context));
    }

    public static void showTechErrorMenuDialog(Context context, String message) {
        okDialog(context, message, false, new HomeClickListener(context));
    }

    /** A failure while the app starts or binds the SIM: OK starts the app again. */
    public static void showTechErrorDialogCompat(androidx.appcompat.app.AppCompatActivity activity) {
        okDialog(activity, getErrorMessage(activity), false, new RestartAppListener(activity));
    }

    public static void showTechErrorDialogCompat(Context context, String message) {
        // Unlike the activity overload, OK here only closes the dialog.
        okDialog(context, message, false, new DismissClickListener());
    }

    /** Startup failures of the first screen: OK closes the app. */
    public static void showCommonErrorDialog(MainActivity context, String message) {
        okDialog(context, message, false, new ExitAppListener(context));
    }

    /** A launch the app does not trust: OK drops the payment values and closes the app. */
    public static void showMenuDialog(MainActivity context, String message) {
        okDialog(context, message, false, new ExitAffinityListener(context));
    }

    /** The message and a button to the app's settings page, where a refused permission is granted. */
    public static void showPermissionDialog(Context context, String message) {
        // OK closes the dialog and opens the system details page of this app's package.
        okDialog(context, message, false, view -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        });
    }

    public static void showProfileErrorDialog(ProfileCreation context, String message) {
        okDialog(context, message, false, new LanguageResetListener(context));
    }

    /** Title, message and OK; OK tells stringCallback the tag when one is given. */
    public static void showWarningMessage(Context context, String title, String message, boolean isHtml, String tag) {
        // The common_dialog layout adds a title line above the message.
        messageDialog(context, R.layout.common_dialog, message, isHtml);
        ((TextView) dialog.findViewById(R.id.dialogtitle)).setText(title);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> {
            dialog.dismiss();
            // Without a tag OK only closes; with one, stringCallback must already be set.
            if (tag != null) {
                stringCallback.onValue(tag);
            }
        });
        dialog.show();
    }

    /** Yes leaves the app, No stays. */
    public static void showExitConfirmDialog(Context context) {
        messageDialog(context, R.layout.custom_exit, context.getString(R.string.exit_confirm), false);
        dialog.findViewById(R.id.button_yes).setOnClickListener(view -> {
            // finishAffinity closes this activity and all below it in the task; context must be an
            // Activity.
            dialog.dismiss();
            ((Activity) context).finishAffinity();
        });
        dialog.findViewById(R.id.button_no).setOnClickListener(new DismissClickListener());
        dialog.show();
    }

    public static void showProfileExitDialog(ProfileCreation context) {
        messageDialog(context, R.layout.custom_exit, context.getString(R.string.exit_confirm), false);
        // The dialog is passed as it is now, so Yes acts on this dialog even if the field changes
        // later.
        dialog.findViewById(R.id.button_yes).setOnClickListener(new FinishAppClickListener(dialog, context));
        dialog.findViewById(R.id.button_no).setOnClickListener(new DismissClickListener());
        dialog.show();
    }

    /** Confirm tells listener onConfirm(tag), cancel tells it onCancel(tag). */
    public static void showConfirmDialog(Context context, String message, String confirmText, String cancelText,
                                         boolean isHtml, String tag) {
        // Reuses the exit layout with the caller's texts on both buttons.
        messageDialog(context, R.layout.custom_exit, message, isHtml);
        Button yes = dialog.findViewById(R.id.button_yes);
        Button no = dialog.findViewById(R.id.button_no);
        yes.setText(confirmText);
        no.setText(cancelText);
        yes.setOnClickListener(new DialogActionClickListener(tag));
        // Cancel reads listener when pressed, so setCallback must have run before.
        no.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel(tag);
        });
        dialog.show();
    }

    /** One button; pressing it tells stringCallback the tag. */
    public static void showActionDialog(Context context, String message, String buttonText, String tag) {
        messageDialog(context, R.layout.common_error_dialog, message, false);
        Button ok = dialog.findViewById(R.id.ok_btn);
        ok.setText(buttonText);
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            // Reads stringCallback when pressed, so setListener must have run before.
            stringCallback.onValue(tag);
        });
        dialog.show();
    }

    /** Amount, minimum amount and remarks for a QR; QrAmountClickListener checks them. */
    public static void showQrInputDialog(FragmentActivity activity, String qrValue, String payerVpa, String payerName) {
        // Built without messageDialog since it has no message, but it still takes over the shared
        // dialog field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qr_input_details);
        dialog.setCancelable(false);
        EditText amount = dialog.findViewById(R.id.editText_qr_input_amount);
        EditText minAmount = dialog.findViewById(R.id.editText_qr_input_minamount);
        EditText remarks = dialog.findViewById(R.id.editText_qr_input_remarks);
        // The three fields are handed to QrAmountClickListener, which reads them when Yes is
        // pressed.
        dialog.findViewById(R.id.button_yes).setOnClickListener(
                new QrAmountClickListener(activity, amount, remarks, minAmount, qrValue, payerVpa, payerName));
        dialog.findViewById(R.id.button_no).setOnClickListener(new DismissClickListener());
        dialog.show();
        amount.requestFocus();
        // Posted 200 ms later on the main thread, after show() and requestFocus, so the field
        // already has focus when ShowKeyboardRunnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new ShowKeyboardRunnable(activity, amount), 200);
    }

    // ---------------------------------------------------------------- snackbar

    public static void showSnackbar(Context context, String message) {
        // A context that is not an Activity shows nothing and raises no error.
        if (!(context instanceof Activity)) {
            return;
        }
        View root = ((Activity) context).findViewById(android.R.id.content);
        // Anchored to the content view, shown long, with an OK action.
        snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.ok, new SnackbarDismissListener());
        snackbar.show();
    }

    public static void showMessage(Context context, String message) {
        showSnackbar(context, message);
    }

    public static void showErrorSnackbar(Context context, String message) {
        if (!(context instanceof Activity)) {
            return;
        }
        View root = ((Activity) context).findViewById(android.R.id.content);
        snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.ok, new SnackbarDismissListener());
        // Red action text is the only difference from showSnackbar.
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    // ---------------------------------------------------------------- text checks

    public static boolean containsNonAscii(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Any char above 127 counts: "café" gives true, null gives false.
            if (text.charAt(i) > 127) {
                return true;
            }
        }
        return false;
    }

    public static boolean notContainsAmpersand(String text) {
        // null counts as having no ampersand.
        return text == null || !text.contains("&");
    }

    public static boolean containsDot(String text) {
        return text != null && text.contains(".");
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            // Double.parseDouble also accepts "1e3", "NaN", "Infinity" and surrounding spaces, so
            // those count as numeric too.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double parseNumber(String text) {
        try {
            // null or unparsable text gives 0, which cannot be told apart from a real "0".
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Each digit one more than the one before, as in 1234. */
    public static Boolean isAscendingSequence(int[] digits) {
        // Arrays of zero or one digit give true; {1,2,4} fails at the third digit.
        for (int i = 1; i < digits.length; i++) {
            if (digits[i] != digits[i - 1] + 1) {
                return false;
            }
        }
        return true;
    }

    /** Each digit one less than the one before, as in 4321. */
    public static Boolean isDescendingSequence(int[] digits) {
        // Same rules as isAscendingSequence, counting down: {4,3,1} fails at the third digit.
        for (int i = 1; i < digits.length; i++) {
            if (digits[i] != digits[i - 1] - 1) {
                return false;
            }
        }
        return true;
    }

    /** All but the last four characters become 'X'. */
    public static String maskAllButLastFour(String value) {
        // null and values of four characters or fewer come back unchanged; "123456789012" gives
        // "XXXXXXXX9012".
        if (value == null || value.length() <= 4) {
            return value;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < value.length() - 4; i++) {
            masked.append('X');
        }
        return masked.append(value.substring(value.length() - 4)).toString();
    }

    /** The part before '@' keeps its first two and last two characters; the rest become '*'. */
    public static String maskValue(String value) {
        if (value == null) {
            return null;
        }
        // Only the part before the first '@' is masked; the '@' and what follows are kept.
        int at = value.indexOf('@');
        String name = at >= 0 ? value.substring(0, at) : value;
        String rest = at >= 0 ? value.substring(at) : "";
        // Names of four characters or fewer are not masked at all.
        if (name.length() <= 4) {
            return value;
        }
        // Example: "abcdefg@psp" keeps "ab" and "fg" and gives "ab***fg@psp".
        StringBuilder masked = new StringBuilder(name.substring(0, 2));
        for (int i = 2; i < name.length() - 2; i++) {
            masked.append('*');
        }
        return masked.append(name.substring(name.length() - 2)).append(rest).toString();
    }

    public static String formatAmount(double amount) {
        // Two decimals with DecimalFormat's half-even rounding and the default locale's symbols:
        // 12.5 gives "12.50", 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(amount);
    }

    // ---------------------------------------------------------------- dates

    /** Today as dd/MM/yyyy. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    public static String getTodayDate() {
        // Same as getCurrentDate.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    /** A DatePicker's year, zero-based month and day as dd/MM/yyyy. */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is zero-based, so 0 prints as "01"; Calendar is lenient, so month 12 rolls into
        // January of the next year. The time of day is kept but not printed.
        calendar.set(year, month, day);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /** Whole days from the first dd/MM/yyyy date to the second. */
    public static String daysBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // Both dates parse at midnight; an earlier to gives a negative count, and toDays
            // truncates, so a span a few hours short of whole days, as across a clock change,
            // loses a day.
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            return String.valueOf(TimeUnit.MILLISECONDS.toDays(diff));
        } catch (ParseException e) {
            logError(e);
            // Unparsable input gives "0", the same as two equal dates.
            return "0";
        }
    }

    /** date read with inPattern, written with outPattern; unreadable dates come back as given. */
    public static String reformatDate(String inPattern, String date, String outPattern) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            logError(e);
            // On failure the input comes back unchanged after logging, so callers always have text
            // to show.
            return date;
        }
    }

    /** A server date-time read with pattern, shown as dd MMM yyyy, hh:mm a. */
    public static String formatDateTimeWithPattern(String dateTime, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(dateTime);
            // Example: a time of 14:30 shows as "02:30 PM"; unparsable input comes back unchanged.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            logError(e);
            return dateTime;
        }
    }

    /** A server time stamp (yyyy-MM-dd HH:mm:ss) as dd MMM yyyy, hh:mm a. */
    public static String formatTimestamp(String timestamp) {
        return formatDateTimeWithPattern(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    /** "hh:mm a" as "HH:mm". */
    public static String formatTime12To24(String time) {
        try {
            // "02:30 PM" gives "14:30" and "12:00 AM" gives "00:00"; unparsable input comes back
            // unchanged.
            Date parsed = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time);
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            logError(e);
            return time;
        }
    }

    /** True once the dd/MM/yyyy date is before today. */
    public static boolean isDateOverdue(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Both sides parse at midnight, so today is not overdue and yesterday is; bad input throws
        // ParseException to the caller.
        return format.parse(date).before(format.parse(getTodayDate()));
    }

    /** True when the dd/MM/yyyy date at the HH:mm time is more than a minute from now. */
    public static boolean isTimeDiffOverOneMinute(String date, String time) {
        try {
            Date chosen = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).parse(date + " " + time);
            // Past times and times within the next minute give false, as does text that does not
            // parse.
            return chosen.getTime() - System.currentTimeMillis() > TimeUnit.MINUTES.toMillis(1);
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    // ---------------------------------------------------------------- bitmaps and sharing

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new filtered bitmap; the source is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The centred square is cut from the source: a 200×100 bitmap gives size 100 and source
        // rectangle (50, 0, 150, 100).
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is painted first, and SRC_IN then keeps the picture only where the circle is,
        // leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect source = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                (bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
        canvas.drawBitmap(bitmap, source, new RectF(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables without an intrinsic size report -1; raising it to 1 keeps createBitmap from
        // throwing on a non-positive size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The logo, a fifth of the code's width, drawn in the code's centre. */
    public static Bitmap overlayLogo(Bitmap qr, Bitmap logo) {
        // Canvas needs a mutable bitmap, so a copy is drawn on and the original stays untouched.
        Bitmap combined = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(combined);
        // A 500-pixel-wide code gives a 100-pixel logo at (200, 200) when the code is square.
        int side = qr.getWidth() / 5;
        int left = (qr.getWidth() - side) / 2;
        int top = (qr.getHeight() - side) / 2;
        // The logo is stretched to the square, whatever its own aspect.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        return combined;
    }

    public static Bitmap captureViewBitmap(View view) {
        // A view not yet laid out gives a 1×1 bitmap instead of a createBitmap error.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // White behind a view without a background, so the shared PNG is not transparent.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return captureViewBitmap(view);
    }

    private static Uri writeShareImage(Context context, Bitmap bitmap) throws IOException {
        // Files go to cache/images with a timestamped name; the ".provider" authority must match
        // the app's FileProvider, whose paths must cover this folder, or getUriForFile throws.
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        File file = new File(folder, "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static void shareUri(Context context, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareBitmap(Context context, Bitmap bitmap) {
        try {
            shareUri(context, writeShareImage(context, bitmap), context.getString(R.string.share_via));
        } catch (IOException e) {
            logError(e);
        }
    }

    public static void shareScreenshot(Context context, Bitmap bitmap) {
        shareBitmap(context, bitmap);
    }

    public static void shareImage(String path, Context context, String title) {
        // A null path is ignored; a file outside the provider's paths makes getUriForFile throw
        // IllegalArgumentException.
        if (path == null) {
            return;
        }
        File file = new File(path);
        shareUri(context, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), title);
    }

    /**
     * The QR with the message, name, UPI id and amount written under it, saved as a PNG in the
     * pictures folder and handed to the media scanner. With showToast set the user is told where.
     * Returns the file's path.
     */
    public static String saveQrImageCompact(Bitmap qr, Context context, String message, String name, String vpa,
                                            String amount, boolean showToast) throws IOException {
        int width = qr.getWidth();
        // Example: a 700-pixel-wide code gives 50-pixel lines and a card 250 pixels taller:
        // message on the first line, code from y = 75, then name, UPI id and amount, text at 35
        // pixels.
        int lineHeight = Math.max(width / 14, 20);
        Bitmap card = Bitmap.createBitmap(width, qr.getHeight() + lineHeight * 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(lineHeight * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = lineHeight;
        canvas.drawText(message != null ? message : "", width / 2f, y, paint);
        canvas.drawBitmap(qr, 0, lineHeight * 1.5f, null);
        y = qr.getHeight() + lineHeight * 2.5f;
        canvas.drawText(name != null ? name : "", width / 2f, y, paint);
        canvas.drawText(vpa != null ? vpa : "", width / 2f, y + lineHeight, paint);
        if (amount != null && amount.length() > 0) {
            // The amount line, with the rupee sign, is drawn only for a non-empty amount.
            canvas.drawText("\u20b9 " + amount, width / 2f, y + lineHeight * 2, paint);
        }
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external storage the picture goes under the internal files folder instead.
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        folder.mkdirs();
        File file = new File(folder, "UPI_QR_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan runs in the background; the path is returned before it finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"},
                showToast ? new MediaScanListenerA() : new MediaScanListenerB());
        if (showToast) {
            android.widget.Toast.makeText(context, context.getString(R.string.qr_saved) + " " + file.getAbsolutePath(),
                    android.widget.Toast.LENGTH_LONG).show();
        }
        return file.getAbsolutePath();
    }

    // ---------------------------------------------------------------- store and sharing links

    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // Without an app handling market links, the store's web page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareAppLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The referral text followed by the app's store page for this package.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.refer_text) + " "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    // ---------------------------------------------------------------- screen state

    /** The first screens read the stored language and the session clock starts. */
    public static void initActivityState(FragmentActivity activity) {
        applyLocaleFromLanguage(activity);
        // The session clock starts from this call, so the first idle check counts from here.
        saveCurrentTimestamp(activity);
    }

    public static void initContextState(Context context) {
        // Only the language is applied; the session clock is left as it is.
        applyLocaleFromLanguage(context);
    }
}
