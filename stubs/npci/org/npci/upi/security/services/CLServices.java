/*
 * Stand-in for the NPCI common library (org.npci.upi.security.services, not served by any
 * registry). It binds at once, hands out challenges, registers the app, and for getCredential asks
 * for each allowed credential in a plain dialog. Each entered value is sealed for the server as
 * Base64(RSA-OAEP-SHA256("txnId|value")) with the public key found in the key XML the app passes
 * (the first <keyValue> element, its "ki" attribute becoming the block's key index), and returned
 * under "credBlocks" as {"type","subtype","data":{"code","ki","encryptedBase64String"}} keyed by
 * the credential's subtype. Cancelling returns an "error" entry instead.
 */
package org.npci.upi.security.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLServices {
    private static Activity currentActivity;
    private static boolean tracking;

    private final Context context;
    private final HashMap<String, String> challenges = new HashMap<>();
    private String registeredApp;

    private CLServices(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Binds the service; the notifier hears of it on the main thread. */
    public static void initService(Context context, ServiceConnectionStatusNotifier notifier) {
        trackActivities(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        CLServices service = new CLServices(context);
        // Nothing is bound: serviceConnected is posted to the main thread at once, whereas the
        // library reports it only after binding its remote service.
        new Handler(Looper.getMainLooper()).post(() -> notifier.serviceConnected(service));
    }

    private static void trackActivities(Context context) {
        if (tracking || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** A fresh random challenge for the device, kept until the app registers. */
    public String getChallenge(String type, String deviceId) {
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String challenge = Base64.encodeToString(random, Base64.NO_WRAP);
        challenges.put(deviceId, challenge);
        return challenge;
    }

    /** Registers the app for this mobile number and device; an empty field or HMAC is refused. */
    public boolean registerApp(String appId, String mobileNumber, String deviceId, String hmac) {
        if (isEmpty(appId) || isEmpty(mobileNumber) || isEmpty(deviceId) || isEmpty(hmac)) {
            return false;
        }
        try {
            // This only checks that the HMAC decodes as Base64. The challenge kept by getChallenge
            // is never compared, unlike the library, which validates the HMAC against it.
            Base64.decode(hmac, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return false;
        }
        registeredApp = appId + "|" + mobileNumber + "|" + deviceId;
        return true;
    }

    public void getCredential(String keyCode, String keyXml, String credAllowed, String uiParams, String transactionParams,
                              String customerParams, String trust, String languagePref, ResultReceiver receiver) {
        // trust, customerParams and languagePref are ignored here, while the library verifies the
        // trust value and uses the language preference for its screen.
        new Handler(Looper.getMainLooper()).post(() -> askCredentials(keyCode, keyXml, credAllowed, uiParams,
                transactionParams, receiver));
    }

    private void askCredentials(String keyCode, String keyXml, String credAllowed, String uiParams, String transactionParams,
                                ResultReceiver receiver) {
        try {
            if (registeredApp == null) {
                sendError(receiver, "L01", "App is not registered");
                return;
            }
            JSONArray allowed = new JSONObject(credAllowed).getJSONArray("CredAllowed");
            JSONObject txn = new JSONObject(transactionParams);
            Object txnIdValue = txn.opt("txnId");
            String txnId = txnIdValue instanceof JSONArray ? ((JSONArray) txnIdValue).optString(0) : String.valueOf(txnIdValue);
            String title = new JSONObject(uiParams.isEmpty() ? "{}" : uiParams).optString("payerBankName", "UPI");
            // Asks in a plain AlertDialog on the activity that last resumed, or the one passed to
            // initService, instead of the library's own credential screen; without such an
            // activity it answers L02.
            Activity activity = currentActivity;
            if (activity == null || activity.isFinishing()) {
                sendError(receiver, "L02", "No screen to ask on");
                return;
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            List<EditText> inputs = new ArrayList<>();
            for (int i = 0; i < allowed.length(); i++) {
                JSONObject cred = allowed.getJSONObject(i);
                TextView label = new TextView(activity);
                label.setText(cred.optString("subtype") + " (" + cred.optString("dLength") + ")");
                EditText input = new EditText(activity);
                // There is no length check: dLength only appears in the label, so any number of
                // digits, even none, is sealed and sent, where the library's keypad holds entry to
                // that length.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                layout.addView(label);
                layout.addView(input);
                inputs.add(input);
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(layout)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        try {
                            HashMap<String, String> blocks = new HashMap<>();
                            String[] key = publicKey(keyXml);
                            for (int i = 0; i < allowed.length(); i++) {
                                JSONObject cred = allowed.getJSONObject(i);
                                String value = inputs.get(i).getText().toString();
                                JSONObject data = new JSONObject();
                                data.put("code", keyCode);
                                data.put("ki", key[0]);
                                data.put("encryptedBase64String", seal(txnId + "|" + value, key[1]));
                                JSONObject block = new JSONObject();
                                block.put("type", cred.optString("type"));
                                block.put("subtype", cred.optString("subtype"));
                                block.put("data", data);
                                blocks.put(cred.optString("subtype"), block.toString());
                            }
                            Bundle result = new Bundle();
                            result.putSerializable("credBlocks", blocks);
                            receiver.send(1, result);
                        } catch (Exception e) {
                            sendError(receiver, "L03", String.valueOf(e.getMessage()));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> sendError(receiver, "USER_ABORTED", "Cancelled"))
                    .show();
        } catch (Exception e) {
            sendError(receiver, "L03", String.valueOf(e.getMessage()));
        }
    }

    /** Key index and Base64 X.509 key of the first <keyValue> in the key XML. */
    private static String[] publicKey(String keyXml) {
        Matcher value = Pattern.compile("<keyValue[^>]*>([^<]+)</keyValue>").matcher(keyXml);
        if (!value.find()) {
            throw new IllegalArgumentException("No key in the key list");
        }
        Matcher ki = Pattern.compile("ki=\"([^\"]*)\"").matcher(keyXml);
        return new String[]{ki.find() ? ki.group(1) : "", value.group(1).trim()};
    }

    private static String seal(String plain, String base64Key) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static void sendError(ResultReceiver receiver, String code, String text) {
        try {
            Bundle result = new Bundle();
            result.putString("error", new JSONObject().put("errorCode", code).put("errorText", text).toString());
            receiver.send(1, result);
        } catch (Exception ignored) {
            receiver.send(1, null);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
