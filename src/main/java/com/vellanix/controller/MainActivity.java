package com.vellanix.controller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.model.ReportData;
import app.sendmoney.DeepLinkPayFragment;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;
import com.vellanix.ippbpsp.R;
import com.vellanix.location.GPSTracker;
import dialogs.DialogUtils;
import app.parse.ResponseParser;
import security.RootDetector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Application startup / splash screen. Decides initial navigation:
 * tour pages or deep-link (UPI send money) handoff.
 * Also hosts the shared error dialog.
 */
public class MainActivity extends AppCompatActivity {

    /** Pending goto-page navigation target */
    String goToPage = "NORMAL";

    /** Raw deep-link URI string from intent */
    String merchantData = "";

    /** Parsed UPI intent parameters */
    HashMap<String, String> params;

    /** Param values from deep link */
    ArrayList<String> paramValues;

    /** Intent data for signature check */
    String intentData;

    /** Signed data for signature check */
    String signedData;

    /** Org ID from intent */
    String orgId;

    /** Org transaction ID from intent */
    String orgTxnId;

    /** Request JSON for signature validation */
    JSONObject requestJson;

    /** Reference to this activity */
    MainActivity self = this;

    /**
     * Created lazily when the signature check is sent and hidden through dismissProgress.
     */
    private WaitDialog progressDialog;

   /**
    * Static, so the value outlives this activity instance and is shared by every instance in the
    * process.
    */
   private static boolean splashShown = false;

    /**
     * Both flags are set to false on every onResume.
     */
    public static boolean isActive = false;

    public static boolean isStarted = false;

    /**
     * Cleared only in onResume in this class; see the flag logic there.
     */
    public static boolean isValidated = false;

   /** Dialog shown by showErrorDialog */
   public static Dialog errorDialog;

   /** Device unique identifier */
   public static String uuid = null;

    /**
     * Handles the signature check response of a deep-link payment intent.
     * @param activity the activity that sent the request
     * @param response the raw response
     * @param primaryKey the message id used as key for the request
     */
    static void onSignatureCheckResponse(MainActivity activity, Object response, String primaryKey) {
        // The first parsed entry decides the outcome. Any path that does not return early falls
        // through to the generic error alert at the end: a null response, a null list, a different
        // response type, or a null code, or a non-"000" code without a usable message. A "000"
        // code always returns. Only Mode "Validation" opens DeepLinkPayFragment in
        // splash_container; any other mode does nothing.
        if (response != null) {
            ArrayList<ReportData> list = new ArrayList<>();
            list = ResponseParser.parseResponse(response.toString(), primaryKey);
            if (list != null && list.get(0).getResponseType() != null
                    && list.get(0).getResponseType().equals("SignatureCheckResponse")) {
                String responseCode = list.get(0).getResponseCode();
                String responseMessage = list.get(0).getResponseMessage();
                if (responseCode != null) {
                    if (responseCode.equalsIgnoreCase("000")) {
                        String mode = list.get(0).getMode();
                        if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("Validation")) {
                            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            // DeepLinkPayFragment gets "Splash" as its origin page, plus the raw
                            // deep-link data and the org transaction id read in onResume.
                            Bundle bundle = new Bundle();
                            bundle.putString("GoToPage", "Splash");
                            bundle.putString("MerchantData", activity.merchantData);
                            bundle.putString("OrgTxnID", activity.orgTxnId);
                            Fragment fragment = new DeepLinkPayFragment();
                            transaction.setReorderingAllowed(true);
                            fragment.setArguments(bundle);
                            transaction.add(R.id.splash_container, fragment);
                            transaction.commitAllowingStateLoss();
                        }
                        return;
                    }
                    // The text "anyType{}" counts as no message, so the generic error text is
                    // shown instead.
                    if (responseMessage != null && !responseMessage.equalsIgnoreCase("anyType{}")) {
                        AppUtils2.showAlertDialog(activity.self, responseMessage);
                        return;
                    }
                }
            }
        }
        MainActivity self = activity.self;
        AppUtils2.showAlertDialog(self, AppUtils2.getErrorMessage(self));
    }

    /**
     * Only NameNotFoundException means not installed. Any other exception propagates to the
     * caller.
     */
    private static boolean isPackageInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

   /**
    * Shows a dialog prompting the user to enable GPS/Location services.
    * @param context the activity context
    */
   public static void showGpsDialog(Context context) {
       // Closing the dialog by the button or by back (it is cancelable) finishes the calling
       // activity and opens the location settings screen. The context must be an Activity, or the
       // cast in onDismiss throws ClassCastException.
       Dialog dialog = new Dialog(context);
       if(dialog.isShowing()) dialog.dismiss();
       AppTypefaces fontHelper = new AppTypefaces(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       X509TrustManager trustManager = AppUtils2.trustManager;
       dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
       dialog.setContentView(R.layout.common_error_dialog);
       dialog.setTitle("Enable GPS Location!");
       dialog.setCancelable(true);
       Button dialogButton = dialog.findViewById(R.id.ok_btn);
       TextView commonError = dialog.findViewById(R.id.common_msg);
       commonError.setTypeface(fontHelper.getTextTypeface());
       commonError.setText("Please Turn ON Location to continue using the application");
       dialogButton.setTypeface(fontHelper.getTextTypeface());
       dialogButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });
       dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               ((Activity) context).finish();
               Intent intentStatus = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               context.startActivity(intentStatus);
           }
       });
       if(!dialog.isShowing()) {
           dialog.show();
       }
   }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       super.onCreate(savedInstanceState);

       /** X.509 trust manager for certificate validation */
       X509TrustManager trustManager = AppUtils2.trustManager;
      // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
      // recent-apps preview.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
      setContentView(R.layout.activity_main);

      try {
          int appCompatValue = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
          int widgetValue = androidx.appcompat.app.AppCompatDelegate.isCompatVectorFromResourcesEnabled() ? 1 : 0;
          // Two root checks run in turn, and either one positive shows the toast and finishes.
          // Toast duration 1 is Toast.LENGTH_LONG.
          RootDetector rootDetector = new RootDetector(MainActivity.this.self);
          if (rootDetector.isRooted()) {
              Toast.makeText(MainActivity.this.self,
                      getString(R.string.rooteddevicemsg), 1).show();
              finish();
          } else {
          if (!AppUtils2.isDeviceRooted()) {
              // Secure store setup and the permission flow start only after both root checks pass.
              // initSecureStore is called again with false in checkDeviceSafety.
              AppUtils2.initSecureStore(this, true);
              requestAppPermissions();
          } else {
              Toast.makeText(MainActivity.this.self,
                      getString(R.string.rooteddevicemsg), 1).show();
              finish();
          }
        }
        trustManager = AppUtils2.trustManager;
      } catch (Exception ex) {
          // Handle exceptions
          AppUtils2.logError(ex);
          AppUtils2.showTechErrorDialogCompat(MainActivity.this.self);
          return;
      }

   }

   /**
    * Adds the permission to the list when it is not granted.
    * @param permission the permission to check
    * @return true if granted, else whether a rationale should be shown
    */
  @TargetApi(Build.VERSION_CODES.M)
  private boolean checkPermission(String permission, ArrayList<String> permissionList) {
        // Returns true when the permission is granted. Otherwise it adds the permission to the
        // list and returns the rationale flag. That flag is false both before the first request
        // and after the user picked "don't ask again".
        int result = checkSelfPermission(permission);
          if (result != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    /** Requests all required app permissions */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppPermissions(){
        // Any missing permission leads to one batched request, and this method stops there.
        // checkDeviceSafety then runs from onRequestPermissionsResult. If all six permissions are
        // already granted, the flow continues directly.
        ArrayList<String> deniedPermPhone = new ArrayList<>();
        ArrayList<String> permissionsRequiredList = new ArrayList<>();
        String[] permissionsStrings;

        if(!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,permissionsRequiredList)){
            deniedPermPhone.add(getString(R.string.access_fine_location));
        }

        if(!checkPermission(Manifest.permission.ACCESS_WIFI_STATE,permissionsRequiredList)){
            deniedPermPhone.add("Access Wifi State");
        }

        if(!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,permissionsRequiredList)){
            deniedPermPhone.add("Access network state");
        }

        if(!checkPermission(Manifest.permission.INTERNET,permissionsRequiredList)){
            deniedPermPhone.add("Internet");
        }

        if(!checkPermission(Manifest.permission.READ_PHONE_STATE,permissionsRequiredList)){
            deniedPermPhone.add("Read Phone State");
        }

        if(!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,permissionsRequiredList)){
            deniedPermPhone.add("Access coarse location");
        }

        if (permissionsRequiredList.size() > 0) {
            permissionsStrings = new String[permissionsRequiredList.size()];
            permissionsStrings = permissionsRequiredList.toArray(permissionsStrings);
            // Request code 124 must match the case in onRequestPermissionsResult.
            requestPermissions(permissionsStrings, 124);
            return;
        }
        checkDeviceSafety();
    }

    /** Detects AnyDesk / remote access tools and hooking or SSL interception tools */
    private void checkDeviceSafety() {
        PackageManager packageManager = getPackageManager();
        // If any one of these packages is installed, the non-cancelable error dialog appears and
        // startup stops. Only the first entry gets its own message.
        String[] dangerousApps = {
            "com.anydesk.anydeskandroid",
            "de.robv.android.xposed.installer",          // Xposed Framework
            "mobi.acpm.sslunpinning",                    // SSL Unpinning
            "magiskmanager.com",                         // Magisk Manager
            "com.saurik.substrate",                      // Cydia Substrate
            "com.teamviewer.teamviewer.market.mobile",   // TeamViewer
            "com.microsoft.rdc.android",                 // Microsoft Remote Desktop
        };
        for (String pkg : dangerousApps) {
            if (isPackageInstalled(packageManager, pkg)) {
                showErrorDialog(MainActivity.this.self, pkg.equals("com.anydesk.anydeskandroid")
                        ? "This device is not safe since AnyDesk installed. so can't use this application."
                        : "This device is not safe. so can't use this application.");
                return;
            }
        }
        // This order is kept: device id, secure store, locale, then intent handling. It runs only
        // when none of the listed packages is found.
        ensureDeviceId();
        AppUtils2.initSecureStore(this, false);
        AppUtils2.applyLocaleFromLanguage(MainActivity.this.self);
        validateIntentData();
    }

    /** Validates intent data from deep links */
    final void validateIntentData() {

        // With no stored mobile number, the user is marked unregistered and MainActivityRunnable
        // is posted with 1 after 2000 ms, whatever the intent holds.
        String appLogin = AppUtils2.getMobileNo(MainActivity.this.self);
        if(appLogin == null){
            DialogUtils.setRegistered(MainActivity.this,false);
            new Handler().postDelayed(new MainActivityRunnable(this,1),2000);
        }
        // If Intent is available, handle it
        else if (goToPage != null && goToPage.trim().length()>0) {
            if(goToPage.equalsIgnoreCase("SENDMONEY_MERCHANT")) {
                // Only data containing both "upi" and "pay?" is parsed. Other SENDMONEY_MERCHANT
                // data schedules no navigation.
                if (merchantData != null && merchantData.contains("upi") && merchantData.contains("pay?")) {
                    params = new HashMap<>();
                    paramValues = new ArrayList<>();
                    String[] queryParts = merchantData.split("\\?");
                    if (queryParts.length < 2) {
                        AppUtils2.showMenuDialog(MainActivity.this.self, getString(R.string.insecureintent));
                        return;
                    }
                    String query = queryParts[1];
                    String[] queryVals = query.split("\\&");

                    for (int i = 0; i < queryVals.length; i++) {

                        String[] keyValue = queryVals[i].split("\\=");
                        if (keyValue.length > 1) {
                            // For a repeated key, params holds the last value, while paramValues
                            // keeps every value in order.
                            params.put(keyValue[0], keyValue[1]);
                            paramValues.add(keyValue[1]);
                        } else if (keyValue.length == 1) {
                            params.put(keyValue[0], null);
                            paramValues.add(null);
                        }
                    }


                    /** X.509 trust manager for certificate validation */
                    X509TrustManager trustManager;
                    trustManager = AppUtils2.trustManager;
                    if (params != null && params.size() > 0) {
                        if (params.containsKey("mode")) {

                            String mode = params.get("mode");
                            // The literal text "null" counts as an absent mode.
                            if (mode != null && !mode.equalsIgnoreCase("null") && mode.length() > 0) {

                                // Only mode "05" needs the server signature check. Any other
                                // non-empty mode posts MainActivityRunnable with 2 after 2000 ms.
                                // A missing "sign" or one without "&sign=", a missing or empty
                                // mode, or no params all show the insecure-intent dialog.
                                if (mode.equalsIgnoreCase("05")) {

                                    if (params.containsKey("sign") && merchantData.contains("&sign=")) {

                                        intentData = merchantData.substring(0, merchantData.indexOf("&sign="));
                                        signedData = params.get("sign");
                                        orgId = params.get("orgid");

                                        if(AppUtils2.isNetworkConnected(MainActivity.this.self)) {
                                            try {
                                                requestJson = new JSONObject();

                                                // The header must hold "MsgId". If it is absent,
                                                // getString throws JSONException, which is caught
                                                // and logged below before any dialog is shown or
                                                // request sent.
                                                requestJson = AppUtils2.buildRequestHeader(MainActivity.this.self);
                                                requestJson.put("operationName", "SignatureCheck");

                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject = AppUtils2.buildDeviceInfo(MainActivity.this.self);

                                                String primaryKey = null;
                                                String metaDataString = null;
                                                String metaInfoString = null;

                                                // Payload: device info, Mode "Validation", the
                                                // URL-encoded signed text, the signature, the org
                                                // id, and the request header nested under "UPI".
                                                jsonObject.put("Mode", "Validation");
                                                jsonObject.put("IntentData", URLEncoder.encode(intentData, "UTF-8"));
                                                jsonObject.put("SignedData", signedData);
                                                jsonObject.put("OrgID", orgId);
                                                jsonObject.put("UPI", requestJson);

                                                String jsonString = jsonObject.toString();

                                                JSONObject request = new JSONObject();
                                                JSONObject reqObj = new JSONObject();

                                                primaryKey = requestJson.getString("MsgId");
                                                // MetaData is the payload encrypted with MsgId as
                                                // the key argument. MetaInfo carries that same MsgId
                                                // passed through encryptRsaWithStoredCert.
                                                metaDataString = CryptoUtil.encryptAesUnchecked(jsonString, primaryKey);
                                                metaInfoString = CryptoUtil.encryptRsaWithStoredCert(
                                                        MainActivity.this.self, primaryKey);

                                                request.put("MetaData", metaDataString);
                                                request.put("MetaInfo", metaInfoString);
                                                request.put("DeviceType", "Android");
                                                request.put("operationName",
                                                        "SignatureCheck");

                                                reqObj.put("req", request);

                                                try {
                                                    // A failure to show the progress dialog is only
                                                    // logged, and the request is still queued.
                                                    if (this.progressDialog == null)
                                                        this.progressDialog =
                                                                WaitDialog.createDialog(MainActivity.this.self);
                                                    if (!progressDialog.isShowing()) {
                                                        progressDialog.show();
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils2.logError(e);
                                                }

                                                // primaryKey is handed to the response listener
                                                // along with the request.
                                                final JsonPostRequest req = new JsonPostRequest(reqObj,
                                                        new MainActivityResponseListener(MainActivity.this,primaryKey),
                                                        new MainActivityErrorListener(MainActivity.this));
                                                RequestQueueManager.getInstance(MainActivity.this.self).addRequest(req);

                                                requestJson = null;
                                            } catch (Exception e) {
                                                AppUtils2.logError(e);
                                            }
                                        }
                                        else{
                                            // Without a network only a snackbar is shown. Nothing
                                            // is queued and nothing retries.
                                            View rootView = getWindow().getDecorView().getRootView();
                                            AppUtils2.showSnackbar(MainActivity.this.self,
                                                    MainActivity.this.getString(R.string.internetnotavailable));
                                        }
                                    } else {
                                        AppUtils2.showMenuDialog(MainActivity.this.self, getString(R.string.insecureintent));
                                    }
                                } else {
                                    new Handler().postDelayed(new MainActivityRunnable(this,2),2000);
                                }
                            } else {
                                AppUtils2.showMenuDialog(MainActivity.this.self, getString(R.string.insecureintent));
                            }
                        } else {
                            AppUtils2.showMenuDialog(MainActivity.this.self, getString(R.string.insecureintent));
                        }
                    } else {
                        AppUtils2.showMenuDialog(MainActivity.this.self, getString(R.string.insecureintent));
                    }
                }
            } else {
                // Any page other than SENDMONEY_MERCHANT marks the user registered and posts
                // MainActivityRunnable with 0 after 2000 ms.
                DialogUtils.setRegistered(MainActivity.this,true);
                new Handler().postDelayed(new MainActivityRunnable(this,0),2000);
            }
        } else {
            DialogUtils.setRegistered(MainActivity.this,true);
            new Handler().postDelayed(new MainActivityRunnable(this,0),2000);
        }
    }

    /** Creates unique device ID if not exists */
    final void ensureDeviceId() {
        // A stored id is kept as is. A new one is a random UUID with the hyphens removed and
        // uppercased: 32 hex characters, e.g. "3F2504E04F8911D39A0C0305E82C3301".
        uuid = AppUtils2.getTemp(MainActivity.this.self);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
                    .replaceAll("-", "")
                    .toUpperCase();
            SharedPreferences.Editor editor = MainActivity.this.self.getSharedPreferences(
                    "com.vellanix.ippbpsp", Context.MODE_PRIVATE).edit();
            editor.remove("Temp");
            // commit() writes synchronously, so the new "Temp" value is on disk before startup
            // continues.
            editor.commit();
            editor.putString("Temp", uuid);
            editor.commit();
        }
    }

    /**
     * GoToPage and OrgTxnID are re-read from the intent on every resume, and a null GoToPage
     * becomes "NORMAL". Deep-link data then overrides the page with SENDMONEY_MERCHANT.
     */
    @Override
    public final void onResume() {
       super.onResume();
      AppUtils2.hideKeyboard(MainActivity.this);
      isActive = false;
      isStarted = false;
        Intent intent = getIntent();

        goToPage = intent.getStringExtra("GoToPage");
        orgTxnId = intent.getStringExtra("OrgTxnID");

        if(goToPage!=null){
            if(!isValidated && !splashShown) {
                splashShown = true;
            }
        } else {
            goToPage = "NORMAL";
        }
        Uri data = getIntent().getData();
        if (data != null) {
            goToPage = "SENDMONEY_MERCHANT";
            merchantData = data.toString();
        }

        // If a fragment already sits in splash_container on a normal start, the method returns
        // here and both flags stay as they are.
        if(getSupportFragmentManager().findFragmentById(R.id.splash_container)!=null
                &&
                (goToPage==null || goToPage.equalsIgnoreCase("NORMAL"))){

            /** X.509 trust manager for certificate validation */
            X509TrustManager trustManager;
            trustManager = AppUtils2.trustManager;
            return;
        }
        // After this block splashShown is always false. isValidated stays true only if it was true
        // and splashShown was false.
        if(!isValidated || splashShown) {
            if(splashShown) {
                splashShown = false;
            }
            if(isValidated) {
                isValidated = false;
            }
        }
        /** X.509 trust manager for certificate validation */
        X509TrustManager trustManager;
        trustManager = AppUtils2.trustManager;
    }

    @Override
    protected final void onStart() {
       super.onStart();
       // With location off, the GPS dialog is shown, and dismissing it finishes this activity.
       GPSTracker gps = new GPSTracker(MainActivity.this.self);

       if (gps.isLocationEnabled()) {
           /** X.509 trust manager for certificate validation */
        X509TrustManager trustManager;
        trustManager = AppUtils2.trustManager;
      } else {
           /** X.509 trust manager for certificate validation */
        X509TrustManager trustManager;
        trustManager = AppUtils2.trustManager;
        showGpsDialog(MainActivity.this.self);
      }
      // The receiver is registered on the application context, so the registration is tied to the
      // application, not this activity. It is registered again on every onStart.
      getApplicationContext().registerReceiver(AppUtils2.gpsReceiver,
             new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
   }

    /**
     * Finishes this activity before starting TourPage, and forwards the page, merchant data and
     * org transaction id it resolved.
     */
    protected final void openTourPage() {
        finish();
        Intent intent = new Intent(this, TourPage.class);
        intent.putExtra("GoToPage", goToPage);
        intent.putExtra("MerchantData", merchantData);
        intent.putExtra("OrgTxnID", orgTxnId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Does nothing when no dialog was created or it is already hidden. Exceptions are only logged.
     */
    final void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }


   /**
    * Shows an error dialog with the given message.
    * @param context the activity context
    * @param message the error message to display
    */
  public final void showErrorDialog(final MainActivity context, String message) {
    // Each call replaces the static errorDialog. The dialog is not cancelable, so back cannot
    // close it. ok_btn gets the exit listener and button_no the retry listener. The layout must
    // contain button_no, which it hides unless shown here.
    final Dialog dialog = new Dialog(context);
    errorDialog = dialog;
    final AppTypefaces fontHelper = new AppTypefaces(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    X509TrustManager trustManager = AppUtils2.trustManager;
   errorDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
      WindowManager.LayoutParams.FLAG_SECURE);
   errorDialog.setContentView(R.layout.common_error_dialog);
   errorDialog.setTitle("Alert!");
   errorDialog.setCancelable(false);
   Button dialogButton = errorDialog.findViewById(R.id.ok_btn);

   TextView commonError = errorDialog.findViewById(R.id.common_msg);
   commonError.setTypeface(fontHelper.getTextTypeface());
   commonError.setText(message);
   dialogButton.setTypeface(fontHelper.getTextTypeface());
   dialogButton.setOnClickListener(new MainActivityExitListener(MainActivity.this));

   Button button_no = errorDialog.findViewById(R.id.button_no);
   button_no.setTypeface(fontHelper.getTextTypeface());
   button_no.setOnClickListener(new MainActivityRetryListener(MainActivity.this,context));
   button_no.setVisibility(View.VISIBLE);
   errorDialog.show();
  }

    /**
     * uuid is static, so clearing it makes the next ensureDeviceId load or create it again. self
     * is null after this.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        self = null;
        uuid = null;
        requestJson = null;
        params = null;
        paramValues = null;
    }

    /**
     * Code 124 is the batched request from requestAppPermissions. An empty result array means the
     * request was cancelled, and nothing happens.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 124: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Every entry starts at 0, which is PERMISSION_GRANTED, so permissions left
                    // out of this request count as granted. Example: if only READ_PHONE_STATE was
                    // asked for and granted, all six pass and checkDeviceSafety runs.
                    final HashMap<String,Integer> permissionResultMap = new HashMap<>();
                    permissionResultMap.put(Manifest.permission.ACCESS_FINE_LOCATION,0);
                    permissionResultMap.put(Manifest.permission.ACCESS_WIFI_STATE,0);
                    permissionResultMap.put(Manifest.permission.ACCESS_NETWORK_STATE,0);
                    permissionResultMap.put(Manifest.permission.INTERNET,0);
                    permissionResultMap.put(Manifest.permission.READ_PHONE_STATE,0);
                    permissionResultMap.put(Manifest.permission.ACCESS_COARSE_LOCATION,0);

                    for(int i=0;i<permissions.length;i++) {
                        permissionResultMap.put(permissions[i],grantResults[i]);
                    }

                    if(permissionResultMap.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && permissionResultMap.get(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                            && permissionResultMap.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                            && permissionResultMap.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                            && permissionResultMap.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && permissionResultMap.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        checkDeviceSafety();
                    } else {
                        // The first result was granted but another was denied, so the missing ones
                        // are requested again.
                        requestAppPermissions();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Only the first result's rationale decides. With no rationale (e.g. "don't
                    // ask again") the settings dialog appears; otherwise the request repeats with
                    // a snackbar.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AppUtils2.showPermissionDialog(this.self,
                                getString(R.string.we_need)
                                        +" "+getString(R.string.read_phone)+" "+getString(R.string.for_performing)+" "+
                                        getString(R.string.enable_permission));
                    } else {
                        requestAppPermissions();
                        View rootView = getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(this.self,
                                getString(R.string.pls_grant_permission));
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
