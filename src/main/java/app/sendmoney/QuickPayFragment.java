/*
 * Drives a quick-pay form. On creation it builds the views, reads optional arguments for a preset
 * payee, and binds the registered accounts, either from ResponseParser's cached list or from an
 * encrypted ViewRegAccnts request. The account flagged "Y" becomes the payer, and its fields
 * (account, bank, PIN type and length, status) feed both PIN entry and the confirmation bundle.
 * The payee address is checked locally in validateVpa and then by an encrypted ReqValAddress
 * request, whose reply either marks the payee verified or moves on to ConfirmationFragment.
 * Balance checks go from startPinEntry through the in-app dialog or the library's credential
 * capture to onPinCaptured and fetchBalance. Every request reads MsgId from profile, so a fresh
 * header must be in profile before each one.
 */
package app.sendmoney;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;
import com.vellanix.utility.UnderlineTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

import app.billpay.AccountPickerAdapter;
import app.billpay.ItemTouchHandler;
import app.model.OrderSummary;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

/**
 * Quick-pay screen. The user picks a paying account and enters a payee UPI address and an amount,
 * and the address is checked with the server before ConfirmationFragment is shown. startPinEntry
 * also collects a UPI PIN, and onPinCaptured uses it for a balance enquiry on the selected
 * account.
 */
public class QuickPayFragment extends Fragment {

    /**
     * Set from the selected account in populateAccounts. startPinEntry goes on to PIN entry only
     * when this equals "Y", ignoring case. Any other non-empty value ends in the remove-and-re-add
     * dialog or the unreadable-details message.
     */
    String upiPinAvailable;
    /**
     * Holds the result of the last validateVpa run. It is reset to true at the start of each run,
     * so it reflects only the latest input.
     */
    boolean addressValid = true;
    /**
     * beneFlag stays "N" unless onCreateView gets a preset address together with a nickname. When
     * arguments exist, payeeAddressType and paymentFlow are replaced by whatever the arguments
     * carry, and Bundle.getString gives null for a missing key.
     */
    String nickName, payeeAddress, amount, payerAccount, payerVirAddress, payerName, payerBankName,
            remarks, accountStatus, pinLength, pinType, accountRef,
            verifyMode, payeeName, metaData, metaInfo,
            presetVpa, beneFlag = "N",
            payeeAddressType = "VIR", paymentFlow = "Normal";


    /**
     * True only when the fragment was opened without arguments. In that case amountWatcher reads
     * the typed address instead of presetVpa.
     */
    boolean noArguments = false;
    /**
     * Holds the transaction from the last navigateToNext call, and onDestroyView drops it.
     */
    FragmentTransaction transaction;
    /**
     * profile is the request header shared by every request method. Each method writes its
     * operationName into it and reads MsgId from it, so it is replaced with a fresh header before
     * each request. onPinCaptured writes credentialJson, and fetchBalance reads it.
     */
    JSONObject credentialJson, profile, deviceInfo;
    /**
     * One library instance and one parameter object per fragment. Before each capture,
     * startPinEntry sets the transaction ID, input type, input length, account and bank on
     * requestParams again.
     */
    NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
    CLRequestParams requestParams = new CLRequestParams();

    ImageView backIcon;
    EditText vpaInput, amountInput, remarksInput;
    Button sendButton;
    TextView creditText, debitAccountText, vpaErrorView,
            selectedNameView, selectedUpiIdView, amountErrorView, remarksErrorView,
            historyView, verifiedNameView;
    /**
     * handleAddressResponse disables verifyView once it accepts the address in verify mode, and
     * nothing in this class enables it again.
     */
    UnderlineTextView balanceCheckView, verifyView;
    RelativeLayout selectedLayout;
    AppTypefaces fontHelper;
    /**
     * accountAdapter is replaced for every successful balance entry, so the list shows the latest
     * balance value for payerAccount.
     */
    AccountPickerAdapter accountAdapter;
    RecyclerView accountList;
    View headerView;
    /**
     * typeGroup is a working list rebuilt for each account while subTypeGroups is filled.
     * subTypeGroups ends with one entry per account, either that account's credential maps or
     * null.
     */
    ArrayList<HashMap<String, String>> typeGroup;
    ArrayList<ArrayList<HashMap<String, String>>> subTypeGroups;
    /**
     * Hidden in onCreateView. onPause still calls its detach method through reflection.
     */
    Spinner viraddSpinner;
    /**
     * All of these except dataLengths and subTypes have one entry per account, index-aligned with
     * the parsed account list. populateAccounts creates them afresh, and onDestroyView nulls them.
     * dataLengths and subTypes hold only one account's credential entries and are rebuilt by
     * findMpinLength.
     */
    ArrayList<String> accountNames, accountIds, accountLabels, accountDescriptions,
            accountOptions, beneficiaryFlags, payerNames, accountTypes, pinTypes,
            pinLengths, upiFlags, dataLengths, subTypes;
    /**
     * Static, so every instance of this fragment shares one PIN dialog. onPause dismisses it.
     */
    static Dialog pinDialog;


    /**
     * Hidden when a preset address is passed in, and selectedLayout is then shown. validateVpa
     * uses selectedLayout's visibility to choose between presetVpa and the typed text.
     */
    TextInputLayout vpaInputLayout;


    /**
     * Fetches the registered accounts. profile must already hold a request header, because MsgId
     * is read from it and getString throws JSONException when the key is absent. The same MsgId is
     * passed to handleAccountsResponse, which needs it to parse the reply.
     */
    private void loadAccounts() throws JSONException {
        // operationName is written into the header here and also into the outer request below, so
        // both carry ViewRegAccnts.
        profile.put("operationName", "ViewRegAccnts");
        JSONObject deviceJson = new JSONObject();
        // The empty object is replaced at once by the helper's device info, and that device info
        // is the payload encrypted as MetaData.
        deviceJson = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject upiInfo = a_2.z(deviceJson, "UPI", profile);
        final JSONObject encReq = new JSONObject();
        final String msgId = profile.getString("MsgId");
        // Both encrypted fields are derived using MsgId, so the reply can only be parsed with this
        // same value.
        metaData = CryptoUtil.encryptAesUnchecked(deviceJson.toString(), msgId);
        metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        upiInfo.put("MetaData", metaData);
        upiInfo.put("MetaInfo", metaInfo);
        // Only the encrypted fields and the plain DeviceType and operationName go into the outer
        // object, which is nested under "req".
        upiInfo.put("DeviceType", "Android");
        upiInfo.put("operationName", "ViewRegAccnts");
        encReq.put("req", upiInfo);
        // Both the success and the error listener hide the dialog shown here.
        showProgress();
        // Volley delivers both callbacks on the main thread, so they can hide the progress dialog
        // and update views directly. The success path hands the reply to handleAccountsResponse
        // with the captured msgId.
        AccountsRequest request = new AccountsRequest(encReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                hideProgress();
                try {
                    // Any exception while parsing or populating is only logged, so the user sees
                    // no message in that case.
                    handleAccountsResponse(QuickPayFragment.this, response, msgId);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                hideProgress();
                // A network failure shows the generic network message, and no retry is made.
                AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        });

        // The request is only queued here. Accounts arrive later through the listener, so code
        // that runs after loadAccounts returns cannot rely on the lists being filled yet.
        RequestQueueManager.getInstance(getActivity()).addRequest(request);

    }

    /**
     * Asks the server to resolve payeeAddress. It has the same precondition as loadAccounts:
     * profile must hold a header with MsgId. payerVirAddress and payerAccount come from the
     * earlier account load. The msgId is passed to the response listener for parsing.
     */
    final void validateAddress() throws JSONException {
        // The header gets the ReqValAddress operation name before it is wrapped, matching the
        // operationName set on the outer object below.
        profile.put("operationName", "ReqValAddress");
        JSONObject deviceJson = new JSONObject();
        deviceJson = AppUtils2.buildDeviceInfo(getActivity());
        // The payer fields come from the account chosen in populateAccounts, and the payee address
        // from validateVpa's normalised value. validateVpa must therefore run first so that
        // payeeAddress holds the checked text.
        deviceJson.put("payer_addr", payerVirAddress);
        deviceJson.put("PayerAccNo", payerAccount);
        deviceJson.put("AddrType", "VIR");
        deviceJson.put("payer_code", "0000");
        deviceJson.put("payee_addr", payeeAddress);
        JSONObject upiInfo = a_2.z(deviceJson, "UPI", profile);
        JSONObject encReq = new JSONObject();
        String msgId = profile.getString("MsgId");
        // The device info together with the payer and payee fields is what gets encrypted, so the
        // addresses travel only inside MetaData.
        String encryptedData = CryptoUtil.encryptAesUnchecked(deviceJson.toString(), msgId);
        String encryptedInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        upiInfo.put("MetaData", encryptedData);
        upiInfo.put("MetaInfo", encryptedInfo);
        upiInfo.put("DeviceType", "Android");
        upiInfo.put("operationName", "ReqValAddress");
        encReq.put("req", upiInfo);
        showProgress();
        // The response listener gets this fragment and the msgId, because the reply can only be
        // parsed with the msgId that encrypted the request, as handleAddressResponse shows.
        UpiObjectJsonRequest request = new UpiObjectJsonRequest(encReq, new PaymentResponseListener(this, msgId),
                new PaymentErrorListener(this));
        RequestQueueManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Checks the payee address and, if every check passes, sends it for server validation. A
     * preset address (selected layout visible) skips all local checks. Each failing check
     * overwrites the error text, so the user sees the last one. For example, "a#b" fails the
     * character check, the missing '@' and the split, and ends showing the entervalidvpa message.
     */
    static void validateVpa(QuickPayFragment fragment) {
        fragment.addressValid = true;
        // Hiding the error view at the start means an address that passes every check shows no
        // message left from an earlier attempt.
        fragment.vpaErrorView.setVisibility(View.GONE);
        // onCreateView makes selectedLayout visible only when a non-empty preset address is passed
        // in. In that case the preset value is trusted as it is and only the server check follows.
        if (fragment.selectedLayout != null && fragment.selectedLayout.getVisibility() == View.VISIBLE) {
            fragment.payeeAddress = fragment.presetVpa;
        } else {
            fragment.payeeAddress = fragment.vpaInput.getText().toString();
            // An empty field stops all other local checks, because they sit in the else branch, so
            // the user sees the novpaerror message alone.
            if (fragment.payeeAddress == null || fragment.payeeAddress.length() == 0) {
                fragment.addressValid = false;
                fragment.vpaErrorView.setVisibility(View.VISIBLE);
                fragment.vpaErrorView.setText(fragment.getString(R.string.novpaerror));
            } else {
                // The loop does not stop at the first bad character. The same message is set again
                // for each one, and the outcome is unchanged.
                for (int i = 0; i < fragment.payeeAddress.length(); i++) {
                    char ch = fragment.payeeAddress.charAt(i);
                    // Allowed characters are letters, digits, '@', '.' and '-'.
                    // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
                    if (!Character.isLetterOrDigit(ch)
                            && !Character.toString(ch).equalsIgnoreCase("@")
                            && !Character.toString(ch).equalsIgnoreCase(".")
                            && !Character.toString(ch).equalsIgnoreCase("-")) {
                        fragment.addressValid = false;
                        fragment.vpaErrorView.setVisibility(View.VISIBLE);
                        fragment.vpaErrorView.setText(fragment.getString(R.string.specialcharcheckvpa));
                    }
                }
                // For example, "name.bank" has only allowed characters but no '@', so this check
                // fails and the split below also fails.
                if (!fragment.payeeAddress.contains("@")) {
                    fragment.addressValid = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                }
                // Counts the '@' signs; two or more are rejected.
                int j = 0;
                for (int i = 0; i < fragment.payeeAddress.length(); i++) {
                    if (fragment.payeeAddress.charAt(i) == '@') j++;
                }
                // For example, "a@b@c" gives a count of 2 and sets oneatsymbolallowed. The split
                // below still finds more than one part, so that message stays.
                if (j > 1) {
                    fragment.addressValid = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.oneatsymbolallowed));
                }
                // split drops trailing empty strings, so "name@" yields one part and is rejected
                // here. "name@Bank" becomes "name@bank".
                String[] splitTxt = fragment.payeeAddress.split("\\@");
                // For "Name@Bank" the split gives ["Name", "Bank"], and the rebuilt address is
                // "Name@bank". Only the part after '@' changes case.
                if (splitTxt.length > 1) {
                    // the handle after '@' is lower-cased
                    fragment.payeeAddress = splitTxt[0] + "@" + splitTxt[1].toLowerCase();
                    // setText writes the normalised form back into the field, which fires every
                    // TextWatcher attached to vpaInput again.
                    fragment.vpaInput.setText(fragment.payeeAddress);
                } else {
                    fragment.addressValid = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.entervalidvpa));
                }
            }
        }
        // Server validation runs only when no local check failed. The header is rebuilt on each
        // attempt and must carry a non-empty MobileNo.
        if (fragment.addressValid) {
            FragmentActivity activity = fragment.getActivity();
            // Throws if the fragment is no longer attached to an activity.
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                // The header is built again on each attempt, so validateAddress reads the MsgId of
                // this attempt's header.
                fragment.profile = new JSONObject();
                fragment.profile = AppUtils2.buildRequestHeader(fragment.getActivity());
                try {
                    if (fragment.profile.has("MobileNo") && fragment.profile.getString("MobileNo") != null &&
                            fragment.profile.getString("MobileNo").length() > 0) {
                        fragment.validateAddress();
                    } else {
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    // A JSONException from validateAddress, such as a header without MsgId, is
                    // only logged here, and the user gets no message.
                    AppUtils2.logError(e);
                }

            } else {
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
            }
        }
    }

    /**
     * Handles the account list reply. parseAccountList also fills the static
     * ResponseParser.responseBaseAlt, so it must run before responseBaseAlt is read. Status "000"
     * populates the accounts, and any other status with a description shows that text. Every other
     * outcome shows the generic network message, including a null response or an unexpected method
     * name.
     */
    static void handleAccountsResponse(QuickPayFragment fragment, Object response, String msgId) {
        if (response != null) {
            // parseAccountList returns the accounts, while the status fields are read afterwards
            // from the static ResponseParser.responseBaseAlt that the same call fills.
            ReportData values = new ReportData();
            ArrayList<OrderSummary> accountDetails = new ArrayList<OrderSummary>();
            // The reply can only be parsed with the msgId that encrypted the ViewRegAccnts
            // request, which is why the listener captured it.
            accountDetails = ResponseParser.parseAccountList(response.toString(), msgId);
            values = ResponseParser.responseBaseAlt;
            // The code compares getTaskAssignee with the reply's method name and getUserLocale
            // with status codes, and shows getUserName as the description text.
            String method = values.getTaskAssignee();
            // This is read before the method check, so payerVirAddress is overwritten even when
            // the reply is then rejected.
            fragment.payerVirAddress = values.getSortOrder();
            if (method != null && method.equalsIgnoreCase("ViewRegAccntsResponse")) {
                String message = values.getUserLocale();
                String descMessage = values.getUserName();
                if (message != null) {
                    // Status "000" is the only success case. populateAccounts then rebuilds every
                    // list and selects the paying account.
                    if (message.equalsIgnoreCase("000")) {
                        fragment.populateAccounts(accountDetails);
                        return;
                    } else if (descMessage != null && !descMessage.isEmpty()) {
                        AppUtils2.showSnackbar(fragment.getActivity(), descMessage);
                        return;
                    }
                }
            }
        }
        AppUtils2.showSnackbar(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
    }

    /**
     * Gate before PIN entry. It needs a payer account, upiPinAvailable "Y" and a pinLength above
     * 3. ONUS accounts use the in-app dialog, and every other account goes through
     * NPCICommonLibrary's credential capture. Integer.parseInt throws NumberFormatException for a
     * non-numeric pinLength, and that is not caught here.
     */
    static void startPinEntry(QuickPayFragment fragment) throws JSONException {
        // Each failed condition shows its own message, and the nesting decides which one wins. For
        // example, a null payerAccount shows couldnotgetacc even when no PIN is available.
        if (fragment.payerAccount != null) {
            if (fragment.upiPinAvailable != null && fragment.upiPinAvailable.length() > 0) {
                if (fragment.upiPinAvailable.equalsIgnoreCase("Y")) {
                    if (fragment.pinLength != null && !fragment.pinLength.isEmpty()) {
                        // For example, a pinLength of "3" shows couldnotgetpinlength, and neither
                        // the dialog nor the library is started.
                        if (Integer.parseInt(fragment.pinLength) > 3) {
                            // Only the exact value ONUS, ignoring case, takes the in-app dialog.
                            // ONON, OFON and every other status take the library path here.
                            if (fragment.accountStatus.equalsIgnoreCase("ONUS")) {
                                // on-us accounts enter the PIN in the app's own dialog
                                FragmentActivity activity = fragment.getActivity();
                                try {
                                    pinDialog = new Dialog(activity,
                                            android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    pinDialog = new Dialog(activity);
                                    // The dialog has no title and a transparent window background,
                                    // and the soft keyboard is asked to show when the dialog
                                    // opens.
                                    pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Window window = pinDialog.getWindow();
                                    Objects.requireNonNull(window);
                                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                    // FLAG_SECURE keeps the PIN dialog out of screenshots and
                                    // screen recordings.
                                    pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                            WindowManager.LayoutParams.FLAG_SECURE);
                                    pinDialog.setContentView(R.layout.onus_pinentry_dialog);
                                    TextView textView = (TextView) pinDialog.findViewById(R.id.heading);
                                    textView.setTypeface(fragment.fontHelper.getRegularTypeface());
                                    // Back presses and outside touches do not close the dialog, so
                                    // only the submit and cancel listeners can close it.
                                    pinDialog.setCancelable(false);
                                    // These views come from onus_pinentry_dialog. A missing id
                                    // would throw, and the catch below then logs the error and
                                    // shows the technical error dialog.
                                    final PinEntryEdittext pinEntry = (PinEntryEdittext) pinDialog
                                            .findViewById(R.id.edittxt_input_pin);
                                    TextView pinInfoText = (TextView) pinDialog.findViewById(R.id.enterpin_text);
                                    final TextView errorField = (TextView) pinDialog.findViewById(R.id.upipin_error);
                                    errorField.setVisibility(View.GONE);
                                    final TextView bankNameField = (TextView) pinDialog.findViewById(R.id.bankName);
                                    final TextView accountField = (TextView) pinDialog.findViewById(R.id.AccNum);
                                    pinEntry.setTypeface(fragment.fontHelper.getRegularTypeface());
                                    pinInfoText.setTypeface(fragment.fontHelper.getBoldTypeface());
                                    errorField.setTypeface(fragment.fontHelper.getRegularTypeface());
                                    LinearLayout accountInfoLayout = (LinearLayout) pinDialog
                                            .findViewById(R.id.acc_details);
                                    accountInfoLayout.setVisibility(View.VISIBLE);
                                    bankNameField.setText(fragment.payerBankName);
                                    // Only the last four characters of the account are shown.
                                    accountField.setText(AppUtils2.maskAllButLastFour(fragment.payerAccount));
                                    // From this point the dialog and verifyPinInput both expect
                                    // four digits for a four-digit PIN and six digits otherwise.
                                    if (!"4".equals(fragment.pinLength)) {
                                        fragment.pinLength = String.valueOf(6);
                                    }
                                    // For example, an account pinLength of "5" was turned into "6"
                                    // above, so the field takes six digits, while "4" keeps a
                                    // four-digit limit.
                                    if (fragment.pinLength != null && fragment.pinLength.equalsIgnoreCase("4")) {
                                        pinEntry.setMaxLength(4);
                                    } else if (fragment.pinLength != null && fragment.pinLength.equalsIgnoreCase("6")) {
                                        pinEntry.setMaxLength(6);
                                    }
                                    pinEntry.requestFocus();
                                    Button onusSubmitButton = (Button) pinDialog
                                            .findViewById(R.id.submit_btn);
                                    onusSubmitButton.setTypeface(fragment.fontHelper.getRegularTypeface());
                                    // The submit listener gets the fragment, the error view and
                                    // the PIN field. verifyPinInput then compares the typed length
                                    // with pinLength, which matches the limit set above.
                                    onusSubmitButton.setOnClickListener(
                                            new PinClickListener(fragment, activity, errorField, pinEntry));
                                    Button onusCancelButton = (Button) pinDialog
                                            .findViewById(R.id.cancel_btn);
                                    onusCancelButton.setTypeface(fragment.fontHelper.getRegularTypeface());
                                    // The cancel button's listener gets only the activity and not
                                    // the dialog.
                                    onusCancelButton.setOnClickListener(new DialogDismissListener(activity));
                                    pinDialog.show();
                                } catch (Exception e) {
                                    AppUtils2.logError(e);
                                    AppUtils2.showTechErrorDialog(activity);
                                }

                            } else {
                                // The flag is set before the key-date checks, so it stays true
                                // even when no capture is started.
                                MainActivity.isValidated = true;
                                // Credential capture needs both saved dates. If either is missing,
                                // the keys error is shown instead.
                                if (AppUtils2.getKeysLoadedDate(fragment.getActivity()) != null &&
                                        AppUtils2.getSavedDate(fragment.getActivity()) != null) {
                                    fragment.profile = AppUtils2.buildRequestHeader(fragment.getActivity());
                                    // Handler() binds to the current thread's looper, here the
                                    // main thread, so results passed on through
                                    // LoginRedirectReceiver arrive there.
                                    final CLRemoteResultReceiver receiver = new CLRemoteResultReceiver(new LoginRedirectReceiver(fragment, new Handler()));
                                    // The MsgId of the freshly built header becomes the library's
                                    // transaction ID.
                                    fragment.requestParams.setTxnID(fragment.profile.getString("MsgId"));
                                    fragment.requestParams.setClInputType("M");
                                    // This is the raw pinLength from the account, because the
                                    // four-or-six rule is applied only on the in-app dialog path.
                                    fragment.requestParams.setClInputLength(fragment.pinLength);
                                    fragment.requestParams.setAccountNo(fragment.payerAccount);
                                    fragment.requestParams.setPayerBankName_Library(fragment.payerBankName);
                                    // callGetCredential runs only once the library reports it is
                                    // initialised. Its result arrives on the receiver.
                                    if (NPCICommonLibrary.clInitialized) {
                                        fragment.npciLibrary.callGetCredential(receiver, fragment.getActivity(), fragment.requestParams);
                                    } else {
                                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.libraryinitfailed));
                                    }
                                } else {
                                    AppUtils2.showSnackbar(fragment.getActivity(),
                                            AppUtils2.getKeysErrorMessage(fragment.getActivity()));
                                }
                            }
                        } else {
                            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.couldnotgetpinlength));
                        }
                    } else {
                        String type = "OFFUS";
                        if (fragment.accountStatus != null && (fragment.accountStatus.equalsIgnoreCase("ONON")
                                || fragment.accountStatus.equalsIgnoreCase("OFON"))) {
                            type = "ONUS";
                        }
                        // With no PIN available and complete account details, the user is told to
                        // remove the account and add it again. If the details are incomplete, the
                        // message says they could not be read.
                        if (fragment.payerAccount != null && !fragment.payerAccount.isEmpty()
                                && fragment.accountRef != null && !fragment.accountRef.isEmpty()
                                && fragment.payerName != null && !fragment.payerName.isEmpty() && !type.isEmpty()) {
                            AppUtils2.showErrorDialogSafe(fragment.getActivity(), fragment.getString(R.string.removeaccandaddusingaddbank));
                        } else {
                            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.couldnotgetbankaccdetails));
                        }
                    }
                } else {
                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.upipinnotavailable));
                }
            } else {
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.upipinnotavailable));
            }
        } else {
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.couldnotgetacc));
        }
    }

    /**
     * Handles the address validation reply. payeeName is taken before the status is checked. On
     * "000" in "verify" mode, the verified name is shown and verifyView is disabled; in any other
     * mode the flow continues with navigateToNext. A reply with a status always returns after its
     * message. A null response, a different method name or a missing status ends in the home error
     * dialog.
     */
    static void handleAddressResponse(QuickPayFragment fragment, Object response, String msgId) {
        if (response != null) {
            ReportData result = new ReportData();
            // parseVerifiedName needs the msgId that encrypted the ReqValAddress request, which
            // the response listener carries.
            result = ResponseParser.parseVerifiedName(response.toString(), msgId);
            String method = result.getTaskAssignee();
            if (method != null && method.equalsIgnoreCase("ReqValAddressResponse")) {
                String status = result.getUserLocale();
                String message = result.getUserName();
                fragment.payeeName = result.getCellValue();
                if (status != null) {
                    if (status.equalsIgnoreCase("000")) {
                        // In verify mode the user stays on this screen with the name shown.
                        // Otherwise a successful check moves straight to the confirmation screen.
                        if (fragment.verifyMode != null && fragment.verifyMode.equalsIgnoreCase("verify")) {
                            fragment.verifiedNameView.setVisibility(View.VISIBLE);
                            fragment.verifiedNameView.setText(fragment.payeeName);
                            fragment.verifiedNameView.setTextColor(fragment.getResources().getColor(R.color.green));
                            fragment.verifyView.setText(fragment.getString(R.string.verified));
                            fragment.verifyView.setTextColor(fragment.getResources().getColor(R.color.green));
                            // Once disabled, verifyView ignores clicks, so the same address is not
                            // sent for verification again.
                            fragment.verifyView.setEnabled(false);
                        } else {
                            fragment.navigateToNext();
                        }
                    } else if (message != null && !message.isEmpty()) {
                        AppUtils2.showSnackbar(fragment.getActivity(), message);
                    } else {
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                    }
                    return;
                }
            }
        }
        // This path shows the home error dialog instead of a snackbar, unlike replies that carry a
        // status.
        AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
    }

    /**
     * Enables the send button only when both the payee address and the amount are non-blank after
     * trimming. When arguments were given, the address is presetVpa, so typing in vpaInput does
     * not change the result.
     */
    private final TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String vpa, amount;
            // onCreateView sets noArguments after this watcher is attached, but the watcher runs
            // only on later text changes, so it sees the final value.
            if (noArguments) {
                vpa = vpaInput.getText().toString();
            } else {
                vpa = presetVpa;
            }
            amount = amountInput.getText().toString();
            // For example, presetVpa "a@b" with an amount of "  " trims the amount to empty, and
            // the button stays disabled.
            if (vpa != null && amount != null && vpa.trim().length() > 0 && amount.trim().length() > 0) {
                sendButton.setEnabled(true);
                sendButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                sendButton.setEnabled(false);
                sendButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Sets pinLength from the MPIN entry in account i's credential list. populateAccounts puts
     * both "subType" and "dLength" in every map, so subTypes and dataLengths grow together and
     * share indexes. For example, subTypes [OTP, MPIN] with dataLengths ["6", "4"] gives pinLength
     * "4". With no MPIN entry or a null group, pinLength keeps its previous value.
     */
    protected final void findMpinLength(int i) {
        // Both lists are rebuilt on every call, so they only ever hold the entries of account i.
        dataLengths = a_2.x();
        subTypes = new ArrayList<>();
        // get(i) throws for an index out of range. populateAccounts adds one entry per account, so
        // any account index is valid after it has run.
        ArrayList<HashMap<String, String>> itemDetails = subTypeGroups.get(i);
        if (itemDetails != null) {
            for (HashMap<String, String> singleItemDetail : itemDetails) {
                // Each map holds four keys, but only subType and dLength are collected, and the
                // key match ignores case.
                for (Map.Entry<String, String> pair : singleItemDetail.entrySet()) {
                    final String key = pair.getKey();
                    if (key.equalsIgnoreCase("subType")) {
                        subTypes.add(pair.getValue());
                    }
                    if (key.equalsIgnoreCase("dLength")) {
                        dataLengths.add(pair.getValue());
                    }
                }
            }
            // the MPIN credential's length is the PIN length
            if (subTypes.contains("MPIN")) {
                // indexOf finds the first MPIN entry, so for subTypes [MPIN, MPIN] with
                // dataLengths ["6", "4"] the result is "6".
                pinLength = dataLengths.get(subTypes.indexOf("MPIN"));
            }
        }
    }

    /**
     * Builds the form, applies the arguments, then loads the accounts, using the cached list
     * first. All view lookups run inside one try, so a failure there is only logged and later
     * steps may meet null views.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.sendmoney_quickpay, container,
                false);
        try {
            final Context context = getActivity();
            fontHelper = new AppTypefaces(context);
            viraddSpinner = (Spinner) rootView.findViewById(R.id.viradd_spinner);
            viraddSpinner.setVisibility(View.GONE);
            sendButton = (Button) rootView.findViewById(R.id.send_btn);
            amountInput = (EditText) rootView.findViewById(R.id.amount);
            remarksInput = (EditText) rootView.findViewById(R.id.remarks);
            creditText = (TextView) rootView.findViewById(R.id.credit);
            debitAccountText = (TextView) rootView.findViewById(R.id.debitacc_text);
            vpaInput = (EditText) rootView
                    .findViewById(R.id.edittxt_input_viradd);
            balanceCheckView = (UnderlineTextView) rootView.findViewById(R.id.balchk);
            accountList = (RecyclerView) rootView.findViewById(R.id.accRecyclerView);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            accountList.setLayoutManager(layoutManager);
            // With nested scrolling off, the list scrolls together with its parent layout instead
            // of on its own.
            accountList.setNestedScrollingEnabled(false);
            final Context context2 = accountList.getContext();
            final int orientation = layoutManager.getOrientation();
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context2, orientation);
            accountList.addItemDecoration(dividerItemDecoration);
            headerView = rootView.findViewById(R.id.commonheaderview);
            backIcon = (ImageView) headerView.findViewById(R.id.imageView_backicon);
            ImageView notificationIcon = (ImageView) headerView.findViewById(R.id.imageView_notification);
            ImageView settingIcon = (ImageView) headerView.findViewById(R.id.imageView_settings);
            settingIcon.setVisibility(View.GONE);
            TextView titleView = (TextView) headerView.findViewById(R.id.textView_pagetitle);
            titleView.setText(getResources().getString(R.string.pay));
            selectedNameView = (TextView) rootView.findViewById(R.id.selectedname);
            selectedUpiIdView = (TextView) rootView.findViewById(R.id.selectedupiid);
            selectedLayout = (RelativeLayout) rootView.findViewById(R.id.selectedlay);
            vpaInputLayout = (TextInputLayout) rootView.findViewById(R.id.float_lay_viradd);
            verifyView = (UnderlineTextView) rootView.findViewById(R.id.verify_upiid);
            vpaErrorView = (TextView) rootView.findViewById(R.id.upiid_error);
            amountErrorView = (TextView) rootView.findViewById(R.id.amnt_error);
            remarksErrorView = (TextView) rootView.findViewById(R.id.remarks_error);
            historyView = (TextView) rootView.findViewById(R.id.viewhistory);
            verifiedNameView = (TextView) rootView.findViewById(R.id.verifiedname);
            final EmailCharacterFilter emailfilter = new EmailCharacterFilter();
            // Applies a character filter and a 40-character limit to the payee address.
            vpaInput.setFilters(new InputFilter[]{emailfilter, new InputFilter.LengthFilter(40)});
            sendButton.setTypeface(fontHelper.getRegularTypeface());
            vpaInput.setTypeface(fontHelper.getRegularTypeface());
            creditText.setTypeface(fontHelper.getRegularTypeface());
            remarksInput.setTypeface(fontHelper.getRegularTypeface());
            amountInput.setTypeface(fontHelper.getRegularTypeface());
            debitAccountText.setTypeface(fontHelper.getRegularTypeface());
            selectedUpiIdView.setTypeface(fontHelper.getRegularTypeface());
            selectedNameView.setTypeface(fontHelper.getRegularTypeface());
            balanceCheckView.setTypeface(fontHelper.getRegularTypeface());
            verifiedNameView.setTypeface(fontHelper.getRegularTypeface());
            verifyView.setTypeface(fontHelper.getSecondaryTypeface());
            historyView.setTypeface(fontHelper.getSecondaryTypeface());
            vpaErrorView.setVisibility(View.GONE);
            amountErrorView.setVisibility(View.GONE);
            remarksErrorView.setVisibility(View.GONE);
            verifyView.setClickable(true);
            // Both fields share one watcher, so editing either one re-checks the address and the
            // amount together.
            vpaInput.addTextChangedListener(amountWatcher);
            amountInput.addTextChangedListener(amountWatcher);
            // The send button starts disabled, and only amountWatcher enables it.
            sendButton.setEnabled(false);
            sendButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        // Arguments are read after the views are built, so the preset address can hide the input
        // layout and fill the summary views.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Objects.requireNonNull(arguments);
            nickName = arguments.getString("NickName");
            presetVpa = getArguments().getString("vpaaccaad");
            payeeAddressType = getArguments().getString("payeeAddressType");
            getArguments().getString("PayeeName");
            paymentFlow = getArguments().getString("PaymentFlow");

            // A non-empty preset address replaces the input field with a summary. A nickname given
            // with it sets beneFlag to "Y".
            if (presetVpa != null && presetVpa.length() > 0) {
                vpaInputLayout.setVisibility(View.GONE);
                verifyView.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.VISIBLE);
                selectedUpiIdView.setText(presetVpa);
                if (nickName != null && nickName.length() > 0) {
                    selectedNameView.setText(nickName);
                    beneFlag = "Y";
                }
            }
        } else {
            noArguments = true;
        }
        vpaInput.addTextChangedListener(amountWatcher);
        // Starts the session clock that verifyPinInput checks for the five-minute timeout.
        AppUtils2.saveCurrentTimestamp(getActivity());
        if (AppUtils2.isNetworkConnected(getActivity())) {
            try {
                // Reuses an account list already parsed and kept in ResponseParser. The server is
                // asked only when there is none.
                ArrayList<OrderSummary> accountDetails = ResponseParser.accountDetails;
                if (accountDetails != null) {
                    populateAccounts(accountDetails);
                } else {
                    profile = new JSONObject();
                    profile = AppUtils2.buildRequestHeader(getActivity());
                    // The account request needs a non-empty MobileNo in the header.
                    if (profile.has("MobileNo") && profile.getString("MobileNo") != null &&
                            profile.getString("MobileNo").length() > 0) {
                        loadAccounts();
                    } else {
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        } else {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
        }
        // setFilters replaces every earlier filter on amountInput, leaving only this amount
        // filter.
        amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(10)});
        // TextWatchers run in the order they were added, so VpaTextWatcher runs after
        // amountWatcher on each change to the address.
        vpaInput.addTextChangedListener(new VpaTextWatcher(this));
        // Each listener gets this fragment and works through its fields and static helpers.
        backIcon.setOnClickListener(new SessionBackClickListener(this));
        verifyView.setOnClickListener(new VpaVerifyClickListener(this));
        sendButton.setOnClickListener(new PaymentClickListener(this));
        accountList.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new AccountItemClickListener(this)));
        historyView.setOnClickListener(new OpenPayeeFragmentListener(this));
        return rootView;
    }

    /**
     * Passes every collected payment field to ConfirmationFragment as arguments and shows it in
     * R.id.container. Values may be null, and the receiving fragment must read them by these exact
     * keys.
     */
    final void navigateToNext() {
        // amount and remarks are sent exactly as they are held in the fields. This method does not
        // read the inputs itself.
        Bundle paymentParams = new Bundle();
        paymentParams.putString("nickName", nickName);
        paymentParams.putString("payeeVpa", payeeAddress);
        paymentParams.putString("amount", amount);
        paymentParams.putString("payerAcc", payerAccount);
        paymentParams.putString("payerVirAddr", payerVirAddress);
        paymentParams.putString("payerName", payerName);
        paymentParams.putString("remarks", remarks);
        paymentParams.putString("accStatus", accountStatus);
        paymentParams.putString("payerBank", payerBankName);
        paymentParams.putString("PaymentFlow", paymentFlow);
        paymentParams.putString("Pin_Length", pinLength);
        paymentParams.putString("Pin_Type", pinType);
        paymentParams.putString("payeeAddressType", payeeAddressType);
        paymentParams.putString("PayeeName", payeeName);
        paymentParams.putString("beneFlag", beneFlag);
        ConfirmationFragment confirmationFragment = new ConfirmationFragment();
        confirmationFragment.setArguments(paymentParams);
        // requireNonNull throws when the fragment is no longer attached to a fragment manager.
        final FragmentManager fragmentManager = getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        transaction = fragmentManager.beginTransaction();
        // The back-stack entry lets Back return to this form from ConfirmationFragment.
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, confirmationFragment);
        transaction.addToBackStack(null);
        // commit is applied later, and it throws IllegalStateException if called after the
        // activity has saved its state.
        transaction.commit();
    }

    /**
     * Builds and sends the balance enquiry. profile must hold a header with MsgId, and
     * onPinCaptured must already have set credentialJson. Unlike loadAccounts, the whole inner
     * request is encrypted into MetaData: device info, credentials and profile.
     */
    private void fetchBalance() {
        final JSONObject request = new JSONObject();
        final JSONObject upi = new JSONObject();
        // deviceInfo is rebuilt on each call and kept in a field only until onDestroyView clears
        // it.
        deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        try {
            // The header gets BalanceInq before it is nested as the UPI object, so the operation
            // name is also inside the encrypted payload.
            profile.put("operationName", "BalanceInq");
            // merge the device info and the PIN credentials into one request body
            for (JSONObject obj : new JSONObject[]{deviceInfo, credentialJson}) {
                Iterator<String> keysIt = obj.keys();
                while (keysIt.hasNext()) {
                    String key = keysIt.next();
                    // credentialJson is merged second, so on a duplicate key its value replaces
                    // the device info's.
                    upi.put(key, obj.get(key));
                }
            }
            // The header is put after the merge, so it replaces any UPI key that came from the
            // device info or the credentials.
            upi.put("UPI", profile);
            request.put("req", upi);
            JSONObject upiInfo = new JSONObject();
            JSONObject req = new JSONObject();
            // getString throws if profile lacks MsgId. The catch below logs it, and then no
            // request is sent and no progress dialog is shown.
            final String msgId = profile.getString("MsgId");
            String encryptedData = CryptoUtil.encryptAesUnchecked(request.toString(), msgId);
            String encryptedInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
            upiInfo.put("MetaData", encryptedData);
            upiInfo.put("MetaInfo", encryptedInfo);
            upiInfo.put("DeviceType", "Android");
            upiInfo.put("operationName", "BalanceInq");
            req.put("req", upiInfo);
            showProgress();
            BalanceRequest balanceRequest = new BalanceRequest(req, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        hideProgress();
                        // The reply is passed on as text, and handleBalanceResponse parses it with
                        // the msgId captured for this request.
                        handleBalanceResponse(QuickPayFragment.this, response.toString(), msgId);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // On failure the dialog is hidden and no message is shown.
                    hideProgress();
                }
            });


            // The request is only queued, and the balance arrives later through the listener
            // above.
            RequestQueueManager.getInstance(getActivity()).addRequest(balanceRequest);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Parses the balance reply using msgId. Each entry with status "000" and a non-empty EventName
     * rebuilds the account adapter with that value for payerAccount, so later entries replace
     * earlier ones. Entries with any other status show their own text.
     */
    static void handleBalanceResponse(QuickPayFragment fragment, String response, String msgId) {
        ArrayList<ReportData> values = new ArrayList<ReportData>();
        // parseBalance needs the same msgId that encrypted the BalanceInq request.
        values = ResponseParser.parseBalance(response, msgId);
        if (response != null && values != null && values.get(0).getTaskAssignee() != null &&
                values.get(0).getTaskAssignee().equals("BalanceInqResponse")) {
            // After the method name is checked it is set to null on the first entry. The loop
            // below reads only status, description and EventName.
            values.get(0).setTaskAssignee(null);
            if (values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    String message = values.get(i).getUserLocale();
                    String digest = values.get(i).getUserName();
                    if (message != null) {
                        if (message.equalsIgnoreCase("000")) {
                            if (values.get(i).getEventName() != null && !values.get(i).getEventName().isEmpty()) {
                                // The adapter gets the same name and description lists as
                                // populateAccounts, with EventName in the place where
                                // populateAccounts passes an empty string.
                                fragment.accountAdapter = new AccountPickerAdapter(fragment.getActivity(),
                                        fragment.accountNames, fragment.accountDescriptions, fragment.payerAccount,
                                        values.get(i).getEventName(), "");
                                fragment.accountList.setAdapter(fragment.accountAdapter);
                            } else {
                                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.unabletogetbalance));
                            }
                        } else {
                            AppUtils2.showSnackbar(fragment.getActivity(), digest);
                        }
                    } else {
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                    }
                }
            }
        } else {
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
        }
    }

    /**
     * Puts the encrypted PIN and the account into credentialJson for a balance enquiry, then calls
     * fetchBalance if the device is online. Any failure is logged and shows the technical error
     * dialog.
     */
    final void onPinCaptured(CLResponseParams clResponseParams) {
        try {
            // A new object is built for each enquiry, so no key from an earlier enquiry is carried
            // over.
            credentialJson = new JSONObject();
            credentialJson.put("AccNumber", payerAccount);
            // On the in-app dialog path only setEncryptedPIN was called on clResponseParams before
            // this point.
            credentialJson.put("Pin", clResponseParams.getEncryptedPIN());
            credentialJson.put("data_ki", clResponseParams.getKeyIndex());
            credentialJson.put("data_code", clResponseParams.getKeyCode());
            credentialJson.put("Cred_Type", "PIN");
            credentialJson.put("payer_code", "0000");
            credentialJson.put("AddrType", "ACCOUNT");
            credentialJson.put("Type", "BalEnq");
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                // fetchBalance reads MsgId from profile. verifyPinInput rebuilds profile just
                // before calling this, and startPinEntry builds it before the library capture.
                fetchBalance();
            } else {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Validates the PIN typed into the in-app dialog. If it passes, the PIN is encoded and the
     * balance enquiry starts. The five-minute session check must run before the timestamp is
     * refreshed; in the other order it could never expire.
     */
    protected final void verifyPinInput(EditText edittext, TextView errorField, Dialog dialog) {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        // trim removes leading and trailing spaces, so " 1234 " counts as four characters.
        String pin = edittext.getText().toString().trim();
        // The length must equal pinLength exactly. A non-numeric pinLength throws here.
        if (pin.length() != Integer.parseInt(pinLength)) {
            errorField.setVisibility(View.VISIBLE);
            errorField.setText(getString(R.string.noupipinerror));
            return;
        }
        // Length is checked first, then digits: "12a456" passes the length check and fails here.
        if (!pin.matches("\\d+")) {
            errorField.setVisibility(View.VISIBLE);
            errorField.setText(getString(R.string.pls_enter_numeric_upi_pin));
            return;
        }
        // The PIN is all digits here, so valueOf fails only beyond nine digits. The > 0 test
        // rejects all zeros: "000000" is 0, while "012345" is 12345 and passes.
        int pinToValidate = Integer.valueOf(pin);
        if (pinToValidate > 0) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                // The PIN cannot be encoded without the stored modulus, so a null modulus closes
                // the dialog and redirects home.
                String modulus = AppUtils2.getModulus(getActivity());
                if (modulus != null) {
                    final CLResponseParams clResponseParams = new CLResponseParams();
                    // The PIN is encoded with the stored modulus, and only the encoded value goes
                    // into CLResponseParams.
                    clResponseParams.setEncryptedPIN(AppUtils2.decodeValue(pin, modulus));
                    // The dialog is cancelled before the request starts, so only the progress
                    // dialog stays on screen while the balance loads.
                    dialog.cancel();
                    // fetchBalance reads MsgId from profile, so the header is rebuilt before
                    // onPinCaptured.
                    profile = new JSONObject();
                    profile = AppUtils2.buildRequestHeader(getActivity());
                    onPinCaptured(clResponseParams);
                } else {
                    dialog.cancel();
                    AppUtils2.showHomeRedirectDialog(getActivity(), getString(R.string.couldnotgetmodulus));
                }
            } else {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } else {
            errorField.setVisibility(View.VISIBLE);
            errorField.setText(getString(R.string.allzeroserrormsg));
        }
    }

    /**
     * Hides the progress dialog if it is showing.
     */

    final void hideProgress() {
        // Safe to call when nothing was ever shown, because a null or hidden dialog is skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the progress dialog on first use and shows it.
     */

    final void showProgress() {
        // Created once with the current activity and reused for every later request from this
        // fragment.
        if (progressDialog == null)
            progressDialog = WaitDialog.createDialog(getActivity());
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shared by all requests from this fragment. The loadAccounts and fetchBalance listeners hide
     * it on both success and failure.
     */
    private WaitDialog progressDialog;


    /**
     * Fills the parallel account lists from the parsed reply and picks the paying account.
     * ResponseParser.credListsByAccount must be index-aligned with accountDetails and have at
     * least as many entries. Each credDetails must hold at least getItemCount() items.
     */
    public final void populateAccounts(ArrayList<OrderSummary> accountDetails) {
        accountNames = new ArrayList<String>();
        accountIds = new ArrayList<String>();
        accountLabels = new ArrayList<String>();
        accountDescriptions = new ArrayList<String>();
        accountOptions = new ArrayList<String>();
        beneficiaryFlags = new ArrayList<String>();
        payerNames = new ArrayList<String>();
        accountTypes = new ArrayList<String>();
        pinTypes = new ArrayList<String>();
        pinLengths = new ArrayList<String>();
        upiFlags = new ArrayList<String>();
        // A raw list. Each element is cast to ArrayList and each item to OrderSummary, so any
        // other element type throws ClassCastException.
        ArrayList credLists = ResponseParser.credListsByAccount;
        typeGroup = new ArrayList<HashMap<String, String>>();
        subTypeGroups = new ArrayList<ArrayList<HashMap<String, String>>>();
        for (int i = 0; i < accountDetails.size(); i++) {
            ArrayList credDetails = (ArrayList) credLists.get(i);
            // For example, an account with itemCount 2 builds maps from the first two credDetails
            // entries, and any further entries are ignored.
            int itemCount = accountDetails.get(i).getItemCount();
            if (itemCount != 0) {
                // A new typeGroup for each account keeps accounts from sharing one list of maps.
                typeGroup = new ArrayList<HashMap<String, String>>();
                for (int j = 0; j < itemCount; j++) {
                    HashMap<String, String> subTypeMap = new HashMap<String, String>();
                    // Each map stores dLength, dType, subType and type from the credential's
                    // getters. findMpinLength later reads back only subType and dLength.
                    subTypeMap.put("dLength", ((OrderSummary) credDetails.get(j)).getProductName());
                    subTypeMap.put("dType", ((OrderSummary) credDetails.get(j)).getProductSku());
                    subTypeMap.put("subType", ((OrderSummary) credDetails.get(j)).getProductImage());
                    subTypeMap.put("type", ((OrderSummary) credDetails.get(j)).getProductDescription());
                    typeGroup.add(subTypeMap);
                }
                subTypeGroups.add(typeGroup);
            } else {
                // The null placeholder keeps subTypeGroups index-aligned for accounts that have no
                // credential list.
                subTypeGroups.add(null);
            }
            accountNames.add(accountDetails.get(i).getCustomerName());
            accountIds.add(accountDetails.get(i).getShippingAddress());
            accountLabels.add(accountDetails.get(i).getBillingAddress());
            accountDescriptions.add(accountDetails.get(i).getOrderId());
            // accountOptions gets null for every account, which only keeps its size the same as
            // the other lists.
            accountOptions.add(null);
            payerNames.add(accountDetails.get(i).getTax());
            accountTypes.add(accountDetails.get(i).getCouponCode());
            pinTypes.add(accountDetails.get(i).getShippingFee());
            pinLengths.add(accountDetails.get(i).getDiscount());
            upiFlags.add(accountDetails.get(i).getSubtotal());
            beneficiaryFlags.add(accountDetails.get(i).getTrackingNumber());
        }
        // An empty account list leaves the flags empty, so the else branch shows the
        // default-account error.
        if (beneficiaryFlags != null && beneficiaryFlags.size() > 0) {
            // select the account flagged "Y" as the paying account
            for (int i = 0; i < accountNames.size(); i++) {
                if (beneficiaryFlags.get(i) != null && beneficiaryFlags.get(i).length() > 0) {
                    // The loop does not stop at the first match, so with flags [N, Y, Y] the
                    // account at index 2 is selected.
                    if (beneficiaryFlags.get(i).equalsIgnoreCase("Y")) {
                        // Every field of the chosen account is taken from the same index, which
                        // relies on all the lists being filled together in the loop above.
                        payerAccount = accountNames.get(i);
                        payerBankName = accountDescriptions.get(i);
                        pinType = pinTypes.get(i);
                        payerName = payerNames.get(i);
                        accountStatus = accountTypes.get(i);
                        accountRef = accountIds.get(i);
                        upiPinAvailable = upiFlags.get(i);
                        // Without a credential list, the account's own length field is used;
                        // otherwise the MPIN length comes from the list.
                        if (subTypeGroups.get(i) == null) {
                            pinLength = pinLengths.get(i);
                        } else {
                            findMpinLength(i);
                        }
                    }
                }
            }
            // If no account was selected, the default-account error is shown. The list is still
            // bound below.
            if (payerAccount == null || payerAccount.length() <= 0) {
                AppUtils2.showHomeDialog(getActivity(), getString(R.string.accdefaulterror));
            }

        } else {
            AppUtils2.showHomeDialog(getActivity(), getString(R.string.accdefaulterror));
        }
        // The fourth value is empty here. handleBalanceResponse later passes the balance reply's
        // EventName in that place.
        accountAdapter = new AccountPickerAdapter(getActivity(), accountNames, accountDescriptions, payerAccount, "", "");
        accountList.setAdapter(accountAdapter);
    }

    /**
     * Releases the lists, the header and the transaction. populateAccounts recreates the lists on
     * the next load.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From now on every request method would fail on profile until a new header is built.
        // Fields such as payerAccount, pinLength and the view references are kept.
        profile = null;
        deviceInfo = null;
        accountNames = null;
        accountIds = null;
        accountLabels = null;
        accountDescriptions = null;
        accountOptions = null;
        beneficiaryFlags = null;
        payerNames = null;
        accountTypes = null;
        pinTypes = null;
        pinLengths = null;
        upiFlags = null;
        typeGroup = null;
        subTypeGroups = null;
        transaction = null;
        dataLengths = null;
        subTypes = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // pinDialog is static and may still be showing. It is left alone while the activity is
        // finishing.
        if (pinDialog != null && pinDialog.isShowing() && !getActivity().isFinishing()) {
            // Dismissing the dialog here keeps it from outliving a paused screen, because being
            // static it is not tied to this fragment instance.
            pinDialog.dismiss();
        }
        try {
            // Calls Spinner's own onDetachedFromWindow through reflection so an open drop-down is
            // dismissed. Any reflection failure is only logged.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            // If viraddSpinner is null or the method cannot be found, the call throws and the
            // catch only logs it.
            method.invoke(viraddSpinner);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
