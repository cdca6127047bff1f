/*
 * Lets the user change a four-digit PIN. The three PIN fields feed one shared watcher, which flags
 * a weak new PIN and enables the change button only when all three hold four characters. A click
 * on the button goes to ChangePasswordClickListener. sendChangePasswordRequest builds the
 * encrypted ChangePwd request from requestData, oldPassword and newPassword, shows a wait dialog
 * and queues the request. handleChangePasswordResponse, reached through the success listener,
 * either sends the user to login or shows a snackbar. requestData must be filled before a request
 * is sent, and it is cleared when the view is destroyed.
 */
package app.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.parse.ResponseParser;
import app.model.ReportData;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;


import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordFragment extends Fragment {

    TextView oldPassText, newPassText, confirmPassText;
    PinEntryEdittext oldPassInput, newPassInput, confirmPassInput;
    TextView oldPassError, newPassError, confirmPassError;
    TextView titleView;
    TextView passwordStatus;
    ImageView backIcon;
    View headerView;
    Button changeButton;
    /**
     * Never assigned within this class; sendChangePasswordRequest reads newPassword and
     * oldPassword as the NewPwd and OldPwd values.
     */
    String oldPassword, newPassword, confirmPassword;
    AppTypefaces typefaces;
    /**
     * Starts true. It becomes false once the watcher sees a weak four-character new PIN and true
     * again when it sees a strong one, and it is left alone while the new PIN is shorter than
     * four.
     */
    boolean passwordValid = true;
    /**
     * Request header object. sendChangePasswordRequest writes into it and reads MsgId from it, and
     * onDestroyView sets it to null.
     */
    JSONObject requestData;
    /**
     * Created on the first request and reused for later ones.
     */
    private WaitDialog progressDialog;
    /**
     * Character codes of the last four-character new PIN the watcher checked; null until one is
     * seen.
     */
    int[] pinDigits = null;

    /**
     * Does nothing if no request has created the dialog yet or if it is already hidden, so every
     * response path may call it.
     */
    void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.change_password, container, false);
        FragmentActivity activity = getActivity();
        typefaces = new AppTypefaces(activity);
        headerView = view.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        ImageView notificationicon =  headerView.findViewById(R.id.imageView_notification);
        ImageView settingsicon =  headerView.findViewById(R.id.imageView_settings);
        titleView = headerView.findViewById(R.id.textView_pagetitle);
        titleView.setTypeface(typefaces.getSecondaryTypeface());
        titleView.setText(getResources().getString(R.string.changepassword));
        oldPassError = view.findViewById(R.id.oldpasserror);
        confirmPassError = view.findViewById(R.id.confirmpasserror);
        newPassError = view.findViewById(R.id.newpasserror);
        oldPassInput = view.findViewById(R.id.edittxt_input_oldpass);
        newPassInput = view.findViewById(R.id.edittxt_input_newpass);
        confirmPassInput = view.findViewById(R.id.edittxt_input_confirmpass);
        passwordStatus = view.findViewById(R.id.password_status);
        confirmPassText = view.findViewById(R.id.confirmpasstext);
        oldPassText = view.findViewById(R.id.oldpasstext);
        newPassText = view.findViewById(R.id.newpasstext);
        changeButton = view.findViewById(R.id.change_btn);
        // Each PIN field accepts at most four characters, which is the length every enable check
        // below compares against.
        oldPassInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        newPassInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        confirmPassInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        titleView.setTypeface(typefaces.getRegularTypeface());
        oldPassInput.setTypeface(typefaces.getRegularTypeface());
        newPassInput.setTypeface(typefaces.getRegularTypeface());
        confirmPassInput.setTypeface(typefaces.getRegularTypeface());
        oldPassError.setTypeface(typefaces.getRegularTypeface());
        newPassError.setTypeface(typefaces.getRegularTypeface());
        confirmPassError.setTypeface(typefaces.getRegularTypeface());
        passwordStatus.setTypeface(typefaces.getRegularTypeface());
        newPassText.setTypeface(typefaces.getRegularTypeface());
        oldPassText.setTypeface(typefaces.getRegularTypeface());
        confirmPassText.setTypeface(typefaces.getRegularTypeface());
        changeButton.setTypeface(typefaces.getSecondaryTypeface());
        oldPassError.setVisibility(View.GONE);
        newPassError.setVisibility(View.GONE);
        confirmPassError.setVisibility(View.GONE);
        oldPassInput.showKeyboard();
        oldPassInput.addTextChangedListener(textWatcher);
        newPassInput.addTextChangedListener(textWatcher);
        confirmPassInput.addTextChangedListener(textWatcher);
        // The button starts disabled and greyed out, since all three fields are empty.
        changeButton.setEnabled(false);
        changeButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
        // Opening the screen counts as activity for the session timestamp that the back handler
        // checks for staleness.
        AppUtils2.saveCurrentTimestamp(getActivity());
        // The pin-entered callbacks repeat the watcher's rule from each field's side: the button
        // is enabled only when the entered PIN and the other two fields all hold four characters.
        // For example, old "1234", new "5678" and confirm "901" keep it disabled.
        oldPassInput.setOnPinEnteredListener(new PinEntryEdittext.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                String newPass = newPassInput.getText().toString();
                String confirmPass = confirmPassInput.getText().toString();
                if (str != null && str.length() == 4 && newPass != null && newPass.length() == 4 && confirmPass != null && confirmPass.length() == 4) {
                    changeButton.setEnabled(true);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    changeButton.setEnabled(false);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
                }
            }
        });
        confirmPassInput.setOnPinEnteredListener(new PinEntryEdittext.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                String oldPass = oldPassInput.getText().toString();
                String newPass = newPassInput.getText().toString();
                if (str != null && str.length() == 4 && newPass != null && newPass.length() == 4 && oldPass != null && oldPass.length() == 4) {
                    changeButton.setEnabled(true);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    changeButton.setEnabled(false);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
                }
            }
        });

        newPassInput.setOnPinEnteredListener(new PinEntryEdittext.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                String oldPass = oldPassInput.getText().toString();
                String confirmPass = confirmPassInput.getText().toString();
                if (str != null && str.length() == 4 && confirmPass != null && confirmPass.length() == 4 && oldPass != null && oldPass.length() == 4) {
                    changeButton.setEnabled(true);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    changeButton.setEnabled(false);
                    changeButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
                }
            }
        });
        // Back and change clicks go to separate listener classes that each receive this fragment.
        backIcon.setOnClickListener(new BackNavigationListener(this));
        changeButton.setOnClickListener(new ChangePasswordClickListener(this));
        return view;
    }

    /**
     * Runs after an edit in any of the three fields, so the weak-PIN warning and the button state
     * follow all three current values.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        public void afterTextChanged(Editable s) {
            String oldPass = oldPassInput.getText().toString();
            String newPass = newPassInput.getText().toString();
            String confirmPass = confirmPassInput.getText().toString();
            // The weak check runs only once the new PIN has four characters; a shorter one hides
            // the warning without changing passwordValid.
            if(newPass != null && newPass.length() == 4){
                // charAt gives characters, which are widened to their codes, so "1234" becomes 49,
                // 50, 51, 52. Consecutive digits still differ by one, just as the digits
                // themselves do.
                pinDigits =new int[]{newPass.charAt(0),newPass.charAt(1),newPass.charAt(2),newPass.charAt(3)};
                Boolean increment = AppUtils2.isAscendingSequence(pinDigits);
                Boolean decrement = AppUtils2.isDescendingSequence(pinDigits);
                // Matches one digit repeated through the whole string, for example "7777" but not
                // "7778".
                Boolean samedigit = newPass.matches("^([0-9])\\1*$");
                // Any one of ascending, descending or repeated marks the PIN weak and shows the
                // red pwdisweak warning.
                if(increment || decrement || samedigit){
                    passwordStatus.setVisibility(View.VISIBLE);
                    passwordStatus.setText(getString(R.string.pwdisweak));
                    passwordStatus.setTextColor(getResources().getColor(R.color.red));
                    passwordValid = false;
                }else{
                    passwordStatus.setVisibility(View.GONE);
                    passwordValid = true;
                }
            }else{
                passwordStatus.setVisibility(View.GONE);
            }
            // The button state depends only on the three lengths, not on passwordValid.
            if(oldPass != null && newPass != null && confirmPass != null && oldPass.length() == 4 && newPass.length() == 4 && confirmPass.length() == 4) {
                changeButton.setEnabled(true);
                changeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else{
                changeButton.setEnabled(false);
                changeButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
            }
        }
    };

    /**
     * Static and given the fragment, so listener classes can call it. A JSONException while
     * building the request reaches the caller, and in that case nothing is queued.
     */
    static void sendChangePasswordRequest(final ChangePasswordFragment fragment) throws JSONException {
        // operationName is set on requestData as well as on the header below.
        fragment.requestData.put("operationName", "ChangePwd");
        final JSONObject requestBody = new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(fragment.getActivity());
        // Both PINs are added to the device info before it is serialized, so they travel inside
        // the encrypted MetaData value.
        deviceInfo.put("NewPwd", fragment.newPassword);
        deviceInfo.put("OldPwd", fragment.oldPassword);
        JSONObject header = android.support.v4.media.a_2.z(deviceInfo, "UPI", fragment.requestData);
        JSONObject reqObject = new JSONObject();
        // requestData must hold MsgId, or getString throws JSONException here before anything is
        // sent.
        String msgId = fragment.requestData.getString("MsgId");
        // The message id is passed to the AES step, and it is also encrypted separately with
        // encryptRsaWithStoredCert, giving MetaInfo.
        String encryptedMetaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String encryptedMetaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        header.put("MetaData", encryptedMetaData);
        header.put("MetaInfo", encryptedMetaInfo);
        header.put("DeviceType", "Android");
        header.put("operationName", "ChangePwd");
        reqObject.put("req", header);
        // The dialog is created once and reused, and show is skipped while it is already up, so
        // repeated sends do not stack dialogs.
        if (fragment.progressDialog == null) {
            fragment.progressDialog = WaitDialog.createDialog(fragment.getActivity());
        }
        if (!fragment.progressDialog.isShowing()) {
            fragment.progressDialog.show();
        }
        // The success listener gets msgId so that the reply is parsed with the same id used to
        // build this request.
        final ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(reqObject, new ChangePasswordFragmentSuccessListener(fragment,msgId), new ChangePasswordErrorListener(fragment));

        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(changePasswordRequest);
    }

    /**
     * Every path that does not return early falls through to the generic err_msg_commm snackbar.
     * That covers a null response, another report type, a null status code, and a code other than
     * "000" with an empty message.
     */
    static void handleChangePasswordResponse(final ChangePasswordFragment fragment,Object response,String msgId){
        if (response != null) {
                ReportData reportData = new ReportData();
                // The parsed fields are read under the names ReportData gives them:
                // getTaskAssignee as the response type, getUserLocale as the status code and
                // getUserName as the message.
                reportData = ResponseParser.parseTxnCounts(response.toString(),msgId);
                String reportType = reportData.getTaskAssignee();
                if (reportType != null && reportType.equalsIgnoreCase("ChangePwdResponse")) {
                    String statusCode = reportData.getUserLocale();
                    String statusMsg = reportData.getUserName();
                    if(statusCode != null) {
                        // Status "000" sends the user to login with the updatepassinfo text. Any
                        // other code shows the server's message when one is present.
                        if(statusCode.equalsIgnoreCase("000")){
                            AppUtils2.showErrorAndLogin(fragment.getActivity(),fragment.getString(R.string.updatepassinfo));
                            return;
                        }else if(statusMsg != null && !statusMsg.isEmpty()){
                            FragmentActivity activity = fragment.getActivity();
                            View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, statusMsg);
                            return;
                        }
                    }
                }
            }
            FragmentActivity activity = fragment.getActivity();
            View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, requestData is null, so it must be set again before
        // sendChangePasswordRequest runs, or the first put throws.
        this.requestData = null;
    }
}
