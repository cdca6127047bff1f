/*
 * Checks that the phone holds a working SIM by texting an encrypted token from it to a number
 * drawn at random from a server-supplied list, then asking a backend GenerateOtp operation whether
 * the text arrived and routing the user by the reply. onCreate makes sure SEND_SMS is granted,
 * then checkAndSendSms either sends at once through the default SmsManager or, with two active
 * subscriptions, opens a bottom-sheet picker whose rows lead to the per-subscription senders. Both
 * send paths store encodedMsgRef and messageKey, which retryGenerateOtp and requestGenerateOtp
 * later reuse, and register the sent and delivered receivers on the first send.
 * handleGenerateOtpResponse decrypts the reply and either saves registration data and opens the
 * next screen, retries on an 8-second timer, or shows an error and closes.
 */
package com.vellanix.controller;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.fragments.Frag_ForgotPassword;
import com.vellanix.ippbpsp.R;
import com.vellanix.location.GPSTracker;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.SimStateReader;
import app.util.VerifyProgressDialog;
import app.listeners.SimVerifyClickListener;
import app.model.ReportData;
import app.parse.ResponseParser;
import utils.DialogUtils;

public class SimVerify extends AppCompatActivity implements
        AppUtils2.StringCallback, View.OnClickListener {

    /**
     * Typeface helper for this screen's texts; showSimSelection replaces it with a fresh instance
     * when the picker is built.
     */
    AppTypefaces fontHelper;
    /**
     * Request header from AppUtils2.buildRequestHeader. checkAndSendSms, both SIM helpers,
     * requestForgotPassword and requestGenerateOtp each overwrite it, and its "MsgId" value is the
     * key that encrypts a request and later decrypts its reply.
     */
    JSONObject requestJson;
    /**
     * Holds whichever custom dialog the 150 or 161 response branch built most recently.
     */
    Dialog alertDialog;
    /**
     * Transaction id of the last SMS sent, set together with encodedMsgRef by both send methods;
     * the retry timer hands it to retryGenerateOtp, where it is encrypted into the "cred" field.
     */
    String messageKey;
    /**
     * Created and registered on the first send only, because both send methods skip registration
     * while both fields are non-null; onDestroy unregisters whichever one is set.
     */
    BroadcastReceiver smsSentReceiver;
    BroadcastReceiver smsDeliveredReceiver;
    /**
     * The same two action strings feed the IntentFilters and the PendingIntent intents, so sent
     * and delivered broadcasts reach the receivers only while these values match on both sides.
     */
    String sentAction = "SMS_SENT";
    String deliveredAction = "SMS_DELIVERED";
    SimVerify activity = this;

    Button submitButton;
    TextView primaryText, secondaryText, tertiaryText, headingText;

    /**
     * Holds the parsed GenerateOtp reply: the static ResponseParser.responseDataList on success,
     * null when parsing fails.
     */
    ArrayList<ReportData> responseList;
    /**
     * Counts retries made after code 160 and is compared with the retryCount extra; several
     * failure branches reset it to 0.
     */
    int retryAttempts = 0;
    /**
     * 1 on the single-SIM path and 2 once the picker is shown; failure branches call
     * finishAffinity only when it is 1, so in the dual-SIM flow the screen stays open after an
     * error.
     */
    int simMode;
    String merchantData;
    /**
     * Base64 of the transaction id, a "#", then the encrypted SMS body, as built by the send
     * methods; the retry timer passes it to retryGenerateOtp as the request's Message.
     */
    String encodedMsgRef;
    /**
     * Destination drawn from vmnList; written only by the two SIM helpers.
     */
    String selectedVmn;
    String deviceId;
    /**
     * The "GoToPage" extra. "ForgotPasscode" (case ignored) sends a successful reply on to
     * requestForgotPassword and makes failures call finish instead of finishAffinity; openTourPage
     * forwards it.
     */
    String goToPage;
    BottomSheetDialog simSelectionDialog;
    /**
     * The "retryCount" extra, read with Integer.parseInt when code 160 arrives, so it must hold a
     * decimal integer then; "3" allows three retries.
     */
    String retryCount;
    String vmnListJson;
    /**
     * Parsed from the "vmnList" extra in onCreate and left null if that fails. Each send draws an
     * index with nextInt(length), which needs a non-empty array of strings.
     */
    JSONArray vmnList;
    /**
     * MobileNo from a successful reply; saved as the mobile number or passed to ProfileCreation as
     * "MobNum".
     */
    String sessionId;
    /**
     * Latest retry timer, kept so onDestroy can cancel it before its onFinish retries on a
     * destroyed activity.
     */
    CountDownTimer retryTimer;

    /**
     * Created by the first showProgress call and reused afterwards, so null means no progress
     * dialog has been shown yet.
     */
    private VerifyProgressDialog progressDialog;

    public SimVerify() {
        // The created instance is not used.
        new MainActivity();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Object trustManager = AppUtils2.trustManager;

        // FLAG_SECURE keeps this screen out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.layout_frag_simverify);

        final Intent intent = getIntent();
        // requireNonNull fails fast with a NullPointerException if there is no intent; each of the
        // three extras can still be null.
        goToPage = Objects.requireNonNull(intent).getStringExtra("GoToPage");
        merchantData = getIntent().getStringExtra("MerchantData");
        retryCount = getIntent().getStringExtra("retryCount");

        vmnListJson = getIntent().getStringExtra("vmnList");
        // A missing or malformed "vmnList" extra is only logged here; vmnList stays null and the
        // first send attempt then throws inside checkAndSendSms, whose catch logs it.
        try {
            vmnList = new JSONArray(vmnListJson);
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }

        // Registers this activity as AppUtils2's StringCallback; onValue, the callback method
        // here, closes the whole task.
        AppUtils2.setListener(this);
        fontHelper = new AppTypefaces(activity);

        RelativeLayout clickMeLayout;

        clickMeLayout = findViewById(R.id.relative_clickme_sms);

        clickMeLayout.setVisibility(View.VISIBLE);
        TextView sim2Network = findViewById(R.id.textview_sim2_networkname);

        submitButton = findViewById(R.id.button_submit);
        primaryText = findViewById(R.id.textView);
        secondaryText = findViewById(R.id.textView2);
        tertiaryText = findViewById(R.id.textView3);
        headingText = findViewById(R.id.textView1);
        primaryText.setTypeface(fontHelper.getRegularTypeface());
        headingText.setTypeface(fontHelper.getRegularTypeface());
        secondaryText.setTypeface(fontHelper.getRegularTypeface());
        tertiaryText.setTypeface(fontHelper.getBoldTypeface());
        submitButton.setTypeface(fontHelper.getSecondaryTypeface());
        // The second text line starts hidden; nothing in this class shows it again.
        secondaryText.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);

        Object permissionCheck = AppUtils2.trustManager;
        // Request code 100 ties this request to the case in onRequestPermissionsResult, which
        // calls checkAndSendSms once the user grants; with the permission already held the flow
        // starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
        } else {
            checkAndSendSms(activity);
        }
    }

    /**
     * Starts one verification attempt: builds a fresh header, requires a network, READ_PHONE_STATE
     * and a non-empty vmnList, then sends from the single SIM or opens the SIM picker when more
     * than one subscription is active. Exceptions in the outer block are only logged; the inner
     * sending block also shows the technical-error dialog.
     */
    final void checkAndSendSms(Context activityContext) {
        try {
            String simIdition = "";
            requestJson = AppUtils2.buildRequestHeader(activityContext);
            String mobileNo = "";
            // The header carries an empty MobileNo; the number saved later comes from the
            // GenerateOtp reply.
            requestJson.put("MobileNo", mobileNo);

            deviceId = AppUtils2.getAndroidId(activityContext);
            String transId = requestJson.getString("MsgId");

            boolean isNetworkConnected = AppUtils2.isNetworkConnected(activityContext);
            if (isNetworkConnected) {
                Boolean isDualSIM;
                Context context = activityContext;

                SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
                isDualSIM = Boolean.FALSE;

                // Without READ_PHONE_STATE the method returns silently: no SMS, no message, and
                // nothing requests that permission in this class.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // More than one active subscription chooses the picker path; zero or one keeps the
                // single-SIM path.
                if (localSubscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                    isDualSIM = Boolean.TRUE;
                }

                SecureRandom localSecureRandom = new SecureRandom();
                int randomMin = 0;
                int randomMax = vmnList.length();
                // nextInt(bound) yields 0 to bound-1, so with three numbers in vmnList the index
                // is 0, 1 or 2; an empty list makes nextInt throw, which the outer catch logs.
                int randomVmn = randomMin +
                        localSecureRandom
                                .nextInt(randomMax - randomMin);

                String mobileNumber;
                String mobileNoError;
                int randomVmnInt = randomVmn;
                // Only the single-SIM branch sends to this number; the dual-SIM helpers draw their
                // own destination.
                mobileNumber = vmnList.getString(randomVmnInt);

                if (isDualSIM) {
                    simMode = 2;
                    // simMode is set before the picker opens so that later failures leave the
                    // screen open instead of calling finishAffinity.
                    promptSimSelection();
                } else {
                    simMode = 1;
                    // A true result from AppUtils2.isConnectedOrAirplaneMode blocks the send and
                    // shows the wifirestriction dialog with the "wifiReq" action key.
                    boolean allow = AppUtils2.isConnectedOrAirplaneMode(activity);
                    if (!allow) {
                        Context instance = activity;
                        boolean isNetworkConnected2 = AppUtils2.isNetworkConnected(instance);
                        if (isNetworkConnected2) {
                            try {
                                Context context1 = activity;
                                int hasPermissions = ContextCompat.checkSelfPermission(context1, Manifest.permission.READ_PHONE_STATE);
                                if (hasPermissions == PackageManager.PERMISSION_GRANTED) {
                                    SubscriptionManager subscriptionManager = SubscriptionManager.from(activity);
                                    List<SubscriptionInfo> selectedSubscriptionInfo = subscriptionManager.getActiveSubscriptionInfoList();

                                    SimStateReader simStateReader = SimStateReader.getInstance(activity);

                                    // Chooses the subscription id written into the SMS: the only
                                    // subscription if there is one; with several, the first listed
                                    // when SimStateReader reports SIM 1 ready, else the second
                                    // when SIM 2 is ready; with neither ready simIdition stays an
                                    // empty string.
                                    if (selectedSubscriptionInfo != null && selectedSubscriptionInfo.size() == 1) {
                                        SubscriptionInfo simSubscription1 = selectedSubscriptionInfo.get(0);
                                        int simSlot1 = simSubscription1.getSubscriptionId();
                                        String simSlot1Str = String.valueOf(simSlot1);
                                        simIdition = simSlot1Str;
                                    } else {
                                        if (selectedSubscriptionInfo != null && selectedSubscriptionInfo.size() > 1) {
                                            boolean sim1Ready = simStateReader.getSim1Ready();

                                            if (sim1Ready) {
                                                SubscriptionInfo simSubscription1 = selectedSubscriptionInfo.get(0);
                                                int simSlot1 = simSubscription1.getSubscriptionId();
                                                String simSlot1Str = String.valueOf(simSlot1);
                                                simIdition = simSlot1Str;

                                            } else {
                                                boolean sim2Ready = simStateReader.getSim2Ready();
                                                if (sim2Ready) {
                                                    SubscriptionInfo simSubscription1 = selectedSubscriptionInfo.get(1);
                                                    int simSlot1 = simSubscription1.getSubscriptionId();
                                                    String simSlot1Str = String.valueOf(simSlot1);
                                                    simIdition = simSlot1Str;

                                                }
                                            }

                                        }
                                    }

                                    // The chosen id is saved even when it is empty.
                                    AppUtils2.saveSimId(activity, simIdition);

                                    String transId2 = AppUtils2.generateTransactionId();
                                    SecureRandom localSecureRandom2 = new SecureRandom();
                                    // num falls in 10..29: nextInt(20) gives 0..19 and 10 is
                                    // added, so a draw of 7 becomes 17.
                                    int num = localSecureRandom2.nextInt(20);
                                    num += 10;
                                    // The plain body is deviceId~subscriptionId~num, for example
                                    // "a1b2~3~17"; it is encrypted by
                                    // CryptoUtil.encryptAesUnchecked under the new transaction id,
                                    // which travels Base64-encoded in front of it in the SMS.
                                    String smsContent = deviceId + "~" + simIdition + "~" + num;
                                    String aesMessage = CryptoUtil.encryptAesUnchecked(smsContent, transId2);
                                    byte[] encodedBytes = transId2.getBytes();
                                    String msgId2 = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
                                    sendSmsViaDefaultManager(mobileNumber, aesMessage, transId2);
                                }

                            } catch (Exception e) {
                                AppUtils2.logError(e);
                                AppUtils2.showTechErrorDialogCompat(activity);
                            }

                        } else {
                            // No network at this point shows a snackbar and keeps the screen open,
                            // unlike the earlier check, which finishes.
                            Context context3 = activity;
                            View coordinatorLayout = getWindow().getDecorView().getRootView();
                            String toastText2 = getString(R.string.internetnotavailable);
                            AppUtils2.showSnackbar(context3, toastText2);
                        }
                    } else {
                        mobileNoError = getResources().getString(R.string.ok);
                        AppUtils2.showActionDialog(activity, getResources().getString(R.string.wifirestriction), mobileNoError, "wifiReq");
                    }
                }
            } else {
                // No connectivity at the start ends the activity after a long toast.
                String mobNoError = getString(R.string.internetnotavailable);
                Toast.makeText(activityContext, mobNoError, Toast.LENGTH_LONG).show();
                finish();
            }

        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }

    /**
     * Applies the same gates as checkAndSendSms before calling requestGenerateOtp: a true
     * isConnectedOrAirplaneMode shows the wifirestriction dialog, and a missing network shows a
     * snackbar without scheduling another try. The retry timer calls it with encodedMsgRef and
     * messageKey.
     */
    protected final void retryGenerateOtp(String encodedMsgRef, String trackingMessage) {
        try {
            boolean allow = AppUtils2.isConnectedOrAirplaneMode(activity);
            if (!allow) {
                Context ctx = activity;
                boolean isNetworkConnected = AppUtils2.isNetworkConnected(ctx);
                if (isNetworkConnected) {
                    requestGenerateOtp(encodedMsgRef, trackingMessage);
                } else {
                    String internetNotAvailableMessage = getString(R.string.internetnotavailable);
                    View rootView = getWindow().getDecorView().getRootView();
                    Context activityRef = activity;
                    String toastText = internetNotAvailableMessage;
                    AppUtils2.showSnackbar(activityRef, toastText);
                }
            } else {
                String okString = getResources().getString(R.string.ok);
                AppUtils2.showActionDialog(activity, getResources().getString(R.string.wifirestriction), okString, "wifiReq");
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialogCompat(activity);
        }
    }

    /**
     * Finishes before starting TourPage so this screen is not left in the back stack; GoToPage and
     * MerchantData are forwarded unchanged and CLEAR_TOP drops activities above an existing
     * TourPage.
     */
    protected final void openTourPage() {
        finish();
        Intent tourIntent = new Intent(SimVerify.this, TourPage.class);
        tourIntent.putExtra("GoToPage", goToPage);
        tourIntent.putExtra("MerchantData", merchantData);
        tourIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(tourIntent);
    }

    /**
     * Builds and queues the ForgotPwd request. Device info with an empty Email plus the
     * manufacturer and model is AES-encrypted under the header's MsgId into MetaData, MetaInfo
     * holds CryptoUtil.encryptRsaWithStoredCert applied to that MsgId, and the result is wrapped
     * under "req". It also replaces requestJson, and the same MsgId is handed to
     * handleForgotPwdResponse so ResponseParser can read the reply with it.
     */
    private void requestForgotPassword() throws JSONException {
        final JSONObject uPI = requestJson = AppUtils2
                .buildRequestHeader(activity);
        uPI.put("operationName", "ForgotPwd");
        SimVerify ctrlr = activity;
        String mobileNo = AppUtils2.getMobileNo(ctrlr);

        JSONObject identity = new JSONObject();

        identity = AppUtils2.buildDeviceInfo(ctrlr);
        identity.put("Email", "");

        String deviceName = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        identity.put("DeviceName", deviceName);
        identity.put("DeviceModel", deviceModel);

        JSONObject requestBody = android.support.v4.media.a_2.z(identity, "UPI", uPI);

        JSONObject requestData = new JSONObject();

        String msgId = uPI.getString("MsgId");
        String encryptedIdentity;
        encryptedIdentity = CryptoUtil.encryptAesUnchecked(identity.toString(), msgId);

        String encryptedCredentials;
        Context ctx = activity;
        encryptedCredentials = CryptoUtil.encryptRsaWithStoredCert(ctx, msgId);

        requestBody.put("MetaData", encryptedIdentity);
        requestBody.put("MetaInfo", encryptedCredentials);
        requestBody.put("DeviceType", "Android");
        requestBody.put("operationName", "ForgotPwd");
        requestData.put("req", requestBody);

        // Shown before queueing; both the response and the error listener dismiss it, so either
        // outcome clears it.
        showProgress();

        UpiForgotPwdRequest refreshRequest = new UpiForgotPwdRequest(requestData,
                (Response.Listener<Object>) response -> {
                    Objects.toString(response);
                    Object ctxApi = AppUtils2.trustManager;
                    dismissProgress();
                    try {
                        // Exceptions from handling the reply are logged with no message to the
                        // user.
                        handleForgotPwdResponse(SimVerify.this, response, msgId);
                    } catch (Exception ex) {
                        AppUtils2.logError(ex);
                    }
                },
                (Response.ErrorListener) error -> {
                    // A network or server error dismisses the progress and shows the common error
                    // in the home error dialog.
                    dismissProgress();
                    String toastText = SimVerify.this.getResources().getString(R.string.err_msg_commm);
                    AppUtils2.showHomeErrorDialog(activity, toastText);
                });
        RequestQueueManager queueManager = RequestQueueManager.getInstance(activity);
        queueManager.addRequest(refreshRequest);
    }

    /**
     * Accepts a reply only if ResponseParser yields a first item whose operation name is
     * "ForgotPwdResponse". Code 000 opens Frag_ForgotPassword; 333 with a non-empty description
     * shows it in an OK dialog; 177, or any other code with a non-empty description, shows the
     * description in a snackbar. Everything else, including a null reply, a null parse or a wrong
     * operation name, ends in the common-error snackbar at the bottom.
     */
    static void handleForgotPwdResponse(SimVerify simVerify, Object response, String msgId) {
        if (response != null) {
            String responseContent = null;
            String resultMessage = null;
            ReportData reportData = new ReportData();
            // The reply is parsed with the same MsgId that keyed the request.
            ArrayList parsed = ResponseParser.parseResponse(response.toString(), msgId);
            reportData = parsed != null ? (ReportData) parsed.get(0) : null;
            if (reportData != null && reportData.getOperationName() != null && reportData.getOperationName().equals("ForgotPwdResponse")) {
                responseContent = reportData.getResCode();
                resultMessage = reportData.getResDesc();
                if (responseContent != null && responseContent.equalsIgnoreCase("000")) {
                    Object trustMgr = AppUtils2.trustManager;
                    Intent fp = null;
                    Context ctx = simVerify.getBaseContext();
                    // The intent is built from the base context but started through the activity,
                    // and this screen is not finished here.
                    fp = new Intent(ctx, Frag_ForgotPassword.class);
                    simVerify.startActivity(fp);
                    return;
                } else {
                    // A null ResCode throws a NullPointerException here; the listener in
                    // requestForgotPassword catches and logs it, so the user sees nothing.
                    Objects.requireNonNull(responseContent);
                    if (responseContent.equalsIgnoreCase("333") && resultMessage != null && !resultMessage.isEmpty()) {
                        AppUtils2.showOkDialog(simVerify.activity, resultMessage);
                        return;
                    }
                    if (responseContent.equalsIgnoreCase("177") || (resultMessage != null && !resultMessage.isEmpty())) {
                        Context container = simVerify.activity;
                        View rootView = simVerify.getWindow().getDecorView().getRootView();
                        String message = resultMessage;
                        AppUtils2.showSnackbar(container, message);
                        return;
                    }
                }
            }
        }

        Context ctx = simVerify.activity;
        View rootView = simVerify.getWindow().getDecorView().getRootView();
        String error = simVerify
                .getString(R.string.err_msg_commm);
        AppUtils2.showSnackbar(ctx, error);
    }

    /**
     * Two ids are involved: msgId, the SMS transaction id, is encrypted into the inner "cred"
     * field, while the fresh header's own MsgId encrypts the whole inner payload into MetaData,
     * becomes MetaInfo, and is the key handleGenerateOtpResponse uses to decrypt the reply. The
     * Message field carries the given text with "$A" appended.
     */
    private void requestGenerateOtp(String message, String msgId) {
        try {
            final JSONObject requestPayload = new JSONObject();
            JSONObject authPayload = new JSONObject();

            requestJson = new JSONObject();
            requestJson = AppUtils2
                    .buildRequestHeader(activity);
            authPayload = AppUtils2.buildDeviceInfo(activity);
            authPayload.put("operationName", "GenerateOtp");
            String messageText = message;
            authPayload.put("Message", messageText + "$A");
            Context ctx = activity;
            String credentials = CryptoUtil.encryptRsaWithStoredCert(ctx, msgId);

            authPayload.put("cred", credentials);
            authPayload.put("ReqMethodType", "Normal");
            authPayload.put("MobileNo", "");
            requestJson.put("MobileNo", "");
            authPayload.put("UPI", requestJson);
            requestPayload.put("req", authPayload);

            String json = requestPayload.toString(15);
            JSONObject reqWrapper = new JSONObject();
            JSONObject request = new JSONObject();
            final String msgIdValue = requestJson.getString("MsgId");
            // The complete inner payload, UPI header and cred included, is encrypted as one
            // string; only MetaData, MetaInfo, DeviceType and operationName travel outside it.
            String metaData = CryptoUtil.encryptAesUnchecked(requestPayload.toString(), msgIdValue);

            Context ctxRef = activity;
            String metaInfo = CryptoUtil.encryptRsaWithStoredCert(ctxRef, msgIdValue);

            reqWrapper.put("MetaData", metaData);

            reqWrapper.put("MetaInfo", metaInfo);
            reqWrapper.put("DeviceType", "Android");
            reqWrapper.put("operationName", "GenerateOtp");
            request.put("req", reqWrapper);

            reqWrapper.toString();
            // Shown only after the request is fully built; an exception earlier is logged by the
            // catch below and no request is queued.
            showProgress();

            UpiGenerateOtpRequest generateOtpRequest = new UpiGenerateOtpRequest(request,
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            Objects.toString(response);
                            Object trustMgr = AppUtils2.trustManager;
                            try {
                                dismissProgress();
                                // msgIdValue is captured as final, so the reply is decrypted with
                                // this request's own id even if another call rebuilds requestJson
                                // before it arrives.
                                handleGenerateOtpResponse(response.toString(), msgIdValue);
                            } catch (Exception ex) {
                                AppUtils2.logError(ex);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only shows a toast; nothing retries or closes the
                            // screen, and retryAttempts is left as it was.
                            dismissProgress();
                            error.printStackTrace();
                            Context ctx = activity;
                            String error1 = getResources().getString(R.string.err_msg_commm);
                            Toast.makeText(ctx, error1, Toast.LENGTH_LONG).show();
                            error.toString();
                            Object log = AppUtils2.trustManager;
                        }
                    });
            RequestQueueManager manager = RequestQueueManager.getInstance(activity);
            manager.addRequest(generateOtpRequest);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }

    /**
     * The null check covers the lazily created dialog, and isFinishing skips dismissing a dialog
     * whose activity is already closing.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Decrypts the reply, copies its fields into the shared ResponseParser item, then acts on
     * ResCode and SMSConfirmStatus. The submit button is re-enabled first, whatever the outcome,
     * so the user can start over. Any decryption failure or missing required key drops into the
     * catch and is handled as an unreadable reply.
     */
    public final void handleGenerateOtpResponse(String response, String msgId) {
        dismissProgress();
        submitButton.setEnabled(true);
        if (response != null) {
            String resTagMetaData = null;
            String clientTransId = null;
            responseList = new ArrayList<ReportData>();

            try {
                JSONObject simIdition2 = new JSONObject(response);
                String simIdition = simIdition2.toString(10);
                Object trustHandler = AppUtils2.trustManager;

                // The outer object must have a "Response" string; decrypted with msgId it must be
                // JSON shaped like {"return":{"Resp":{...},"SMSConfirmStatus":...,"Handles":...}}.
                resTagMetaData = simIdition2.getString("Response");
                resTagMetaData = CryptoUtil.decryptAesUnchecked(resTagMetaData, msgId);
                JSONObject jsonObject = new JSONObject(resTagMetaData);

                JSONObject payloadObject = jsonObject.getJSONObject("return");
                JSONObject respObject = payloadObject.getJSONObject("Resp");
                ReportData temp2;
                // The static list and item in ResponseParser are replaced on every call, so
                // earlier results are dropped and any other reader of those statics sees this
                // reply.
                ResponseParser.responseDataList = new ArrayList<ReportData>();
                ResponseParser.responseData = new ReportData();
                // Resp must carry MsgId, OrgId, ResCode, ResDesc, TimeStamp and operationName;
                // getString throws on any missing one.
                clientTransId = respObject.getString("MsgId");
                ResponseParser.responseData.setMetricName(clientTransId);
                String dataVal1 = respObject.getString("OrgId");
                temp2 = ResponseParser.responseData;
                String orgId = dataVal1;
                temp2.getClass();
                String responseCode = respObject.getString("ResCode");
                temp2 = ResponseParser.responseData;
                String resCode = responseCode;
                temp2.setUserLocale(resCode);
                String responseDescription = respObject.getString("ResDesc");
                temp2 = ResponseParser.responseData;
                temp2.setUserName(responseDescription);
                String timeStamp = respObject.getString("TimeStamp");
                temp2 = ResponseParser.responseData;
                temp2.setUserEmail(timeStamp);
                String simSlot = respObject.getString("operationName");
                temp2 = ResponseParser.responseData;
                temp2.setTaskAssignee(simSlot);
                // SMSConfirmStatus is read for every code; the branches below compare it with "Y",
                // "N" and "E".
                if (payloadObject.has("SMSConfirmStatus")) {
                    String val37 = payloadObject.getString("SMSConfirmStatus");
                    temp2 = ResponseParser.responseData;
                    temp2.setTaskName(val37);
                }

                // The optional registration fields are read only when ResCode is "000"; each one
                // is copied only if its key is present.
                if (resCode.equalsIgnoreCase("000")) {
                    if (payloadObject.has("Handles")) {
                        String val5 = payloadObject.getString("Handles");
                        String pspHandle = val5;
                        temp2 = ResponseParser.responseData;
                        temp2.setMilestoneOwner(pspHandle);
                    }
                    if (payloadObject.has("RegType")) {
                        String val4 = payloadObject.getString("RegType");
                        temp2 = ResponseParser.responseData;
                        temp2.getClass();
                    }
                    if (payloadObject.has("MobileNo")) {
                        String val6 = payloadObject.getString("MobileNo");
                        temp2 = ResponseParser.responseData;
                        temp2.setSectionTitle(val6);
                    }

                    if (payloadObject.has("rsaPuk")) {
                        String val7 = payloadObject.getString("rsaPuk");
                        String rsaPuk = val7;
                        temp2 = ResponseParser.responseData;
                        temp2.setReportTags(rsaPuk);
                    }
                    if (payloadObject.has("RegStatus")) {
                        String val8 = payloadObject.getString("RegStatus");
                        String val82 = val8;
                        temp2 = ResponseParser.responseData;
                        temp2.setMetricTarget(val8);

                        // RegStatus "Y" makes Modulus mandatory; without it getString throws and
                        // the whole reply is treated as unreadable.
                        if (val82.equalsIgnoreCase("Y")) {
                            val8 = payloadObject.getString("Modulus");
                            String modulus = val8;
                            temp2 = ResponseParser.responseData;
                            temp2.setMetricValue(modulus);
                        }
                    }
                    if (payloadObject.has("FirstName")) {
                        String val9 = payloadObject.getString("FirstName");
                        temp2 = ResponseParser.responseData;
                        temp2.setHeaderText(val9);
                    }

                    if (payloadObject.has("capLimit")) {
                        String val10 = payloadObject.getString("capLimit");
                        temp2 = ResponseParser.responseData;
                        temp2.setPageTotal(val10);
                    }
                }

                // The list holds exactly this one item, so the loop below runs once.
                ResponseParser.responseDataList.add(ResponseParser.responseData);
                responseList = ResponseParser.responseDataList;
            } catch (Exception ex) {
                AppUtils2.logError(ex);
                responseList = null;
            }

            // A null list or an operation name other than "GenerateOtpResponse" shows the common
            // error, resets the retry count and closes: finish for ForgotPasscode, otherwise
            // finishAffinity when simMode is 1.
            if (responseList == null || responseList.get(0).getOperationName() == null
                    || !responseList.get(0).getOperationName().equals("GenerateOtpResponse")) {
                String validationError1 = getResources().getString(R.string.err_msg_commm);
                Toast.makeText(activity, validationError1, Toast.LENGTH_LONG).show();
                retryAttempts = 0;
                if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                    finish();
                } else {
                    boolean allow = simMode == 1;
                    if (allow) {
                        finishAffinity();
                    }
                }
                return;
            }

            if (responseList.size() > 0) {
                for (int position = 0; position < responseList.size(); position++) {
                    String responseCode = responseList.get(position).getResCode();
                    String responseMessage = responseList.get(position).getResDesc();
                    String isRegistered = responseList.get(position).getSmsConfirmStatus();

                    // A reply without a code gets the same handling as an unreadable one and then
                    // moves to the next item.
                    if (responseCode == null) {
                        String validationError1 = getResources().getString(R.string.err_msg_commm);
                        Toast.makeText(activity, validationError1, Toast.LENGTH_LONG).show();
                        retryAttempts = 0;
                        if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                            finish();
                        } else {
                            boolean allow = simMode == 1;
                            if (allow) {
                                finishAffinity();
                            }
                        }
                        continue;
                    }
                    if (responseCode.equalsIgnoreCase("000")) {
                        // For ForgotPasscode the success leads into a second request; this screen
                        // stays open until that reply arrives.
                        if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                            try {
                                requestForgotPassword();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The biometric flag is set to "N" before the status check, so it is
                            // reset even when the status is not "Y".
                            AppUtils2.saveBiometricFlag(activity, "N");

                            // Only status "Y" goes on; any other status with code 000 leaves the
                            // user on this screen with the button enabled. A missing handle shows
                            // the couldnotgethandle toast instead.
                            if (isRegistered.equalsIgnoreCase("Y")) {
                                String pspHandle = responseList.get(position).getHandles();
                                if (pspHandle != null && !pspHandle.isEmpty()) {
                                    Context context = activity;
                                    String sharedPreferencesName = "com.vellanix.ippbpsp";
                                    int modeSimIdition = Context.MODE_PRIVATE;
                                    SharedPreferences pref = context.getSharedPreferences(sharedPreferencesName, modeSimIdition);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // The old handle is removed and committed before the new one
                                    // is encrypted, so if AppUtils2.encryptValue throws, the
                                    // preferences hold no handle at all rather than the previous
                                    // one. commit writes synchronously.
                                    editor.remove("pspHandle");
                                    editor.commit();
                                    try {
                                        String encrypted = AppUtils2.encryptValue(context, pspHandle);
                                        editor.putString("pspHandle", encrypted);
                                    } catch (Exception ex) {
                                        AppUtils2.logError(ex);
                                    }
                                    editor.commit();
                                    String sessionId = responseList.get(position).getMobileNo();
                                    String regStatus = responseList.get(position).getRegStatus();
                                    String modulus = responseList.get(position).getModulus();

                                    this.sessionId = sessionId;
                                    AppUtils2.saveName(activity, responseList.get(position).getFirstName());
                                    String capLimit = responseList.get(position).getCapLimit();
                                    if (capLimit != null && capLimit.length() > 0) {
                                        // capLimit is saved only when non-empty, so an earlier
                                        // value survives a reply without one.
                                        AppUtils2.savePref(activity, "capLimit", capLimit);
                                    }
                                    // The registration status is stored twice: through
                                    // saveRegStatus and under the "restore" preference.
                                    AppUtils2.saveRegStatus(activity, regStatus);
                                    AppUtils2.savePref(activity, "restore", regStatus);
                                    // RegStatus "Y" saves modulus, mobile number and, if present,
                                    // rsaPuk, then opens LoginPage; any other value opens
                                    // ProfileCreation with the number. Both paths finish this
                                    // screen first and start with CLEAR_TOP.
                                    if (regStatus != null && regStatus.equalsIgnoreCase("Y")) {
                                        AppUtils2.saveModulus(activity, modulus);
                                        AppUtils2.saveMobileNo(activity, this.sessionId);

                                        String rsaPuk = responseList.get(position).getRsaPuk();
                                        if (rsaPuk != null && rsaPuk.length() > 0) {
                                            AppUtils2.saveRsaPuk(activity, rsaPuk);
                                        }
                                        finish();
                                        Context ctx2 = activity;
                                        Intent linkFx = new Intent(ctx2, LoginPage.class);
                                        linkFx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(linkFx);
                                    } else {
                                        DialogUtils.setFlag(SimVerify.this, false);
                                        final String mobNum = this.sessionId;
                                        finish();
                                        Context ctx3 = activity;
                                        Intent createProfile = new Intent(ctx3, ProfileCreation.class);
                                        createProfile.putExtra("MobNum", mobNum);
                                        createProfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(createProfile);
                                    }
                                } else {
                                    String handleError = getString(R.string.couldnotgethandle);
                                    Context ctx = activity;
                                    int length = Toast.LENGTH_SHORT;
                                    Toast.makeText(ctx, handleError, length).show();
                                }
                            }
                        }
                    } else if (responseCode.equalsIgnoreCase("150")) {
                        Context ctx = activity;
                        alertDialog = new Dialog(ctx);
                        AppTypefaces fontHelper = new AppTypefaces(ctx);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setContentView(R.layout.custom_dialog_to_menu);
                        alertDialog.setCancelable(false);
                        Button yesButton = (Button) alertDialog.findViewById(R.id.button_ok);
                        Button noButton = (Button) alertDialog.findViewById(R.id.button_cancel);
                        TextView messageText = (TextView) alertDialog.findViewById(R.id.textView1_description);
                        messageText.setTypeface(fontHelper.getRegularTypeface());
                        yesButton.setTypeface(fontHelper.getRegularTypeface());
                        noButton.setTypeface(fontHelper.getRegularTypeface());
                        if (responseMessage != null) {
                            messageText.setText(responseMessage);
                        }
                        noButton.setVisibility(View.GONE);
                        yesButton.setOnClickListener(new ClickDispatcher(1, this, ctx));
                        noButton.setOnClickListener(new FragmentClickListener(this, 0));
                        alertDialog.show();
                    } else {
                        // Codes other than 000 and 150 with no description show the common error;
                        // this branch closes through finishAffinity when simMode is 1 without
                        // checking GoToPage.
                        boolean isEmpty = responseMessage == null || responseMessage.isEmpty();
                        if (isEmpty) {
                            String validationError1 = getResources().getString(R.string.err_msg_commm);
                            Toast.makeText(activity, validationError1, Toast.LENGTH_LONG).show();
                            retryAttempts = 0;
                            boolean allow = simMode == 1;
                            if (allow) {
                                finishAffinity();
                            }
                        } else if (responseCode.equalsIgnoreCase("160")) {
                            if (isRegistered.equalsIgnoreCase("N")) {
                                if (retryAttempts < Integer.parseInt(retryCount)) {
                                    retryAttempts++;

                                    // 8000 ms with 1000 ms ticks: onTick runs about once a second
                                    // and showProgress will not stack dialogs; onFinish dismisses
                                    // the progress and sends the stored encodedMsgRef and
                                    // messageKey again.
                                    final long MILLIS_IN_FUTURE = 8000;
                                    final long INTERVAL = 1000;
                                    // Waits with the progress dialog shown, then asks the server again.
                                    Object started = retryTimer = new CountDownTimer(MILLIS_IN_FUTURE, INTERVAL) {
                                        @Override
                                        public void onTick(long milliSecondsLeft) {
                                            showProgress();
                                            Object displayDialog = AppUtils2.trustManager;
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissProgress();

                                            Object trustMgr = AppUtils2.trustManager;
                                            retryGenerateOtp(encodedMsgRef, messageKey);
                                        }
                                    }.start();
                                } else {
                                    Context context1 = activity;
                                    int toastDuration2 = Toast.LENGTH_LONG;
                                    Toast.makeText(context1, responseMessage, toastDuration2).show();
                                    if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                                        finish();
                                    } else {
                                        boolean allow = simMode == 1;
                                        if (allow) {
                                            finishAffinity();
                                        }
                                    }
                                }
                            }
                        } else if (responseCode.equalsIgnoreCase("161")) {
                            if (isRegistered.equalsIgnoreCase("E")) {
                                retryAttempts = 0;
                                Context ctx = activity;
                                alertDialog = new Dialog(ctx);
                                AppTypefaces fontHelper = new AppTypefaces(ctx);
                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alertDialog.setContentView(R.layout.custom_exit);
                                alertDialog.setCancelable(false);
                                Button yesButton = (Button) alertDialog.findViewById(R.id.button_yes);
                                Button noButton = (Button) alertDialog.findViewById(R.id.button_no);
                                noButton.setVisibility(View.GONE);
                                TextView messageText = (TextView) alertDialog.findViewById(R.id.common_msg);
                                messageText.setTypeface(fontHelper.getRegularTypeface());
                                messageText.setText(responseMessage);
                                yesButton.setText(getString(R.string.ok));
                                yesButton.setOnClickListener(new com.vellanix.controller.SimVerifyClickListener(this, activity));
                                alertDialog.show();
                            }
                        } else {
                            retryAttempts = 0;
                            final String msg = responseMessage;
                            Context ctx = activity;
                            int length10 = Toast.LENGTH_LONG;
                            Toast.makeText(ctx, msg, length10).show();
                            if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                                finish();
                            } else {
                                boolean allow = simMode == 1;
                                if (allow) {
                                    finishAffinity();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A null reply gets the common error and the same closing rules.
            String mobNoError = getResources().getString(R.string.err_msg_commm);
            Toast.makeText(activity, mobNoError, Toast.LENGTH_LONG).show();
            retryAttempts = 0;
            if (goToPage.equalsIgnoreCase("ForgotPasscode")) {
                finish();
            } else {
                boolean allow = simMode == 1;
                if (allow) {
                    finishAffinity();
                }
            }
        }
    }

    /**
     * The passed value is ignored; finishAffinity closes this activity and those below it in the
     * task that share its affinity.
     */
    @Override
    public final void onValue(String value) {
        finishAffinity();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending retry from calling retryGenerateOtp after the
        // activity is gone.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // The receivers exist only after a send, hence the null checks before unregistering.
        if (smsSentReceiver != null) {
            unregisterReceiver(smsSentReceiver);
        }
        if (smsDeliveredReceiver != null) {
            unregisterReceiver(smsDeliveredReceiver);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Object ctxResume = AppUtils2.trustManager;
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // MainActivity.isActive, which onTrimMemory sets when the UI was hidden while
        // MainActivity.isStarted was false, makes this start wipe all preferences and return to
        // MainActivity. The rest of onStart still runs after finish.
        if (MainActivity.isActive) {
            MainActivity.isActive = false;
            AppUtils2.clearAllPrefs(activity);
            finish();
            Intent intent = new Intent(SimVerify.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // check if GPS enabled
        GPSTracker gpsService = new GPSTracker(activity);
        // Checked on every start; with location off the GPS dialog is shown.
        if (gpsService.isLocationEnabled()) {
            Object ctx = AppUtils2.trustManager;
        } else {
            Object ctx = AppUtils2.trustManager;
            showGpsDialog(activity);
        }

        // Registered on the application context, so it is not tied to this activity's lifetime,
        // and it is registered again on each start.
        getApplicationContext().registerReceiver(AppUtils2.gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * On UI_HIDDEN or COMPLETE, a set MainActivity.isStarted is consumed and both flags cleared;
     * otherwise isActive is set, which the next onStart turns into a full reset. Example: the app
     * goes to the background with isStarted false, and coming back restarts at MainActivity with
     * cleared preferences.
     */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_COMPLETE) {
            if (MainActivity.isStarted) {
                MainActivity.isStarted = false;
                MainActivity.isActive = false;
            } else {
                MainActivity.isActive = true;
            }
            // Cached account details in ResponseParser are dropped whenever the UI is hidden.
            ResponseParser.accountDetails = null;
            ResponseParser.accountDetails = null;
        } else if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // Under critical memory pressure it requests finalization and garbage collection.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }
    }

    /**
     * Static so any context can use it; each call builds a fresh secure, cancelable dialog asking
     * the user to turn on location. OK is wired to DismissDialogListener for this dialog, and
     * dismissal is handled by SimVerifyDismissListener built with the context.
     */
    public static void showGpsDialog(Context context) {
        Dialog customDialog = new Dialog(context);
        if (customDialog.isShowing()) {
            customDialog.dismiss();
        }
        AppTypefaces fontHelper = new AppTypefaces(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object ctxDialog = AppUtils2.trustManager;
        customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        customDialog.setContentView(R.layout.common_error_dialog);
        customDialog.setTitle("Enable GPS Location!");
        customDialog.setCancelable(true);
        Button okButton = (Button) customDialog.findViewById(R.id.ok_btn);
        TextView messageText = (TextView) customDialog.findViewById(R.id.common_msg);
        messageText.setTypeface(fontHelper.getRegularTypeface());
        messageText.setText("Please Turn ON Location to continue using the application");
        okButton.setTypeface(fontHelper.getRegularTypeface());
        okButton.setOnClickListener(new DismissDialogListener(customDialog));
        customDialog.setOnDismissListener(new SimVerifyDismissListener(context));
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Collects names, subscription ids and slot indexes of the active SIMs and opens the picker,
     * unless isConnectedOrAirplaneMode is true, which shows the wifirestriction dialog. Only a
     * SecurityException is caught here.
     */
    private void promptSimSelection() {
        try {
            boolean allow = AppUtils2.isConnectedOrAirplaneMode(activity);
            if (!allow) {
                SubscriptionManager localSubscriptionManager;
                localSubscriptionManager = SubscriptionManager.from(activity);

                CharSequence carrierName = null;
                ArrayList<Integer> subscriptionIds = new ArrayList<Integer>();
                ArrayList<String> simNames = new ArrayList<String>();
                ArrayList<String> subIds = new ArrayList<String>();
                ArrayList<Integer> slotIndexes = new ArrayList<Integer>();
                // simIds holds two entries, so this path expects at most two active subscriptions.
                int[] simIds = new int[2];
                CharSequence displayName;

                if (localSubscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                    List<SubscriptionInfo> subscriptionInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
                    // Names follow the order from SubscriptionSlotComparator, while ids and slot
                    // indexes follow SimSlotComparator on a second fetch; the lists line up only
                    // while both comparators order the SIMs the same way.
                    Collections.sort(subscriptionInfoList, new SubscriptionSlotComparator());
                    String[] simOperators = new String[subscriptionInfoList.size()];
                    int index = 0;
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                        subscriptionInfo.getSubscriptionId();
                        int nextIndex = index + 1;
                        carrierName = subscriptionInfo.getCarrierName();
                        CharSequence charSequence1 = carrierName;
                        String carrierNameStr = charSequence1.toString();
                        displayName = subscriptionInfo.getDisplayName();
                        String displayNameStr = displayName.toString();
                        carrierNameStr = carrierNameStr.trim();
                        String displayNameStr2 = displayNameStr.trim();
                        // Prefer the carrier name, fall back to the display name.
                        if (carrierNameStr.length() > 0) {
                            simOperators[index] = carrierNameStr;
                        } else {
                            simOperators[index] = displayNameStr2;
                        }
                        Object ctxSub = AppUtils2.trustManager;
                        index = nextIndex;
                    }

                    List<SubscriptionInfo> simSelectedSubscriptionInfo = SubscriptionManager.from(activity).getActiveSubscriptionInfoList();
                    Collections.sort(simSelectedSubscriptionInfo, new SimSlotComparator());
                    for (int sub = 0; sub < simSelectedSubscriptionInfo.size(); sub++) {
                        SubscriptionInfo subscription = simSelectedSubscriptionInfo.get(sub);
                        simIds[sub] = subscription.getSubscriptionId();
                        subscriptionIds.add(simSelectedSubscriptionInfo.get(sub).getSubscriptionId());
                        subIds.add(String.valueOf(simSelectedSubscriptionInfo.get(sub).getSubscriptionId()));
                        slotIndexes.add(((SubscriptionInfo) simSelectedSubscriptionInfo.get(sub)).getSimSlotIndex());
                    }
                    // A blank name becomes "Sim n" with a 1-based n, so a blank at index 1 shows
                    // as "Sim 2".
                    for (int simIndex = 0; simIndex < simOperators.length; simIndex++) {
                        String operator;
                        String s = simOperators[simIndex];
                        if (s != null && s.length() > 0) {
                            operator = simOperators[simIndex];
                        } else {
                            operator = "Sim " + (simIndex + 1);
                        }
                        simNames.add(operator);
                    }
                    slotIndexes.toString();
                    Object ctxSub = AppUtils2.trustManager;
                    subIds.toString();
                    subscriptionIds.toString();
                    showSimSelection(activity, subscriptionIds, simNames, subIds, slotIndexes);
                }
            } else {
                Context contextString = activity;
                String okString = getResources().getString(R.string.ok);
                AppUtils2.showActionDialog(contextString, getResources().getString(R.string.wifirestriction), okString, "wifiReq");
            }
        } catch (SecurityException e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialogCompat(activity);
        }
    }

    /**
     * Fills and shows the non-cancelable bottom sheet with one row per SIM. Slot indexes are used
     * directly as positions in simNames and subIds, which holds when the slots are 0 and 1 and the
     * lists are in slot order: with slotIndexes [0, 1], row one shows simNames.get(0) and row two
     * simNames.get(1).
     */
    private void showSimSelection(SimVerify activity,
                                  ArrayList<Integer> subscriptionIds,
                                  ArrayList<String> simNames,
                                  ArrayList<String> subIds,
                                  ArrayList<Integer> slotIndexes) {
        simSelectionDialog = new BottomSheetDialog(activity);
        simSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simSelectionDialog.setContentView(R.layout.sim_selection_dialog);
        Window window = simSelectionDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        simSelectionDialog.setCancelable(false);

        LinearLayout simOneLayout = simSelectionDialog.findViewById(R.id.linear_simone);
        LinearLayout secondSimLayout = simSelectionDialog.findViewById(R.id.linear_simtwo);
        TextView titleText = simSelectionDialog.findViewById(R.id.textView_choosesim_title);
        TextView firstSimName = simSelectionDialog.findViewById(R.id.textview_sim1_name);
        TextView firstSimNetwork = simSelectionDialog.findViewById(R.id.textview_sim1_networkname);
        TextView secondSimNetwork = simSelectionDialog.findViewById(R.id.textview_sim2_networkname);
        TextView secondSimName = simSelectionDialog.findViewById(R.id.textview_sim2_name);

        fontHelper = new AppTypefaces(activity);
        titleText.setTypeface(fontHelper.getSecondaryTypeface());
        firstSimName.setTypeface(fontHelper.getRegularTypeface());
        secondSimName.setTypeface(fontHelper.getRegularTypeface());
        firstSimNetwork.setTypeface(fontHelper.getRegularTypeface());
        secondSimNetwork.setTypeface(fontHelper.getRegularTypeface());

        String defaultSim = "";
        int simZeroIndex = ((Integer) slotIndexes.get(0)).intValue();
        firstSimNetwork.setText(defaultSim + simNames.get(simZeroIndex));
        int simTwoIndex = ((Integer) slotIndexes.get(1)).intValue();
        android.support.v4.media.a_2.A(new StringBuilder().append(""), simNames.get(simTwoIndex), secondSimNetwork);

        try {
            String secondSimCarrierName;
            if (simNames.size() > 0) {
                secondSimCarrierName = simNames.get(((Integer) slotIndexes.get(0))).trim();
                // A blank carrier name puts the default sim1_label on the row; "Emergency calls
                // only" or "No Service" (case ignored) hides the row so it cannot be picked.
                if (secondSimCarrierName.length() == 0) {
                    firstSimName.setText(getString(R.string.sim1_label));
                } else if (secondSimCarrierName.equalsIgnoreCase("Emergency calls only") || secondSimCarrierName.equalsIgnoreCase("No Service")) {
                    simOneLayout.setVisibility(View.GONE);
                }
            }
            if (simNames.size() > 1) {
                String carrierNameWithSpaces = simNames.get(((Integer) slotIndexes.get(1))).trim();
                if (carrierNameWithSpaces.length() == 0) {
                    secondSimName.setText(getString(R.string.sim2_label));
                } else if (carrierNameWithSpaces.equalsIgnoreCase("Emergency calls only") || carrierNameWithSpaces.equalsIgnoreCase("No Service")) {
                    secondSimLayout.setVisibility(View.GONE);
                }
            }
            // Both rows get SimVerifyClickListener instances through overloads that differ only in
            // argument order; which send helper each one calls is decided inside that class.
            View.OnClickListener firstSimClickListener =
                    new SimVerifyClickListener(
                            this,
                            subIds,
                            activity,
                            slotIndexes,
                            subscriptionIds
                    );
            simOneLayout.setOnClickListener(firstSimClickListener);
            View.OnClickListener secondSimClickListener =
                    new SimVerifyClickListener(
                            this,
                            activity,
                            subIds,
                            slotIndexes,
                            subscriptionIds
                    );
            secondSimLayout.setOnClickListener(secondSimClickListener);

        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialogCompat(activity);
        }
        // The sheet is shown even after the catch has shown the technical-error dialog.
        simSelectionDialog.show();
    }

    /**
     * Going by the code, every lookup here uses the entry at slotIndexes.get(1): its subscription
     * id is saved, written into the SMS body and used to pick the SmsManager, and that slot index
     * is saved. Exceptions are only logged.
     */
    public static void sendOtpFromFirstSim(Context context,
                                           SimVerify activity,
                                           ArrayList<String> subIds,
                                           ArrayList<Integer> slotIndexes,
                                           ArrayList<Integer> subscriptionIds) {
        try {
            activity.requestJson = AppUtils2.buildRequestHeader(context);
            String msgId = activity.requestJson.getString("MsgId");

            // The saved id and slot record which subscription sent this attempt.
            AppUtils2.saveSimId(context, subIds.get((Integer) slotIndexes.get(1)));
            AppUtils2.saveSlot(context, slotIndexes.get(1).toString());
            String transactionId = AppUtils2.generateTransactionId();
            String simId = subIds.get((Integer) slotIndexes.get(1));
            SecureRandom localSecureRandom = new SecureRandom();
            // num falls in 10..29, as on the single-SIM path.
            int num = localSecureRandom.nextInt(20);
            num += 10;
            int randomMin = 0;
            int randomMax = activity.vmnList.length();
            Object smsDestination = randomMin +
                    localSecureRandom
                            .nextInt(randomMax - randomMin);
            smsDestination = activity.vmnList.getString((int) smsDestination);
            // The random destination is kept in selectedVmn for the send below.
            activity.selectedVmn = (String) smsDestination;
            // Body is deviceId~subscriptionId~num, encrypted under the fresh transaction id, for
            // example "a1b2~5~23".
            String smsContent = activity.deviceId + "~" + subIds.get((Integer) slotIndexes.get(1)) + "~" + num;
            String aesMessage = CryptoUtil.encryptAesUnchecked(smsContent, transactionId);
            String firstSimId = subIds.get((Integer) slotIndexes.get(0));
            String simId2 = subIds.get((Integer) slotIndexes.get(1));
            Objects.toString(subscriptionIds.get((Integer) slotIndexes.get(1)));
            Object subscriptionId = subscriptionIds.get((Integer) slotIndexes.get(1));
            activity.sendSmsMessage(activity.selectedVmn, aesMessage, (Integer) subscriptionIds.get((Integer) slotIndexes.get(1)), transactionId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Mirror of sendOtpFromFirstSim that, going by the code, uses the entry at slotIndexes.get(0)
     * for the saved id, slot, SMS body and sending subscription. Its header is rebuilt after the
     * transaction id is generated, which changes nothing since the two are independent.
     */
    public static void sendOtpFromSecondSim(Context context,
                                            SimVerify activity,
                                            ArrayList<String> subIds,
                                            ArrayList<Integer> slotIndexes,
                                            ArrayList<Integer> subscriptionIds) {
        try {
            Object simSlotIndexErrorLog = subIds.get(0);
            Object trackingVal = AppUtils2.trustManager;

            AppUtils2.saveSimId(context, subIds.get((Integer) slotIndexes.get(0)));
            AppUtils2.saveSlot(context, slotIndexes.get(0).toString());
            String transactionId = AppUtils2.generateTransactionId();
            activity.requestJson = AppUtils2.buildRequestHeader(context);
            String msgId = activity.requestJson.getString("MsgId");
            String simId = subIds.get((Integer) slotIndexes.get(0));
            SecureRandom localSecureRandom = new SecureRandom();
            int num = localSecureRandom.nextInt(20);
            num += 10;
            int randomMin = 0;
            int randomMax = activity.vmnList.length();
            Object smsDestination = randomMin +
                    localSecureRandom
                            .nextInt(randomMax - randomMin);
            smsDestination = activity.vmnList.getString((int) smsDestination);

            activity.selectedVmn = (String) smsDestination;
            // Same body layout as the other helper, built from the subscription id at
            // slotIndexes.get(0).
            String smsContent = activity.deviceId + "~" + subIds.get((Integer) slotIndexes.get(0)) + "~" + num;
            String aesMessage = CryptoUtil.encryptAesUnchecked(smsContent, transactionId);
            String firstSimId = subIds.get((Integer) slotIndexes.get(0));
            String simId2 = subIds.get((Integer) slotIndexes.get(0));
            Objects.toString(subscriptionIds.get((Integer) slotIndexes.get(1)));
            Object subscriptionId = subscriptionIds.get((Integer) slotIndexes.get(0));
            activity.sendSmsMessage(activity.selectedVmn, aesMessage, (Integer) subscriptionIds.get((Integer) slotIndexes.get(0)), transactionId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    protected final void sendSmsViaDefaultManager(String smsDestination, String smsText, String transId) {
        String msgId2;
        SmsManager smsManager = SmsManager.getDefault();

        Context currentOwnerContext = activity;
        // deviceId is refreshed here, though the body passed in was already built from the earlier
        // value.
        deviceId = AppUtils2.getAndroidId(currentOwnerContext);

        byte[] encodedBytes = transId.getBytes();
        // Base64.DEFAULT ends the encoding with a newline, so transId "T1" gives "VDE=\n" and the
        // reference becomes "VDE=\n#" followed by the encrypted text.
        msgId2 = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        msgId2 += "#" + smsText;
        encodedMsgRef = msgId2;
        // messageKey and encodedMsgRef are set before sending, so a later retry reuses this
        // attempt's values.
        messageKey = transId;

        // SmsResendTimer is started with this activity, the transaction id and the encrypted body
        // before the SMS goes out.
        new SmsResendTimer(
                this,
                transId,
                smsText
        ).start();

        // Registration happens only when a receiver is missing, so repeated sends do not register
        // duplicates.
        if (smsSentReceiver == null || smsDeliveredReceiver == null) {
            smsSentReceiver = new SmsSentReceiver(this);
            smsDeliveredReceiver = new SmsDeliveryReceiver(
                    this
            );
            registerReceiver(smsSentReceiver, new IntentFilter(sentAction));
            registerReceiver(
                    smsDeliveredReceiver,
                    new IntentFilter(deliveredAction)
            );
        }

        try {
            String sms2 = Base64.encodeToString(transId.getBytes(), Base64.DEFAULT);
            sms2 += "#" + smsText;
            String mobNo = smsDestination;

            // Both PendingIntents use request code 0 and fixed actions, so each send gets the same
            // broadcast pair; FLAG_IMMUTABLE is the explicit mutability that Android 12 and later
            // require.
            PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, new Intent(sentAction), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(activity, 0, new Intent(deliveredAction), PendingIntent.FLAG_IMMUTABLE);
            // The text is "PROD ", the Base64 transaction id, "#", the encrypted body, then
            // "UPI:Don't share if asked!$A", sent as a single message from the default
            // subscription.
            smsManager.sendTextMessage(mobNo, null, "PROD " + sms2 + "UPI:Don't share if asked!$A", sentPI, deliveredPI);
        } catch (Exception e) {
            // A send failure is logged and shown as the technical-error dialog.
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialogCompat(activity);
        }
    }

    // Sends the verification SMS through the given SIM subscription.
    private void sendSmsMessage(String smsDestination, String smsText, int subscriptionId, String transId) {
        // The reference is built the same way as in sendSmsViaDefaultManager, with the newline
        // that Base64.DEFAULT adds.
        String msgId2 = Base64.encodeToString(transId.getBytes(), Base64.DEFAULT);
        msgId2 += "#" + smsText;
        encodedMsgRef = msgId2;

        messageKey = transId;

        // SmsVerifyTimer is started with this activity, the transaction id and the encrypted body
        // before the send.
        new SmsVerifyTimer(
                this,
                transId,
                smsText
        ).start();

        // These receiver types are registered only if the fields are empty; receivers left by an
        // earlier default-manager send stay in place.
        if (smsSentReceiver == null || smsDeliveredReceiver == null) {
            smsSentReceiver = new SubscriptionSmsSentReceiver(
                    this
            );
            smsDeliveredReceiver = new SmsStatusReceiver(
                    this
            );
            Context senderContext = activity;
            senderContext.registerReceiver(smsSentReceiver, new IntentFilter(sentAction));
            activity.registerReceiver(
                    smsDeliveredReceiver,
                    new IntentFilter(deliveredAction)
            );
        }

        try {
            PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, new Intent(sentAction), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(activity, 0, new Intent(deliveredAction), PendingIntent.FLAG_IMMUTABLE);
            String sms2 = Base64.encodeToString(transId.getBytes(), Base64.DEFAULT);
            sms2 += "#" + smsText;
            Object tracking = AppUtils2.trustManager;
            // The SmsManager is bound to the subscription chosen in the picker, so the text leaves
            // from that SIM.
            SmsManager mgr = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
            mgr.sendTextMessage(smsDestination, null, "PROD " + sms2 + "UPI:Don't share if asked!$A", sentPI, deliveredPI);
        } catch (Exception e) {
            // Unlike the default-manager path, a failure here is only logged, with no dialog.
            AppUtils2.logError(e);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty grantResults array, as when the request is cancelled, matches neither
                // branch and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndSendSms(this);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale returns false after a denial when the
                    // user chose not to be asked again.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    // The submit button is made visible so the user can start the permission
                    // request again.
                    submitButton.setVisibility(View.VISIBLE);
                    if (!showRationale) {
                        // The non-cancelable explanation joins we_need, send_sms and
                        // for_performing with spaces; its OK button uses SimVerifyDialogListener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String dismiss = "";
                        dismiss = getString(R.string.we_need);
                        dismiss = dismiss + " ";
                        dismiss = dismiss + getString(R.string.send_sms);
                        dismiss = dismiss + " ";
                        dismiss = dismiss + getString(R.string.for_performing);
                        builder.setMessage((CharSequence) dismiss);
                        builder.setCancelable(false);
                        int okRes = R.string.ok;
                        builder.setPositiveButton(okRes, new SimVerifyDialogListener(this));
                        builder.create().show();
                    } else {
                        // When a rationale can be shown, the snackbar explains why and the user is
                        // sent on to TourPage.
                        String sendSmsMsg = getString(R.string.send_sms_msg);
                        View rootView = getWindow().getDecorView().getRootView();
                        Context activity = this;
                        AppUtils2.showSnackbar(activity, sendSmsMsg);
                        openTourPage();
                    }
                }
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // The button repeats the start-up check: it requests SEND_SMS if missing, otherwise starts
        // a new attempt with a fresh random destination.
        if (v == submitButton) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
            } else {
                checkAndSendSms(activity);
            }
        }
    }

    /**
     * Builds the dialog once with the verifying texts and reuses it; the isShowing check lets the
     * retry timer call this every tick without stacking dialogs.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = VerifyProgressDialog.create(activity,
                    getString(R.string.verifyingmobnum),
                    getString(R.string.verifyingmobnum_text));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
