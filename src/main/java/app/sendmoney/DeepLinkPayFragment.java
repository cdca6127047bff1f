/*
 * State lives in package-private fields that the listener classes in this package read and write
 * directly. The static handle methods receive the fragment as their first argument from Volley
 * listeners. Each request builds profileJson from buildRequestHeader, takes its MsgId, and gives
 * that id to the reply handler, which parses with it. ResponseParser also leaves results in static
 * fields (virAddrList, accountDetails, credListsByAccount, responseBaseAlt) that the handlers read
 * right after parsing, so the parse must come first. Account data is kept as parallel lists
 * indexed by account position, and the selected-account fields copy one index of them.
 */
package app.sendmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.utility.PinEntryEdittext;
import com.vellanix.utility.UnderlineTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.ListKeys_GetToken_Library;
import com.elnenor.library.NPCICommonLibrary;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;
import app.model.OrderSummary;
import app.model.ReportData;
import app.parse.ResponseParser;

/**
 * Pay screen for a UPI link that another app opens this app with. Flow: parse the link into
 * upiParams and verify it, either by SignatureCheck or, after the user accepts an insecure prompt,
 * by ReqValAddress. Then fill the form, load the payer's accounts and offer a PIN-protected
 * balance check.
 */
public final class DeepLinkPayFragment extends Fragment implements AppUtils2.ActionCallback {
    /**
     * Static, so all instances share one dialog slot. The insecure-QR prompt and the on-us PIN
     * dialog both replace it, and onPause dismisses whichever one is showing.
     */
    static Dialog currentDialog;
    /**
     * payeeName is set only by a successful SignatureCheck or ReqValAddress reply. upiPinFlag and
     * merchantName follow the selected account and are rewritten on every selection.
     */
    String refNo, merchantName, upiPinFlag, payeeName;
    /**
     * Rebuilt on each loadDataFields call from one account's credential maps. Entry i of
     * dataLengths pairs with entry i of dataSubTypes.
     */
    ArrayList<String> dataLengths, dataSubTypes;
    View headerView;
    ImageView backIcon;
    TextView pageTitleView;
    /**
     * The decoded query parameters of the QR text, keyed by name. The code reads pa, pn, am, mam,
     * tn, mode, sign and orgid from it. It is null before parsing and again after onDestroyView.
     */
    HashMap<String, String> upiParams;
    /**
     * Every accepted value in query order, repeats included, whereas upiParams keeps only the last
     * value of a repeated key.
     */
    ArrayList<String> upiParamValues;
    TextView payeeNameView, payeeVpaView;
    EditText amountInput, remarksInput;
    Button sendButton;
    TextInputLayout minAmountLayout;
    /**
     * After showPaymentDetails each holds a non-zero numeric string from the QR or the literal
     * NONE, and the amount locking rules compare them in that form.
     */
    String minAmount, payAmount;
    /** The typed amount, remarks and payee address, read when Send is tapped. */
    String pinLengthText, remarks, paymentMode;
    EditText minAmountInput;
    private WaitDialog progressDialog;
    androidx.fragment.app.FragmentTransaction fragmentHost;
    AppTypefaces fontProvider;
    /**
     * merchantData is the raw QR text from the arguments. defaultVirAddr is set from the
     * ManageVirAddr default and again on each account tap.
     */
    String merchantData, qrCountLimit, transactionNote, defaultVirAddr, maxAmount;
    /**
     * profileJson is the request header: rebuilt before each request and cleared after
     * ManageVirAddr. pinCredentials is built in onPinEncrypted and merged into the balance
     * request.
     */
    JSONObject profileJson, payerJson, pinCredentials;
    /**
     * Inputs of SignatureCheck, set by the mode 02 or 05 branch of onCreateView, or by
     * setupIntentParams, before checkSignatureIfNeeded runs.
     */
    String intentData, signedData, orgId;
    /**
     * Parallel per-account lists built by populateVirAddresses. Position i of each describes the
     * same account, and DeepLinkAccountSelectListener indexes them by the tapped position.
     */
    ArrayList<String> virAddresses, merchantNames, accountNumbers, bankNames, vpaList, payerVpas, addrTypes, accountTypes,
            pinLengths, pinStatuses, ledgerLinks;
    TextView verifiedLabel, amountErrorView, remarksErrorView;
    String pageName;
    View debitAccountLayout, accountLayout;
    TextView accountNumberView, bankNameView, pinStatusView;
    UnderlineTextView balanceCheckView, ledgerView;
    /**
     * For each account, the list of credential maps with dLength, dType, subType and type keys, or
     * null when the account reported no credentials.
     */
    ArrayList<ArrayList<HashMap<String, String>>> subTypeFields;
    AppCompatImageView moreIconView;
    ArrayList<HashMap<String, String>> dataFields;
    /**
     * The ManageVirAddr entries with AccountNo, VirAddr, VirAddrStatus and DefaultFlag, as
     * ResponseParser left them. An account tap searches it for the linked address.
     */
    JSONArray virAddrArray;
    Spinner virAddrSpinner;
    /**
     * The account that the balance check and the PIN step use. It is set from the ManageVirAddr
     * default, the first account or a tap. pinLength comes from the MPIN credential or from the
     * pinLengths list.
     */
    String selectedAccountNo, selectedBankName, selectedAddrType, selectedAddr, pinLength, selectedAccountType;
    NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
    /**
     * Reused for each library PIN capture. showPinEntry sets the transaction id, input type,
     * length, account and bank before every call.
     */
    CLRequestParams clRequestParams = new CLRequestParams();
    /**
     * payMode stays PayUPIQR unless a successful SignatureCheck sees a sign parameter. modeCode
     * holds the QR's raw mode value.
     */
    String metaData = null, metaInfo = null, defaultAddrType = "VIR", payMode = "PayUPIQR";
    Boolean enabledFlag = true;
    String modeCode = "00";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(com.vellanix.ippbpsp.R.layout.sendmoney_mainpage, container, false);
        fontProvider = new AppTypefaces(getActivity());
        headerView = mainView.findViewById(com.vellanix.ippbpsp.R.id.commonheaderview);
        backIcon = headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_backicon);
        ImageView notifyIcon = headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_notification);
        ImageView settingsIcon = headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_settings);
        pageTitleView = headerView.findViewById(com.vellanix.ippbpsp.R.id.textView_pagetitle);
        pageTitleView.setTypeface(fontProvider.getSecondaryTypeface());
        pageTitleView.setText(getString(com.vellanix.ippbpsp.R.string.pay));
        minAmountLayout = mainView.findViewById(com.vellanix.ippbpsp.R.id.float_lay_minamount);
        minAmountInput = mainView.findViewById(com.vellanix.ippbpsp.R.id.edittxt_input_minamount);
        virAddrSpinner = mainView.findViewById(com.vellanix.ippbpsp.R.id.viradd_spinner);
        // The spinner is never shown on this screen, but onPause still calls its detach hook.
        virAddrSpinner.setVisibility(View.GONE);
        payeeNameView = mainView.findViewById(com.vellanix.ippbpsp.R.id.nickname);
        payeeVpaView = mainView.findViewById(com.vellanix.ippbpsp.R.id.vpa_acc_aadhar);
        amountInput = mainView.findViewById(com.vellanix.ippbpsp.R.id.amount);
        remarksInput = mainView.findViewById(com.vellanix.ippbpsp.R.id.remarks);
        sendButton = mainView.findViewById(com.vellanix.ippbpsp.R.id.send_btn);
        TextView bankNameLabel = mainView.findViewById(com.vellanix.ippbpsp.R.id.debit_label);
        TextView creditAmountLabel = mainView.findViewById(com.vellanix.ippbpsp.R.id.credit);
        debitAccountLayout = mainView.findViewById(com.vellanix.ippbpsp.R.id.debitacclay);
        TextView debitLabel2 = debitAccountLayout.findViewById(com.vellanix.ippbpsp.R.id.debitacc_text);
        accountLayout = debitAccountLayout.findViewById(com.vellanix.ippbpsp.R.id.acclay);
        accountNumberView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.AccNum);
        bankNameView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.bankName);
        pinStatusView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.pinstatus);
        balanceCheckView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.balchk);
        ledgerView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.ledgerTxt);
        moreIconView = accountLayout.findViewById(com.vellanix.ippbpsp.R.id.moreicon);
        new LinearLayoutManager(getActivity());
        verifiedLabel = mainView.findViewById(com.vellanix.ippbpsp.R.id.textView_verifiedcheck);
        TextView minAmountError = mainView.findViewById(com.vellanix.ippbpsp.R.id.min_amnt_error);
        amountErrorView = mainView.findViewById(com.vellanix.ippbpsp.R.id.amnt_error);
        remarksErrorView = mainView.findViewById(com.vellanix.ippbpsp.R.id.remarks_error);
        // Stays hidden until a SignatureCheck reply of 000 with token Validation shows it; the
        // ReqValAddress path never shows it.
        verifiedLabel.setVisibility(View.GONE);
        // getQrFlow is read twice. Only the exact value login hides the back icon; null or any
        // other value keeps it.
        if (AppUtils2.getQrFlow(getActivity()) != null && AppUtils2.getQrFlow(getActivity()).equals("login")) {
            backIcon.setVisibility(View.GONE);
        }
        // Starts the session clock that validatePin checks before accepting a PIN.
        AppUtils2.saveCurrentTimestamp(getActivity());
        Bundle arguments = getArguments();
        // Arguments are mandatory; a fragment opened without them fails here rather than later.
        Objects.requireNonNull(arguments);
        merchantData = arguments.getString("MerchantData");
        // The page argument decides where later errors go: Login sends them back to login, and
        // anything else, or no argument, uses the home dialog.
        if (getArguments().containsKey("page")) {
            pageName = getArguments().getString("page");
        }
        if (this.merchantData != null) {
            String upiPrefix = "upi";
            String paymentPrefix = "pay?";
            if (this.merchantData.contains(upiPrefix) && this.merchantData.contains(paymentPrefix)) {
                String splitSymbols = "\\?";
                String delimiter = "&";
                this.upiParams = new HashMap<>();
                upiParamValues = new ArrayList<>();
                // Index 0 is the part before the first '?' and index 1 is the query; only index 1
                // is parsed below.
                String[] merchantDataSplit = this.merchantData.split(splitSymbols);
                // Every split piece is decoded, though only index 1 is parsed. Text after a second
                // question mark lands in index 2 and is ignored.
                for (int i = 0; i < merchantDataSplit.length; i++) {
                    String urlReplaceVal1 = "%20";
                    String urlReplaceVal2 = " ";
                    // Decoding is partial and runs before splitting on & and =. %20 becomes a
                    // space, %40 becomes @, and every remaining % becomes a space. Example:
                    // "pn=A%20B%40C" becomes "pn=A B@C", and "%26" becomes " 26", so an encoded &
                    // never splits a pair.
                    merchantDataSplit[i] = merchantDataSplit[i].replaceAll(urlReplaceVal1, urlReplaceVal2);
                    urlReplaceVal1 = "%40";
                    String val = "@";
                    merchantDataSplit[i] = merchantDataSplit[i].replaceAll(urlReplaceVal1, val);
                    String removePercentSymbol = "%";
                    merchantDataSplit[i] = merchantDataSplit[i].replaceAll(removePercentSymbol, urlReplaceVal2);
                }
                String keyValuePairsRelaceVal1 = "\\=";
                // Only this split copy is decoded; merchantData keeps the raw text, which is what
                // the signature check sends.
                String[] keyValuePairs = merchantDataSplit[1].split(delimiter);
                for (int interator1 = 0; interator1 < keyValuePairs.length; interator1++) {
                    // A pair needs a non-empty value: "am=" and "am" are dropped because split
                    // drops trailing empty parts. A value holding '=' keeps only its first
                    // segment, so "k=a=b" stores "a". A repeated key keeps its last value in
                    // upiParams, but every value is appended to upiParamValues.
                    String[] keyValuePair = keyValuePairs[interator1].split(keyValuePairsRelaceVal1);
                    if (keyValuePair.length > 1) {
                        this.upiParams.put(keyValuePair[0], keyValuePair[1]);
                        upiParamValues.add(keyValuePair[1]);
                    }
                }
                // upiParams is never null here. An empty map, when no pair had a value, skips both
                // verification and the prompt, which leaves the empty form without listeners.
                if (this.upiParams != null && this.upiParams.size() > 0) {
                    String signString = "sign";
                    // Signed (02) and secure-intent (05) QR codes are verified; anything else is treated as insecure
                    boolean signatureCheckStarted = false;
                    if (this.upiParams.containsKey("mode")) {
                        // The mode is compared case-insensitively, and its value stays in modeCode
                        // whether or not a check starts.
                        this.modeCode = this.upiParams.get("mode");
                        if ((this.modeCode != null) && (this.modeCode.length() > 0) && (this.modeCode.equalsIgnoreCase("02"))) {
                            // Both the parsed sign key and the literal &sign= must appear. A sign
                            // placed first after the question mark, as in pay?sign=X&mode=02, has
                            // no leading ampersand and so leads to the insecure prompt.
                            if (this.upiParams.containsKey(signString) && this.merchantData.contains("&sign=")) {
                                // The signed text is the raw QR string up to, but not including,
                                // "&sign="; the sign value itself comes from the decoded map.
                                this.intentData = this.merchantData.substring(0, this.merchantData.indexOf("&sign="));
                                this.signedData = this.upiParams.get(signString);
                                this.orgId = upiParams.get("orgid");
                                checkSignatureIfNeeded();
                                // Set even when checkSignatureIfNeeded stops at its network or
                                // MobileNo check, so in that case neither the request nor the
                                // prompt happens.
                                signatureCheckStarted = true;
                            }
                        } else if ((this.modeCode != null) && (this.modeCode.length() > 0) && (this.modeCode.equalsIgnoreCase("05"))) {
                            // Mode 05 sends the whole raw QR string with an empty signature, the
                            // same inputs setupIntentParams uses.
                            this.intentData = this.merchantData;
                            this.signedData = "";
                            this.orgId = upiParams.get("orgid");
                            checkSignatureIfNeeded();
                            signatureCheckStarted = true;
                        }
                    }
                    // Reached when mode is missing, is neither 02 nor 05, or is 02 without an
                    // "&sign=" parameter. Back cannot dismiss the prompt; only its two buttons close it.
                    if (!signatureCheckStarted) {
                        FragmentActivity activity = getActivity();
                        String validateMessage = getString(com.vellanix.ippbpsp.R.string.insecureintent);
                        // The prompt takes the shared currentDialog slot, replacing whatever was
                        // kept there, so onPause can dismiss it.
                        currentDialog = new Dialog(activity);
                        AppTypefaces typeface_manager = new AppTypefaces(activity);
                        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        currentDialog.setContentView(com.vellanix.ippbpsp.R.layout.custom_dialog_to_menu);
                        currentDialog.setCancelable(false);
                        Button submitBtn = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.button_ok);
                        View cancelBtn = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.button_cancel);
                        TextView title = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.textView1_description);
                        title.setTypeface(typeface_manager.getRegularTypeface());
                        title.setText(validateMessage);
                        submitBtn.setTypeface(typeface_manager.getRegularTypeface());
                        submitBtn.setOnClickListener(new ConfirmClickListener(this));
                        cancelBtn.setOnClickListener(new CancelClickListener(this));
                        currentDialog.show();
                    }
                    if (upiParams.containsKey("mode")) {
                        this.modeCode = upiParams.get("mode");
                    }
                }
            } else {
                // QR text without the upi and pay? markers gets a snackbar and a return to
                // HomePage. mainView is still returned, with no listeners attached.
                FragmentActivity activity = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.invalidqr));
                openHomePage();
            }
        } else {
            // No MerchantData argument takes the same exit as an unrecognised QR.
            FragmentActivity activity = getActivity();
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.ccouldnotgetmerchantinfo));
            openHomePage();
        }
        return mainView;
    }

    /**
     * ActionCallback hook. handleSignatureCheckResult registers this fragment with
     * AppUtils2.setCallback before showing the insecure-intent confirm dialog; cancelling returns
     * to HomePage.
     */
    @Override
    public final void onCancel(String message) {
        // CLEAR_TOP closes every activity above an existing HomePage in the task, this one
        // included, so the user lands back on that screen.
        Intent newIntent = new Intent(getActivity(), HomePage.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }

    /**
     * Accepting the insecure prompt skips signature verification and validates the payee address
     * instead. On success that path reaches showPaymentDetails, just as a verified QR does.
     */
    @Override
    public final void onConfirm(String message) {
        // Offline ends in the home error dialog here, whereas checkSignatureIfNeeded only shows a
        // snackbar for the same case.
        if (AppUtils2.isNetworkConnected(getActivity())) {
            profileJson = new JSONObject();
            // The new header supplies the MsgId that requestValidateAddress sends and hands to
            // DeepLinkAddressCheckListener.
            profileJson = AppUtils2.buildRequestHeader(getActivity());
            try {
                // MobileNo must exist and be non-empty. has is tested first, so getString cannot
                // throw for a missing key.
                if (profileJson.has("MobileNo") && profileJson.getString("MobileNo") != null && profileJson.getString("MobileNo").length() > 0) {
                    requestValidateAddress();
                } else {
                    FragmentActivity activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, getActivity().getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                }
            } catch (JSONException e) {
                AppUtils2.logError(e);
            } catch (Exception e2) {
                AppUtils2.logError(e2);
            }
        } else {
            String internet_error = getActivity().getResources().getString(com.vellanix.ippbpsp.R.string.internetnotavailable);
            AppUtils2.showHomeErrorDialog(getActivity(), internet_error);
        }
    }

    /**
     * Starts SignatureCheck only when there is network and the request header has a non-empty
     * MobileNo. Otherwise it shows a snackbar and the screen stays on the empty form.
     */
    private void checkSignatureIfNeeded() {
        FragmentActivity activity = getActivity();
        // requireNonNull throws NullPointerException when the fragment is no longer attached. That
        // exception is not caught here and reaches the caller.
        Objects.requireNonNull(activity);
        if (AppUtils2.isNetworkConnected(activity)) {
            profileJson = new JSONObject();
            // A fresh header for each check. requestSignatureCheck reads its MsgId and writes
            // operationName into it.
            profileJson = AppUtils2.buildRequestHeader(getActivity());
            try {
                if (!profileJson.has("MobileNo") || profileJson.getString("MobileNo") == null || profileJson.getString("MobileNo").length() <= 0) {
                    FragmentActivity activity1 = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                } else {
                    // A JSONException or encoding exception from the request lands in the catch
                    // below and is only logged, which leaves the form empty.
                    requestSignatureCheck();
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        } else {
            FragmentActivity activity1 = getActivity();
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
        }
    }

    /**
     * The same HomePage launch with CLEAR_TOP as onCancel, used when the arguments give nothing
     * that can be paid.
     */
    final void openHomePage() {
        Intent newIntent = new Intent(getActivity(), HomePage.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }

    /**
     * Does nothing when no wait dialog exists or it is already hidden, so every response path can
     * call it.
     */
    final void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses one WaitDialog per fragment and never shows it twice.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.create(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Loads the user's virtual addresses so the debit account can be chosen.
     */
    private void requestManageVirAddr() throws JSONException {
        // operationName goes into the header here and into the outer request object at the end.
        profileJson.put("operationName", "ManageVirAddr");
        JSONObject requestPayload = new JSONObject();
        requestPayload = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject creds_det = android.support.v4.media.a_2.z(requestPayload, "UPI", profileJson);
        JSONObject request = new JSONObject();
        // The header's MsgId names this request. It is handed to the dispatcher, and
        // handleManageVirAddrResult parses the reply with it.
        String msg_id = this.profileJson.getString("MsgId");
        // MetaData is built from the payload's text at this point, so every payload field must be
        // put before this line.
        String metaDataValue = CryptoUtil.buildMetaData(requestPayload.toString(), msg_id);
        String metaInfoValue = CryptoUtil.buildMetaInfo(getActivity(), msg_id);
        creds_det.put("MetaData", metaDataValue);
        creds_det.put("MetaInfo", metaInfoValue);
        creds_det.put("DeviceType", "Android");
        creds_det.put("operationName", "ManageVirAddr");
        request.put("req", creds_det);
        // Shown just before queueing; handleManageVirAddrResult and onManageVirAddrError both
        // dismiss it.
        showProgress();
        ManageVirAddrRequest manageVirAddrRequest = new ManageVirAddrRequest(request, new MultiScreenResponseDispatcher(16, this, msg_id),
                new ErrorResponseHandler(this, 13));

        RequestQueueManager.getInstance(getActivity()).addRequest(manageVirAddrRequest);
        // The header object is dropped once the request is queued. Every later request must
        // rebuild profileJson with buildRequestHeader first, as showPinEntry and validatePin do.
        this.profileJson = null;
    }

    /**
     * Asks the server to validate the QR. Mode 02 sends the signed prefix plus sign and orgid;
     * mode 05 sends the whole text with an empty SignedData.
     */
    private void requestSignatureCheck() throws JSONException, UnsupportedEncodingException {
        profileJson.put("operationName", "SignatureCheck");
        JSONObject requestPayload = new JSONObject();
        requestPayload = AppUtils2.buildDeviceInfo(getActivity());
        // Mode is always Validation. handleSignatureCheckResult acts on a 000 reply only when the
        // reply's token also reads Validation.
        requestPayload.put("Mode", "Validation");
        // URLEncoder turns spaces into '+' and '%' into "%25", so raw "%20" in the QR goes out as
        // "%2520". UTF-8 is always available, so the declared UnsupportedEncodingException does
        // not occur in practice.
        requestPayload.put("IntentData", URLEncoder.encode(this.intentData, "UTF-8"));
        // Empty for mode 05 and setupIntentParams, and the sign value for mode 02.
        requestPayload.put("SignedData", this.signedData);
        // With no orgid in the QR this is null. JSONObject.put with a null value removes the key,
        // so OrgID is then left out.
        requestPayload.put("OrgID", this.orgId);
        JSONObject creds_det = android.support.v4.media.a_2.z(requestPayload, "UPI", profileJson);
        JSONObject request = new JSONObject();
        // Both listeners capture msg_id, and handleSignatureCheckResult parses the reply with this
        // same id.
        String msg_id = this.profileJson.getString("MsgId");
        String metaDataValue = CryptoUtil.buildMetaData(requestPayload.toString(), msg_id);
        String metaInfoValue = CryptoUtil.buildMetaInfo(getActivity(), msg_id);
        creds_det.put("MetaData", metaDataValue);
        creds_det.put("MetaInfo", metaInfoValue);
        creds_det.put("DeviceType", "Android");
        creds_det.put("operationName", "SignatureCheck");
        request.put("req", creds_det);
        // Both listeners below dismiss this dialog; the error listener does so before checking
        // that the fragment is still attached.
        showProgress();
        SignatureCheckRequest signatureCheckRequest = new SignatureCheckRequest(request, new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject obj) {
                // The wait dialog is dismissed before parsing, so a parse exception, which is only
                // logged, does not leave it on screen.
                dismissProgress();
                try {
                    handleSignatureCheckResult(DeepLinkPayFragment.this, obj, msg_id);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError vError) {
                dismissProgress();
                // A detached fragment has no activity for a dialog, so the error path stops here
                // once the wait dialog is closed.
                if (getActivity() == null) return;
                // Screens opened from login (page argument "Login") send errors back to login; all
                // others use the home dialog. The same rule repeats in the handlers below.
                if (pageName != null && pageName.equalsIgnoreCase("Login")) {
                    FragmentActivity activity = getActivity();
                    FragmentActivity activity1 = getActivity();
                    Objects.requireNonNull(activity1);
                    AppUtils2.showErrorAndLogin(activity, AppUtils2.getNetworkErrorMessage(activity1));
                } else {
                    FragmentActivity activity = getActivity();
                    FragmentActivity activity1 = getActivity();
                    Objects.requireNonNull(activity1);
                    AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity1));
                }
            }
        });

        RequestQueueManager.getInstance(getActivity()).addRequest(signatureCheckRequest);
    }

    /**
     * Checks the QR payee ("pa") against the user's default virtual address. Only onConfirm calls
     * this.
     */
    private void requestValidateAddress() throws JSONException {
        profileJson.put("operationName", "ReqValAddress");
        JSONObject requestPayload = new JSONObject();
        requestPayload = AppUtils2.buildDeviceInfo(getActivity());
        // No account has been chosen yet, so the payer is the default virtual address with an
        // empty account number.
        requestPayload.put("payer_addr", AppUtils2.getDefaultVirtualAddress(getActivity()));
        requestPayload.put("PayerAccNo", "");
        requestPayload.put("AddrType", "VIR");
        requestPayload.put("payer_code", "0000");
        // A QR without pa gives null, and the payee key is then left out of the payload.
        requestPayload.put("payee_addr", this.upiParams.get("pa"));
        JSONObject creds_det = android.support.v4.media.a_2.z(requestPayload, "UPI", profileJson);
        JSONObject request = new JSONObject();
        String msg_id = this.profileJson.getString("MsgId");
        String metaDataValue = CryptoUtil.buildMetaData(requestPayload.toString(), msg_id);
        String metaInfoValue = CryptoUtil.buildMetaInfo(getActivity(), msg_id);
        creds_det.put("MetaData", metaDataValue);
        creds_det.put("MetaInfo", metaInfoValue);
        creds_det.put("DeviceType", "Android");
        creds_det.put("operationName", "ReqValAddress");
        request.put("req", creds_det);
        // DeepLinkAddressCheckListener closes this dialog before it handles the reply.
        showProgress();
        VerifyRequest verifyRequest = new VerifyRequest(request, new DeepLinkAddressCheckListener(this, msg_id), new CommErrorListener(this));

        RequestQueueManager.getInstance(getActivity()).addRequest(verifyRequest);
    }

    /**
     * Handlers for requests still in flight read these fields, for example upiParams and the
     * account lists, so replies arriving after this point meet nulls. showPinEntry also needs
     * npciLibrary and clRequestParams.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        payerJson = null;
        profileJson = null;
        upiParams = null;
        upiParamValues = null;
        npciLibrary = null;
        clRequestParams = null;
        virAddresses = null;
        merchantNames = null;
        accountNumbers = null;
        bankNames = null;
        vpaList = null;
        payerVpas = null;
        addrTypes = null;
        accountTypes = null;
        pinLengths = null;
        pinStatuses = null;
        ledgerLinks = null;
        subTypeFields = null;
        dataFields = null;
        dataLengths = null;
        dataSubTypes = null;
        fragmentHost = null;
        fontProvider = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // requireNonNull throws when onPause runs without an activity, and then the dialog and
        // spinner steps below do not run.
        Objects.requireNonNull(activity);
        // Skipped while the activity is finishing; otherwise a showing shared dialog is dismissed
        // on every pause.
        if (!activity.isFinishing() && (currentDialog != null) && (currentDialog.isShowing())) {
            currentDialog.dismiss();
        }
        try {
            // Calls the Spinner's own detach hook through reflection. If the method is absent or
            // inaccessible, the exception is only logged.
            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            m.setAccessible(true);
            m.invoke(virAddrSpinner);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * "000" with token "Validation" shows the verified label and fills the form. "S200" asks the
     * user to accept an insecure QR. Other codes show the server text unless it is the literal
     * "anyType{}"; otherwise a network message is shown.
     */
    static void handleSignatureCheckResult(DeepLinkPayFragment fragmentInstance, Object serviceResponse, String msg_id) {
        if (serviceResponse != null) {
            ArrayList<ReportData> responseBaseArrayList = new ArrayList<ReportData>();
            // The reply is parsed with the SignatureCheck MsgId. The first entry carries the
            // response name, the code and the text.
            responseBaseArrayList = ResponseParser.parseVpaMode(serviceResponse.toString(), msg_id);
            // get(0) throws on an empty list, and the onResponse catch only logs it, so no dialog
            // appears.
            if (responseBaseArrayList != null && responseBaseArrayList.get(0).getTaskAssignee() != null && responseBaseArrayList.get(0).getTaskAssignee().equals("SignatureCheckResponse")) {
                // The status code comes from getUserLocale and the server text from getUserName,
                // the same pairing every handler here uses.
                String reason = responseBaseArrayList.get(0).getUserLocale();
                String reasonMsg = responseBaseArrayList.get(0).getUserName();
                if (reason != null) {
                    if (reason.equalsIgnoreCase("000")) {
                        String flag = responseBaseArrayList.get(0).getUserToken();
                        // A "000" with any other token does nothing: no label, no form, no
                        // message.
                        if ((flag != null) && (flag.length() > 0) && (flag.equalsIgnoreCase("Validation"))) {
                            // Only this branch marks the payee as verified, and only this branch
                            // changes payMode.
                            fragmentInstance.verifiedLabel.setVisibility(View.VISIBLE);
                            fragmentInstance.verifiedLabel.setText(fragmentInstance.getString(com.vellanix.ippbpsp.R.string.verified));
                            fragmentInstance.verifiedLabel.setTextColor(fragmentInstance.getResources().getColor(com.vellanix.ippbpsp.R.color.green));
                            // payMode depends on whether the QR carried a sign parameter, not on
                            // the mode value.
                            if (fragmentInstance.upiParams.containsKey("sign")) {
                                fragmentInstance.payMode = "UPIQRSignedScanPay";
                            } else {
                                fragmentInstance.payMode = "PayUPIQR";
                            }
                            // The verified name from the server takes precedence over the QR's pn
                            // in showPaymentDetails.
                            fragmentInstance.payeeName = responseBaseArrayList.get(0).getUserAvatar();
                            fragmentInstance.showPaymentDetails();
                        }
                    } else if (reason.equalsIgnoreCase("S200")) {
                        AppUtils2.setCallback(fragmentInstance);
                        AppUtils2.showConfirmDialog(fragmentInstance.getContext(), fragmentInstance.getString(com.vellanix.ippbpsp.R.string.insecureintent), fragmentInstance.getString(com.vellanix.ippbpsp.R.string.ok), fragmentInstance.getString(com.vellanix.ippbpsp.R.string.scancel), false, "QR");
                    } else if (reasonMsg != null && !reasonMsg.equalsIgnoreCase("anyType{}")) {
                        // Reached for a code that is neither 000 nor S200, when the text is not
                        // anyType{}; the text is shown as the server sent it.
                        if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                            AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), reasonMsg);
                        } else {
                            AppUtils2.showHomeDialog(fragmentInstance.getActivity(), reasonMsg);
                        }
                    } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                        // Reached for any other code whose text is null or anyType{}; the network
                        // message takes its place.
                        String netMsg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                        AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), netMsg);
                    } else {
                        String netmsg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                        AppUtils2.showHomeDialog(fragmentInstance.getActivity(), netmsg);
                    }
                } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                    String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                    AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
                } else {
                    String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                    AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
                }
            } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
            } else {
                String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
            }
        } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
            String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
            AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
        } else {
            String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
            AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
        }
    }

    /**
     * Entry point for the ManageVirAddr reply. Any exception while handling it, including a
     * missing JSON key, is logged and leaves the form without accounts.
     */
    public static void handleManageVirAddrResult(DeepLinkPayFragment fragmentInstance, Object response, String msg_id) {
        // Dismissed before parsing, so the dialog goes away even when the handling throws.
        fragmentInstance.dismissProgress();
        try {
            fragmentInstance.handleManageVirAddrResponse(response, msg_id);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * On success, picks the default address and account. The account views are then filled from
     * the parser's cached account list or, if none is cached, from a ViewRegAccnts request.
     */
    private void handleManageVirAddrResponse(Object response, String msg_id) throws JSONException {

        if (response != null) {
            ArrayList<ReportData> responseBaseList = new ArrayList<ReportData>();
            responseBaseList = ResponseParser.parseVirAddrList(response.toString(), msg_id);
            // An empty parse result throws at get(0), and the caller's catch only logs it.
            String resp_name = responseBaseList.get(0).getTaskAssignee();
            if (resp_name != null && resp_name.equalsIgnoreCase("ManageVirAddrResponse")) {
                String reason = responseBaseList.get(0).getUserLocale();
                String reasonMsg = responseBaseList.get(0).getUserName();
                for (int i = 0; i < responseBaseList.size(); i++) {
                    if (reason != null) {
                        if (reason.equalsIgnoreCase("000")) {
                            // Reads the list the parser stored in a static field during
                            // parseVirAddrList above, so this must follow that call.
                            virAddrArray = ResponseParser.virAddrList;
                            for (int index = 0; index < virAddrArray.length(); index++) {
                                // Only entries with both VirAddrStatus and DefaultFlag "Y"
                                // qualify, and with several the last one wins. getString throws if
                                // either key is missing.
                                if (virAddrArray.getJSONObject(index).getString("VirAddrStatus") != null && virAddrArray.getJSONObject(index).getString("VirAddrStatus").equalsIgnoreCase("Y") && virAddrArray.getJSONObject(index).getString("DefaultFlag") != null && virAddrArray.getJSONObject(index).getString("DefaultFlag").equalsIgnoreCase("Y")) {
                                    defaultVirAddr = virAddrArray.getJSONObject(index).getString("VirAddr");
                                    // The selectedAccountNo set here is the value that
                                    // populateVirAddresses later matches against its list.
                                    selectedAccountNo = virAddrArray.getJSONObject(index).getString("AccountNo");
                                }
                            }
                            // A cached account list skips the ViewRegAccnts round trip.
                            if (ResponseParser.accountDetails != null) {
                                populateVirAddresses(ResponseParser.accountDetails);
                            } else {
                                // Rebuilt because requestManageVirAddr set profileJson to null
                                // after queueing.
                                profileJson = new JSONObject();
                                profileJson = AppUtils2.buildRequestHeader(getActivity());
                                if (profileJson.has("MobileNo") && profileJson.getString("MobileNo") != null && profileJson.getString("MobileNo").length() > 0) {
                                    profileJson.put("operationName", "ViewRegAccnts");
                                    JSONObject payloadDeviceInfo = new JSONObject();
                                    payloadDeviceInfo = AppUtils2.buildDeviceInfo(getActivity());
                                    JSONObject creds_det = android.support.v4.media.a_2.z(payloadDeviceInfo, "UPI", profileJson);
                                    JSONObject request = new JSONObject();
                                    // This request gets its own MsgId, which is handed to the
                                    // success listener together with the fragment.
                                    String viewRegMsgId = profileJson.getString("MsgId");
                                    // Stored in fields, unlike the other requests, which keep
                                    // MetaData local.
                                    metaData = CryptoUtil.buildMetaData(payloadDeviceInfo.toString(), viewRegMsgId);
                                    metaInfo = CryptoUtil.buildMetaInfo(getActivity(), viewRegMsgId);
                                    creds_det.put("MetaData", metaData);
                                    creds_det.put("MetaInfo", metaInfo);
                                    creds_det.put("DeviceType", "Android");
                                    creds_det.put("operationName", "ViewRegAccnts");
                                    request.put("req", creds_det);
                                    // The wait dialog opens again, since handleManageVirAddrResult
                                    // closed it before this handling began.
                                    showProgress();

                                    HeadersRequest headersRequest = new HeadersRequest(request, new StatusResponseListener(this, viewRegMsgId), new LoginErrorListener(this));
                                    RequestQueueManager.getInstance(getActivity()).addRequest(headersRequest);
                                } else {
                                    FragmentActivity activity = getActivity();
                                    getActivity().getWindow().getDecorView().getRootView();
                                    AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                                }
                            }
                        } else if (reasonMsg != null && !reasonMsg.equalsIgnoreCase("anyType{}")) {
                            // A non-000 code with real server text shows that text; null or
                            // anyType{} shows the network message instead.
                            AppUtils2.showHomeDialog(getActivity(), reasonMsg);
                        } else {
                            String msg = AppUtils2.getNetworkErrorMessage(getActivity());
                            AppUtils2.showHomeDialog(getActivity(), msg);
                        }
                    } else {
                        String msg = AppUtils2.getNetworkErrorMessage(getActivity());
                        AppUtils2.showHomeDialog(getActivity(), msg);
                    }
                }
            } else {
                String msg = AppUtils2.getNetworkErrorMessage(getActivity());
                AppUtils2.showHomeDialog(getActivity(), msg);
            }
        } else {
            String msg = AppUtils2.getNetworkErrorMessage(getActivity());
            AppUtils2.showHomeDialog(getActivity(), msg);
        }

    }

    /**
     * Any transport failure of ManageVirAddr ends with the home dialog, whatever pageName is.
     */
    public static void onManageVirAddrError(DeepLinkPayFragment fragmentInstance) {
        fragmentInstance.dismissProgress();
        if (fragmentInstance.getActivity() == null) return;
        AppUtils2.showHomeDialog(fragmentInstance.getActivity(), AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity()));
    }

    /**
     * The status comes from ResponseParser.responseBaseAlt, which parseAccountList sets as a side
     * effect, so the parse must run first.
     */
    static void handleViewRegAccountsResult(DeepLinkPayFragment fragmentInstance, Object serviceResponse, String msg_id) {
        if (serviceResponse != null) {
            ReportData responseBase = null;
            ArrayList<OrderSummary> responseBaseArrayList = new ArrayList<OrderSummary>();
            // The returned list is the account list, and populateVirAddresses receives it only on
            // a 000 status.
            responseBaseArrayList = ResponseParser.parseAccountList(serviceResponse.toString(), msg_id);
            responseBase = ResponseParser.responseBaseAlt;
            if (responseBase != null && (responseBase.getTaskAssignee()) != null && (responseBase.getTaskAssignee().equalsIgnoreCase("ViewRegAccntsResponse"))) {
                String reason = responseBase.getUserLocale();
                String reasonMsg = responseBase.getUserName();
                if (reason != null) {
                    if (reason.equalsIgnoreCase("000")) {
                        fragmentInstance.populateVirAddresses(responseBaseArrayList);
                    } else if (reasonMsg != null && !reasonMsg.isEmpty()) {
                        if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                            AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), reasonMsg);
                        } else {
                            AppUtils2.showHomeDialog(fragmentInstance.getActivity(), reasonMsg);
                        }
                    } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                        String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                        AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
                    } else {
                        String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                        AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
                    }
                } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                    String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                    AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
                } else {
                    String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                    AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
                }

            } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
                String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
            } else {
                String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
                AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
            }
        } else if ((fragmentInstance.pageName) != null && (fragmentInstance.pageName.equalsIgnoreCase("Login"))) {
            String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
            AppUtils2.showErrorAndLogin(fragmentInstance.getActivity(), msg);
        } else {
            String msg = AppUtils2.getNetworkErrorMessage(fragmentInstance.getActivity());
            AppUtils2.showHomeDialog(fragmentInstance.getActivity(), msg);
        }
    }

    /**
     * Builds parallel per-account lists: index i in every list, and in subTypeFields, refers to
     * the same account. ResponseParser.credListsByAccount must hold at least as many entries as
     * responseBaseArrayList.
     */
    public final void populateVirAddresses(ArrayList<OrderSummary> responseBaseArrayList) {
        // Every list is recreated, so a second call drops the previous accounts rather than
        // appending to them.
        this.virAddresses = new ArrayList<>();
        this.merchantNames = new ArrayList<>();
        this.accountNumbers = new ArrayList<>();
        this.bankNames = new ArrayList<>();
        this.vpaList = new ArrayList<>();
        this.payerVpas = new ArrayList<>();
        this.addrTypes = new ArrayList<>();
        this.accountTypes = new ArrayList<>();
        this.pinLengths = new ArrayList<>();
        this.pinStatuses = new ArrayList<>();
        this.ledgerLinks = new ArrayList<>();
        ArrayList<ArrayList<OrderSummary>> allElementLists = new ArrayList<ArrayList<OrderSummary>>();
        // The list made just above is replaced by the parser's static per-account credential
        // lists.
        allElementLists = ResponseParser.credListsByAccount;
        // Replaced again for each account that has credentials. After the loop it holds the last
        // such account's list, which subTypeFields also references.
        this.dataFields = new ArrayList<HashMap<String, String>>();
        this.subTypeFields = new ArrayList<ArrayList<HashMap<String, String>>>();
        // The loop runs over the account list, so credential lists beyond its size are never read.
        for (int i = 0; i < responseBaseArrayList.size(); i++) {
            ArrayList<OrderSummary> responseBaseArrayList2 = allElementLists.get(i);
            // credCount entries are read from the account's credential list, so a shorter list
            // throws. A count of zero stores null, and pinLengths is then used instead of the MPIN
            // field.
            int credCount = responseBaseArrayList.get(i).getItemCount();
            if (credCount != 0) {
                this.dataFields = new ArrayList<HashMap<String, String>>();
                for (int b = 0; b < credCount; b++) {
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    // Each credential gives one map: dLength from getProductName, dType from
                    // getProductSku, subType from getProductImage and type from
                    // getProductDescription. loadDataFields reads subType and dLength.
                    dataMap.put("dLength", responseBaseArrayList2.get(b).getProductName());
                    dataMap.put("dType", responseBaseArrayList2.get(b).getProductSku());
                    dataMap.put("subType", responseBaseArrayList2.get(b).getProductImage());
                    dataMap.put("type", responseBaseArrayList2.get(b).getProductDescription());
                    this.dataFields.add(dataMap);
                }
                // add at index i is an append, because the list already holds exactly i entries at
                // this point.
                this.subTypeFields.add(i, this.dataFields);
            } else {
                this.subTypeFields.add(i, null);
            }
            // These entries become selectedAccountNo, are matched against the ManageVirAddr
            // AccountNo, and are shown masked as the account number.
            this.virAddresses.add(responseBaseArrayList.get(i).getCustomerName());
            this.merchantNames.add(responseBaseArrayList.get(i).getPaymentMethod());
            this.accountNumbers.add(responseBaseArrayList.get(i).getBillingAddress());
            this.bankNames.add(responseBaseArrayList.get(i).getOrderId());
            // vpaList holds one null per account so its indexes stay aligned.
            this.vpaList.add(null);
            this.payerVpas.add(responseBaseArrayList.get(i).getTax());
            this.addrTypes.add(responseBaseArrayList.get(i).getCouponCode());
            this.accountTypes.add(responseBaseArrayList.get(i).getShippingFee());
            this.pinLengths.add(responseBaseArrayList.get(i).getDiscount());
            this.pinStatuses.add(responseBaseArrayList.get(i).getSubtotal());
            this.ledgerLinks.add(responseBaseArrayList.get(i).getTrackingNumber());
        }
        for (int j = 0; j < this.virAddresses.size(); j++) {
            // Case-insensitive match against the default account from ManageVirAddr. The list's
            // own spelling then replaces selectedAccountNo, and with several matches the last
            // wins.
            if ((this.selectedAccountNo != null) && (this.selectedAccountNo.equalsIgnoreCase(this.virAddresses.get(j)))) {
                this.selectedAccountNo = this.virAddresses.get(j);
                this.selectedBankName = this.bankNames.get(j);
                this.selectedAccountType = this.accountTypes.get(j);
                this.selectedAddrType = this.payerVpas.get(j);
                // selectedAddr receives the addrTypes value; showPinEntry compares it with ONUS,
                // ONON and OFON.
                this.selectedAddr = this.addrTypes.get(j);
                this.merchantName = this.merchantNames.get(j);
                this.upiPinFlag = this.pinStatuses.get(j);
                if (subTypeFields.get(j) != null) {
                    loadDataFields(j);
                } else {
                    this.pinLength = this.pinLengths.get(j);
                }
            }
        }
        // Falls back to the first account only when no default was found, and an empty account
        // list makes get(0) throw. A non-empty selectedAccountNo that matched no entry skips this
        // step, leaving the other selected fields unchanged.
        if ((this.selectedAccountNo == null) || (this.selectedAccountNo.length() == 0)) {
            this.selectedAccountNo = this.virAddresses.get(0);
            this.selectedBankName = this.bankNames.get(0);
            this.selectedAccountType = this.accountTypes.get(0);
            this.selectedAddrType = this.payerVpas.get(0);
            this.selectedAddr = this.addrTypes.get(0);
            this.merchantName = this.merchantNames.get(0);
            this.upiPinFlag = this.pinStatuses.get(0);
            if (subTypeFields.get(0) != null) {
                loadDataFields(0);
            } else {
                this.pinLength = this.pinLengths.get(0);
            }
        }
        // The account row shows selectedAccountNo masked, whichever way it was chosen.
        this.accountNumberView.setText(AppUtils2.maskAllButLastFour(this.selectedAccountNo));
        this.bankNameView.setText(this.selectedBankName);
        // "N" hides the balance link and shows the no-UPI-PIN text; any other value, including
        // null, offers the balance check.
        if ((this.upiPinFlag != null) && (this.upiPinFlag.length() > 0) && (this.upiPinFlag.equalsIgnoreCase("N"))) {
            this.balanceCheckView.setVisibility(View.GONE);
            this.pinStatusView.setVisibility(View.VISIBLE);
            this.pinStatusView.setText(getString(com.vellanix.ippbpsp.R.string.noupipin));
        } else {
            this.pinStatusView.setVisibility(View.GONE);
            this.balanceCheckView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes one account's PIN length from the dLength of the first credential whose subType is
     * MPIN. Example: [{subType OTP, dLength 6}, {subType MPIN, dLength 4}] gives "4". Every map
     * from populateVirAddresses has both keys, so the two lists stay index-aligned despite HashMap
     * order. Without an MPIN entry, pinLength keeps its previous value.
     */
    protected final void loadDataFields(int index) {
        dataLengths = android.support.v4.media.a_2.x();
        dataSubTypes = new ArrayList<>();
        // A null entry, meaning an account without credentials, skips the lookup and leaves
        // pinLength unchanged.
        ArrayList<HashMap<String, String>> fields = subTypeFields.get(index);
        if (fields != null) {
            Iterator<HashMap<String, String>> iterator = fields.iterator();
            while (iterator.hasNext()) {
                for (Map.Entry<String, String> entry : iterator.next().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equalsIgnoreCase("subType")) {
                        dataSubTypes.add(value);
                    }
                    if (key.equalsIgnoreCase("dLength")) {
                        dataLengths.add(value);
                    }
                }
            }
            // The match is exact and case-sensitive: a subType of mpin is not found, and pinLength
            // keeps its previous value.
            if (dataSubTypes.contains("MPIN")) {
                pinLength = dataLengths.get(dataSubTypes.indexOf("MPIN"));
            }
        }
    }

    /**
     * Fills the form from upiParams, then requests the payer's addresses. Listeners are attached
     * only at the end, so the buttons do nothing until a verification has succeeded.
     */
    protected final void showPaymentDetails() {
        String verifiedName = payeeName;
        // The server-verified name wins over pn.
        if (verifiedName != null && !TextUtils.isEmpty(verifiedName)) {
            payeeNameView.setText(payeeName);
            payeeNameView.setVisibility(View.VISIBLE);
        } else if (upiParams.get("pn") == null) {
            // With neither a verified name nor pn, the name row is hidden rather than left empty.
            payeeNameView.setVisibility(View.GONE);
        } else {
            if (upiParams.get("pn").contains("%")) {
                String cleanedName = upiParams.get("pn").replaceAll("%", " ");
                payeeNameView.setText(cleanedName);
            } else {
                payeeNameView.setText(upiParams.get("pn"));
            }
            payeeNameView.setVisibility(View.VISIBLE);
        }
        // pa is shown as parsed. A missing pa gives null, which the TextView shows as empty.
        payeeVpaView.setText(upiParams.get("pa"));
        // Fixed amount from the QR code
        if (upiParams.containsKey("am") && upiParams.get("am").matches("-?\\d+(\\.\\d+)?")
                && !(payAmount = upiParams.get("am")).equalsIgnoreCase("null") && payAmount.trim().length() != 0
                && Double.parseDouble(payAmount) != 0.0) {
            // Reached only for a numeric, non-zero am; negatives also pass the pattern. From here
            // on, payAmount is either such a value or "NONE".
            payAmount = upiParams.get("am");
            // Examples: am=250.50 is shown here. am=abc fails the pattern and am=0 or 0.00 fails
            // the non-zero test, so each of those ends as NONE with an empty field.
            amountInput.setText(upiParams.get("am"));
        } else {
            amountInput.setEnabled(true);
            payAmount = "NONE";
        }
        // A non-empty tn is shown and locked, and an empty tn leaves remarks editable. Without a
        // tn key the remarks field keeps its layout state.
        if (upiParams.containsKey("tn")) {
            if (!TextUtils.isEmpty(upiParams.get("tn")) && upiParams.get("tn") != null) {
                if (upiParams.get("tn").contains("%")) {
                    String cleanedNote = upiParams.get("tn").replaceAll("%", " ");
                    remarksInput.setText(cleanedNote);
                } else {
                    remarksInput.setText(upiParams.get("tn"));
                }
                remarksInput.setEnabled(false);
            } else {
                remarksInput.setEnabled(true);
            }
        }
        // Minimum amount from the QR code
        if (upiParams.containsKey("mam") && upiParams.get("mam").matches("-?\\d+(\\.\\d+)?")) {
            // Examples: mam=50 shows 50 read-only and unlocks the amount. mam=0 and mam=abc both
            // end as NONE with the amount locked until the re-enable step below, which applies
            // only when there is no fixed amount.
            if (!(minAmount = upiParams.get("mam")).equalsIgnoreCase("null") && minAmount.trim().length() != 0
                    && Double.parseDouble(minAmount) != 0.0) {
                // Same rule as am: from here on, minAmount is a non-zero number or "NONE". A
                // minimum unlocks the amount field and is shown read-only.
                minAmount = upiParams.get("mam");
                amountInput.setEnabled(true);
                minAmountLayout.setVisibility(View.VISIBLE);
                minAmountInput.setText(minAmount);
                minAmountInput.setEnabled(false);
            } else {
                amountInput.setEnabled(false);
                minAmount = "NONE";
            }
        } else {
            minAmount = "NONE";
            amountInput.setEnabled(false);
        }
        // Must come after the mam block, which disables the amount whenever mam is absent or zero;
        // with no fixed amount, the field is re-enabled here.
        if (payAmount.equalsIgnoreCase("NONE")) {
            amountInput.setEnabled(true);
        }
        // Worked cases. am=100 with mam=100 locks the amount. am=100 with mam=50 leaves 100
        // prefilled but editable, with 50 shown. No am with mam=50 gives an empty editable field
        // with 50 shown. am=100 without mam locks 100, in the last block below.
        if (!payAmount.equalsIgnoreCase("NONE") && !minAmount.equalsIgnoreCase("NONE")
                && Double.parseDouble(payAmount) == Double.parseDouble(minAmount) && Double.parseDouble(payAmount) != 0.0
                && Double.parseDouble(minAmount) != 0.0) {
            amountInput.setEnabled(false);
            minAmountLayout.setVisibility(View.VISIBLE);
            minAmountInput.setText(minAmount);
            minAmountInput.setEnabled(false);
        }
        if (!payAmount.equalsIgnoreCase("NONE") && !minAmount.equalsIgnoreCase("NONE") && Double.parseDouble(payAmount) == 0.0
                && Double.parseDouble(minAmount) > 0.0) {
            amountInput.setEnabled(true);
            minAmountLayout.setVisibility(View.VISIBLE);
            minAmountInput.setText(minAmount);
            minAmountInput.setEnabled(false);
            amountInput.setText(payAmount);
        }
        if (!payAmount.equalsIgnoreCase("NONE") && !minAmount.equalsIgnoreCase("NONE") && Double.parseDouble(payAmount) == 0.0
                && Double.parseDouble(minAmount) == 0.0) {
            amountInput.setEnabled(true);
            minAmountLayout.setVisibility(View.VISIBLE);
            minAmountInput.setText(minAmount);
            minAmountInput.setText(payAmount);
        }
        if (!payAmount.equalsIgnoreCase("NONE") && !minAmount.equalsIgnoreCase("NONE") && Double.parseDouble(payAmount) > 0.0
                && Double.parseDouble(minAmount) == 0.0) {
            amountInput.setEnabled(false);
            minAmountLayout.setVisibility(View.GONE);
            minAmountInput.setText(minAmount);
            minAmountInput.setText(payAmount);
        }
        if (!payAmount.equalsIgnoreCase("NONE") && minAmount.equalsIgnoreCase("NONE") && Double.parseDouble(payAmount) > 0.0) {
            minAmountLayout.setVisibility(View.GONE);
            minAmountInput.setText(minAmount);
            amountInput.setText(payAmount);
            amountInput.setEnabled(false);
        }
        // Continues into ManageVirAddr whenever the header has a MobileNo key. Failures here are
        // logged and shown as the technical error dialog.
        try {
            // requireNonNull throws when the fragment is detached. The catch below then logs the
            // exception and shows the technical error dialog.
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                profileJson = new JSONObject();
                // A fresh header supplies the MsgId for ManageVirAddr; requestManageVirAddr clears
                // it again once the request is queued.
                profileJson = AppUtils2.buildRequestHeader(getActivity());
                // Only the key's presence and a non-null value are tested here, whereas onConfirm
                // and checkSignatureIfNeeded also require a non-empty number.
                if (profileJson.has("MobileNo")) {
                    if (profileJson.get("MobileNo") != null) {
                        requestManageVirAddr();
                    } else {
                        FragmentActivity activity1 = getActivity();
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                        // Both missing-number paths leave for HomePage, while offline only shows
                        // the snackbar and stays on the screen.
                        openHomePage();
                    }
                } else {
                    FragmentActivity activity1 = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                    openHomePage();
                }
            } else {
                FragmentActivity activity1 = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
        amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(10)});
        backIcon.setOnClickListener(new BackClickListener(this));
        balanceCheckView.setOnClickListener(new DeepLinkBalanceClickListener(this));
        sendButton.setOnClickListener(new SubmitPaymentClickListener(this));
        moreIconView.setOnClickListener(new ShowAccountListClickListener(this));
        // Receives this fragment's wait dialog, which the earlier showProgress of the verification
        // step created.
        new ListKeys_GetToken_Library().ListKeys_GetTokenActivate(getActivity(), progressDialog);
    }

    /**
     * Sends a balance enquiry with the PIN credentials. It expects pinCredentials and a freshly
     * built profileJson, both of which validatePin and onPinEncrypted set.
     */
    private void requestBalance() {
        JSONObject creds_det = new JSONObject();
        JSONObject request = new JSONObject();
        // Device info is rebuilt on every call, and the PIN credentials from onPinEncrypted are
        // merged after it.
        this.payerJson = AppUtils2.buildDeviceInfo(getActivity());
        try {
            // Needs the profileJson that validatePin or showPinEntry rebuilt. If it is null, the
            // NullPointerException is caught below and only logged, and no request goes out.
            this.profileJson.put("operationName", "BalanceInq");
            // Device info and credentials are merged into one flat object. On a shared key the
            // credential value wins, because it is written last.
            JSONObject[] jSONObjectArray = {this.payerJson, this.pinCredentials};
            for (JSONObject jsonObject : jSONObjectArray) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    request.put(key, jsonObject.get(key));
                }
            }
            // The header sits under the key UPI inside the wrapped request.
            request.put("UPI", this.profileJson);
            creds_det.put("req", request);
            creds_det.toString();
            // The outer request carries only MetaData, MetaInfo, DeviceType and operationName. The
            // credentials and header travel only inside MetaData, which is built over the whole
            // wrapped request.
            JSONObject requestPayload = new JSONObject();
            JSONObject paymentRequest = new JSONObject();
            // One MsgId ties together MetaData, MetaInfo and the reply parse in
            // handleBalanceResponse.
            String msg_id = this.profileJson.getString("MsgId");
            String metaData1 = CryptoUtil.buildMetaData(creds_det.toString(), msg_id);
            String metaInfo1 = CryptoUtil.buildMetaInfo(getActivity(), msg_id);
            requestPayload.put("MetaData", metaData1);
            requestPayload.put("MetaInfo", metaInfo1);
            requestPayload.put("DeviceType", "Android");
            requestPayload.put("operationName", "BalanceInq");
            paymentRequest.put("req", requestPayload);
            paymentRequest.toString();
            showProgress();

            BalanceInqRequest balanceInqRequest = new BalanceInqRequest(paymentRequest, new Response.Listener<JSONObject>() {
                @Override
                public final void onResponse(JSONObject obj) {
                    try {
                        // Dismissed inside the try and before parsing, so a parse exception still
                        // leaves no dialog behind.
                        dismissProgress();
                        handleBalanceResponse(DeepLinkPayFragment.this, obj.toString(), msg_id);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    // A failed enquiry only clears the wait dialog; no message is shown.
                    dismissProgress();
                }
            });
            RequestQueueManager.getInstance(getActivity()).addRequest(balanceInqRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Shows the balance on the account row, plus the ledger balance when present. "000" without a
     * balance shows the unable-to-get-balance text; other codes show the server text.
     */
    static void handleBalanceResponse(DeepLinkPayFragment fragmentInstance, String str, String msg_id) {
        ArrayList<ReportData> responseBaseList = new ArrayList<ReportData>();
        // parseBalance reads the reply with the request's MsgId, and the first entry carries the
        // response name.
        responseBaseList = ResponseParser.parseBalance(str, msg_id);
        // An empty parse result throws at get(0), and the caller only logs it.
        if ((str != null) && (responseBaseList != null) && (responseBaseList.get(0).getTaskAssignee()) != null && (responseBaseList.get(0).getTaskAssignee().equals("BalanceInqResponse"))) {
            responseBaseList.get(0).setTaskAssignee(null);
            if (responseBaseList.size() > 0) {
                for (int i = 0; i < responseBaseList.size(); i++) {
                    String reason = responseBaseList.get(i).getUserLocale();
                    String msg = responseBaseList.get(i).getUserName();
                    if (reason != null) {
                        if (reason.equalsIgnoreCase("000")) {
                            // getEventName carries the balance text and getEventTime the ledger
                            // balance.
                            if ((responseBaseList.get(i).getEventName()) != null && !responseBaseList.get(i).getEventName().isEmpty()) {
                                fragmentInstance.balanceCheckView.setText(responseBaseList.get(i).getEventName());
                                fragmentInstance.balanceCheckView.setText(fragmentInstance.getString(com.vellanix.ippbpsp.R.string.balancesym) + " " + responseBaseList.get(i).getEventName());
                                // The refresh icon shows that the link can be tapped again; the
                                // same listener stays attached and repeats the PIN step.
                                fragmentInstance.balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.vellanix.ippbpsp.R.drawable.ic_refresh_brown_18dp, 0);
                                if (responseBaseList.get(i).getEventTime() != null) {
                                    fragmentInstance.ledgerView.setText(fragmentInstance.getString(com.vellanix.ippbpsp.R.string.ledger_balance) + " " + responseBaseList.get(i).getEventTime());
                                    fragmentInstance.ledgerView.setVisibility(View.VISIBLE);
                                } else {
                                    // With a balance but no ledger value, the ledger row is
                                    // hidden, even if an earlier check showed one.
                                    fragmentInstance.ledgerView.setVisibility(View.GONE);
                                }
                            } else {
                                FragmentActivity activity = fragmentInstance.getActivity();
                                fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(activity, fragmentInstance.getString(com.vellanix.ippbpsp.R.string.unabletogetbalance));
                            }
                        } else {
                            FragmentActivity activity = fragmentInstance.getActivity();
                            fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                            // A non-000 code shows the server text as it came.
                            AppUtils2.showSnackbar(activity, msg);
                        }
                    } else {
                        FragmentActivity activity = fragmentInstance.getActivity();
                        fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                        // An entry with no code shows the common error snackbar.
                        AppUtils2.showSnackbar(activity, fragmentInstance.getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
                    }
                }
            }
        } else {
            // A null reply string, or a first entry that is not BalanceInqResponse, ends in the
            // common error snackbar.
            FragmentActivity activity = fragmentInstance.getActivity();
            fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity, fragmentInstance.getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
        }
    }

    /**
     * Re-runs the check treating the whole QR text as unsigned intent data, with the same inputs
     * as the mode 05 branch.
     */
    static void setupIntentParams(DeepLinkPayFragment fragmentInstance) {
        fragmentInstance.intentData = fragmentInstance.merchantData;
        fragmentInstance.signedData = "";
        // A QR without orgid leaves orgId null, and the request then omits OrgID.
        fragmentInstance.orgId = fragmentInstance.upiParams.get("orgid");
        fragmentInstance.checkSignatureIfNeeded();
    }

    /**
     * Gate for the PIN step of a balance check. It needs an account, a PIN flag of "Y" and a
     * numeric pinLength above 3. Accounts whose selectedAddr is ONUS get the in-app PIN dialog.
     * Others go through NPCICommonLibrary, which needs a credential token, keys and an initialised
     * library. Every failure path falls through to the single snackbar at the end.
     */
    static void showPinEntry(DeepLinkPayFragment fragmentInstance) throws JSONException {
        // Every failure path assigns activity and message, and the single snackbar at the end
        // shows them.
        FragmentActivity activity;
        String message;
        if (fragmentInstance.selectedAccountNo != null) {
            if ((fragmentInstance.upiPinFlag != null) && (fragmentInstance.upiPinFlag.length() > 0) && (fragmentInstance.upiPinFlag.equalsIgnoreCase("Y"))) {
                String clientName = "ONUS";
                if ((fragmentInstance.pinLength != null) && (!fragmentInstance.pinLength.isEmpty())) {
                    // parseInt throws NumberFormatException on non-numeric text, and that
                    // unchecked exception escapes this method.
                    if ((Integer.parseInt(fragmentInstance.pinLength)) > 3) {
                        // Only ONUS, matched case-insensitively, opens the in-app dialog; ONON,
                        // OFON and any other value go to the library.
                        if (fragmentInstance.selectedAddr.equalsIgnoreCase("ONUS")) {
                            initPinEntry(fragmentInstance, fragmentInstance.getActivity());
                            return;
                        }
                        // Set before the token check, so it stays true on the failure paths too.
                        MainActivity.isValidated = true;
                        // Both the credential token and the keys must exist. Otherwise
                        // getCredentialErrorMessage supplies the snackbar text.
                        if (AppUtils2.getCredentialToken(fragmentInstance.getActivity()) == null || AppUtils2.getCredentialKeys(fragmentInstance.getActivity()) == null) {
                            activity = fragmentInstance.getActivity();
                            fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                            message = AppUtils2.getCredentialErrorMessage(fragmentInstance.getActivity());
                        } else {
                            // Rebuilt here because requestManageVirAddr cleared it. Its MsgId
                            // becomes the transaction id below.
                            fragmentInstance.profileJson = AppUtils2.buildRequestHeader(fragmentInstance.getActivity());
                            // new Handler() binds to the calling thread's looper, which is the UI
                            // thread for a tap, so the library result is delivered there.
                            CLRemoteResultReceiver receiver = new CLRemoteResultReceiver(new ResponseResultReceiver(fragmentInstance, new Handler()));
                            fragmentInstance.clRequestParams.setTxnID(fragmentInstance.profileJson.getString("MsgId"));
                            fragmentInstance.clRequestParams.setClInputType("M");
                            fragmentInstance.clRequestParams.setClInputLength(fragmentInstance.pinLength);
                            fragmentInstance.clRequestParams.setAccountNo(fragmentInstance.selectedAccountNo);
                            fragmentInstance.clRequestParams.setPayerBankName_Library(fragmentInstance.selectedBankName);
                            // clInitialized is a static flag of the library. When it is false, the
                            // request parameters stay set but no capture starts.
                            if (NPCICommonLibrary.clInitialized) {
                                fragmentInstance.npciLibrary.callGetCredential(receiver, fragmentInstance.getActivity(), fragmentInstance.clRequestParams);
                                return;
                            }
                            activity = fragmentInstance.getActivity();
                            fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                            message = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.libraryinitfailed);
                        }
                    } else {
                        activity = fragmentInstance.getActivity();
                        fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                        message = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.couldnotgetpinlength);
                    }
                } else {
                    // With no pinLength, ONON and OFON keep clientName "ONUS" and anything else
                    // becomes "OFFUS". clientName is never empty, so a complete account record
                    // always leads to the remove-and-re-add message.
                    String selectedAddr = fragmentInstance.selectedAddr;
                    if (selectedAddr == null || !selectedAddr.equalsIgnoreCase("ONON") && !selectedAddr.equalsIgnoreCase("OFON")) {
                        clientName = "OFFUS";
                    }
                    String account_num = fragmentInstance.selectedAccountNo;
                    if ((account_num != null) && (!account_num.isEmpty())) {
                        String merchantName = fragmentInstance.merchantName;
                        if ((merchantName != null) && (!merchantName.isEmpty())) {
                            String addrType = fragmentInstance.selectedAddrType;
                            if ((addrType != null) && (!addrType.isEmpty()) && !clientName.isEmpty()) {
                                String noAccountNo = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.removeaccandaddusingaddbank);
                                AppUtils2.showErrorDialogSafe(fragmentInstance.getActivity(), noAccountNo);
                                return;
                            }
                        }
                    }
                    activity = fragmentInstance.getActivity();
                    fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                    message = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.couldnotgetbankaccdetails);
                }
            } else {
                activity = fragmentInstance.getActivity();
                fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
                message = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.upipinnotavailable);
            }
        } else {
            activity = fragmentInstance.getActivity();
            fragmentInstance.getActivity().getWindow().getDecorView().getRootView();
            message = fragmentInstance.getString(com.vellanix.ippbpsp.R.string.couldnotgetacc);
        }
        AppUtils2.showSnackbar(activity, message);
    }

    /**
     * On "000", takes the payee name from the server and fills the form. Every failure shows the
     * home error dialog, with the server text when present.
     */
    static void handleReqValAddressResult(DeepLinkPayFragment fragmentInstance, Object response, String msg_id) {
        if (response != null) {
            ReportData responseBase = null;
            // parseVerifiedName returns one record. Its code and text use the same getters as the
            // other handlers, and the verified name comes from getPayeeName.
            responseBase = ResponseParser.parseVerifiedName(response.toString(), msg_id);
            String resp_name = responseBase.getTaskAssignee();
            if ((resp_name != null) && (resp_name.equalsIgnoreCase("ReqValAddressResponse"))) {
                String reason = responseBase.getUserLocale();
                String msg = responseBase.getUserName();
                if (reason != null) {
                    if (reason.equalsIgnoreCase("000")) {
                        // payMode keeps its PayUPIQR default on this path, because only
                        // handleSignatureCheckResult changes it.
                        fragmentInstance.payeeName = responseBase.getPayeeName();
                        fragmentInstance.showPaymentDetails();
                    } else if (!TextUtils.isEmpty(msg)) {
                        AppUtils2.showHomeErrorDialog(fragmentInstance.getActivity(), msg);
                    } else {
                        AppUtils2.showHomeErrorDialog(fragmentInstance.getActivity(), fragmentInstance.getActivity().getResources().getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
                    }
                } else {
                    AppUtils2.showHomeErrorDialog(fragmentInstance.getActivity(), fragmentInstance.getActivity().getResources().getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
                }
            } else {
                AppUtils2.showHomeErrorDialog(fragmentInstance.getActivity(), fragmentInstance.getActivity().getResources().getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
            }
        } else {
            AppUtils2.showHomeErrorDialog(fragmentInstance.getActivity(), fragmentInstance.getActivity().getResources().getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
        }
    }

    /**
     * In-app PIN dialog for on-us accounts, shown in the shared currentDialog slot; cancel closes
     * it without any request.
     */
    private static void initPinEntry(DeepLinkPayFragment fragmentInstance, FragmentActivity context) {
        try {
            // The new dialog replaces whatever currentDialog held, so onPause dismisses this one.
            currentDialog = new Dialog(context);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = currentDialog.getWindow();
            Objects.requireNonNull(window);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // FLAG_SECURE keeps the PIN window out of screenshots and non-secure displays.
            currentDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            currentDialog.setContentView(com.vellanix.ippbpsp.R.layout.onus_pinentry_dialog);
            TextView dailogHead = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.heading);
            // fontProvider is null after onDestroyView. The resulting exception is caught below
            // and shown as the technical error dialog.
            dailogHead.setTypeface(fragmentInstance.fontProvider.getRegularTypeface());
            currentDialog.setCancelable(false);
            PinEntryEdittext upiPinInput = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.edittxt_input_pin);
            TextView upiPinEnterMsgView = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.enterpin_text);
            TextView errorPinView = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.upipin_error);
            // The error line starts hidden. validatePin shows an error line with the reason when
            // it refuses a PIN.
            errorPinView.setVisibility(View.GONE);
            TextView bankNameView = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.bankName);
            TextView accountNumberView = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.AccNum);
            upiPinInput.setTypeface(fragmentInstance.fontProvider.getRegularTypeface());
            upiPinEnterMsgView.setTypeface(fragmentInstance.fontProvider.getBoldTypeface());
            errorPinView.setTypeface(fragmentInstance.fontProvider.getRegularTypeface());
            LinearLayout debitAccDetailLay = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.acc_details);
            debitAccDetailLay.setVisibility(View.VISIBLE);
            bankNameView.setText(fragmentInstance.selectedBankName);
            accountNumberView.setText(AppUtils2.maskAllButLastFour(fragmentInstance.selectedAccountNo));
            // Only 4 and 6 set a maximum length; any other value keeps the layout's limit, while
            // validatePin still requires exactly pinLength digits.
            if (fragmentInstance.pinLength != null && fragmentInstance.pinLength.equalsIgnoreCase("4")) {
                upiPinInput.setMaxLength(4);
            } else if ((fragmentInstance.pinLength != null) && (fragmentInstance.pinLength.equalsIgnoreCase("6"))) {
                upiPinInput.setMaxLength(6);
            }
            upiPinInput.requestFocus();
            Button submitPinBtn = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.submit_btn);
            submitPinBtn.setTypeface(fragmentInstance.fontProvider.getRegularTypeface());
            PinEntryClickListener pinEntryClickListener = new PinEntryClickListener(fragmentInstance, context, errorPinView, upiPinInput);
            submitPinBtn.setOnClickListener(pinEntryClickListener);

            Button cancelBtn = currentDialog.findViewById(com.vellanix.ippbpsp.R.id.cancel_btn);
            cancelBtn.setTypeface(fragmentInstance.fontProvider.getRegularTypeface());
            cancelBtn.setOnClickListener(new CloseDialogClickListener(context));
            currentDialog.show();
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }

    }

    /**
     * Rejects a stale session first, then refreshes the timestamp. The PIN must match pinLength
     * exactly, be all digits and not be all zeros: "000000" fails, and "012345" passes as 12345.
     */
    protected final void validatePin(EditText upiPinEditTxt, TextView errorPinView, Dialog dialog) {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(com.vellanix.ippbpsp.R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        String kyc_data = upiPinEditTxt.getText().toString().trim();
        // Example: with pinLength 4, both 123 and 12345 show the length error before any other
        // check runs.
        if (kyc_data.length() == Integer.parseInt(this.pinLength)) {
            if (kyc_data.matches("\\d+")) {
                if (((Integer.valueOf(kyc_data)).intValue()) > 0) {
                    FragmentActivity activity1 = getActivity();
                    Objects.requireNonNull(activity1);
                    if (AppUtils2.isNetworkConnected(activity1)) {
                        // decodeValue receives the typed PIN and this key, and its result is
                        // stored as the encrypted PIN.
                        String encode_kyc_key = AppUtils2.getModulus(getActivity());
                        // Without the key material, the dialog closes and the user is sent home.
                        if (encode_kyc_key != null) {
                            CLResponseParams sdkResponseParams = new CLResponseParams();
                            String decoded_kyc = AppUtils2.decodeValue(kyc_data, encode_kyc_key);
                            sdkResponseParams.setEncryptedPIN(decoded_kyc);
                            // The PIN dialog closes before the request goes out. profileJson is
                            // rebuilt below because requestManageVirAddr cleared it.
                            dialog.cancel();
                            profileJson = new JSONObject();
                            profileJson = AppUtils2.buildRequestHeader(getActivity());
                            // Only the PIN is set, so the key index and code are those of a new
                            // CLResponseParams, and onPinEncrypted stores them as they are.
                            onPinEncrypted(sdkResponseParams);
                        } else {
                            dialog.cancel();
                            AppUtils2.showHomeRedirectDialog(getActivity(), getString(com.vellanix.ippbpsp.R.string.couldnotgetmodulus));
                        }
                    } else {
                        // Offline keeps the PIN dialog open, so the user can submit again once
                        // connected.
                        FragmentActivity activity = getActivity();
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
                    }
                } else {
                    // A refused PIN keeps the dialog open, with the reason shown on its error
                    // line.
                    errorPinView.setVisibility(View.VISIBLE);
                    errorPinView.setText(getString(com.vellanix.ippbpsp.R.string.allzeroserrormsg));
                }
            } else {
                errorPinView.setVisibility(View.VISIBLE);
                errorPinView.setText(getString(com.vellanix.ippbpsp.R.string.pls_enter_numeric_upi_pin));
            }
        } else {
            errorPinView.setVisibility(View.VISIBLE);
            errorPinView.setText(getString(com.vellanix.ippbpsp.R.string.noupipinerror));
        }
    }

    /**
     * Packs the PIN for a balance enquiry (Type BalEnq) against the selected account, and sends it
     * only when online.
     */
    final void onPinEncrypted(final CLResponseParams responseParams) {
        try {
            this.pinCredentials = new JSONObject();
            this.pinCredentials.put("AccNumber", this.selectedAccountNo);
            this.pinCredentials.put("Pin", responseParams.getEncryptedPIN());
            // A null key index or code leaves that key out, since JSONObject.put with a null value
            // removes it.
            this.pinCredentials.put("data_ki", responseParams.getKeyIndex());
            this.pinCredentials.put("data_code", responseParams.getKeyCode());
            this.pinCredentials.put("Cred_Type", "PIN");
            this.pinCredentials.put("payer_code", "0000");
            this.pinCredentials.put("AddrType", "ACCOUNT");
            this.pinCredentials.put("Type", "BalEnq");
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                requestBalance();
            } else {
                FragmentActivity activity1 = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity1, getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
            }
        } catch (final Exception ex) {
            AppUtils2.logError(ex);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }
}
