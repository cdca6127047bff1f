/*
 * Runs the profile-creation screen. onCreate wires the form views, pre-fills the mobile number and
 * a derived UPI address, captures device location, and hands input and submission to listener
 * objects. submitProfile merges device info with profile data, AES-encrypts the body under the
 * message id and queues it with an RSA-encrypted copy of that id. handleProfileResponse decrypts
 * the reply, stores keys and flags, then either routes to login or sends a second encrypted
 * GenerateVirAddr request; handleVirAddrResponse turns that reply into a prompt or the
 * VPA-creation fragment. The static skipStartCheck and MainActivity flags, updated in onStart and
 * onTrimMemory, detect that the app was switched away.
 */
package com.vellanix.controller;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;
import com.vellanix.location.GPSTracker;
import com.vellanix.utility.PinEntryEdittext;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.VerifyProgressDialog;
import app.util.WaitDialog;
import app.login.CreateVpaFragment;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.restore.RestoreVpaFragment;

/**
 * Acts as the AppUtils2 action callback: onConfirm swaps in the restore-VPA fragment and onCancel
 * adds the create-VPA fragment.
 */
public class ProfileCreation extends FragmentActivity implements
        AppUtils2.ActionCallback {
    /**
     * When true, the next onStart skips the app-switch check once, resets this flag to false and
     * clears both MainActivity flags.
     */
    static boolean skipStartCheck = false;

    TextInputLayout emailLayout;
    TextInputLayout firstNameLayout;
    TextInputLayout upiIdLayout;
    ProgressDialog progressDialog;
    /**
     * Request header sent as the "UPI" block. Its MsgId keys the AES encryption of each request
     * and is handed to the response listeners. It is rebuilt after a successful profile creation
     * and set to null in onDestroy.
     */
    JSONObject upiData;
    /**
     * Self-reference that the static handlers reach as activity.activity when they need a Context.
     */
    ProfileCreation activity = this;
    AppTypefaces fontHelper;
    TextView pageTitle;
    View headerView;
    boolean visible = true;
    /**
     * mobNum comes from the "MobNum" intent extra. virAddr is mobNum followed by the first stored
     * PSP handle and is later sent, lowercased, as VirAddr.
     */
    String mobNum, virAddr;
    /**
     * Sent as MobileNo in the profile request. On success, saveMobileNo stores mobNum instead.
     */
    String mobileNumber;
    String dob;
    Button submitButton;
    TextView firstNameError, lastNameError, emailError, dobError, aadhaarError, passwordError,
            confirmPasswordError, termsError, mobileNoError, upiIdError;
    CheckBox termsCheck;
    RadioGroup sexGroup;
    AppCompatImageView infoIcon;
    EditText firstNameInput, lastNameInput, upiIdInput, emailInput, dobInput, aadhaarInput, mobileNoInput;
    PinEntryEdittext passwordInput, confirmPasswordInput;
    TextView termsText;
    String pendingLabel = "";
    int[] selectionIndexes = null;
    GPSTracker gpsTracker;
    /**
     * Set from GPSTracker in onCreate and read on a background thread by LocationAddressTask.
     */
    double latitude, longitude;
    String locSavedDate;
    String lastSavedText;
    String statusText;
    /**
     * Registration status read once in onCreate. The value "R" makes a successful profile creation
     * go straight to the login page instead of generating a VPA.
     */
    private String registrationMode;
    boolean isBusy = false;

    String pendingCode;
    String pendingRef;
    String pendingPlace;
    int pendingIndexA, pendingIndexB, pendingIndexC;
    String pendingX, pendingY;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and blanks the recent-apps preview while PIN and identity
        // fields are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.layout_profilecreation);

        // Records the current time through AppUtils2 each time the activity is created.
        AppUtils2.saveCurrentTimestamp(activity);

        // Later compared with "R" in handleProfileResponse to choose between login and VPA
        // generation.
        registrationMode = AppUtils2.getRegStatus(activity);

        fontHelper = new AppTypefaces(this);

        headerView = findViewById(R.id.commonheaderview);

        // Header icons for back, notifications and settings are hidden, so the hardware back key,
        // handled in onBackPressed, is the only way out.
        ImageView backIcon = (ImageView) headerView.findViewById(R.id.imageView_backicon);
        backIcon.setVisibility(View.GONE);

        ImageView notifyIcon = (ImageView) headerView.findViewById(R.id.imageView_notification);
        notifyIcon.setVisibility(View.GONE);

        ImageView helpIcon = (ImageView) headerView.findViewById(R.id.imageView_settings);
        helpIcon.setVisibility(View.GONE);

        pageTitle = (TextView) headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setTypeface(fontHelper.getSecondaryTypeface());
        pageTitle.setText(getResources().getString(
                R.string.profilecreation));

        submitButton = (Button) findViewById(R.id.button_submit);
        firstNameInput = (EditText) findViewById(R.id.edittxt_input_firstname);
        lastNameInput = (EditText) findViewById(R.id.edittxt_input_lastname);
        emailInput = (EditText) findViewById(R.id.edittxt_input_emailid);
        dobInput = (EditText) findViewById(R.id.edittxt_input_dob);
        mobileNoInput = (EditText) findViewById(R.id.edittxt_input_mobileno);
        passwordInput = (PinEntryEdittext) findViewById(R.id.edittxt_input_password);
        confirmPasswordInput = (PinEntryEdittext) findViewById(R.id.edittxt_input_confirmlastname);
        aadhaarInput = (EditText) findViewById(R.id.edittxt_input_aadhaarno);
        termsText = (TextView) findViewById(R.id.terms);
        termsCheck = (CheckBox) findViewById(R.id.termsCheck);
        sexGroup = (RadioGroup) findViewById(R.id.radioSex);
        RadioButton male = (RadioButton) findViewById(R.id.radioMale);
        RadioButton female = (RadioButton) findViewById(R.id.radioFemale);
        RadioButton trans = (RadioButton) findViewById(R.id.radiotrans);
        FrameLayout homeFrame = (FrameLayout) findViewById(R.id.profile_home);
        upiIdInput = (EditText) findViewById(R.id.edittxt_input_upiid);
        upiIdError = (TextView) findViewById(R.id.upiid_errorlabel);
        infoIcon = (AppCompatImageView) findViewById(R.id.infoicon);
        // Makes the date-of-birth field clickable so DatePickerClickListener receives taps on it.
        dobInput.setClickable(true);

        firstNameError = (TextView) findViewById(R.id.firstname_errorlabel);
        lastNameError = (TextView) findViewById(R.id.lastname_errorlabel);
        emailError = (TextView) findViewById(R.id.email_errorlabel);
        dobError = (TextView) findViewById(R.id.dob_errorlabel);
        aadhaarError = (TextView) findViewById(R.id.aadhaar_errorlabel);
        passwordError = (TextView) findViewById(R.id.inputpass_errorlabel);
        confirmPasswordError = (TextView) findViewById(R.id.confirmpass_errorlabel);
        termsError = (TextView) findViewById(R.id.terms_errorlabel);
        mobileNoError = (TextView) findViewById(R.id.mobileno_errorlabel);
        emailLayout = (TextInputLayout) findViewById(R.id.float_lay_emailid);
        firstNameLayout = (TextInputLayout) findViewById(R.id.float_lay_firstname);
        upiIdLayout = (TextInputLayout) findViewById(R.id.float_lay_upiid);

        firstNameError.setTypeface(fontHelper.getRegularTypeface());
        lastNameError.setTypeface(fontHelper.getRegularTypeface());
        emailError.setTypeface(fontHelper.getRegularTypeface());
        dobError.setTypeface(fontHelper.getRegularTypeface());
        aadhaarError.setTypeface(fontHelper.getRegularTypeface());
        passwordError.setTypeface(fontHelper.getRegularTypeface());
        confirmPasswordError.setTypeface(fontHelper.getRegularTypeface());
        termsError.setTypeface(fontHelper.getRegularTypeface());
        mobileNoError.setTypeface(fontHelper.getRegularTypeface());
        emailLayout.setTypeface(fontHelper.getRegularTypeface());
        upiIdInput.setTypeface(fontHelper.getRegularTypeface());
        upiIdLayout.setTypeface(fontHelper.getRegularTypeface());
        firstNameLayout.setTypeface(fontHelper.getRegularTypeface());
        upiIdError.setTypeface(fontHelper.getRegularTypeface());
        firstNameInput.setTypeface(fontHelper.getRegularTypeface());
        lastNameInput.setTypeface(fontHelper.getRegularTypeface());
        emailInput.setTypeface(fontHelper.getRegularTypeface());
        dobInput.setTypeface(fontHelper.getRegularTypeface());
        mobileNoInput.setTypeface(fontHelper.getRegularTypeface());
        passwordInput.setTypeface(fontHelper.getRegularTypeface());
        confirmPasswordInput.setTypeface(fontHelper.getRegularTypeface());
        aadhaarInput.setTypeface(fontHelper.getRegularTypeface());
        // Each PIN field accepts at most four characters.
        passwordInput.setMaxLength(4);
        confirmPasswordInput.setMaxLength(4);

        emailInput.setEnabled(true);

        submitButton.setTypeface(fontHelper.getSecondaryTypeface());
        termsText.setTypeface(fontHelper.getRegularTypeface());

        // Each listener below receives this activity and reads or writes its fields directly.
        termsCheck.setOnCheckedChangeListener(new ProfileCheckedListener(this));

        if (getIntent() != null) {
            mobNum = getIntent().getStringExtra("MobNum");
            // The number and UPI id are pre-filled only when the launching intent carried MobNum.
            // The number field is then locked so the UPI id stays derived from it; otherwise both
            // fields start empty.
            if (mobNum != null) {
                mobileNoInput.setText(new StringBuilder().append("").append(mobNum).toString());
                mobileNoInput.setCursorVisible(false);

                mobileNoInput.setEnabled(false);

                AppUtils2.getPspHandle(activity);
                String firstPspHandle = AppUtils2.getPspHandle(activity);
                // Throws NullPointerException when no PSP handle is stored, rather than building
                // an address ending in "null".
                Objects.requireNonNull(firstPspHandle);
                // Several handles may be stored comma-separated; only the first is used. Example:
                // mobNum "9000000000" with stored handles "@a,@b" gives virAddr "9000000000@a".
                firstPspHandle = firstPspHandle.split(",")[0];

                virAddr = mobNum + firstPspHandle;
                upiIdInput.setText(virAddr);
            }
        }

        // Geo-location code
        gpsTracker = new GPSTracker(activity);
        // GPS path: the coordinates are saved as "lat,lng" text; for example 12.5 and 77.25 are
        // saved as "12.5,77.25".
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

            AppUtils2.saveGeoCode(activity,
                    new StringBuilder().append("").append(latitude).append(",")
                            .append(longitude).toString());
            // The comparison below uses the stored form. Reverse geocoding starts only when the
            // saved text is present and the coordinates are not both zero.
            String location = AppUtils2.getGeoCode(activity);

            if (location != null && !location.equalsIgnoreCase("0.0,0.0")) {
                new LocationAddressTask(activity).execute();
            }
        } else if (AppUtils2.getDevLocation(activity) == null) {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            // High-accuracy request polling every 10 seconds, and at most every 5 seconds. It is
            // only used to build the settings check, not to read a location here.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000);

            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Asks the settings check to always show its prompt to turn location on.
            // ProfileCreationLocationCallback receives the outcome.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ProfileCreationLocationCallback(this));
        }

        // All input handling and submission live in these listener classes; this activity supplies
        // them state and the static handlers below.
        passwordInput.addTextChangedListener(new PinTextWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPinTextWatcher(this));
        infoIcon.setOnClickListener(new ProfileSessionClickListener(this));
        dobInput.setOnClickListener(new DatePickerClickListener(this));
        termsText.setOnClickListener(new TermsClickListener(this));
        passwordInput.setOnPinEnteredListener(new PinCompleteListener(this));
        confirmPasswordInput.setOnPinEnteredListener(new ProfileCreationPinListener(this));
        sexGroup.setOnCheckedChangeListener(new ProfileCreationGenderListener(this));
        submitButton.setOnClickListener(new ProfileCreationSubmitListener(this));
    }

    @Override
    protected final void onStart() {
        // An app-switch check. MainActivity.isActive is set to true by onTrimMemory when the UI
        // was hidden without MainActivity.isStarted being set. The user is then warned and sent
        // away: registered users (status "Y") go to login, and everyone else has all preferences
        // cleared and restarts at MainActivity in a fresh task.
        super.onStart();
        if (!skipStartCheck) {
            if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Toast.makeText(activity, getString(R.string.appswitcherror), Toast.LENGTH_LONG)
                        .show();

                String savedPref = AppUtils2.getRegStatus(activity);
                if (savedPref.equalsIgnoreCase("Y")) {
                    Intent loginPage = new Intent(activity, LoginPage.class);
                    loginPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginPage);
                } else {
                    // Preferences are cleared before finishing, so the restarted MainActivity sees
                    // an unregistered state.
                    AppUtils2.clearAllPrefs(activity);
                    finish();

                    Intent appInit = new Intent(this, MainActivity.class);
                    appInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(appInit);
                }
            }
        } else {
            // The bypass is one-shot: the flag and both MainActivity flags are reset, so the next
            // onStart checks again.
            skipStartCheck = false;
            MainActivity.isStarted = false;
            MainActivity.isActive = false;
        }
    }

    static void submitProfile(ProfileCreation activity, JSONObject jsonData) {
        // Requires activity.upiData to be non-null and to hold MsgId. Any exception, including a
        // null upiData or a failed encryption, is only logged and no request is queued.
        try {
            activity.upiData.put("MobileNo", activity.mobileNumber);
            activity.upiData.put("operationName", "ProfileCreation");

            // The header, now carrying MobileNo and operationName "ProfileCreation", is nested
            // under "UPI" in the caller's profile JSON.
            jsonData.put("UPI", activity.upiData);
            JSONObject deviceInfo =
                    AppUtils2.buildDeviceInfo(activity.activity);

            JSONObject output = new JSONObject();

            // Merge device info and profile data into one request body
            for (int i = 0; i < 2; i++) {
                JSONObject current = new JSONObject[]{deviceInfo, jsonData}[i];
                for (Iterator<String> keys = current.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = current.get(key);
                    output.put(key, value);
                }
            }
            String outputString = output.toString();

            JSONObject actualRequest = new JSONObject();
            JSONObject request = new JSONObject();
            // The same MsgId is the AES key input for MetaData and is RSA-encrypted with the
            // stored certificate into MetaInfo. It is also passed to the response listener,
            // because handleProfileResponse decrypts the reply with it.
            String msgId = activity.upiData.getString("MsgId");

            String encryptedJsonString =
                    CryptoUtil.encryptAesUnchecked(output.toString(), msgId);

            String encryptedKey = CryptoUtil.encryptRsaWithStoredCert(activity.activity, msgId);

            actualRequest.put("MetaData", encryptedJsonString);
            actualRequest.put("MetaInfo", encryptedKey);
            actualRequest.put("DeviceType", "Android");
            actualRequest.put("operationName", "ProfileCreation");
            // Wire shape: {"req": {"MetaData", "MetaInfo", "DeviceType", "operationName"}}. Only
            // MetaData carries the profile data.
            request.put("req", actualRequest);

            // The wait dialog is created once and then reused. Because this field is not cleared
            // afterwards, the GenerateVirAddr step also reuses it.
            if (activity.progressDialog == null) {
                activity.progressDialog = WaitDialog.createDialog(activity.activity);
            }
            if (!activity.progressDialog.isShowing()) {
                activity.progressDialog.show();
            }

            ProfileCreationResponseListener listener =
                    new ProfileCreationResponseListener(activity, activity.upiData.getString("MsgId"));
            ProfileCreationErrorListener errorListener = new ProfileCreationErrorListener(activity);

            // The request goes on the shared queue. Success goes to
            // ProfileCreationResponseListener and failure to ProfileCreationErrorListener.
            ApiRequest request1 = new ApiRequest(request, listener, errorListener);
            RequestQueueManager.getInstance(activity.activity).addRequest(request1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    static void handleProfileResponse(ProfileCreation activity, Object response, String key)
            throws JSONException {
        // Expects a JSON object whose "Response" field is AES-encrypted with key. The decrypted
        // text holds "return", which contains "Resp". Parsed values are stored in ResponseParser
        // statics through ReportData setters used as slots: MsgId→metricName, ResCode→userLocale,
        // ResDesc→userName, TimeStamp→userEmail, operationName→taskAssignee, Modulus→metricValue,
        // rsaPuk→reportTags.
        if (response != null) {
            String responseText = response.toString();

            String accountDetails;

            // Reset before parsing, so a reply without restoreVPAList, or a failed parse, leaves
            // an empty list rather than an earlier one.
            ResponseParser.restoreVpaList = new JSONArray();

            try {
                JSONObject dataJson = new JSONObject(responseText);
                String encRespStr = dataJson.getString("Response");

                String decryptedStr =
                        CryptoUtil.decryptAesUnchecked(encRespStr, key);

                JSONObject jsonObject = new JSONObject(decryptedStr);
                jsonObject = jsonObject.getJSONObject("return");
                JSONObject respJsonObject = jsonObject.getJSONObject("Resp");

                // A new list is created here, so a parse failure after this point leaves it empty,
                // and the check below turns that into the network error dialog.
                ResponseParser.responseList = new ArrayList<>();

                ResponseParser.responseBase = new ReportData();
                accountDetails = respJsonObject.getString("MsgId");
                ResponseParser.responseBase.setMetricName(accountDetails);

                // OrgId is read only to require it; getString throws when it is absent, so such a
                // reply fails parsing.
                respJsonObject.getString("OrgId");

                String resCode = respJsonObject.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(resCode);

                accountDetails = respJsonObject.getString("ResDesc");
                ResponseParser.responseBase.setUserName(accountDetails);

                accountDetails = respJsonObject.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(accountDetails);

                String opName = respJsonObject.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(opName);

                // "000" is the success code. Only then is Modulus required, and restoreVPAList and
                // rsaPuk are picked up when present.
                if (resCode.equalsIgnoreCase("000")) {
                    accountDetails = jsonObject.getString("Modulus");
                    ResponseParser.responseBase.setMetricValue(accountDetails);

                    if (jsonObject.has("restoreVPAList")) {
                        ResponseParser.restoreVpaList =
                                jsonObject.getJSONArray("restoreVPAList");
                    }

                    if (jsonObject.has("rsaPuk")) {
                        accountDetails = jsonObject.getString("rsaPuk");
                        ResponseParser.responseBase.setReportTags(accountDetails);
                    }
                }

                ResponseParser.responseList.add(ResponseParser.responseBase);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
            ArrayList<ReportData> responseList = ResponseParser.responseList;
            // Anything other than a "ProfileCreationResponse" entry gets the generic network error
            // dialog and nothing is saved.
            if (responseList == null || responseList.isEmpty()
                    || responseList.get(0).getTaskAssignee() == null
                    || !responseList.get(0).getTaskAssignee().equalsIgnoreCase(
                    "ProfileCreationResponse")) {
                AppUtils2.showProfileErrorDialog(activity.activity, AppUtils2
                        .getNetworkErrorMessage(activity.activity));
                return;
            }

            int size = responseList.size();
            if (size > 0) {
                for (int i = 0; i < responseList.size(); i++) {
                    String resultCode = responseList.get(i).getUserLocale();
                    String message = responseList.get(i).getUserName();
                    if (resultCode != null) {
                        if (resultCode.equalsIgnoreCase("000")) {
                            activity.getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity.activity,
                                    activity.getString(R.string.profilecreatedsuccess));

                            accountDetails = responseList.get(i).getMetricValue();
                            String rsaPubKey = responseList.get(i).getReportTags();

                            // Modulus is saved when non-null; the RSA public key is saved only
                            // when it is non-empty.
                            if (accountDetails != null) {
                                AppUtils2.saveModulus(activity.activity, accountDetails);
                            }
                            if (rsaPubKey != null && rsaPubKey.length() > 0) {
                                AppUtils2.saveRsaPuk(activity.activity, rsaPubKey);
                            }

                            // Saves mobNum, the intent extra, not the mobileNumber field sent in
                            // the request.
                            AppUtils2.saveMobileNo(activity.activity, activity.mobNum);

                            //Clear email flag if any
                            SharedPreferences preferences =
                                    activity.activity.getSharedPreferences("com.vellanix.ippbpsp", 0);
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.remove("EmailFlag");
                            editor.commit();

                            editor.putString("EmailFlag", "N");
                            editor.commit();

                            //Clear previous EmailVerifyFlag if any
                            preferences =
                                    activity.activity.getSharedPreferences("com.vellanix.ippbpsp", 0);
                            editor = preferences.edit();

                            editor.remove("EmailVerifyFlag");
                            editor.commit();

                            editor.putString("EmailVerifyFlag", "N");
                            editor.commit();

                            //Save user name
                            String userName =
                                    activity.firstNameInput.getText().toString().trim();
                            AppUtils2.saveName(activity.activity, userName);

                            // With status "Y" stored, a later app switch sends the user to login
                            // in onStart instead of wiping preferences.
                            AppUtils2.saveRegStatus(activity.activity, "Y");

                            // A new header replaces the old one, and its MsgId keys the
                            // GenerateVirAddr request below.
                            activity.upiData = new JSONObject();
                            activity.upiData = AppUtils2.buildRequestHeader(activity.activity);

                            // Registration mode "R" goes to login with GoToPage "NORMAL" and an
                            // empty MerchantData. Any other mode generates the VPA, but only with
                            // a network connection and a MobileNo in the new header.
                            if (activity.registrationMode != null && activity.registrationMode
                                    .equals("R")) {
                                Intent loginPage = new Intent(activity.activity, LoginPage.class);
                                loginPage.putExtra("GoToPage", "NORMAL");
                                loginPage.putExtra("MerchantData", "");
                                loginPage.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.activity.startActivity(loginPage);
                            } else {
                                boolean flag = AppUtils2.isNetworkConnected(activity.activity);
                                if (flag) {
                                    if (activity.upiData.has("MobileNo")
                                            && activity.upiData.get("MobileNo") != null) {
                                        activity.upiData.put("operationName", "GenerateVirAddr");
                                        JSONObject commonReq = new JSONObject();
                                        // The GenerateVirAddr body is device info plus VirAddr
                                        // (lowercased), RestoreVPA "N" and the UPI header. Unlike
                                        // the profile request, the encrypted payload itself is
                                        // wrapped as {"req": ...} before encryption.
                                        JSONObject deviceInfo =
                                                AppUtils2.buildDeviceInfo(activity.activity);
                                        deviceInfo.put("VirAddr", activity.virAddr.toLowerCase());
                                        deviceInfo.put("RestoreVPA", "N");
                                        deviceInfo.put("UPI", activity.upiData);

                                        commonReq.put("req", deviceInfo);

                                        JSONObject req = new JSONObject();
                                        JSONObject commonRequest = new JSONObject();
                                        String msgId =
                                                activity.upiData.getString("MsgId");

                                        String encryptedJsonString =
                                                CryptoUtil.encryptAesUnchecked(commonReq.toString(),
                                                        msgId);

                                        String encryptedKey =
                                                CryptoUtil.encryptRsaWithStoredCert(activity.activity,
                                                        msgId);

                                        req.put("MetaData",
                                                encryptedJsonString);
                                        req.put("MetaInfo", encryptedKey);
                                        req.put("DeviceType", "Android");
                                        req.put("operationName", "GenerateVirAddr");

                                        commonRequest.put("req", req);

                                        // This labelled dialog is created only when no dialog
                                        // exists; after submitProfile one usually does, so the
                                        // existing wait dialog is shown again.
                                        if (activity.progressDialog == null) {
                                            activity.progressDialog = VerifyProgressDialog.create(
                                                    activity.activity, activity.getString(R.string.creatingupiid),
                                                    activity.getString(R.string.creatingupiidtext));
                                        }
                                        if (!activity.progressDialog.isShowing()) {
                                            activity.progressDialog.show();
                                        }

                                        // The reply and any error go to ProfileResponseListener
                                        // and ProfileErrorListener; the response listener also
                                        // receives the new MsgId.
                                        UpiJsonRequest jsObjRequest = new UpiJsonRequest(
                                                commonRequest, new ProfileResponseListener(activity,
                                                activity.upiData.getString("MsgId")),
                                                new ProfileErrorListener(activity));

                                        RequestQueueManager.getInstance(activity.activity)
                                                .addRequest(jsObjRequest);
                                    } else {
                                        activity.getWindow().getDecorView().getRootView();
                                        AppUtils2.showSnackbar(activity.activity,
                                                activity.getString(R.string.mobnummissing));
                                    }
                                } else {
                                    activity.getWindow().getDecorView().getRootView();
                                    AppUtils2.showSnackbar(activity.activity, activity.getString(R.string.internetnotavailable));
                                }
                            }
                        } else {
                            // For a non-success code, the server's ResDesc is shown as a snackbar
                            // when it is non-empty; otherwise the generic network error dialog
                            // appears.
                            if (message != null && !message.isEmpty()) {
                                activity.getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(activity.activity, message);
                            } else {
                                AppUtils2.showProfileErrorDialog(activity.activity,
                                        AppUtils2
                                                .getNetworkErrorMessage(activity.activity));
                            }
                        }
                    } else {
                        // An entry without a result code gets the generic network error dialog.
                        AppUtils2.showProfileErrorDialog(activity.activity, AppUtils2
                                .getNetworkErrorMessage(activity.activity));
                    }
                }
            }
        } else {
            // A null response gets the same generic network error dialog.
            AppUtils2.showProfileErrorDialog(activity.activity, AppUtils2
                    .getNetworkErrorMessage(activity.activity));
        }
    }

    static void handleVirAddrResponse(ProfileCreation activity, Object response, String key) {
        if (response != null) {
            ArrayList<ReportData> responseList = new ArrayList<>();
            String responseText = response.toString();

            // Parsing and decryption are left to ResponseParser with the MsgId key. The first
            // entry is read at once, so the parser must return at least one entry.
            responseList = ResponseParser.parseRegistration(responseText, key);

            String opName = responseList.get(0).getTaskAssignee();

            // Any reply not tagged "GenerateVirAddrResponse" falls back to the VPA-creation
            // fragment.
            if (opName == null || !opName.equalsIgnoreCase("GenerateVirAddrResponse")) {
                activity.showHomeFragment();
                return;
            }

            int size = responseList.size();
            if (size > 0) {
                for (int i = 0; i < responseList.size(); i++) {
                    String resultCode = responseList.get(i).getUserLocale();
                    if (resultCode != null && resultCode.equalsIgnoreCase("000")) {

                        // On success the generated address becomes the stored default VPA before
                        // the link-account prompt appears.
                        AppUtils2.saveDefVirAddr(activity.activity, activity.virAddr);

                        final BottomSheetDialog dialog = new BottomSheetDialog(activity.activity);

                        AppTypefaces fontHelper = new AppTypefaces(activity.activity);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                        dialog.setContentView(R.layout.custom_exit);
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        // The sheet cannot be dismissed by back or an outside tap, so only its two
                        // buttons close it. Each button is handed the dialog and the activity.
                        dialog.setCancelable(false);

                        Button confirm = (Button) dialog.findViewById(R.id.button_yes);
                        Button cancel = (Button) dialog.findViewById(R.id.button_no);
                        final TextView exitText = (TextView) dialog.findViewById(R.id.common_msg);

                        exitText.setText(activity.getString(R.string.linkaccalert));

                        confirm.setTypeface(fontHelper.getRegularTypeface());
                        cancel.setTypeface(fontHelper.getRegularTypeface());

                        // Only the confirm label is replaced; the cancel button keeps the text
                        // from the layout.
                        confirm.setText(activity.getString(R.string.scontinue));

                        confirm.setOnClickListener(new ProfileLoginRedirect(activity, dialog));
                        cancel.setOnClickListener(
                                new ProfileLoginRedirectAlt(activity, dialog));

                        dialog.show();
                    } else {
                        // A failure code opens the VPA-creation fragment. This runs once for each
                        // failing entry in the list.
                        activity.showHomeFragment();
                    }
                }
            }
        } else {
            // A null response also falls back to the VPA-creation fragment.
            activity.showHomeFragment();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the request header, so a reply that reaches submitProfile or handleProfileResponse
        // afterwards finds upiData null.
        upiData = null;
    }

    @Override
    public final void onCancel(String accountNumber) {
        // Declining the callback's action leads to the VPA-creation fragment.
        showHomeFragment();
    }

    @Override
    public final void onBackPressed() {
        // Back never pops this screen directly; it only opens the exit confirmation dialog.
        AppUtils2.showProfileExitDialog(activity);
    }

    private void showHomeFragment() {
        // Passes page "profile" to the fragment. add() stacks a new CreateVpaFragment over
        // profile_home on each call instead of replacing the previous one.
        Bundle bundle = new Bundle();
        bundle.putString("page", "profile");

        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;

        fragment = new CreateVpaFragment();
        fragment.setArguments(bundle);
        // Reordering is allowed so the fragment manager may optimise operations within this
        // transaction.
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.profile_home, fragment);

        fragmentTransaction.commit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        isFinishing();
    }

    final void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onConfirm(String accountNumber) {
        // Replaces the content of profile_home with the restore-VPA fragment through
        // AppUtils2.replaceFragment.
        Fragment fragment = new RestoreVpaFragment();
        AppUtils2.replaceFragment(getSupportFragmentManager(), fragment, R.id.profile_home);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden or the process is being trimmed, and MainActivity.isStarted was
        // set, the hide is treated as expected and both flags are cleared. Otherwise isActive
        // becomes true, and the next onStart reads that as an app switch. Cached account details
        // are cleared in both cases.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            if (MainActivity.isStarted) {
                MainActivity.isStarted = false;
                MainActivity.isActive = false;
            } else {
                MainActivity.isActive = true;
            }
            ResponseParser.accountDetails = null;
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }
    }

    /**
     * Reverse-geocodes the outer latitude and longitude off the main thread. It stores an
     * encrypted postal code in the background, then stores an encrypted timestamp and the address
     * text on the main thread in onPostExecute.
     */
    private final class LocationAddressTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the activity passed in, used for the Geocoder and the shared preferences.
         */
        Context mContext;

        public LocationAddressTask(ProfileCreation activity) {
            this.mContext = activity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the device's default locale. An IOException from the lookup is logged and
            // leaves the list null, so the result stays null.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            String result = null;
            String locAddress = "";

            List<Address> addressList = null;
            try {
                // At most one address is requested.
                addressList = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                AppUtils2.logError(e);
            }

            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex returns -1 when there are no address lines, leaving the
                // first part empty.
                if (address.getMaxAddressLineIndex() >= 0) {
                    locAddress = address.getAddressLine(0);
                }
                // Produces "line, locality". Example: "1 Main St" and "Town" give "1 Main St,
                // Town"; a null locality prints as "null".
                sb.append(String.format("%s, %s", locAddress, address.getLocality(),
                        address.getCountryName()));

                result = sb.toString();

                // The old value is removed and committed before encryption, so if encryptValue
                // throws, the key ends up absent rather than stale.
                String postalCode = address.getPostalCode();
                if (postalCode != null) {
                    SharedPreferences.Editor editor =
                            mContext.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                    editor.remove("PostalCode");
                    editor.commit();
                    try {
                        editor.putString("PostalCode", AppUtils2.encryptValue(mContext, postalCode));
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                    editor.commit();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A blank or null result, from a failed lookup or no address, stores the fixed default
            // text instead; either way a device location is saved.
            if (result != null && !result.trim().equals("")) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                // No zero-padding, and the month is shifted by 1 because Calendar.MONTH counts
                // from 0. Example: day 5, month index 2 at 9:07 gives "5-3-" followed by the year,
                // then " 9:7".
                locSavedDate = date + "-" + month + "-" + year + " " + hour + ":" + min;
                SharedPreferences.Editor editor =
                        mContext.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                // Same remove-then-write order as the postal code: a failed encryption leaves
                // LocSavedDate absent.
                editor.remove("LocSavedDate");
                editor.commit();
                try {
                    editor.putString("LocSavedDate", AppUtils2.encryptValue(mContext, locSavedDate));
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
                editor.commit();

                AppUtils2.saveDevLocation(mContext, result);
            } else {
                // The fixed default address text is saved when no usable address was found.
                String defLocation = "Sample Road, Example Town, Sample Country";

                AppUtils2.saveDevLocation(mContext, defLocation);
            }
        }
    }

}
