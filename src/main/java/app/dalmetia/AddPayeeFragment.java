/*
 * Runs the screen for adding a bank-account beneficiary: the user enters an account number twice,
 * an IFSC code and an optional nickname, verifies the account, then registers it. submitForm
 * checks the fields and, depending on its operation argument, sends either an address-validation
 * request or a payee registration; typing an 11-character IFSC makes IfscTextWatcher call
 * searchIfsc. Each request starts from the header in requestJson, encrypts its payload with the
 * header's MsgId and hands that MsgId to the reply listener. The static handle methods turn
 * replies into UI changes: a successful validation locks in the verified name and swaps the submit
 * button for the add button, and a successful registration reports back to the target fragment
 * when one is set.
 */
package app.dalmetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import app.model.ReportData;
import app.parse.ResponseParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Objects;


import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddPayeeFragment extends Fragment implements View.OnClickListener, AppUtils2.ActionCallback {

    /**
     * Beneficiary name, read from the name field by submitForm and AddClickListener and
     * overwritten by the name in a validation reply.
     */
    String payeeName;
    String payeeAddress;
    private Button submitButton;
    Button addButton;
    private EditText nickNameEdit;
    EditText custNameEdit;
    EditText accountNumberEdit;
    EditText reenterAccEdit;
    EditText ifscEdit;
    TextInputLayout custNameLayout;
    private TextInputLayout accNumLayout;
    private TextInputLayout reenterAccLayout;
    private UnderlineTextView verifyAccButton;
    private UnderlineTextView searchIfscButton;
    private String nickName = "";
    /**
     * Request header shared with the listeners. submitForm and IfscTextWatcher rebuild it before
     * each request; the request builders then add an operationName to it and read MsgId from it.
     * onDestroyView clears it.
     */
    JSONObject requestJson;
    String ifscCode;
    TextView ifscAddressView;
    private WaitDialog progressDialog;
    private AppTypefaces typefaceProvider;
    View headerView;
    ImageView backIcon;
    /**
     * Reset to true at the start of submitForm and cleared by each failed check; requests go out
     * only while it stays true.
     */
    boolean formValid = true;
    private String accountNumber;
    /**
     * Name confirmed by a validation reply with status "000". It is emptied when the user
     * continues past status "122" and is sent as verifiedName on registration.
     */
    private String verifiedName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.add_payee_acc, container, false);

        typefaceProvider = new AppTypefaces(getActivity());
        addButton = rootView.findViewById(R.id.submit_add);
        nickNameEdit = rootView.findViewById(R.id.edittxt_input_nickname);
        ifscEdit = rootView.findViewById(R.id.edittxt_input_ifsc);
        accountNumberEdit = rootView.findViewById(R.id.edittxt_input_accnum);
        custNameEdit = rootView.findViewById(R.id.edittxt_input_custname);
        submitButton = rootView.findViewById(R.id.submit_btn);
        custNameLayout = rootView.findViewById(R.id.float_lay_custname);
        reenterAccEdit = rootView.findViewById(R.id.edittxt_input_reenteraccnum);
        accNumLayout = rootView.findViewById(R.id.float_lay_accnum);
        reenterAccLayout = rootView.findViewById(R.id.float_lay_reenteraccnum);
        ifscAddressView = rootView.findViewById(R.id.ifscAddr);
        verifyAccButton = rootView.findViewById(R.id.verifyacc);
        searchIfscButton = rootView.findViewById(R.id.searchifsc);

        // The name row and the IFSC address stay hidden until a reply or onConfirm reveals them.
        custNameLayout.setVisibility(View.GONE);
        ifscAddressView.setVisibility(View.GONE);
        accountNumberEdit.setTypeface(typefaceProvider.getRegularTypeface());
        ifscEdit.setTypeface(typefaceProvider.getRegularTypeface());
        nickNameEdit.setTypeface(typefaceProvider.getRegularTypeface());
        custNameEdit.setTypeface(typefaceProvider.getRegularTypeface());
        custNameLayout.setTypeface(typefaceProvider.getRegularTypeface());
        accNumLayout.setTypeface(typefaceProvider.getRegularTypeface());
        reenterAccLayout.setTypeface(typefaceProvider.getRegularTypeface());
        ifscAddressView.setTypeface(typefaceProvider.getRegularTypeface());
        addButton.setTypeface(typefaceProvider.getSecondaryTypeface());
        submitButton.setTypeface(typefaceProvider.getSecondaryTypeface());
        verifyAccButton.setTypeface(typefaceProvider.getSecondaryTypeface());
        searchIfscButton.setTypeface(typefaceProvider.getSecondaryTypeface());

        headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = (ImageView) headerView.findViewById(R.id.imageView_backicon);
        ImageView notificationIcon = headerView.findViewById(R.id.imageView_notification);
        ImageView settings = headerView.findViewById(R.id.imageView_settings);
        settings.setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.textView_pagetitle)).setText(getResources().getString(R.string.addaccifsc));

        // The submit button goes through this fragment's onClick, which runs the same verify path
        // as verifyAccButton.
        submitButton.setOnClickListener(this);

        accountNumberEdit.setCustomSelectionActionModeCallback(new ActionModeCallback());
        reenterAccEdit.setCustomSelectionActionModeCallback(new ActionModeCallback());

        // Sets the session timestamp that every click handler checks before acting.
        AppUtils2.saveCurrentTimestamp(getActivity());

        backIcon.setOnClickListener(new CancelClickListener(this));

        // Account numbers are capped at 20 characters.
        accountNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // IFSC input is forced to capitals and capped at 11 characters, the exact length
        // IfscTextWatcher and the add-time name check look for.
        ifscEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        ifscEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        verifyAccButton.setOnClickListener(new VerifyClickListener(this));

        ifscEdit.addTextChangedListener(new IfscTextWatcher(this));
        addButton.setOnClickListener(new AddClickListener(this));
        searchIfscButton.setOnClickListener(new ApiRequest(this));
        return rootView;
    }

    /**
     * Sends an IFSC lookup and needs requestJson already built by the caller, since it reads MsgId
     * from it. The device-info payload plus IfscCode is encrypted with that MsgId into MetaData,
     * MetaInfo holds the MsgId passed through encryptRsaWithStoredCert, and the envelope from
     * a_2.z is wrapped under "req". The progress dialog is shown before queuing; replies go to a
     * ConfirmPinFragment built with this fragment and the MsgId, and errors go to
     * UpiErrorListener.
     */
    static void searchIfsc(AddPayeeFragment fragment, String ifsc) throws JSONException {
        fragment.requestJson.put("operationName", "SearchIfsc");
        JSONObject reqdata = new JSONObject();
        reqdata = AppUtils2.buildDeviceInfo(fragment.getActivity());
        reqdata.put("IfscCode", ifsc);
        JSONObject envelop = android.support.v4.media.a_2.z(reqdata, "UPI", fragment.requestJson);
        JSONObject req = new JSONObject();

        String msgId = fragment.requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(reqdata.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);

        envelop.put("MetaData", metaData);
        envelop.put("MetaInfo", metaInfo);
        envelop.put("DeviceType", "Android");
        envelop.put("operationName", "SearchIfsc");
        req.put("req", envelop);
        fragment.showProgress();
        UpiSecureJsonRequest ifscSearchRequest = new UpiSecureJsonRequest(req, new ConfirmPinFragment(fragment, msgId), new UpiErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(ifscSearchRequest);
    }

    /**
     * Submit-button handler. A stale session sends the user to login; otherwise it refreshes the
     * timestamp and submits the form for verification, and any exception is only logged.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(this.getActivity())) {
            AppUtils2.showErrorAndLogin(this.getActivity(), this.getString(R.string.sessiontimeout));
        } else {
            try {
                AppUtils2.saveCurrentTimestamp(this.getActivity());
                this.submitForm("verify");
            } catch (Exception exception) {
                AppUtils2.logError(exception);
            }

        }
    }


    /**
     * Checks the form. If every check passes, the device is online and the header has a non-empty
     * MobileNo, it calls validateAddress for "verify" or registerPayee for any other operation.
     * All checks run even after one fails, so several fields can show errors at once.
     */
    final void submitForm(String operation) {
        this.formValid = true;

        this.accountNumber = this.accountNumberEdit.getText().toString();
        String reEnterAccNumber = this.reenterAccEdit.getText().toString();
        this.ifscCode = this.ifscEdit.getText().toString();

        // Account rules: both entries must be non-empty, equal under case-sensitive String.equals,
        // and made only of letters or digits. Each miss sets an error on the field concerned.
        if (this.accountNumber != null && this.accountNumber.length() != 0) {
            if (reEnterAccNumber != null && reEnterAccNumber.length() != 0) {
                this.accountNumberEdit.requestFocus();
                boolean bothAccNum = this.accountNumber.equals(reEnterAccNumber);
                if (bothAccNum) {
                    char[] alphaNumeric = this.accountNumber.toCharArray();
                    for (int i = 0; i < this.accountNumber.length(); i++) {
                        if (!Character.isLetterOrDigit(alphaNumeric[i])) {
                            this.formValid = false;
                            this.accountNumberEdit.setError(this.getString(R.string.accnumalphanumericcheck));
                            break;
                        }
                    }
                } else {
                    this.formValid = false;
                    this.reenterAccEdit.setError(this.getString(R.string.accnumtobesame));
                }
            } else {
                this.formValid = false;
                this.reenterAccEdit.setError(this.getString(R.string.reenteraccnumreq));
                this.reenterAccEdit.requestFocus();
            }
        } else {
            this.formValid = false;
            this.accountNumberEdit.setError(this.getString(R.string.noaccnumerror));
            this.accountNumberEdit.requestFocus();
        }

        // IFSC rule: it must be non-empty and contain only characters that
        // Character.isLetterOrDigit accepts. An empty field gets the validifscerror message.
        if (this.ifscCode != null && this.ifscCode.length() != 0) {
            if (this.ifscCode.length() > 0) {
                char[] alphaNumeric = this.ifscCode.toCharArray();
                for (int i = 0; i < this.ifscCode.length(); i++) {
                    if (!Character.isLetterOrDigit(alphaNumeric[i])) {
                        this.formValid = false;
                        this.ifscEdit.setError(this.getString(R.string.validifscerror));
                        break;
                    }
                }
            } else if (this.ifscCode.length() < 11) {
                this.ifscEdit.requestFocus();
                this.formValid = false;
                this.ifscEdit.setError(this.getString(R.string.validifsclengtherror));
            }
        } else {
            this.formValid = false;
            this.ifscEdit.setError(this.getString(R.string.validifscerror));
        }

        this.payeeName = this.custNameEdit.getText().toString();
        String nEdit = this.ifscCode;
        // A beneficiary name is required only for an "add" whose IFSC is exactly 11 characters;
        // "verify" never needs it.
        if (nEdit != null && nEdit.length() == 11 && operation.equalsIgnoreCase("add")) {
            nEdit = this.payeeName;
            if (nEdit == null || nEdit.length() == 0) {
                FragmentActivity activity = this.getActivity();
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, this.getString(R.string.pleaseenterbenename));
                this.formValid = false;
            }
        }

        if (this.formValid) {
            StringBuilder bankAddrBuilder = new StringBuilder().append(this.accountNumber);
            bankAddrBuilder = bankAddrBuilder.append("@");
            bankAddrBuilder = bankAddrBuilder.append(this.ifscCode);
            bankAddrBuilder = bankAddrBuilder.append(".ifsc.npci");
            this.payeeAddress = bankAddrBuilder.toString();
            FragmentActivity currentActivity = getActivity();
            Objects.requireNonNull(currentActivity);
            boolean isNetworkAvailable = AppUtils2.isNetworkConnected(currentActivity);
            if (isNetworkAvailable) {
                try {
                    // A fresh header replaces requestJson on each submission. A header without a
                    // non-empty MobileNo stops here with the mobnummissing snackbar.
                    this.requestJson = new JSONObject();
                    this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                    if (this.requestJson.has("MobileNo") && this.requestJson.getString("MobileNo") != null && this.requestJson.getString("MobileNo").length() > 0) {
                        // Only "verify" (ignoring case) validates; "add" and any other string
                        // registers.
                        if (operation.equalsIgnoreCase("verify")) {
                            this.validateAddress();
                        } else {
                            this.registerPayee();
                        }
                    } else {
                        FragmentActivity activity = this.getActivity();
                        this.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, this.getString(R.string.mobnummissing));
                    }
                } catch (Exception exception) {
                    AppUtils2.logError(exception);
                }
            } else {
                FragmentActivity activity = this.getActivity();
                this.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, this.getString(R.string.internetnotavailable));
            }

        }

    }

    /**
     * Sends the ReqValAddress request that checks payeeAddress. The payload carries the default
     * virtual address as payer, an empty PayerAccNo, AddrType ACC and payer_code 0000. Encryption
     * and wrapping match searchIfsc, and the reply goes to a UpiResponseListener holding the
     * MsgId.
     */
    private void validateAddress() throws JSONException {
        this.requestJson.put("operationName", "ReqValAddress");
        JSONObject reqdata = new JSONObject();
        reqdata = AppUtils2.buildDeviceInfo(this.getActivity());
        reqdata.put("payer_addr", AppUtils2.getDefaultVirtualAddress(this.getActivity()));
        reqdata.put("PayerAccNo", "");
        reqdata.put("AddrType", "ACC");
        reqdata.put("payer_code", "0000");
        reqdata.put("payee_addr", this.payeeAddress);
        JSONObject envelop = android.support.v4.media.a_2.z(reqdata, "UPI", this.requestJson);
        JSONObject req = new JSONObject();
        String msgId = requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(reqdata.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        envelop.put("MetaData", metaData);
        envelop.put("MetaInfo", metaInfo);
        envelop.put("DeviceType", "Android");
        envelop.put("operationName", "ReqValAddress");
        req.put("req", envelop);
        showProgress();
        UpiSecureJsonRequest upiJsonRequest = new UpiSecureJsonRequest(req, new UpiResponseListener(this, msgId), new UpiErrorListener(this));
        RequestQueueManager.getInstance(this.getActivity()).addRequest(upiJsonRequest);
    }

    /**
     * Applies a validation reply parsed with aesKey. It acts only on a non-null reply tagged
     * ReqValAddressResponse with a non-null status from getUserLocale; every other case falls
     * through to the generic error dialog. Status "000" shows the getCellValue name as a locked,
     * verified name and swaps the submit button for the add button. Status "122" registers this
     * fragment as AppUtils2's callback and asks, under the tag "payeeQR", whether to continue. Any
     * other status shows the getUserName text as a snackbar.
     */
    static void handleValidateAddressResult(AddPayeeFragment fragment, Object respdGen, String aesKey) {
        String errorMessage;
        if (respdGen != null) {
            new ReportData();
            ReportData report = ResponseParser.parseVerifiedName(respdGen.toString(), aesKey);
            String message;
            String taskAssignee = report.getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("ReqValAddressResponse")) {
                message = report.getUserLocale();
                errorMessage = report.getUserName();
                // payeeName takes the reply's name whatever the status; only status "000" also
                // puts it in the field.
                fragment.payeeName = report.getCellValue();


                if (message != null) {
                    // The name field is unlocked first, so any status other than "000" leaves it
                    // editable; "000" then locks it again.
                    fragment.custNameEdit.setEnabled(true);
                    fragment.custNameEdit.setFocusable(true);
                    fragment.custNameEdit.setFocusableInTouchMode(true);
                    if (message.equalsIgnoreCase("000")) {
                        fragment.custNameLayout.setVisibility(View.VISIBLE);
                        fragment.verifiedName = fragment.payeeName;
                        fragment.custNameEdit.setText(fragment.verifiedName);
                        fragment.custNameEdit.setEnabled(false);
                        fragment.custNameEdit.setFocusable(false);
                        fragment.custNameEdit.setFocusableInTouchMode(false);

                        fragment.submitButton.setVisibility(View.GONE);
                        fragment.addButton.setVisibility(View.VISIBLE);
                    } else {
                        if (message.equalsIgnoreCase("122")) {
                            AppUtils2.setCallback(fragment);
                            AppUtils2.showConfirmDialog(fragment.getContext(), fragment.getString(R.string.unable_to_validate_bene_details),
                                    fragment.getString(R.string.scontinue), fragment.getString(R.string.scancel),
                                    false, "payeeQR");
                        } else {
                            FragmentActivity activity = fragment.getActivity();
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, errorMessage);
                        }
                    }
                    return;
                }
            }
        }

        AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
    }

    /**
     * Declining the continue dialog does nothing, so the submit button stays in place.
     */
    @Override
    public void onCancel(String filter) {
    }

    /**
     * Continuing after status "122" lets the user type the name. verifiedName is cleared so
     * registration sends it empty, the name row appears, and the add button replaces submit.
     */
    @Override
    public void onConfirm(String filter) {

        verifiedName = "";
        custNameEdit.setEnabled(true);
        custNameLayout.setVisibility(View.VISIBLE);

        submitButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the shared header along with the view; the next submission or IFSC search builds a
        // new one.
        this.requestJson = null;
    }

    /**
     * Sends the RegisterPayee request with the account number, IFSC, nickname, verifiedName,
     * transfer mode ACC and account type SAVINGS, wrapped and encrypted like the other requests.
     * Its reply listeners are inline and both dismiss the progress dialog first. Success passes
     * the reply and MsgId to handleRegisterPayeeResult; a network error shows AppUtils2's network
     * error text in a dialog.
     */
    private void registerPayee() throws JSONException {
        this.requestJson.put("operationName", "RegisterPayee");

        // PayeeNickName carries the nickname field. When it is empty, the beneficiary name field
        // is sent instead.
        this.nickName = this.nickNameEdit.getText().toString();
        if (TextUtils.isEmpty(this.nickName)) {
            this.nickName = this.custNameEdit.getText().toString();
        }

        JSONObject reqdata = new JSONObject();
        reqdata = AppUtils2.buildDeviceInfo(this.getActivity());
        reqdata.put("payer_code", "0000");
        reqdata.put("PayeeNickName", this.nickName);
        reqdata.put("verifiedName", verifiedName);
        reqdata.put("PayeeTransferMode", "ACC");
        reqdata.put("PayeeAccNo", this.accountNumber);
        reqdata.put("PayeeAccType", "SAVINGS");
        reqdata.put("PayeeIfscCode", this.ifscCode);

        JSONObject envelop = android.support.v4.media.a_2.z(reqdata, "UPI", this.requestJson);


        JSONObject req = new JSONObject();

        String msgId = this.requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(reqdata.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), msgId);
        envelop.put("MetaData", metaData);
        envelop.put("MetaInfo", metaInfo);
        envelop.put("DeviceType", "Android");
        envelop.put("operationName", "RegisterPayee");
        req.put("req", envelop);
        this.showProgress();
        UpiJsonRequest upiJsonRequest = new UpiJsonRequest(req, new Response.Listener() {
            @Override
            public final void onResponse(Object respdGen) {
                AddPayeeFragment.this.dismissProgress();

                try {
                    // Exceptions thrown while handling the reply, including from parsing or
                    // reading the first record, are logged and do not reach Volley.
                    handleRegisterPayeeResult(AddPayeeFragment.this, respdGen, msgId);
                } catch (Exception exception) {
                    AppUtils2.logError(exception);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                AddPayeeFragment.this.dismissProgress();
                FragmentActivity activity = AddPayeeFragment.this.getActivity();
                FragmentActivity networkActivity = AddPayeeFragment.this.getActivity();
                Objects.requireNonNull(networkActivity);
                AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(networkActivity));
            }
        });
        RequestQueueManager.getInstance(this.getActivity()).addRequest(upiJsonRequest);
    }

    /**
     * Applies an IFSC search reply, reading only the first record parsed by parseRegistration. For
     * a non-null reply tagged SearchIfscResponse, status "000" shows the getReportLocale text
     * under the IFSC field; any other status, including null, shows the getUserName text as a
     * snackbar. Everything else shows the generic error snackbar.
     */
    static void handleSearchIfscResult(AddPayeeFragment fragment, Object respdGen, String msgId) {
        if (respdGen != null) {
            new ArrayList();
            ArrayList arrayList = ResponseParser.parseRegistration(respdGen.toString(), msgId);
            String taskAssignee = ((ReportData) arrayList.get(0)).getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("SearchIfscResponse")) {
                String status = ((ReportData) arrayList.get(0)).getUserLocale();
                String errorMessage = ((ReportData) arrayList.get(0)).getUserName();
                String result = ((ReportData) arrayList.get(0)).getReportLocale();

                if (status != null && status.equalsIgnoreCase("000")) {
                    fragment.ifscAddressView.setVisibility(View.VISIBLE);
                    fragment.ifscAddressView.setText(result);
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, errorMessage);
                return;
            }
        }

        FragmentActivity activity = fragment.getActivity();
        fragment.getActivity().getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
    }

    /**
     * Applies a registration reply. Like the search handler, it reads only the first parsed record
     * and needs the RegisterPayeeResponse tag and a non-null status; otherwise it shows the
     * network error dialog.
     */
    static void handleRegisterPayeeResult(AddPayeeFragment fragment, Object respdGen, String aesKey) {

        if (respdGen != null) {
            new ArrayList();
            ArrayList arrayList = ResponseParser.parseRegistration(respdGen.toString(), aesKey);
            String message;
            String status;
            String taskAssignee = ((ReportData) arrayList.get(0)).getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("RegisterPayeeResponse")) {
                status = ((ReportData) arrayList.get(0)).getUserLocale();
                String errorMessage = ((ReportData) arrayList.get(0)).getUserName();


                if (status != null) {
                    if (status.equalsIgnoreCase("000")) {
                        // With a target fragment, success is delivered as RESULT_OK with the
                        // extras response, accIfsc, verifiedName and nickName, and this screen is
                        // popped. For example, account 1234567890 and IFSC ABCD0123456 give
                        // accIfsc 1234567890(ABCD0123456). Without a target fragment, only the
                        // success message is shown.
                        if (fragment.getTargetFragment() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("response", "Success");
                            String accIfsc = fragment.accountNumber + "(" + fragment.ifscCode + ")";
                            intent.putExtra("accIfsc", accIfsc);
                            intent.putExtra("verifiedName", fragment.verifiedName);
                            intent.putExtra("nickName", fragment.nickName);

                            fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
                            fragment.getFragmentManager().popBackStack();
                        } else {
                            FragmentActivity activity = fragment.getActivity();
                            message = fragment.getString(R.string.beneaddedsuccessmsg);
                            AppUtils2.showHomeErrorDialog(activity, message);
                        }
                    } else {
                        // A missing message or the literal "anyType{}" falls back to the generic
                        // error text.
                        if (errorMessage != null && !errorMessage.equalsIgnoreCase("anyType{}")) {
                            FragmentActivity activity = fragment.getActivity();
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, errorMessage);
                        } else {
                            FragmentActivity activity = fragment.getActivity();
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
                        }
                    }
                    return;
                }
            }
        }

        FragmentActivity activity = fragment.getActivity();
        FragmentActivity networkActivity = fragment.getActivity();
        Objects.requireNonNull(networkActivity);
        AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(networkActivity));
    }

    /**
     * EventBus subscriber on the main thread for strings of the form IFSC*address. For example,
     * "ABCD0123456*Main branch" puts ABCD0123456 in the IFSC field and the second piece in the
     * now-visible address view, while an empty string clears and hides both. Setting an
     * 11-character IFSC here also fires IfscTextWatcher and so starts a search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultRecieved(String result) {

        String[] ifscDetails = result.split("\\*");
        if (!TextUtils.isEmpty(result)) {
            ifscEdit.setText(ifscDetails[0]);
            ifscAddressView.setText(ifscDetails[1]);
            ifscAddressView.setVisibility(View.VISIBLE);
        } else {
            ifscEdit.setText("");
            ifscAddressView.setText("");
            ifscAddressView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so results posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Creates the wait dialog once, on first use, and shows it only if it is hidden, so
     * overlapping requests share one dialog. dismissProgress closes it only when it exists and is
     * showing.
     */
    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = WaitDialog.createDialog(this.getActivity());
        }

        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

}
