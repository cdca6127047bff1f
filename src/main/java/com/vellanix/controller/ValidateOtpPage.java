/*
 * Screen where the user enters or receives the six-digit activation OTP and sends it for
 * verification. onStart registers an OTPReceiver and starts the SMS Retriever, and accept copies
 * the first six-digit run of a message into the pin entry. validateEnteredOtp checks the trimmed
 * entry, the network and the stored mobile number, then submitOtpVerify posts an encrypted
 * OtpVerifyRequest whose reply processVerifyResponse decrypts with the same MsgId. Success leads
 * to HomePage or, for regStatus VPA, to a confirm dialog whose onConfirm and onCancel choose
 * between VPA restore and HomePage; failures lead to LoginPage.
 */
package com.vellanix.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.billpay.MultiScreenResponseDispatcher;
import app.listeners.ActivityCallbacks;
import app.listeners.DialogDismissClickListener;
import app.listeners.GpsDismissListener;
import app.parse.ResponseParser;
import app.restore.RestoreVpaFragment;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.StringCallback;

import com.vellanix.ippbpsp.R;
import com.vellanix.location.GPSTracker;
import com.vellanix.utility.OTPReceiver;
import com.vellanix.utility.PinEntryEdittext;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidateOtpPage extends FragmentActivity implements StringCallback, AppUtils2.ActionCallback {

    /**
     * Capped at six characters both by an InputFilter and by setMaxLength in onCreate.
     */
    private PinEntryEdittext pinEntry;

    /**
     * Last trimmed entry, stored by validateEnteredOtp even when it is not six characters;
     * submitOtpVerify sends it as the OTP field.
     */
    private String otpValue;

    /**
     * Intent extra; VPA in any case makes a successful verify offer VPA restore instead of going
     * home.
     */
    private String regStatus;

    public static final int DEFAULT_INT=0;

    /**
     * Rebuilt on each validation; supplies MobileNo and MsgId and is embedded whole in the
     * encrypted payload.
     */
    private JSONObject storeHeaderData;
    public ImageView backIcon;
    public TextView pageTitleView;

    public View commonHeaderView;
    /**
     * Created in onStart and unregistered in onStop; the two must stay paired, since unregistering
     * a receiver that was never registered throws.
     */
    private OTPReceiver otpReceiver;
    public AppTypefaces typeFaceClass;

    public ValidateOtpPage() {
        this.storeHeaderData = new JSONObject();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        X509TrustManager trustManager = AppUtils2.trustManager;
        // The same value is passed as flags and mask, so only that bit of the window flags
        // changes; it is applied before super.onCreate.
        getWindow().setFlags( 8192,  8192);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_otp_page);

        regStatus = getIntent().getStringExtra("regStatus");

        typeFaceClass = new AppTypefaces(this);

        View v_common_header = findViewById(R.id.commonheaderview);
        commonHeaderView = v_common_header;

        View v_back_icon = commonHeaderView.findViewById(R.id.imageView_backicon);
        backIcon = (ImageView) v_back_icon;

        View v_page_title = commonHeaderView.findViewById(R.id.textView_pagetitle);
        pageTitleView = (TextView) v_page_title;
        TextView title_view = pageTitleView;
        AppTypefaces app_typefaces = typeFaceClass;
        title_view.setTypeface(app_typefaces.getSecondaryTypeface());
        pageTitleView.setText(getString(R.string.otpforactivation));


        pinEntry = this.findViewById(R.id.validate_otp_entry);

        // setFilters replaces any filters the view had, so the six-character cap is the only input
        // filter.
        InputFilter[] FilterArray = new InputFilter[1];

        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(6);

        FilterArray[0] = filter;

        pinEntry.setFilters(FilterArray);

        pinEntry.setMaxLength(6);
        pinEntry.setFocusable(true);
        pinEntry.setEnabled(true);
        pinEntry.enableAnimation();
        pinEntry.requestFocus();

        // Each text change reaches ValidateOtpTextWatcher, which holds this page.
        backIcon.setOnClickListener(new FragmentClickListener(this, 1));
        pinEntry.addTextChangedListener(new ValidateOtpTextWatcher(this));

    }

    /**
     * Proceeds only for exactly six characters after trimming, a connected network and a non-empty
     * MobileNo in a freshly built header; a failed check shows a snackbar or returns silently, and
     * exceptions from header building are only logged.
     */
    public static final void validateEnteredOtp(final ValidateOtpPage page) {
        Editable editable = page.pinEntry.getText();
        String obj = editable.toString();
        // trim leading and trailing whitespace
        int i = 0;
        int length = obj.length() - 1;
        boolean firstChar = false;
        // For " 123456 ", i moves from 0 to 1, then length moves from 7 to 6, giving substring(1,
        // 7) = "123456". Any character at or below code 32 counts as blank; an empty entry sets
        // length to -1, skips the loop and yields an empty string.
        while (i <= length) {
            boolean z2;
            if (firstChar == false) {
                z2 = obj.charAt(i) <= 32;
            } else {
                z2 = obj.charAt(length) <= 32;
            }
            if (firstChar == false) {
                if (!z2) {
                    firstChar = true;
                } else {
                    i++;
                }
            } else if (!z2) {
                break;
            } else {
                length--;
            }
        }
        String duid = obj.substring(i, length + 1);
        page.otpValue = duid;
        int length2 = duid.length();
        // Shorter input ends here with no message, so partial entry is ignored until the sixth
        // digit.
        if (length2 != 6) {
            return;
        }
        if (!AppUtils2.isNetworkConnected(page)) {
            Context context = page.getBaseContext();
            page.getWindow().getDecorView().getRootView();
            String string = page.getString(R.string.internetnotavailable);
            AppUtils2.showSnackbar(context, string);
            return;
        }
        try {
            page.storeHeaderData = new JSONObject();
            page.storeHeaderData = AppUtils2.buildRequestHeader(page);
            JSONObject headers = page.storeHeaderData;
            // A header without MobileNo, or with an empty one, falls through to the mobnummissing
            // snackbar.
            if (headers.has("MobileNo") && headers.getString("MobileNo") != null) {
                String mobileNo = headers.getString("MobileNo");
                if (mobileNo.length() > 0) {
                    page.submitOtpVerify();
                    return;
                }
            }
            Context context2 = page.getBaseContext();
            page.getWindow().getDecorView().getRootView();
            String string2 = page.getString(R.string.mobnummissing);
            AppUtils2.showSnackbar(context2, string2);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    @Override
    protected void onStart() {
        final GPSTracker gpsTracker;
        super.onStart();
        // A new receiver per onStart matches the unregister in onStop; this page is its listener
        // through the StringCallback accept method.
        otpReceiver = new OTPReceiver();
        otpReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(otpReceiver, intentFilter);
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // Starting the SMS Retriever lets the receiver get the SMS_RETRIEVED broadcast; success
        // needs no action and failure is only logged.
        Task<Void> startSmsRetriever = client.startSmsRetriever();
        startSmsRetriever.addOnSuccessListener(result -> { }).addOnFailureListener(e -> AppUtils2.logError(e));

        X509TrustManager trustManager = AppUtils2.trustManager;
        // A return from another app, flagged in onTrimMemory, clears the flag and opens LoginPage;
        // the rest of onStart still runs.
        if (MainActivity.isActive) {
            MainActivity.isActive = false;
            Toast.makeText(this, getString(R.string.appswitcherrorinside),Toast.LENGTH_LONG).show();

            Intent logInintent = new Intent(this, LoginPage.class);
            logInintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logInintent);


        }
        gpsTracker = new GPSTracker(this);

        if (!gpsTracker.isLocationEnabled()) {
            showGpsDialog(this);
        }
        // The GPS receiver is registered on the application context, so it is tied to the
        // application rather than to this activity.
        getApplicationContext().registerReceiver(AppUtils2.gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED") );
    }

    /**
     * Runs processVerifyResponse on the given page with the msgId used for the request; any
     * exception is logged and the screen is left as is.
     */
    public static void onVerifyResponse(ValidateOtpPage page, String msgId, JSONObject response) {
        X509TrustManager trustManager = AppUtils2.trustManager;
        try {
            page.processVerifyResponse(response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The inner payload holds device info, MobileNo, the OTP, the whole header under UPI and
     * Channel 03; it is encrypted with MsgId into MetaData, and MsgId is encrypted with the stored
     * certificate into MetaInfo. The plain outer header names the operation ListRegPayee, and the
     * dispatcher gets 9, this page and msgId, the value processVerifyResponse needs.
     */
    private final void submitOtpVerify() throws JSONException {
        JSONObject jsonObject = storeHeaderData;
        // Set before the header is embedded under UPI, so the encrypted copy carries OTPVerify.
        jsonObject.put("operationName", "OTPVerify");
        JSONObject test = new JSONObject();
        JSONObject header = new JSONObject();
        test = AppUtils2.buildDeviceInfo(this);
        JSONObject merged = storeHeaderData;
        test.put("MobileNo", merged.getString("MobileNo"));
        test.put("OTP", otpValue);
        test.put("UPI", storeHeaderData);
        test.put("Channel", "03");
        test.toString();
        header = new JSONObject();

        JSONObject req = new JSONObject();
        JSONObject h2 = storeHeaderData;
        String msgId = h2.getString("MsgId");
        String encryptedData = CryptoUtil.encryptAesUnchecked(test.toString(), msgId);
        String twoData = CryptoUtil.encryptRsaWithStoredCert(this, msgId);
        header.put("MetaData", encryptedData);
        header.put("MetaInfo", twoData);
        header.put("DeviceType", "Android");
        header.put("operationName", "ListRegPayee");
        req.put("req", header);

        MultiScreenResponseDispatcher responseDispatcher = new MultiScreenResponseDispatcher(9, ValidateOtpPage.this,msgId);
        ActivityCallbacks activityCallbacks = new ActivityCallbacks(this);
        OtpVerifyRequest otpRequest = new OtpVerifyRequest(req, responseDispatcher, activityCallbacks);
        RequestQueueManager.getInstance(this).addRequest(otpRequest);
        req = null;
    }

    /**
     * Expects a JSON object whose Response field is encrypted with msgId; once decrypted it must
     * hold return.Resp with MsgId, OrgId, ResCode and ResDesc, and a missing key throws and is
     * only logged. ResCode 000 succeeds; another code with a non-empty ResDesc toasts it and opens
     * LoginPage with GoToPage NORMAL and empty MerchantData, while an empty ResDesc shows the
     * network error and login.
     */
    private final void processVerifyResponse(Object object, String msgId) {
        if (object == null) {
            AppUtils2.showErrorAndLogin(this, AppUtils2.getNetworkErrorMessage(this));
        } else {
            String encresp = object.toString();
            String MSGID="";

            try {
                JSONObject test = new JSONObject(encresp);
                String response = test.getString("Response");
                String decryptedData=CryptoUtil.decryptAesUnchecked(response,msgId);
                X509TrustManager defaultTrustManager=AppUtils2.trustManager;

                test = new JSONObject(decryptedData);
                JSONObject returnobj = test.getJSONObject("return");
                JSONObject respobj = returnobj.getJSONObject("Resp");
                MSGID = respobj.getString("MsgId");
                String orgId = respobj.getString("OrgId");
                String resCode = respobj.getString("ResCode");
                String resDesc = respobj.getString("ResDesc");
                if (resCode != null) {

                    if (resCode.equalsIgnoreCase("000")) {

                        if (regStatus != null && regStatus.equalsIgnoreCase("VPA")) {

                            // Registers this page as the AppUtils2 callback before showing the
                            // confirm dialog tagged restoreVpa; onConfirm and onCancel handle the
                            // answer.
                            AppUtils2.setCallback(this);
                            AppUtils2.showConfirmDialog(this, getString(R.string.do_you_want_activate_vpa), getString(R.string.ok), getString(R.string.scancel), false, "restoreVpa");

                        } else {

                            Intent homeIntent = new Intent(this, HomePage.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);

                        }


                    } else {

                        if (resDesc != null && resDesc.length() != 0) {
                            android.widget.Toast.makeText(this, resDesc, android.widget.Toast.LENGTH_SHORT).show();
                            Intent logInintent = new Intent(this, LoginPage.class);
                            logInintent.putExtra("GoToPage", "NORMAL");
                            logInintent.putExtra("MerchantData", "");
                            logInintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(logInintent);
                        }

                        else
                            AppUtils2.showErrorAndLogin(this, AppUtils2.getNetworkErrorMessage(this));

                    }

                }

                else
                    AppUtils2.showErrorAndLogin(this, AppUtils2.getNetworkErrorMessage(this));


            } catch (Exception e) {
               AppUtils2.logError(e);
            }
        }
    }


    @Override
    public void onConfirm(String tag) {
        AppUtils2.savePref(this, "restoreFlow", "validateOtp");

        if (tag.equalsIgnoreCase("restoreVpa")) {
            RestoreVpaFragment fragment = new RestoreVpaFragment();
            AppUtils2.replaceFragment(getSupportFragmentManager(), fragment, R.id.container2);

        }
    }

    @Override
    public void accept(String message) {
        Toast.makeText(ValidateOtpPage.this, "Otp Received ",Toast.LENGTH_LONG).show();
        Pattern pattern;
        Matcher matcher;
        final String OTP_REGEX = "(\\d{6})";
        pattern = Pattern.compile(OTP_REGEX);
        matcher = pattern.matcher(message);
        if (matcher.find()) {
            String otp=matcher.group(0);
            pinEntry.setText(otp);

        }
    }

    @Override
    public void onCancel(String tag) {
        Intent homeIntent = new Intent(this, HomePage.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Builds a cancelable dialog asking to turn location on; OK dismisses it through
     * DialogDismissClickListener, and any dismissal, by button or back, reaches GpsDismissListener
     * with this page and 1.
     */
    public final void showGpsDialog(Context context) {
        Dialog dialogs = new Dialog(context);
        if (dialogs.isShowing()) {
            dialogs.dismiss();
        }
        final AppTypefaces typeFaceClass = new AppTypefaces(context);
        dialogs.requestWindowFeature(1);
        X509TrustManager trustManager = AppUtils2.trustManager;
        Window window = dialogs.getWindow();
        // The secure flag is set only when the dialog has a window.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialogs.setContentView(R.layout.common_error_dialog);
        dialogs.setTitle("Enable GPS Location!");
        dialogs.setCancelable(true);
        Button Ok_Button = (Button) dialogs.findViewById(R.id.ok_btn);
        TextView textView1_description = (TextView) dialogs.findViewById(R.id.common_msg);

        textView1_description.setTypeface(typeFaceClass.getRegularTypeface());
        textView1_description.setText("Please Turn ON Location to continue using the application");
        Ok_Button.setTypeface(typeFaceClass.getRegularTypeface());
        Ok_Button.setOnClickListener(new DialogDismissClickListener(dialogs, 1));
        dialogs.setOnDismissListener(new GpsDismissListener(context, this, 1));

        if (!dialogs.isShowing()) {
           dialogs.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        X509TrustManager trustManager = AppUtils2.trustManager;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(otpReceiver);
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        X509TrustManager trustManager = AppUtils2.trustManager;
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (MainActivity.isStarted) {
                MainActivity.isStarted  = false;
                MainActivity.isActive = false;
            } else {
                MainActivity.isActive = true;
            }
            ResponseParser.accountDetails = null;
        }
    }

}
