/*
 * Gates entry to the app behind a four-digit PIN or a fingerprint, after first turning away rooted
 * devices and checking that the SIM subscription saved at registration is still the active one. A
 * PIN attempt goes through validatePin and a fingerprint attempt through requestMobileLogin; both
 * end in sendLoginRequest, which encrypts the request with CryptoUtil and queues it.
 * handleLoginResponse then writes the reply's values into preferences and routes the user to a
 * menu dialog, the VmnList flow or navigateAfterLogin. Fields carry the state between these steps:
 * the request header, the launch-intent extras, regStatus and otpRequired taken from the reply,
 * and one wait dialog reused by every request. Language, QR scan, restore and deep-link pay
 * screens are fragments placed in container1, and onKeyDown picks the back action from the
 * fragment on screen.
 */
package com.vellanix.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;


import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sendmoney.DeepLinkPayFragment;
import app.sendmoney.TransferSuccessFragment;
import app.restore.RestoreAccFragment;
import app.restore.RestoreVpaFragment;
import app.login.QrScanFragment;
import app.profile.LanguageFragment;
import app.approval.PendingApprovalListFragment;
import app.model.ReportData;
import app.listeners.LoginClickListener;
import app.parse.ResponseParser;
import app.util.AppUtils2;
import app.util.AppTypefaces;
import app.util.WaitDialog;
import app.util.RequestQueueManager;
import app.util.CryptoUtil;
import app.util.SimStateReader;
import dialogs.DialogUtils;
import security.RootDetector;

/**
 * Login screen.
 */
public class LoginPage extends FragmentActivity implements View.OnClickListener, AppUtils2.ActionCallback {
    public static final int ZERO = 0;
    TextView userNameView;
    TextView forgotPassView;
    TextView fingerprintLoginView;
    TextView languageView;
    TextView scanPayView;
    /**
     * simId is the decrypted subscription id saved at registration and activeSimId is the one
     * detected now; onCreate compares them case-insensitively. goToPage and merchantData come from
     * the launch intent and steer navigateAfterLogin and the VMN flow. gcmId becomes an empty
     * string when none is stored, and handleLoginResponse writes regStatus.
     */
    String simId, activeSimId, goToPage, merchantData, gcmId, regStatus;
    /**
     * Filled from a VmnList reply and passed on to SimVerify in its string form.
     */
    JSONArray vmnList;
    /**
     * Kept so showMenuDialog can refuse to open a second menu dialog while this one is still
     * showing.
     */
    Dialog menuDialog;
    ImageView passVisibilityView;
    /**
     * Begun by either fragment branch of navigateAfterLogin and committed once at the end of that
     * method.
     */
    FragmentTransaction transaction;
    /**
     * Self-reference set in the constructor; the static helpers reach the activity's context
     * through it.
     */
    LoginPage activity;
    /**
     * pinEntry is the real four-digit input; onCreate hides mockPinEntry.
     */
    PinEntryEdittext pinEntry, mockPinEntry;
    /**
     * Request header from AppUtils2.buildRequestHeader, rebuilt before each login attempt;
     * sendLoginRequest reads its MsgId.
     */
    JSONObject userInfo;
    /**
     * Header for the VmnList call; loadUserAndFetchVmn replaces it before fetchVmnList adds
     * operationName.
     */
    JSONObject requestBody = new JSONObject();
    AppTypefaces fontProvider;
    /**
     * Set when more than one SIM is active and no slot is stored, so onCreate has to look for the
     * stored id in both slots.
     */
    boolean simSelectionPending;
    /**
     * Rebuilt on every getSimSubscriptionId call, holding the active ids in slot order.
     */
    ArrayList<Integer> subscriptionIds;
    /**
     * Created on first use and shared by the login and VmnList requests; dismissProgress hides it.
     */
    private WaitDialog loadingDialog;
    /**
     * pin holds the trimmed field text; otpRequired is copied from a successful login reply and
     * read by navigateAfterLogin.
     */
    private String pin, otpRequired;

    public LoginPage() {
        // Set in the constructor so every later use of activity, including from the static
        // helpers, refers to this instance.
        this.activity = LoginPage.this;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, because Android rejects window
        // features once content has been added. FLAG_SECURE keeps the PIN screen out of
        // screenshots and out of the recent-apps preview.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it applies is already in effect when the
        // layout's strings are inflated.
        AppUtils2.applyLocaleFromLanguage(this.activity);
        setContentView(R.layout.login);

        String msg2 = null;
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.check_logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        Base64.encodeBase64(Base64.encodeBase64(b));

        // rooted device check
        boolean rootedDevice = new RootDetector(activity).isRooted() || AppUtils2.isDeviceRooted();
        // If either detector flags the device, the user sees a toast and the activity finishes.
        // None of the view setup in the else branch runs, so the screen never becomes usable.
        if (rootedDevice) {
            Toast.makeText(activity, getString(R.string.rooteddevicemsg), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Intent intent = getIntent();
            Objects.requireNonNull(intent);
            // The GoToPage and MerchantData extras are kept for navigateAfterLogin, which opens a
            // fragment for COLLECT or SENDMONEY_MERCHANT.
            goToPage = intent.getStringExtra("GoToPage");
            merchantData = getIntent().getStringExtra("MerchantData");
            Context context = activity;
            Objects.requireNonNull(context);
            // The registered subscription id is stored encrypted under simID; if the entry is
            // missing, simId stays null.
            String msg = context.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
                    .getString("simID", null);
            simId = msg != null ? AppUtils2.decryptValue(context, msg) : null;
            // With no registered SIM, all preferences are wiped and MainActivity starts as a new
            // task that clears the stack above it. This activity is not finished here, so the view
            // setup further down still runs.
            if (simId == null) {
                AppUtils2.clearAllPrefs(activity);
                Intent i = new Intent(activity, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                Boolean multisim = false;
                SubscriptionManager subMgr = SubscriptionManager.from(activity);
                // Without READ_PHONE_STATE the whole SIM check is skipped: no dialog appears and
                // LoginVisibilityTask is never posted.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // stays false when the SIM state could not be read
                    boolean simStateRead = true;
                    // When more than one subscription is active, the stored slot decides which one
                    // is compared. Example: a stored slot of "1" takes the id at position 1 of the
                    // slot-sorted list.
                    if (subMgr.getActiveSubscriptionInfoCount() > 1) multisim = true;
                    if (multisim) {
                        msg2 = activity.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
                                .getString("slot", null);
                        String slotId = msg2 != null ? AppUtils2.decryptValue(activity, msg2) : null;
                        // No slot has been saved yet, so the pending branch below looks for the
                        // stored id in both slots.
                        if (slotId == null) {
                            simSelectionPending = true;
                        } else if (slotId.equalsIgnoreCase("0")) {
                            activeSimId = getSimSubscriptionId(0);
                        } else if (slotId.equalsIgnoreCase("1")) {
                            activeSimId = getSimSubscriptionId(1);
                        }
                    } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // Single-SIM path. With exactly one active entry, its id is used. With
                        // more entries, SimStateReader's readiness flags pick the first ready
                        // slot; if neither slot is ready, activeSimId stays null.
                        List<SubscriptionInfo> subscriptionInfoList = subMgr.getActiveSubscriptionInfoList();
                        SimStateReader simDataHolder = SimStateReader.getInstance(activity);
                        if (subscriptionInfoList != null && subscriptionInfoList.size() == 1) {
                            subscriptionInfoList.size();
                            activeSimId = String.valueOf(subscriptionInfoList.get(0).getSubscriptionId());
                        } else if (subscriptionInfoList != null && subscriptionInfoList.size() > 1) {
                            if (simDataHolder.getSim1Ready()) {
                                activeSimId = String.valueOf(subscriptionInfoList.get(0).getSubscriptionId());
                            } else if (simDataHolder.getSim2Ready()) {
                                activeSimId = String.valueOf(subscriptionInfoList.get(1).getSubscriptionId());
                            }
                        }
                    } else {
                        simStateRead = false;
                    }
                    if (simStateRead) {
                        String errMsg = null;
                        // With a selection pending, the stored id is looked for in slot 0 and then
                        // slot 1. A match saves that id and slot and leaves simSelectionPending
                        // true, so no dialog appears. No match clears both saved values, shows the
                        // simnotavailable error dialog and then the mismatch dialog.
                        if (simSelectionPending) {
                            String sim1SubscriptionId = getSimSubscriptionId(0);
                            String sim2SubscriptionId = getSimSubscriptionId(1);
                            if (sim1SubscriptionId != null && sim1SubscriptionId.equalsIgnoreCase(simId)) {
                                simSelectionPending = true;
                                AppUtils2.saveSimId(activity, sim1SubscriptionId);
                                AppUtils2.saveSlot(activity, "0");
                            } else if (sim2SubscriptionId != null && sim2SubscriptionId.equalsIgnoreCase(simId)) {
                                simSelectionPending = true;
                                AppUtils2.saveSimId(activity, sim2SubscriptionId);
                                AppUtils2.saveSlot(activity, "1");
                            } else {
                                simSelectionPending = false;
                                AppUtils2.saveSimId(activity, null);
                                AppUtils2.saveSlot(activity, null);
                                errMsg = getString(R.string.simnotavailable);
                                showErrorDialog(activity, errMsg);
                            }
                            if (!simSelectionPending) {
                                errMsg = getString(R.string.simdetailsmismatch);
                                displayMsg(activity, errMsg);
                            }
                        } else {
                            // A null or empty active id means no usable SIM. Equal ids post
                            // LoginVisibilityTask to this thread's message queue, so it runs after
                            // onCreate returns. Different ids, for example stored 3 and active 5,
                            // show the mismatch dialog.
                            if (activeSimId == null || activeSimId.equalsIgnoreCase("")) {
                                errMsg = getString(R.string.simnotavailable);
                                showErrorDialog(activity, errMsg);
                            } else if (simId.equalsIgnoreCase(activeSimId)) {
                                new Handler().post(new LoginVisibilityTask(this));
                            } else {
                                errMsg = getString(R.string.simdetailsmismatch);
                                displayMsg(activity, errMsg);
                            }
                        }
                    }
                }
            }


            fontProvider = new AppTypefaces(activity);
            userInfo = new JSONObject();
            // The header built here is rebuilt before each request, so values that change after
            // onCreate are picked up.
            userInfo = AppUtils2.buildRequestHeader(activity);
            pinEntry = (PinEntryEdittext) findViewById(R.id.login_pass_entry);
            mockPinEntry = (PinEntryEdittext) findViewById(R.id.login_pass_entry_mock);
            forgotPassView = (TextView) findViewById(R.id.forgot_pass);
            forgotPassView.setTypeface(fontProvider.getRegularTypeface());
            // The input filter and setMaxLength both cap the field at four characters, which is
            // the exact length validatePin needs before it sends anything.
            pinEntry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            pinEntry.setFocusable(true);
            pinEntry.setMaxLength(4);
            pinEntry.enableAnimation();
            mockPinEntry.setVisibility(View.GONE);
            TextView textHello = (TextView) findViewById(R.id.text_hello);
            userNameView = (TextView) findViewById(R.id.user_name);
            passVisibilityView = (ImageView) findViewById(R.id.pass_visibility);
            fingerprintLoginView = (TextView) findViewById(R.id.login_withfingerprint);
            fingerprintLoginView.setClickable(true);
            TextView textLogin = (TextView) findViewById(R.id.text_login);
            scanPayView = (TextView) findViewById(R.id.scanPay);
            languageView = (TextView) findViewById(R.id.languageSelection);
            scanPayView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            Objects.requireNonNull(activity);
            String name = AppUtils2.getName(activity);
            // An empty or missing saved name leaves the layout's default text in place.
            if (name != null && name.length() > 0) {
                userNameView.setText(name);
            }
            pinEntry.requestFocus();
            // Every edit of the PIN field is reported to LoginTextWatcher.
            pinEntry.addTextChangedListener(new LoginTextWatcher(this));
            fingerprintLoginView.setOnClickListener(new LoginClickListener(this, 1));
            passVisibilityView.setOnClickListener(this);
            // onClick returns at once for this view, so showing or hiding the PIN depends on
            // PasswordToggleListener's touch handling.
            passVisibilityView.setOnTouchListener(new PasswordToggleListener(this));
            forgotPassView.setOnClickListener(new LoginPageSubmitListener(this));
            // A View holds only one click listener, so this replaces the one set on languageView
            // above; taps on it reach LoginPageActionListener, not onClick.
            languageView.setOnClickListener(new LoginPageActionListener(this));
            // Firebase is initialised before FirebaseInstanceId is used. The success listener is
            // registered against this activity, so the Tasks API removes it when the activity
            // stops.
            FirebaseApp.initializeApp(activity);
            FirebaseInstanceId.getInstance().getToken();
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(LoginPage.this, new FirebaseTokenListener(this));
        }
    }

    /**
     * Handles Pin Validation Part And Login Request.
     */
    static void validatePin(LoginPage loginPage) {
        Editable trimmed = loginPage.pinEntry.getText();
        Objects.requireNonNull(trimmed);
        // The method goes on only when the trimmed length is exactly four; shorter input returns
        // without any message, so calling it before the field is full does nothing.
        loginPage.pin = trimmed.toString().trim();
        if (loginPage.pin.length() == 4) {
            loginPage.activity.getClass();
            loginPage.gcmId = AppUtils2.getGcmId(loginPage.activity);
            // A missing GCM id becomes an empty string, so the null test below never fires on it.
            // The validation message is then driven only by the key from AppUtils2.getRsaPuk being
            // missing or empty.
            if (loginPage.gcmId == null) {
                loginPage.gcmId = "";
            }
            String rsaPuk = AppUtils2.getRsaPuk(loginPage.activity);
            if (loginPage.gcmId == null || rsaPuk == null || rsaPuk.isEmpty()) {
                loginPage.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.err_msg_validation));
            } else {
                loginPage.userInfo = AppUtils2.buildRequestHeader(loginPage.activity);
                if (AppUtils2.isNetworkConnected(loginPage.activity)) {
                    // The PIN is encrypted with that key through CryptoUtil and sent with
                    // FingerPrint set to N.
                    String pinEnc = CryptoUtil.encryptRsaWithKey(loginPage.pin, rsaPuk);
                    loginPage.sendLoginRequest(pinEnc, loginPage.gcmId, "N");
                } else {
                    // When offline, the keyboard is hidden, a snackbar is shown and no request is
                    // made.
                    AppUtils2.hideKeyboard(loginPage);
                    loginPage.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.internetnotavailable));
                }
            }
        }
    }

    /**
     * Sends a login request with the fingerprint flag set.
     */
    static void requestMobileLogin(LoginPage loginPage) throws JSONException {
        loginPage.activity.getClass();
        // The GCM id gets the same empty-string default as in validatePin.
        loginPage.gcmId = AppUtils2.getGcmId(loginPage.activity);
        if (loginPage.gcmId == null) {
            loginPage.gcmId = "";
        }
        loginPage.userInfo = new JSONObject();
        loginPage.userInfo = AppUtils2.buildRequestHeader(loginPage.activity);
        if (AppUtils2.isNetworkConnected(loginPage.activity)) {
            // has() is checked first because JSONObject.getString throws when the key is absent. A
            // missing or empty MobileNo shows the mobnummissing toast instead of sending.
            // Otherwise the request goes out with an empty PIN and FingerPrint set to Y.
            if (loginPage.userInfo.has("MobileNo") && loginPage.userInfo.getString("MobileNo") != null && loginPage.userInfo.getString("MobileNo").length() > 0) {
                String pinEnc = "";
                loginPage.sendLoginRequest(pinEnc, loginPage.gcmId, "Y");
            } else {
                Toast.makeText(loginPage.activity, loginPage.getString(R.string.mobnummissing), Toast.LENGTH_LONG).show();
            }
        } else {
            loginPage.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.internetnotavailable));
        }
    }

    /**
     * Handling Login Response
     */
    static void handleLoginResponse(LoginPage loginPage, String jsonText, String requestId) {
        // A null reply shows the generic communication-error snackbar.
        if (jsonText != null) {
            ArrayList<ReportData> data = ResponseParser.parseRegistration(jsonText, requestId);
            // The parsed list must start with an entry whose task assignee is LoginResponse;
            // otherwise the generic error snackbar is shown. Each entry is then handled in turn,
            // with its status code taken from getUserLocale and its message text from getUserName.
            if (data != null && data.get(0).getTaskAssignee() != null &&
                    data.get(0).getTaskAssignee().equals("LoginResponse")) {
                if (data.size() > 0) {
                    int i = 0;
                    while (i < data.size()) {
                        String code = data.get(i).getUserLocale();
                        String name = data.get(i).getUserName();
                        if (code != null) {
                            // The progress indicator is hidden for any entry that carries a code,
                            // before the code is branched on.
                            DialogUtils.setProgressVisible(loginPage, false);
                            if (code.equalsIgnoreCase("000")) {
                                String navPage = data.get(i).getSortKey();
                                String authority = data.get(i).getPendingApprovalCount();
                                String cMode = data.get(i).getFaqUpdateLastDate();
                                String fileUrl = data.get(i).getReportSummary();
                                String otp = data.get(i).getPageNumber();
                                String flag = data.get(i).getTaskNote();
                                String counter = data.get(i).getHeaderText();
                                String addrLine2 = data.get(i).getSortOrder();
                                String branchId = data.get(i).getReportStatus();
                                String versionInfo = data.get(i).getReportSubtitle();
                                String capLimit = data.get(i).getPageTotal();
                                String qrLimit = data.get(i).getPageFooter();
                                String kycStatus = data.get(i).getMetricTarget();
                                String otpTimer = data.get(i).getReportVersion();
                                String defAcc = data.get(i).getReportTitle();
                                String mbeba = data.get(i).getImageUrl();
                                // regStatus and otpRequired are kept on the activity because
                                // navigateAfterLogin reads them from there.
                                loginPage.regStatus = kycStatus;
                                String otpFlag = data.get(i).getFooterText();
                                loginPage.otpRequired = otpFlag;

                                // A missing defAcc counts as N. Y wipes the transaction and all
                                // other preferences, drops ResponseParser.accountDetails and
                                // starts MainActivity; none of the preference writes below happen.
                                defAcc = defAcc != null ? defAcc : "N";
                                Objects.toString(data.get(0));
                                if (defAcc.equalsIgnoreCase("Y")) {
                                    AppUtils2.clearTransactionPrefs(loginPage.activity);
                                    ResponseParser.accountDetails = null;
                                    AppUtils2.clearAllPrefs(loginPage.activity);
                                    Intent i1 = new Intent(loginPage.activity, MainActivity.class);
                                    loginPage.startActivity(i1);
                                } else {

                                    // Each encrypted value is written in the same order: remove
                                    // the key and commit, then encrypt, put and commit again. If
                                    // encryptValue throws, the removal is already saved, so an old
                                    // MBEBA value never survives next to a failed new one.
                                    if (mbeba != null && mbeba.length() > 0) {

                                        SharedPreferences sp = loginPage.activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();

                                        prefEditor.remove("MBEBA");

                                        prefEditor.commit();

                                        try {
                                            Context context = loginPage.activity;
                                            String mbebaEnc = AppUtils2.encryptValue(context, mbeba);
                                            prefEditor.putString("MBEBA", mbebaEnc);
                                        } catch (Exception e) {
                                            AppUtils2.logError(e);
                                        }


                                        prefEditor.commit();
                                    }


                                    // ExpiryTime uses the same remove, encrypt and put order, so a
                                    // failed encryption leaves the key absent.
                                    if (otpTimer != null && otpTimer.length() > 0) {

                                        SharedPreferences sp = loginPage.activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();

                                        prefEditor.remove("ExpiryTime");

                                        prefEditor.commit();

                                        try {
                                            Context context = loginPage.activity;
                                            String otpTimerEnc = AppUtils2.encryptValue(context, otpTimer);
                                            prefEditor.putString("ExpiryTime", otpTimerEnc);
                                        } catch (Exception e) {
                                            AppUtils2.logError(e);
                                        }


                                        prefEditor.commit();
                                    }


                                    if (counter != null && counter.length() > 0) {

                                        AppUtils2.saveName(loginPage.activity, counter);

                                    }

                                    // CLastName is filled from the value read into versionInfo, in
                                    // the same remove-then-encrypt order.
                                    if (versionInfo != null && versionInfo.length() > 0) {

                                        SharedPreferences sp = loginPage.activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();

                                        prefEditor.remove("CLastName");

                                        prefEditor.commit();

                                        try {
                                            Context context = loginPage.activity;
                                            String cLastNameEnc = AppUtils2.encryptValue(context, versionInfo);
                                            prefEditor.putString("CLastName", cLastNameEnc);
                                        } catch (Exception e) {
                                            AppUtils2.logError(e);
                                        }

                                        prefEditor.commit();
                                    }

                                    if (addrLine2 != null && addrLine2.length() > 0) {

                                        AppUtils2.saveDefVirAddr(loginPage.activity, addrLine2);

                                    }


                                    // When the reply has no default account, the stored defAcc key
                                    // is removed, so an earlier account is not kept.
                                    if (branchId != null && branchId.length() > 0) {
                                        AppUtils2.saveDefAccount(loginPage.activity, branchId);
                                    } else {
                                        SharedPreferences sp = loginPage.activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();
                                        prefEditor.remove("defAcc");
                                        prefEditor.commit();
                                    }
                                    AppUtils2.getDefaultAccount(loginPage.activity);
                                    // The progress indicator comes back only when a default
                                    // address and an account are both present and mbeba is exactly
                                    // Y. Unlike most of the flags here, this match is
                                    // case-sensitive.
                                    if (addrLine2 != null && addrLine2.length() > 0 &&
                                            branchId != null && branchId.length() > 0 &&
                                            mbeba != null && mbeba.equals("Y")) {


                                        DialogUtils.setProgressVisible(loginPage, true);
                                    }
                                    // AadhaarFlag follows the same remove, encrypt and put order;
                                    // the context is null-checked first.
                                    if (flag != null && flag.length() > 0) {

                                        Context context = loginPage.activity;
                                        Objects.requireNonNull(context);
                                        SharedPreferences sp = context.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();

                                        prefEditor.remove("AadhaarFlag");

                                        prefEditor.commit();

                                        try {
                                            String flagEncrypt = AppUtils2.encryptValue(context, flag);
                                            prefEditor.putString("AadhaarFlag", flagEncrypt);
                                        } catch (Exception e1) {
                                            AppUtils2.logError(e1);
                                        }


                                        prefEditor.commit();
                                    }
                                    // capLimit and qrLimit are saved through AppUtils2.savePref
                                    // rather than the explicit encrypt sequence used above.
                                    if (capLimit != null && capLimit.length() > 0) {

                                        AppUtils2.savePref(loginPage.activity, "capLimit", capLimit);

                                    }

                                    if (qrLimit != null && qrLimit.length() > 0) {

                                        AppUtils2.savePref(loginPage.activity, "qrLimit", qrLimit);

                                    }


                                    // A missing or empty count is stored as "0", so the key is
                                    // written either way.
                                    if (authority == null || authority.isEmpty()) {

                                        AppUtils2.savePendingApprovalCount(loginPage.activity, "0");
                                    } else {

                                        AppUtils2.savePendingApprovalCount(loginPage.activity, authority);
                                    }

                                    if (cMode != null && !cMode.isEmpty()) {

                                        SharedPreferences sp = loginPage.activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = sp.edit();

                                        prefEditor.remove("FaqUpdateLastDate");

                                        prefEditor.commit();

                                        try {
                                            Context context = loginPage.activity;
                                            String lastDateEnc = AppUtils2.encryptValue(context, cMode);
                                            prefEditor.putString("FaqUpdateLastDate", lastDateEnc);
                                        } catch (Exception e) {
                                            AppUtils2.logError(e);
                                        }

                                        prefEditor.commit();
                                    }

                                    // After saving, routing runs in priority order. fileUrl Y
                                    // starts the VmnList fetch. navPage O opens the menu dialog
                                    // with both buttons. navPage M opens it with Cancel hidden;
                                    // once M matches, the not-N test adds nothing. Anything else
                                    // goes to navigateAfterLogin. In both dialog cases the otp
                                    // value becomes the dialog text.
                                    if (fileUrl != null && fileUrl.equalsIgnoreCase("Y")) {
                                        loginPage.loadUserAndFetchVmn();
                                    } else if (navPage != null && navPage.equalsIgnoreCase("O")) {
                                        loginPage.showMenuDialog(loginPage.activity, "O", otp);
                                    } else if (navPage != null && !navPage.equalsIgnoreCase("N")
                                            && navPage.equalsIgnoreCase("M")) {
                                        loginPage.showMenuDialog(loginPage.activity, "M", otp);
                                    } else {

                                        loginPage.navigateAfterLogin();
                                    }
                                }
                            } else {
                                // For other codes: 222 wipes preferences and starts MainActivity;
                                // 333 with a message shows it in an OK dialog; 150 shows the menu
                                // dialog without Cancel, using the message as its text.
                                if (code.equalsIgnoreCase("222")) {
                                    AppUtils2.clearAllPrefs(loginPage.activity);
                                    Intent i2 = new Intent(loginPage.activity, MainActivity.class);
                                    loginPage.startActivity(i2);
                                } else if (code.equalsIgnoreCase("333") && name != null && !name.isEmpty()) {
                                    AppUtils2.showOkDialog(loginPage.activity, name);
                                } else if (code.equalsIgnoreCase("150")) {
                                    loginPage.showMenuDialog(loginPage.activity, "M", name);
                                } else {
                                    // Any other code that carries a message still follows fileUrl
                                    // Y and navPage M as the success path does, and otherwise
                                    // shows the message in a snackbar. With no message, the
                                    // generic error is shown.
                                    if (name != null && !name.isEmpty()) {
                                        String navPage = data.get(i).getSortKey();
                                        String fileUrl = data.get(i).getReportSummary();
                                        String otp = data.get(i).getPageNumber();
                                        if (fileUrl != null && fileUrl.equalsIgnoreCase("Y")) {
                                            loginPage.loadUserAndFetchVmn();
                                        } else if (navPage != null && navPage.equalsIgnoreCase("M")) {
                                            loginPage.showMenuDialog(loginPage.activity, "M", otp);
                                        } else {
                                            loginPage.getWindow().getDecorView().getRootView();
                                            AppUtils2.showSnackbar(loginPage.activity, name);
                                        }
                                    } else {
                                        loginPage.getWindow().getDecorView().getRootView();
                                        AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.err_msg_commm));
                                    }
                                }
                            }
                        } else {
                            // An entry with no code shows the generic error and the loop moves on,
                            // so several such entries produce several snackbars.
                            loginPage.getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.err_msg_commm));
                        }
                        i++;
                    }
                }
            } else {
                loginPage.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.err_msg_commm));
            }
        } else {
            loginPage.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(loginPage.activity, loginPage.getString(R.string.err_msg_commm));
        }
    }

    /**
     * Requesting For Login
     */
    private void sendLoginRequest(String encryptPin, String gcmId, String m_method_type) {
        String msgId;

        JSONObject jsonObject = new JSONObject();
        JSONObject reqObject = new JSONObject();
        try {
            // reqObject starts from the device info and gains the encrypted PIN, the GCM id, the
            // Y/N fingerprint flag and the fresh header under UPI; it is then wrapped as req
            // before encryption.
            reqObject = AppUtils2.buildDeviceInfo(activity);
            userInfo = new JSONObject();
            userInfo = AppUtils2.buildRequestHeader(activity);
            userInfo.put("operationName", "Login");

            reqObject.put("AppPwd", encryptPin);
            reqObject.put("GcmID", gcmId);
            reqObject.put("FingerPrint", m_method_type);
            reqObject.put("MobileOsType", "Android");
            reqObject.put("ReqMethodType", "Normal");
            reqObject.put("UPI", userInfo);
            jsonObject.put("req", reqObject);
            jsonObject.toString();
            JSONObject requestObject = new JSONObject();
            JSONObject req = new JSONObject();
            // MsgId ties the two encrypted parts together. MetaData is the inner JSON encrypted by
            // CryptoUtil with msgId as the second argument, and MetaInfo is msgId passed through
            // the stored-certificate call. getString throws if the header lacks MsgId; the catch
            // below logs it, and nothing is sent or shown.
            msgId = userInfo.getString("MsgId");
            String metaData = CryptoUtil.encryptAesUnchecked(jsonObject.toString(), msgId);
            Context context = activity;
            String metaInfo = CryptoUtil.encryptRsaWithStoredCert(context, msgId);

            // The outer object holds only the encrypted pair plus the plain DeviceType and
            // operationName fields.
            requestObject.put("MetaData", metaData);
            requestObject.put("MetaInfo", metaInfo);
            requestObject.put("DeviceType", "Android");
            requestObject.put("operationName", "Login");

            req.put("req", requestObject);


            userInfo.toString(10);
            requestObject.toString(10);
            // The wait dialog is created once and shown only if it is not already up, so repeated
            // attempts reuse it.
            if (loadingDialog == null) loadingDialog = WaitDialog.createDialog(activity);
            if (!loadingDialog.isShowing()) loadingDialog.show();
            // msgId is handed to the response listener so the reply is parsed with the same id
            // that went into this request.
            LoginJsonRequest upiJsonRequest = new LoginJsonRequest(req,
                    new LoginResponseListener(this, msgId),
                    new LoginErrorListener(this));
            RequestQueueManager.getInstance(activity).addRequest(upiJsonRequest);
        } catch (Exception je) {
            AppUtils2.logError(je);
        }
    }

    /**
     * Returns, as text, the subscription id at position loc (0 or 1) of the active subscriptions
     * sorted by SIM slot index. Example: id 7 in slot 1 and id 4 in slot 0 sort to [4, 7], so loc
     * 0 gives "4" and loc 1 gives "7". It returns null without READ_PHONE_STATE or for any other
     * loc, and it resets the subscriptionIds field on every call.
     */
    private String getSimSubscriptionId(int loc) {
        String simID = null, slot = null;
        ArrayList<String> simIdList = new ArrayList<>();
        subscriptionIds = new ArrayList<>();
        SubscriptionManager sm;
        sm = SubscriptionManager.from(activity);


        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // The lists are filled only when more than one subscription is active.
            if (sm.getActiveSubscriptionInfoCount() > 1) {

                List<SubscriptionInfo> infos = sm.getActiveSubscriptionInfoList();
                Collections.sort(infos, new SimSlotOrderComparator());
                for (SubscriptionInfo info : infos) {
                    slot = String.valueOf(info.getSubscriptionId());

                }
                List<SubscriptionInfo> subscriptionInfos = SubscriptionManager.from(activity).getActiveSubscriptionInfoList();
                // The ids come from this second sorted list; each one goes into subscriptionIds
                // and, as text, into simIdList.
                Collections.sort(subscriptionInfos, new SimSlotIndexComparator());
                for (int idx = 0; idx < subscriptionInfos.size(); idx++) {
                    subscriptionIds.add(subscriptionInfos.get(idx).getSubscriptionId());
                }
                for (int l = 0; l < subscriptionIds.size(); l++) {
                    slot = String.valueOf(subscriptionIds.get(l));
                    simIdList.add(slot);

                }

            }


        } else {
            return null;
        }

        if (loc == 0) {

            simID = simIdList.get(0);
        } else if (loc == 1) {

            simID = simIdList.get(1);
        } else {
            return null;
        }
        return simID;
    }

    /**
     * Builds the request header and fetches the VMN list.
     */
    final void loadUserAndFetchVmn() {
        try {
            // requestBody is replaced with a fresh header so nothing from an earlier call remains;
            // any exception from building or sending is logged.
            requestBody = new JSONObject();
            requestBody = AppUtils2.buildRequestHeader(activity);
            fetchVmnList();
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Sends the VmnList request.
     */
    private void fetchVmnList() throws JSONException {
        // operationName is set inside the header and again on the outer request object.
        requestBody.put("operationName", "VmnList");
        JSONObject reqObject = new JSONObject();
        reqObject = AppUtils2.buildDeviceInfo(activity);
        JSONObject requestObject = android.support.v4.media.a_2.z(reqObject, "UPI", requestBody);
        JSONObject jsonObject = new JSONObject();
        // msgId is never reassigned, which lets the anonymous listener capture it; as in
        // sendLoginRequest, it is passed to both CryptoUtil calls.
        String msgId = requestBody.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(reqObject.toString(), msgId);
        Context context = activity;
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(context, msgId);

        requestObject.put("MetaData", metaData);
        requestObject.put("MetaInfo", metaInfo);
        requestObject.put("DeviceType", "Android");
        requestObject.put("operationName", "VmnList");
        jsonObject.put("req", requestObject);

        // The same lazily created wait dialog is reused and shown only if hidden.
        if (loadingDialog == null) loadingDialog = WaitDialog.createDialog(activity);
        if (!loadingDialog.isShowing()) loadingDialog.show();
        UpiJsonRequest upiJsonRequest = new UpiJsonRequest(jsonObject, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // Progress is dismissed before the reply is handled, so it is gone even if the
                // handler throws; such exceptions are only logged.
                dismissProgress();
                try {
                    LoginPage.handleVmnListResponse(LoginPage.this, response, msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Any network error dismisses progress and shows the generic home error dialog.
                dismissProgress();
                AppUtils2.showHomeErrorDialog(activity, getResources().getString(R.string.err_msg_commm));
            }
        });
        RequestQueueManager.getInstance(activity).addRequest(upiJsonRequest);
    }

    /**
     * Handling VmnList Response
     */
    static void handleVmnListResponse(LoginPage loginPage, Object responseText, String msgId) {
        // Only a VmnListResponse with code VN000 continues: the comment list becomes vmnList, and
        // SimVerify opens for ForgotPasscode with the merchant data, a retryCount of 0 and the
        // list as text. Any other code toasts the reply's message and finishes the activity. A
        // reply that does not parse to VmnListResponse toasts unabletogetvmn and finishes.
        ReportData resp = ResponseParser.parseVpaStatus(responseText.toString(), msgId);
        if (resp != null && resp.getTaskAssignee() != null &&
                resp.getTaskAssignee().equalsIgnoreCase("VmnListResponse")) {
            if (resp.getUserLocale() != null && resp.getUserLocale().equalsIgnoreCase("VN000")) {
                loginPage.vmnList = resp.getCommentList();
                Intent i = new Intent(loginPage, SimVerify.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("GoToPage", "ForgotPasscode");
                i.putExtra("MerchantData", loginPage.merchantData);
                i.putExtra("retryCount", "0");
                i.putExtra("vmnList", loginPage.vmnList.toString());
                loginPage.startActivity(i);
            } else {
                Toast.makeText(loginPage.activity, resp.getUserName(), Toast.LENGTH_LONG).show();
                loginPage.finish();
            }
        } else {
            Toast.makeText(loginPage.activity, loginPage.getString(R.string.unabletogetvmn), Toast.LENGTH_LONG).show();
            loginPage.finish();
        }
    }


    /**
     * Show Dialog to Menu
     */
    private void showMenuDialog(final LoginPage loginPage, String state, String header) {
        // A menu dialog that is already showing stays, so several replies in a row open at most
        // one.
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                return;
            }
        }
        menuDialog = new Dialog(loginPage);
        AppTypefaces typefaces = new AppTypefaces(loginPage);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = menuDialog.getWindow();
        Objects.requireNonNull(window);
        // FLAG_SECURE is set on the dialog's own window as well, because the flag on the activity
        // covers only the activity's window.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        menuDialog.setContentView(R.layout.custom_dialog_to_menu);
        // The dialog is not cancelable, so the user must press OK or, when it is visible, Cancel.
        menuDialog.setCancelable(false);
        Button dialogButtonOK = menuDialog.findViewById(R.id.button_ok);
        Button dialogButtonCancel = menuDialog.findViewById(R.id.button_cancel);
        TextView textView = menuDialog.findViewById(R.id.textView1_description);
        textView.setTypeface(typefaces.getRegularTypeface());
        dialogButtonOK.setTypeface(typefaces.getRegularTypeface());
        dialogButtonCancel.setTypeface(typefaces.getRegularTypeface());
        // A null header keeps the layout's own description text.
        if (header != null) {
            textView.setText(header);
        }
        // State M leaves only OK visible; state O keeps both buttons.
        if (state.equalsIgnoreCase("M")) {
            dialogButtonCancel.setVisibility(View.GONE);
        }
        // OK is handled by ClickDispatcher and Cancel by LoginClickListener with code 0, the
        // listener type the fingerprint view uses with code 1.
        dialogButtonOK.setOnClickListener(new ClickDispatcher(0, this, loginPage));
        dialogButtonCancel.setOnClickListener(new LoginClickListener(this, 0));
        menuDialog.show();
    }

    @Override
    public final void onConfirm(String key) {
        // Receives the answers to the confirm dialogs raised in navigateAfterLogin. restoreFlow is
        // set to login first because onKeyDown checks it to offer exit confirmation on the restore
        // fragments. The key then picks RestoreVpaFragment or RestoreAccFragment for container1;
        // any other key only saves the flag.
        AppUtils2.savePref(this, "restoreFlow", "login");
        if (key.equalsIgnoreCase("restoreVpa")) {
            AppUtils2.replaceFragment(getSupportFragmentManager(), new RestoreVpaFragment(), R.id.container1);
        }

        if (key.equalsIgnoreCase("restoreAcc")) {
            AppUtils2.replaceFragment(getSupportFragmentManager(), new RestoreAccFragment(), R.id.container1);
        }
    }

    @Override
    public final void onCancel(String key) {
        // Declining either restore prompt, whatever the key, opens HomePage with CLEAR_TOP.
        Intent intent = new Intent(this, HomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void navigateAfterLogin() {
        AppUtils2.hideKeyboard(this);
        // When launched with a session extra, the activity clears MainActivity.isActive, saves the
        // current timestamp and finishes, returning to whatever lies beneath it in the task.
        if (this.getIntent() != null && this.getIntent().hasExtra("session")) {
            MainActivity.isActive = false;
            AppUtils2.saveCurrentTimestamp(activity);
            finish();
        } else {
            // Both fragment branches set the shared transaction field and fall through to
            // transaction.commitAllowingStateLoss() below. The last branch returns before that call.
            if (goToPage != null && goToPage.equalsIgnoreCase("COLLECT")) {
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                Objects.requireNonNull(fragmentManager);
                // COLLECT adds PendingApprovalListFragment to container1 without a back-stack
                // entry.
                transaction = fragmentManager.beginTransaction();
                AppUtils2.savePref(activity, "navFlow", "COLLECT_NOTIFY");
                final Fragment fragment = new PendingApprovalListFragment();
                transaction.setReorderingAllowed(true);
                transaction.add(R.id.container1, fragment);
            } else if (goToPage != null && goToPage.equalsIgnoreCase("SENDMONEY_MERCHANT")) {
                // For a merchant deep link, the QR and mFlow markers are saved.
                // DeepLinkPayFragment then replaces container1 with GoToPage Splash and the
                // merchant data, on the back stack so back returns here.
                AppUtils2.saveQrFlow(activity, "login");
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                Objects.requireNonNull(fragmentManager);
                transaction = fragmentManager.beginTransaction();
                AppUtils2.savePref(activity, "mFlow", "Y");
                final Bundle bundle = new Bundle();
                bundle.putString("GoToPage", "Splash");
                bundle.putString("MerchantData", merchantData);
                Fragment fragment = new DeepLinkPayFragment();
                fragment.setArguments(bundle);
                transaction.setReorderingAllowed(true);
                transaction.replace(R.id.container1, fragment);
                transaction.addToBackStack(null);

            } else {
                // Default route, checked in order. otpRequired Y opens ValidateOtpPage carrying
                // regStatus. VPA or ACC status with something to restore raises a confirm dialog,
                // answered through onConfirm or onCancel. Null, N, or ACC with an empty account
                // array open HomePage. Any other status, such as VPA with an empty restore list,
                // starts nothing, and the user stays here.
                AppUtils2.clearNavFlow(this);
                if (otpRequired != null && otpRequired.equals("Y")) {
                    Intent intent = new Intent(this, ValidateOtpPage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("regStatus", regStatus);
                    startActivity(intent);
                } else if (regStatus != null && regStatus.equalsIgnoreCase("VPA")
                        && ResponseParser.restoreVpaList.length() > 0) {
                    AppUtils2.setCallback(this);
                    String a = getString(R.string.do_you_want_activate_vpa);
                    String b = getString(R.string.ok);
                    String c = getString(R.string.scancel);
                    AppUtils2.showConfirmDialog(this, a, b, c, false, "restoreVpa");
                } else if (regStatus != null && regStatus.equalsIgnoreCase("ACC") &&
                        ResponseParser.accArray.length() > 0) {
                    AppUtils2.setCallback(this);
                    String a = getString(R.string.do_you_want_restore_accounts);
                    String b = getString(R.string.ok);
                    String c = getString(R.string.scancel);
                    AppUtils2.showConfirmDialog(this, a, b, c, false, "restoreAcc");
                } else if (regStatus == null || regStatus.equalsIgnoreCase("N")
                        || regStatus.equalsIgnoreCase("ACC")) {
                    Intent intent = new Intent(this, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return;
            }
            // commitAllowingStateLoss lets the commit go through after onSaveInstanceState instead
            // of throwing, for example when the reply arrives while the app is in the background;
            // the change may then be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The method returns true for every key, so the default
        // handling of all keys, back included, is consumed here.
        if (keyCode == 4)
        {
            // The fragment in container1 decides the action. If decrypted intentData is stored,
            // returnResultToCaller runs on a newly created TransferSuccessFragment rather than on
            // the one displayed.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container1);

            Object object2 = fragment;
            TransferSuccessFragment transferSuccessFragment = new TransferSuccessFragment();
            Context context = activity;
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
            String msg = sp.getString("intentData", null);
            String intent = msg != null ? AppUtils2.decryptValue(context, msg) : null;
            String intentData = intent;
            if (object2 != null) {
                if (object2 instanceof TransferSuccessFragment && intentData != null) {
                    transferSuccessFragment.returnResultToCaller(this);
                } else if (object2 instanceof TransferSuccessFragment) {
                    // Without intentData, back from the transfer success screen restarts LoginPage
                    // with CLEAR_TOP.
                    Intent intent2 = new Intent(activity, LoginPage.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent2);
                } else if ((object2 instanceof RestoreVpaFragment || object2 instanceof RestoreAccFragment)
                        && AppUtils2.getPrefValue(this, "restoreFlow") != null
                        && AppUtils2.getPrefValue(this, "restoreFlow").equalsIgnoreCase("login")) {
                    // A restore fragment opened from login asks for exit confirmation instead of
                    // popping.
                    AppUtils2.showExitConfirmDialog(this);
                } else {
                    // Any other fragment is popped off the back stack.
                    FragmentManager fm = getSupportFragmentManager();
                    fm.popBackStack();
                }
            } else {
                // With no fragment showing, finishAffinity closes this task's activities before
                // the default handler is called.
                finishAffinity();
                super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    public static void startFingerprintPrompt(LoginPage loginPage) {
        // Static entry point, so code holding only a LoginPage reference can open the biometric
        // prompt.
        loginPage.showFingerprintPrompt();
    }

    @Override
    public final void onClick(View view) {
        // The pass_visibility case does nothing here. scanPay asks for CAMERA with request code 1,
        // the code onRequestPermissionsResult checks, or opens the scanner at once when permission
        // is already granted.
        switch (view.getId()) {
            case R.id.languageSelection:
                AppUtils2.hideKeyboard(this);
                openLanguageSelection();
                break;

            case R.id.pass_visibility:
                return;

            case R.id.scanPay:
                AppUtils2.hideKeyboard(this);
                Context context = activity;
                Objects.requireNonNull(context);
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    showQrScanner();
                }
                break;
        }
    }

    /**
     * Opens the language selection page.
     */
    final void openLanguageSelection() {
        // The helper's bundle becomes LanguageFragment's arguments. The fragment replaces
        // container1 on the back stack, so onKeyDown's popBackStack returns to the PIN screen.
        final Bundle bundle = android.support.v4.media.a_2.f("page_name", "Login");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new LanguageFragment();
        fragment.setArguments(bundle);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container1, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Displays Fingerprint prompt.
     */

    final void showFingerprintPrompt() {
        try {
            BiometricCallback bioMetricCallback = new BiometricCallback(this);
            // The prompt is bound to this FragmentActivity and delivers its callbacks to
            // BiometricCallback on the main thread.
            BiometricPrompt fingerprint = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), bioMetricCallback);
            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
            builder.setTitle(LoginPage.this.getString(R.string.login_withfingerprint));
            builder.setSubtitle(LoginPage.this.getString(R.string.login));
            // PromptInfo.Builder.build throws unless a negative button text is set when device
            // credentials are not allowed, so this text is needed.
            builder.setNegativeButtonText(LoginPage.this.getString(R.string.cancel));
            BiometricPrompt.PromptInfo promptInfo = builder.build();
            // Authentication starts only while MainActivity.isActive is false; any exception is
            // printed, and no prompt appears.
            if (!MainActivity.isActive) {
                fingerprint.authenticate(promptInfo);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String msg;
        // Only request code 1, the camera request from onClick, is handled. An empty result array,
        // as when the request is interrupted, does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showQrScanner();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale returns false after a denial with
                // don't-ask-again; in that case the permission dialog shows the assembled message.
                // Otherwise the camera_msg snackbar is shown.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    msg = getString(R.string.we_need) + " " + getString(R.string.camera) + " " + getString(R.string.for_performing) + " " + getString(R.string.enable_permission);
                    AppUtils2.showPermissionDialog(activity, msg);
                } else {
                    getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, getString(R.string.camera_msg));
                }
            }
        }
    }

    final void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden, so both VmnList
        // callbacks can call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    private void showErrorDialog(final LoginPage loginPage, String errorMessage) {
        // A non-cancelable dialog with one OK button, used by the SIM checks in onCreate;
        // LoginPageDismissListener is given the dialog instance.
        Dialog dialog = new Dialog(loginPage);
        AppTypefaces appTypefaces = new AppTypefaces(loginPage);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_error_dialog);
        dialog.setCancelable(false);
        Button dialogButtonOK = (Button) dialog.findViewById(R.id.ok_btn);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.common_msg);
        txt_msg.setTypeface(appTypefaces.getRegularTypeface());
        txt_msg.setText(errorMessage);
        dialogButtonOK.setTypeface(appTypefaces.getRegularTypeface());
        dialogButtonOK.setOnClickListener(new LoginPageDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Shows the SIM mismatch dialog with a single button.
     */
    private void displayMsg(final LoginPage loginPage, String message) {
        Dialog dialog = new Dialog(loginPage);
        AppTypefaces appTypefaces = new AppTypefaces(loginPage);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_exit);
        // Not cancelable, so neither back nor a touch outside the dialog closes it.
        dialog.setCancelable(false);
        Button dialogButtonYes = (Button) dialog.findViewById(R.id.button_yes);
        View dialogButtonNo = (Button) dialog.findViewById(R.id.button_no);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.common_msg);
        txt_msg.setTypeface(appTypefaces.getRegularTypeface());
        txt_msg.setText(message);
        dialogButtonYes.setTypeface(appTypefaces.getRegularTypeface());
        // The No button is hidden, leaving one button handled by LoginPageHomeListener.
        dialogButtonNo.setVisibility(View.GONE);
        dialogButtonYes.setOnClickListener(new LoginPageHomeListener(this, dialog));
        dialog.show();
    }

    private void showQrScanner() {
        // qrFlow is set to login before the scanner opens. QrScanFragment replaces container1 on
        // the back stack with no name, so back returns to the PIN screen.
        AppUtils2.saveQrFlow(activity, "login");
        String tag = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = android.support.v4.media.a_2.f("page", "Login");
        Fragment fragment = new QrScanFragment();
        fragmentTransaction.setReorderingAllowed(true);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container1, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
