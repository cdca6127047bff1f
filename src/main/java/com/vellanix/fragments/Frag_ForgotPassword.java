/*
 * Lets the user replace a four-character login PIN and sends the change to the server. onCreate
 * wires the three PIN fields to focus-chaining listeners, a watcher that flags a weak new PIN, and
 * SubmitClickListener. That listener checks the fields, stores RSA-encrypted PINs in this activity
 * and calls changePassword. changePassword builds the encrypted request, shows a wait dialog and
 * queues a ChangePwdRequest; its listeners close the dialog, and a reply goes on to
 * handleChangePwdResponse. isValid and the PIN strings are shared by the watcher, the submit
 * listener and changePassword. Each start also runs a GPS check that may open showGpsDialog.
 */
package com.vellanix.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.android.volley.Response;
import com.vellanix.ippbpsp.R;
import com.vellanix.location.GPSTracker;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the Change Password feature.
 */
public class Frag_ForgotPassword extends FragmentActivity {

    /**
     * Self reference handed to helpers and listeners as the Context; onDestroy sets it to null, so
     * anything reading it after that gets null.
     */
    Frag_ForgotPassword context = this;
    TextView pageTitle;
    View headerView;
    ImageView backIcon;
    AppTypefaces fontHelper;
    /**
     * Created on the first submit that reaches changePassword and reused on later ones.
     */
    private WaitDialog progressDialog;
    private TextView oldPassLabel, newPassLabel, confirmPassLabel, passwordStatus;
    TextView oldPassError, newPassError, confirmPassError;
    Button submitButton;
    JSONObject requestJson;
    PinEntryEdittext oldPassInput;
    PinEntryEdittext newPassInput;
    PinEntryEdittext confirmPassInput;
    /**
     * Filled by SubmitClickListener from the inputs; before changePassword runs, oldPass and
     * confirmPass are overwritten with their RSA-encrypted forms.
     */
    String oldPass, newPass, confirmPass;
    /**
     * Holds the char codes of the new PIN's four characters, not digit values: for "1357" it holds
     * 49, 51, 53, 55.
     */
    int[] pinDigits = null;
    /**
     * Starts true. The watcher and failed submit checks set it to false, and only the watcher sets
     * it back to true, when the new PIN has four characters that pass the weak checks.
     */
    boolean isValid = true;

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while PINs
        // are typed.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.layout_forgotpassword);

        fontHelper = new AppTypefaces(context);
        headerView = findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        backIcon.setVisibility(View.VISIBLE);
        ImageView notificationIcon = headerView.findViewById(R.id.imageView_notification);
        notificationIcon.setVisibility(View.GONE);
        ImageView settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.GONE);

        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setTypeface(fontHelper.getSecondaryTypeface());
        pageTitle.setText(getResources().getString(R.string.forgotpass));


        CardView register_card_lay = findViewById(R.id.card_view);
        ScrollView pin_lav = findViewById(R.id.pass_lay);

        oldPassInput = findViewById(R.id.edittxt_input_oldpass);
        newPassInput = findViewById(R.id.edittxt_input_newpass);
        confirmPassInput = findViewById(R.id.edittxt_input_confirmpass);

        oldPassLabel = findViewById(R.id.oldpasstext);
        oldPassError = findViewById(R.id.oldpasserror);

        newPassLabel = findViewById(R.id.newpasstext);
        newPassError = findViewById(R.id.newpasserror);

        confirmPassLabel = findViewById(R.id.confirmpasstext);
        confirmPassError = findViewById(R.id.confirmpasserror);

        passwordStatus = findViewById(R.id.password_status);
        passwordStatus.setTypeface(fontHelper.getRegularTypeface());
        // Caps each PIN at four characters, the length that the watcher and the submit checks test
        // for.
        oldPassInput.setMaxLength(4);
        newPassInput.setMaxLength(4);
        confirmPassInput.setMaxLength(4);
        // The watcher is on the new and confirm fields but not the old one; typing in either
        // re-checks the new PIN.
        newPassInput.addTextChangedListener(pinWatcher);
        confirmPassInput.addTextChangedListener(pinWatcher);

        submitButton = findViewById(R.id.submit_otp);
        submitButton.setTypeface(fontHelper.getSecondaryTypeface());

        //Set Typeface
        oldPassLabel.setTypeface(fontHelper.getRegularTypeface());
        oldPassError.setTypeface(fontHelper.getRegularTypeface());

        newPassLabel.setTypeface(fontHelper.getRegularTypeface());
        newPassError.setTypeface(fontHelper.getRegularTypeface());

        confirmPassLabel.setTypeface(fontHelper.getRegularTypeface());
        confirmPassError.setTypeface(fontHelper.getRegularTypeface());

        // Records the current time for the session timeout check
        AppUtils2.saveCurrentTimestamp(context);

        backIcon.setOnClickListener(new LoginClickListener(this));

        // Completing a PIN moves focus along: old to new, new to confirm, and completing the
        // confirmation closes the keyboard.
        oldPassInput.setOnPinEnteredListener(new NewPassFocusListener(this));
        newPassInput.setOnPinEnteredListener(new ConfirmPassFocusListener(this));
        confirmPassInput.setOnPinEnteredListener(new ConfirmPassDoneListener(this));


        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Reads the new-PIN field on every edit of the new or confirm field, then shows or hides the
     * weak-PIN warning and updates isValid.
     */
    private final TextWatcher pinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //flags a weak new pin (sequential or repeated digits).
            String oldPassInput1 = oldPassInput.getText().toString();
            String newPassInput1 = newPassInput.getText().toString();
            String confirmPassInput1 = confirmPassInput.getText().toString();
            // The checks run only when the new PIN has exactly four characters; below that the
            // warning is hidden and isValid keeps its value.
            if (newPassInput1!=null && newPassInput1.length() == 4) {
                pinDigits = new int[4];
                pinDigits[0] = newPassInput1.charAt(0);
                pinDigits[1] = newPassInput1.charAt(1);
                pinDigits[2] = newPassInput1.charAt(2);
                pinDigits[3] = newPassInput1.charAt(3);
                Boolean isAscendingSequence = AppUtils2.isAscendingSequence(pinDigits);
                Boolean isDescendingSequence = AppUtils2.isDescendingSequence(pinDigits);
                // Matches a digit followed only by copies of itself: "7777" matches, while "7778"
                // and any non-digit text do not.
                boolean isAllSameDigits= newPassInput1.matches("^([0-9])\\1*$");
                if (isDescendingSequence == true || isAscendingSequence == true || isAllSameDigits == true) {
                    passwordStatus.setVisibility(View.VISIBLE);
                    passwordStatus.setText(getString(R.string.pwdisweak));
                    passwordStatus.setTextColor(getResources().getColor(R.color.red));
                    isValid=false;
                } else {
                    passwordStatus.setVisibility(View.GONE);
                    isValid=true;
                }
            } else {
                passwordStatus.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Builds and sends the change password UPI request
     * @param activity
     * @throws JSONException
     */
    static void changePassword(Frag_ForgotPassword activity) throws JSONException {
        // buildRequestHeader's result replaces the empty object; if it lacks MsgId, getString
        // below throws a JSONException to the caller.
        activity.requestJson = new JSONObject();
        activity.requestJson = AppUtils2.buildRequestHeader(activity.context);
        activity.requestJson.put("operationName", "ChangePwd");

        JSONObject deviceInfo = new JSONObject();
        deviceInfo = AppUtils2.buildDeviceInfo(activity.context);
        // NewPwd takes confirmPass, which SubmitClickListener has already checked against newPass
        // and then RSA-encrypted; OldPwd is the encrypted old PIN.
        deviceInfo.put("NewPwd", activity.confirmPass);
        deviceInfo.put("OldPwd", activity.oldPass);

        // upiTag receives the encrypted fields below and is sent as the "req" member of the body.
        JSONObject upiTag = android.support.v4.media.a_2.z(deviceInfo, "UPI", activity.requestJson);

        final JSONObject requestParams = new JSONObject();
        // The MsgId links the parts: it goes with the device info into the AES helper, is
        // RSA-encrypted on its own as MetaInfo, and is handed to the response listener to parse
        // the reply.
        String msgid = activity.requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgid);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity.context, msgid);

        upiTag.put("MetaData", metaData);
        upiTag.put("MetaInfo", metaInfo);
        upiTag.put("DeviceType", "Android");
        upiTag.put("operationName", "ChangePwd");
        requestParams.put("req", upiTag);

        // The wait dialog is created once and shown only if it is not already on screen, so
        // repeated submits do not stack dialogs.
        if (activity.progressDialog == null) {
            activity.progressDialog = WaitDialog.createDialog(activity.context);
        }
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }

        // Both listeners close the wait dialog; the response listener also passes msgid on to
        // handleChangePwdResponse.
        Response.Listener<Object> listener = new ChangePwdResponseListener(activity, msgid);
        Response.ErrorListener errorListener = new ChangePwdErrorListener(activity);
        ChangePwdRequest jsonObjRequest = new ChangePwdRequest(requestParams, listener, errorListener);

        // Access the RequestQueue through your singleton class.
        RequestQueueManager.getInstance(activity.context).addRequest(jsonObjRequest);
    }

    /**
     * Processes the change password response received
     * @param activity
     * @param response
     * @param msgid
     */
    static void handleChangePwdResponse(Frag_ForgotPassword activity, Object response, String msgid) {
        // Only a parsed reply with status "000" counts as success. A null reply, a failed parse, a
        // null status, or another status with no message text all fall through to the generic
        // error snackbar at the end.
        if (response != null) {
            ReportData appMessage = new ReportData();
            appMessage = ResponseParser.parseTxnCounts(response.toString(), msgid);
            if (appMessage != null) {
                String status = appMessage.getUserLocale();
                String statusMessage = appMessage.getUserName();
                if (status != null) {
                    // On success, shows the password-changed message through showErrorAndLogin and
                    // returns.
                    if (status.equalsIgnoreCase("000")) {
                        AppUtils2.showErrorAndLogin(activity.context, activity.getString(R.string.loginpwd_changedsuccessfully));
                        return;
                    } else if (statusMessage!=null && !statusMessage.isEmpty())
                    {
                        activity.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity.context, statusMessage);
                        return;
                    }
                }
            }
        }

        activity.getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(activity.context, activity.getString(R.string.err_msg_commm));
    }

    /**
     * Used to dismiss the progress dialog.
     */
    void dismissProgress() {
        // Does nothing when no dialog was created or it is already closed, so both network
        // listeners can call it every time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a cancelable, screenshot-protected dialog asking for location. However it closes,
     * GpsDismissListener runs the check again and opens a fresh dialog while the check still
     * fails.
     */
    public static void showGpsDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AppTypefaces fontHelper = new AppTypefaces(context);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE);
        dialog.setContentView(R.layout.common_error_dialog);
        dialog.setTitle("Enable GPS Location!");
        // Because it is cancelable, Back or an outside touch also dismisses it and triggers the
        // dismiss listener set below.
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        TextView dialog_Desc = (TextView) dialog.findViewById(R.id.common_msg);
        dialog_Desc.setTypeface(fontHelper.getRegularTypeface());
        dialog_Desc.setText("Please Turn ON Location to continue using the application");

        okButton.setTypeface(fontHelper.getRegularTypeface());

        okButton.setOnClickListener(new DismissDialogListener(dialog));
        dialog.setOnDismissListener(new GpsDismissListener(context));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After these fields are cleared, listeners that fire later read a null context.
        this.context = null;
        this.requestJson = null;
        this.fontHelper = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start runs the tracker check and shows the GPS dialog only when the check returns
        // false.
        if (new GPSTracker(context).a()) {

        } else {
            showGpsDialog(context);
        }
        // Registers AppUtils2.gpsReceiver on the application context for location-provider change
        // broadcasts, so the registration is not tied to this activity's context.
        context.getApplicationContext().registerReceiver(AppUtils2.gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

    }
}
