/*
 * Screen for paying to a bank account: it loads the user's registered accounts, picks the one
 * flagged as default as the payer, checks the payee through an address-validation call and then
 * opens ConfirmationFragment with all collected values in a Bundle. Registered accounts come
 * either from the static ResponseParser.accountDetails cache or from a ViewRegAccnts request. A
 * separate path captures a PIN, through an in-app dialog for ONUS accounts or through the
 * credential library otherwise, and runs a balance inquiry whose result is shown in the account
 * list. Every outgoing request reads its MsgId from the shared requestJson header, so that header
 * must be built first. The same MsgId is used to encrypt the payload and later to parse the reply.
 */
package app.sendmoney;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.text.InputFilter;
import android.text.InputType;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;
import com.vellanix.utility.UnderlineTextView;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

/*Fragment class for Quick pay money*/
public final class QuickPayAccountFragment extends Fragment {
    String payeeAcc;//recepient account number
    String remarks;//payment reason
    String payeeIfsc;//recepient ifsc code
    String payeeVpa;//recepient vpa
    String amount;//amount to pay
    RecyclerView accRecyclerView;//recycler view to show the accounts linked to upi application
    private WaitDialog progressDialog;
    /**
     * validateIfsc and validateAccNumber only ever set this to false; neither of them sets it back
     * to true.
     */
    boolean inputValid = true;
    TextView ifscError;//text view to show the error of ifsc code
    TextView accError;//text view to show the error of account number
    TextView amountError;//text view to show the error of amount
    TextView remarksError;//text view to show the error of remarks
    /**
     * Header built by AppUtils2.buildRequestHeader. fetchAccounts, requestAddressCheck and
     * fetchBalance read its MsgId and add an operationName to it, so it must be non-null before
     * any of them runs. onDestroyView sets it to null.
     */
    JSONObject requestJson;
    /**
     * Device-info block from AppUtils2.buildDeviceInfo. fetchBalance merges its keys with
     * balanceRequestJson into one payer object.
     */
    JSONObject payerJson;
    String payerAcc;//payer account for making the payment
    String metaData = null;//encrypted data with secret key and added to request
    String metaInfo = null;//encrypted metadata and added to the request
    /**
     * Replaced by the "payeeAddressType" argument whenever arguments exist. Bundle.getString
     * returns null for a missing key, so this default can become null. It is sent as AddrType in
     * the address check and forwarded to the confirm screen.
     */
    String payeeAddressType = "ACC";//payee address type(Account, VPA)
    TextView viewHistory;//textview to show view history
    TextView verifiedName;
    String payeeName;
    TextView verifyAccount;// text view to validate account for benefeciary
    EditText accNumberEdit;//edit text for entering account number
    EditText remarksEdit;//edit text to enter payment reason
    EditText amountEdit;//edit text to enter amount
    EditText ifscEdit;//edit text to enter ifsc code
    FragmentTransaction fragmentTransaction;
    View headerView;
    UnderlineTextView balanceCheck;//to check balance of the payer selected account
    TextView creditText;// credit text for choosing the accounts
    TextView debitAccText;// label for the debit account
    Button sendButton;//submit
    /**
     * Static, so the field is shared by every instance of the fragment. startPayment creates the
     * dialog and onPause dismisses it while the activity is not finishing.
     */
    static Dialog pinDialog;
    TextView selectedName;
    TextView selectedUpiId;
    RelativeLayout selectedLayout;
    /**
     * Comes from accTypeLabels (getSubtotal) of the default account. startPayment goes on only
     * when this equals "Y", ignoring case.
     */
    String upiEnabled;//y or n based on upi pin flag
    RelativeLayout accLayout;
    Spinner viraddSpinner;//spinner to show the vaddress of the account
    /**
     * In startPayment, "ONUS" selects the in-app PIN dialog and any other value selects the
     * credential library. When the PIN length is missing, "ONON" and "OFON" are handled
     * separately.
     */
    String accStatus;//indicates the ONUS, ONON, OFON
    String mode;//verify
    String payerBank;//bank name
    ImageView backIcon;//back nav
    /**
     * Taken from pinTypes for the default account and forwarded unchanged to the confirm screen as
     * Pin_Type.
     */
    String pinType;
    /**
     * Filled either from the MPIN credential entry (selectDefaultAccount) or from pinLengths.
     * startPayment and validatePin parse it with Integer.parseInt, so it must be numeric by then.
     */
    String pinLength;//4,6
    /**
     * One slot per account, in the same order as accNumbers. A slot holds that account's
     * credential maps (keys dLength, dType, subType, type), or null when the account reported zero
     * items.
     */
    ArrayList<ArrayList<HashMap<String, String>>> balanceMaps;
    ArrayList<HashMap<String, String>> balanceMapList;
    AppTypefaces fonts;
    String nickName;//payee nick name
    ArrayList<String> bankLogos;
    /**
     * accNumbers and the lists below it are parallel: index i in every list describes the account
     * at position i of the accounts response.
     */
    ArrayList<String> accNumbers;
    ArrayList<String> bankNames;
    ArrayList<String> ifscCodes;
    ArrayList<String> accTypes;
    ArrayList<String> defaultFlags;
    ArrayList<String> payerNames;
    ArrayList<String> accStatuses;
    ArrayList<String> pinTypes;
    ArrayList<String> pinLengths;
    ArrayList<String> accTypeLabels;
    ArrayList<String> dLengths;
    ArrayList<String> subTypes;
    /**
     * Rebuilt twice: once in populateAccounts with empty balance and registration strings, and
     * again in handleBalanceResponse with the balance text.
     */
    AccountPickerAdapter accountAdapter;
    String payerVpaAddress;//address passed in the arguments
    String payerVirAddr;//vpa address of the account if exist
    String payerAccName;//payer account name
    /**
     * Replaced by the "PaymentFlow" argument when arguments exist, then forwarded to the confirm
     * screen.
     */
    String paymentFlow = "Normal";
    /*For CL Library*/
    NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
    /**
     * A single instance reused across calls; startPayment overwrites its transaction id, input
     * type, length, account and bank before each credential request.
     */
    CLRequestParams requestParams = new CLRequestParams();
    /**
     * Set only when the fragment was created without a Bundle; read nowhere else in this class.
     */
    boolean noArguments = false;
    /**
     * Becomes "Y" only when both a payer VPA and a nickname arrive in the arguments. It is
     * forwarded to the confirm screen as beneFlag.
     */
    String beneFlag = "N";
    /*Balance Inquiry*/
    JSONObject balanceRequestJson;


    /*
     * Fetches the registered accounts of the user
     * */
    private void fetchAccounts() throws JSONException {
        // The operation name goes on the shared header before it is passed to a_2.z. It is also
        // set again on the outer request object below.
        requestJson.put("operationName", "ViewRegAccnts");

        //Encrypting data with secret key and adding to request
        JSONObject deviceInfo = new JSONObject();
        //Creating device info block, which will be encrypted to metadata by using secret key
        deviceInfo = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject upiJsonObject = a_2.z(deviceInfo, "UPI", requestJson);
        JSONObject reqJsonObject = new JSONObject();

        // The MsgId is captured as final because the response listener needs it to parse the
        // reply. A header without MsgId makes getString throw JSONException to the caller;
        // onCreateView catches and logs it.
        final String msgId = requestJson.getString("MsgId");
        // metaData is the device-info JSON encrypted with the MsgId, while metaInfo is the MsgId
        // itself encrypted with the stored certificate.
        metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        upiJsonObject.put("MetaData", metaData);
        upiJsonObject.put("MetaInfo", metaInfo);
        upiJsonObject.put("DeviceType", "Android");
        upiJsonObject.put("operationName", "ViewRegAccnts");

        // The server request is the UPI object wrapped under a single "req" key.
        reqJsonObject.put("req", upiJsonObject);

        // The progress dialog is shown just before the request is queued, and each listener hides
        // it first.
        showProgress();
        AccountsRequest accountsRequest = new AccountsRequest(reqJsonObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Hiding before parsing means a parsing failure cannot leave the progress
                        // dialog on screen.
                        hideProgress();
                        Objects.toString(response);
                        try {
                            // Any exception in parsing or populating is only logged; the user sees
                            // no message for it.
                            handleAccountsResponse(QuickPayAccountFragment.this, response, msgId);
                        } catch (Exception e) {
                            AppUtils2.logError(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // The error can arrive after the fragment has detached, when getActivity()
                        // is null; the early return avoids a null activity.
                        if (getActivity() == null) return;
                        AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
                    }
                });
        // The call returns at once and the reply arrives later on one of the two listeners above.
        RequestQueueManager.getInstance(getActivity()).addRequest(accountsRequest);

    }

    /*
     * Parses the registered accounts response and fills the account list
     * */
    static void handleAccountsResponse(QuickPayAccountFragment instance, Object response, String msgId) {
        // A null response skips every branch and ends in the generic network-error snackbar at the
        // bottom.
        if (response != null) {
            // The header is read from the static ResponseParser.responseHeader right after
            // parsing, so it must come from this same parse call.
            ArrayList<OrderSummary> accounts = ResponseParser.parseAccounts(response.toString(), msgId);
            ReportData responseHeader = ResponseParser.responseHeader;
            String status = responseHeader.getTaskAssignee();
            // The payer virtual address is stored before the status is checked, so it is set even
            // when the call failed.
            instance.payerVirAddr = responseHeader.getPayerAddress();
            // Only a header whose getTaskAssignee value is "ViewRegAccntsResponse", ignoring case,
            // is treated as a reply to this request.
            if (status != null && status.equalsIgnoreCase("ViewRegAccntsResponse")) {
                String statuscode = responseHeader.getUserLocale();
                String errorMessage = responseHeader.getUserName();
                if (statuscode != null) {
                    // "000" is the success code. The accounts are shown and the method returns
                    // before the error snackbar below.
                    if (statuscode.equalsIgnoreCase("000")) {
                        instance.populateAccounts(accounts);
                        return;
                    }
                    // A failure code with a non-empty message shows that message. A failure code
                    // with an empty or null message falls through to the generic network error.
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        AppUtils2.showSnackbar(instance.getActivity(), errorMessage);
                        return;
                    }
                }
            }
        }
        // Reached for a null response, a status mismatch, a null status code, or a failure without
        // a message.
        AppUtils2.showSnackbar(instance.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(instance.getActivity())));
    }

    /*
    * Fills the account lists from the response and shows them
    * */

    public final void populateAccounts(ArrayList<OrderSummary> responseList) {
        // New lists on every call, so calling this again replaces earlier entries instead of
        // appending to them.
        accNumbers = new ArrayList<>();
        bankNames = new ArrayList<>();
        ifscCodes = new ArrayList<>();
        bankLogos = new ArrayList<>();
        accTypes = new ArrayList<>();
        defaultFlags = new ArrayList<>();
        payerNames = new ArrayList<>();
        accStatuses = new ArrayList<>();
        pinTypes = new ArrayList<>();
        pinLengths = new ArrayList<>();
        accTypeLabels = new ArrayList<>();
        ArrayList<ArrayList<OrderSummary>> summariesList = new ArrayList<>();
        // The list created just above is replaced by the static credListsByAccount from
        // ResponseParser. Its entry i must belong to response entry i, because it is indexed with
        // the same loop variable.
        summariesList = ResponseParser.credListsByAccount;
        balanceMapList = new ArrayList<>();
        balanceMaps = new ArrayList<>();
        for (int i = 0; i < responseList.size(); i++) {
            ArrayList<OrderSummary> orderSummaries = summariesList.get(i);

            // getItemCount gives the number of credential entries for this account, and the inner
            // loop reads that many items from the matching credential list.
            int size = responseList.get(i).getItemCount();
            if (size != 0) {
                // Each account gets its own list, so maps from one account never end up in another
                // account's slot.
                balanceMapList = new ArrayList<>();
                for (int j = 0; j < size; j++) {
                    HashMap<String, String> map = new HashMap<>();
                    // Each map always receives all four keys, even when a getter returns null,
                    // because HashMap.put stores a null value under its key.
                    map.put("dLength", orderSummaries.get(j).getProductName());
                    map.put("dType", orderSummaries.get(j).getProductSku());
                    map.put("subType", orderSummaries.get(j).getProductImage());
                    map.put("type", orderSummaries.get(j).getProductDescription());
                    balanceMapList.add(map);
                }
                balanceMaps.add(balanceMapList);
            } else
                balanceMaps.add(null);
            // Account fields come from OrderSummary getters as they stand: getCustomerName is the
            // account number, getPaymentMethod the bank name, getBillingAddress the IFSC, and so
            // on down the list.
            accNumbers.add(responseList.get(i).getCustomerName());
            bankNames.add(responseList.get(i).getPaymentMethod());
            ifscCodes.add(responseList.get(i).getBillingAddress());
            bankLogos.add(responseList.get(i).getOrderId());
            // accTypes receives a null for every account.
            accTypes.add(null);
            payerNames.add(responseList.get(i).getTax());
            accStatuses.add(responseList.get(i).getCouponCode());
            pinTypes.add(responseList.get(i).getShippingFee());
            pinLengths.add(responseList.get(i).getDiscount());
            accTypeLabels.add(responseList.get(i).getSubtotal());
            defaultFlags.add(responseList.get(i).getTrackingNumber());
        }

        // The check succeeds whenever the response had at least one account, because every account
        // adds one default flag.
        if (defaultFlags != null && defaultFlags.size() > 0) {
            //the account flagged as default becomes the payer account
            for (int i = 0; i < accNumbers.size(); i++) {
                // Every account flagged "Y" overwrites the payer fields, so the last flagged
                // account wins. With flags [N, Y, Y], index 2 becomes the payer.
                if (defaultFlags.get(i) != null && defaultFlags.get(i).length() > 0 && defaultFlags.get(i).equalsIgnoreCase("Y")) {
                    payerAcc = accNumbers.get(i);
                    payerBank = bankLogos.get(i);
                    pinType = pinTypes.get(i);
                    payerAccName = payerNames.get(i);
                    accStatus = accStatuses.get(i);
                    upiEnabled = accTypeLabels.get(i);
                    // When the account has credential maps, the PIN length comes from its MPIN
                    // entry. Otherwise it comes straight from pinLengths.
                    if (balanceMaps.get(i) != null) {
                        selectDefaultAccount(i);
                    } else
                        pinLength = pinLengths.get(i);
                }
            }
            // The adapter marks payerAcc as the selected account. Empty strings are passed for
            // balance and registration id until a balance inquiry fills them.
            accountAdapter = new AccountPickerAdapter(getActivity(), accNumbers, bankLogos, payerAcc, "", "");
            accRecyclerView.setAdapter(accountAdapter);
            // When no account was flagged, payerAcc stays null or keeps an earlier value. If it is
            // empty the user sees the accdefaulterror dialog.
            if (payerAcc != null && payerAcc.length() > 0) {

            } else
                AppUtils2.showHomeDialog(getActivity(), getString(R.string.accdefaulterror));

        } else
            AppUtils2.showHomeDialog(getActivity(), getString(R.string.accdefaulterror));
    }

    /*
    * Picks the MPIN length from the credential entries of the account */
    protected final void selectDefaultAccount(int position) {
        dLengths = a_2.x();
        subTypes = new ArrayList<>();
        // The position comes from the default-account loop, and that loop only calls this method
        // when the slot is non-null.
        ArrayList<HashMap<String, String>> hashMapList = balanceMaps.get(position);
        if (hashMapList != null) {
            // Every map carries both the subType and dLength keys, so each map adds one entry to
            // subTypes and one to dLengths in the same pass.
            for (HashMap<String, String> map : hashMapList) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equalsIgnoreCase("subType"))
                        subTypes.add(entry.getValue());
                    if (key.equalsIgnoreCase("dLength"))
                        dLengths.add(entry.getValue());
                    Objects.toString(subTypes);
                    Objects.toString(dLengths);
                }
            }
            // The first MPIN entry decides. For example, subTypes [OTP, MPIN] with lengths [6, 4]
            // gives pinLength "4". Without an MPIN entry, pinLength keeps its previous value.
            if (subTypes.contains("MPIN"))
                pinLength = dLengths.get(subTypes.indexOf("MPIN"));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.sendmoney_quickpay_acc, parent, false);
        fonts = new AppTypefaces(getActivity());

        //populating view with all the utility elements and assigning to local fields
        viraddSpinner = view.findViewById(R.id.viradd_spinner);
        // The virtual-address spinner is hidden here and never shown again in this class; onPause
        // still detaches it.
        viraddSpinner.setVisibility(View.GONE);
        sendButton = view.findViewById(R.id.send_btn);
        amountEdit = view.findViewById(R.id.amount);
        remarksEdit = view.findViewById(R.id.remarks);
        accNumberEdit = view.findViewById(R.id.edittxt_input_acc);
        ifscEdit = view.findViewById(R.id.edittxt_input_ifsc);
        debitAccText = view.findViewById(R.id.debitacc_text);
        creditText = view.findViewById(R.id.credit);
        accRecyclerView = view.findViewById(R.id.accRecyclerView);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the divider below uses the same
        // orientation.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        accRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the account list scrolls together with its parent instead of
        // on its own.
        accRecyclerView.setNestedScrollingEnabled(false);
        // RecyclerView Item Divider
        DividerItemDecoration dividerItemDecorationOld = new DividerItemDecoration(
                accRecyclerView.getContext(), ((LinearLayoutManager) linearLayoutManager).getOrientation());
        accRecyclerView.addItemDecoration(dividerItemDecorationOld);
        balanceCheck = view.findViewById(R.id.balchk);
        remarksError = view.findViewById(R.id.remarks_error);
        selectedName = view.findViewById(R.id.selectedname);
        selectedUpiId = view.findViewById(R.id.selectedupiid);
        selectedLayout = view.findViewById(R.id.selectedlay);
        accLayout = view.findViewById(R.id.acc_layout);
        verifyAccount = view.findViewById(R.id.verify_acc);
        ifscError = view.findViewById(R.id.ifsc_error);
        accError = view.findViewById(R.id.acc_error);
        amountError = view.findViewById(R.id.amnt_error);
        viewHistory = view.findViewById(R.id.viewhistory);
        verifiedName = view.findViewById(R.id.verifiedname);
        headerView = view.findViewById(R.id.commonheaderview);
        // The back, notification and settings icons and the title all come from the shared header
        // view, not from the fragment root.
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        ImageView notifyIcon = headerView.findViewById(R.id.imageView_notification);
        ImageView settings = headerView.findViewById(R.id.imageView_settings);
        settings.setVisibility(View.GONE);
        TextView mainHeading = headerView.findViewById(R.id.textView_pagetitle);
        mainHeading.setText(getResources().getString(R.string.pay));

//Setting input filters to disallow few characters
        accNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Account numbers are limited to 20 characters. The IFSC field is limited to 11 characters
        // and shows an upper-case keyboard.
        accNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        ifscEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        ifscEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        //setting the typefaces
        debitAccText.setTypeface(fonts.getRegularTypeface());
        creditText.setTypeface(fonts.getRegularTypeface());
        ifscEdit.setTypeface(fonts.getRegularTypeface());
        accNumberEdit.setTypeface(fonts.getRegularTypeface());
        remarksEdit.setTypeface(fonts.getRegularTypeface());
        amountEdit.setTypeface(fonts.getRegularTypeface());
        sendButton.setTypeface(fonts.getSecondaryTypeface());
        selectedName.setTypeface(fonts.getRegularTypeface());
        selectedUpiId.setTypeface(fonts.getRegularTypeface());
        balanceCheck.setTypeface(fonts.getRegularTypeface());
        verifyAccount.setTypeface(fonts.getSecondaryTypeface());
        ifscError.setTypeface(fonts.getRegularTypeface());
        accError.setTypeface(fonts.getRegularTypeface());
        remarksError.setTypeface(fonts.getRegularTypeface());
        verifiedName.setTypeface(fonts.getRegularTypeface());
        viewHistory.setTypeface(fonts.getSecondaryTypeface());
        ifscError.setVisibility(View.GONE);
        accError.setVisibility(View.GONE);
        // This stores the session timestamp that validatePin checks before each PIN attempt.
        AppUtils2.saveCurrentTimestamp(getActivity());
        if (getArguments() != null) {
            nickName = getArguments().getString("NickName");
            payerVpaAddress = getArguments().getString("vpaaccaad");
            // This overwrites the "ACC" default, even with null when the key is missing.
            payeeAddressType = getArguments().getString("payeeAddressType");
            getArguments().getString("PayeeName");
            paymentFlow = getArguments().getString("PaymentFlow");
            // A payer VPA in the arguments hides the manual account and IFSC entry and shows the
            // selected-payee row instead.
            if (payerVpaAddress != null && payerVpaAddress.length() > 0) {
                accLayout.setVisibility(View.GONE);
                verifyAccount.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.VISIBLE);
                // Only the part before "@" is masked and shown, so the value must contain "@":
                // indexOf returns -1 without one, and substring then throws.
                selectedUpiId.setText(AppUtils2.maskAllButLastFour(payerVpaAddress.substring(0, payerVpaAddress.indexOf("@"))));
                if (nickName != null && nickName.length() > 0) {
                    selectedName.setText(nickName);
                    // beneFlag becomes "Y" only when both the VPA and a nickname were supplied.
                    beneFlag = "Y";
                }
            }
        } else {
            /* No arguments were passed*/
            noArguments = true;
        }


        // requireNonNull throws if the fragment is already detached when the view is created.
        if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            try {
                // A parsed account list cached in ResponseParser is reused, and no ViewRegAccnts
                // request is sent.
                if (ResponseParser.accountDetails != null) {
                    //Accounts already parsed, reuse them
                    populateAccounts(ResponseParser.accountDetails);
                } else {
                    requestJson = new JSONObject();
                    // A fresh header is built, and the accounts request is sent only when it
                    // carries a non-empty MobileNo.
                    requestJson = AppUtils2.buildRequestHeader(getActivity());
                    if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                        fetchAccounts();
                    } else {
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                }
            } catch (Exception e) {
                // Errors from building the header or the request are logged without a message to
                // the user.
                AppUtils2.logError(e);
            }
        } else {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
        }
        amountEdit.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(10)});//setting input limit contraint
        // Each listener gets this fragment and calls back into its static helpers and fields.
        backIcon.setOnClickListener(new BackStackClickListener(QuickPayAccountFragment.this));

        verifyAccount.setOnClickListener(new VerifyClickListener(QuickPayAccountFragment.this));

        //Click events handling for individual recycler view items
        accRecyclerView.addOnItemTouchListener(new ItemTouchHandler(getActivity(),
                new AccountBindListener(QuickPayAccountFragment.this)));

        // The send button's handler owns the submit flow; all of it lives in SubmitClickListener.
        sendButton.setOnClickListener(new SubmitClickListener(QuickPayAccountFragment.this));

        return view;
    }

    /**
     * Runs three checks in order: empty, shorter than 11, then letters and digits only. "ABCD012"
     * fails on length. "ABCD0123456" passes. "ABCD-123456" fails the character check. Longer
     * values cannot occur because the input filter caps the field at 11. payeeIfsc must be
     * non-null before the call.
     */
    static void validateIfsc(QuickPayAccountFragment instance) {
        if (instance.payeeIfsc.length() == 0) {
            instance.inputValid = false;
            instance.ifscError.setVisibility(View.VISIBLE);
            instance.ifscError.setText(instance.getString(R.string.noifsc));
        } else if (instance.payeeIfsc.length() < 11) {
            instance.inputValid = false;
            instance.ifscError.setVisibility(View.VISIBLE);
            instance.ifscError.setText(instance.getString(R.string.validifsclengtherror));

        } else if (instance.payeeIfsc.length() == 11) {
            //alphabet alphanumeric check
            Boolean isalphanumeric;
            // The pattern accepts only ASCII letters and digits across the whole string.
            isalphanumeric = instance.payeeIfsc.matches("^[a-zA-Z0-9]+$") ? Boolean.TRUE : Boolean.FALSE;
            if (!isalphanumeric) {
                instance.inputValid = false;
                instance.ifscError.setVisibility(View.VISIBLE);
                instance.ifscError.setText(instance.getString(R.string.ifscalphanumericcheck));
            }
        }
    }

    /**
     * An empty value shows noaccnumerror. Otherwise every character that is not a letter or digit
     * sets the alphanumeric error. isalphanumeric becomes true if at least one character is a
     * letter or digit. Character.isLetterOrDigit also accepts non-ASCII letters and digits, unlike
     * the IFSC pattern.
     */
    static void validateAccNumber(QuickPayAccountFragment instance) {
        if (instance.payeeAcc.length() == 0) {
            instance.inputValid = false;
            instance.accError.setVisibility(View.VISIBLE);
            instance.accError.setText(instance.getString(R.string.noaccnumerror));
        } else {
            boolean isalphanumeric = false;
            char[] chars = instance.payeeAcc.toCharArray();
            for (int i = 0; i < instance.payeeAcc.length(); i++) {
                if (Character.isLetterOrDigit(chars[i])) {
                    isalphanumeric = true;
                } else {
                    instance.inputValid = false;
                    instance.accError.setVisibility(View.VISIBLE);
                    instance.accError.setText(instance.getString(R.string.accnumalphanumericcheck));
                }
            }
            try {
                // A NumberFormatException from parseInt is caught and only logged, leaving
                // inputValid as the loop left it.
                if (!isalphanumeric && Integer.parseInt(instance.payeeAcc) == 0) {
                    instance.inputValid = false;
                    instance.accError.setVisibility(View.VISIBLE);
                    instance.accError.setText(instance.getString(R.string.validaccnumerror));
                }
            } catch (NumberFormatException e) {
                AppUtils2.logError(e);
            }
        }
    }

    /**
     * Sends a ReqValAddress request. requestJson, payerVirAddr, payerAcc, payeeAddressType and
     * payeeVpa must already be set, because they are copied into the device-info block before it
     * is encrypted.
     */
    static void requestAddressCheck(QuickPayAccountFragment instance) throws JSONException {

        instance.requestJson.put("operationName", "ReqValAddress");
        //Encrypting data with secret key and adding to request
        JSONObject deviceInfo;
        JSONObject upiJsonObject;

        deviceInfo = new JSONObject();
        //Creating device info block, which will be encrypted to metadata by using secret key
        deviceInfo = AppUtils2.buildDeviceInfo(instance.getActivity());
        // Payer and payee details go into the device-info block, so they are sent only inside the
        // encrypted MetaData and not as plain fields.
        deviceInfo.put("payer_addr", instance.payerVirAddr);
        deviceInfo.put("PayerAccNo", instance.payerAcc);
        deviceInfo.put("AddrType", instance.payeeAddressType);
        deviceInfo.put("payer_code", "0000");
        deviceInfo.put("payee_addr", instance.payeeVpa);
        upiJsonObject = a_2.z(deviceInfo, "UPI", instance.requestJson);
        JSONObject reqJsonObject = new JSONObject();

        //Encrypting data with secret key and adding to request
        final String msgId = instance.requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(instance.getActivity(), msgId);
        upiJsonObject.put("MetaData", metaData);
        upiJsonObject.put("MetaInfo", metaInfo);
        upiJsonObject.put("DeviceType", "Android");
        upiJsonObject.put("operationName", "ReqValAddress");

        reqJsonObject.put("req", upiJsonObject);

        // The progress dialog is shown before queuing; the listener classes handle hiding it.
        instance.showProgress();
        UpiJsonRequest upiJsonRequest = new UpiJsonRequest(reqJsonObject, new AccountAddressCheckListener(instance, msgId),
                new AccountAddressCheckErrorListener(instance));

        // Adding JsonObject request to request queue
        RequestQueueManager.getInstance(instance.getActivity()).addRequest(upiJsonRequest);
    }

    /**
     * The third parameter is the MsgId of the request and is passed to parseVerifiedName. The
     * verified name is read only when the reply's getTaskAssignee value is
     * "ReqValAddressResponse".
     */
    static void handleAddressResponse(QuickPayAccountFragment instance, Object response, String measurements) {
        if (response != null) {
            String status;
            String statuscode;
            String errorMessage;

            ReportData baseResponsevpa = ResponseParser.parseVerifiedName(response.toString(), measurements);

            status = baseResponsevpa.getTaskAssignee();
            statuscode = baseResponsevpa.getUserLocale();
            errorMessage = baseResponsevpa.getUserName();
            if (status != null && status.equalsIgnoreCase("ReqValAddressResponse")) {
                // payeeName is stored before the status code is checked, so a failed reply can
                // still set it.
                instance.payeeName = baseResponsevpa.getCellValue();

                if (statuscode != null) {
                    if (statuscode.equalsIgnoreCase("000")) {

                        // In "verify" mode a success only shows the payee name in green. In any
                        // other mode a success moves on to the confirm screen.
                        if (instance.mode != null && instance.mode.equalsIgnoreCase("verify")) {

                            instance.verifiedName.setVisibility(View.VISIBLE);
                            instance.verifiedName.setText(instance.payeeName);
                            instance.verifiedName.setTextColor(instance.getResources().getColor(R.color.green));

                        } else {
                            //Since Account validation success move from account page to confirm page
                            instance.navigateToConfirm();
                        }
                    } else {
                        // A failure code shows the server message, or the common error text when
                        // that message is missing.
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            AppUtils2.showSnackbar(instance.getActivity(), errorMessage);
                        } else {
                            AppUtils2.showSnackbar(instance.getActivity(), instance.getString(R.string.err_msg_commm));
                        }
                    }
                } else
                    AppUtils2.showHomeErrorDialog(instance.getActivity(), instance.getResources().getString(R.string.err_msg_commm));
            } else
                AppUtils2.showHomeErrorDialog(instance.getActivity(), instance.getResources().getString(R.string.err_msg_commm));
        } else
            AppUtils2.showHomeErrorDialog(instance.getActivity(), instance.getResources().getString(R.string.err_msg_commm));
    }


    /**
     * Copies the payer, payee, amount and PIN details into a Bundle for ConfirmationFragment. The
     * keys used here (nickName, Pin_Length, payeeAcc and so on) are the ones that fragment reads,
     * so renaming one breaks the hand-off.
     */
    final void navigateToConfirm() {
        Bundle bundle = new Bundle();
        bundle.putString("nickName", this.nickName);
        bundle.putString("payeeVpa", this.payeeVpa);
        bundle.putString("amount", this.amount);
        bundle.putString("payerAcc", this.payerAcc);
        bundle.putString("payerVirAddr", this.payerVirAddr);
        bundle.putString("payerName", this.payerAccName);
        bundle.putString("remarks", this.remarks);
        bundle.putString("accStatus", this.accStatus);
        bundle.putString("payerBank", this.payerBank);
        bundle.putString("PaymentFlow", this.paymentFlow);
        bundle.putString("Pin_Length", pinLength);
        bundle.putString("Pin_Type", pinType);
        bundle.putString("payeeAddressType", payeeAddressType);
        bundle.putString("PayeeName", payeeName);
        bundle.putString("beneFlag", beneFlag);
        bundle.putString("payeeAcc", payeeAcc);
        ConfirmationFragment confirmOUIFragment = new ConfirmationFragment();
        confirmOUIFragment.setArguments(bundle);
        // requireNonNull throws if the fragment is no longer attached to a manager.
        fragmentTransaction = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        // Replacing the container removes this fragment's view. addToBackStack lets Back return
        // here.
        fragmentTransaction.replace(R.id.container, confirmOUIFragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Checks, in order: a payer account exists, upiEnabled is "Y", and pinLength is present and
     * greater than 3. Only then does it pick the in-app PIN dialog (ONUS) or the credential
     * library. Each failed check shows its own message.
     */
    static void startPayment(QuickPayAccountFragment instance) throws JSONException {
        if (instance.payerAcc != null) {
            if (instance.upiEnabled != null && instance.upiEnabled.length() > 0 && instance.upiEnabled.equalsIgnoreCase("Y")) {

                if (instance.pinLength != null && !instance.pinLength.isEmpty()) {
                    // "4" and "6" pass and "3" fails. A non-numeric value makes parseInt throw
                    // NumberFormatException out of this method.
                    if (Integer.parseInt(instance.pinLength) > 3) {
                        if ("ONUS".equalsIgnoreCase(instance.accStatus)) {
                            // The activity is captured once, so the dialog and its button
                            // listeners all use the same context.
                            final FragmentActivity activityForListener = instance.getActivity();
                            try {
                                pinDialog = new Dialog(activityForListener);
                                pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // ColorDrawable(0) is a fully transparent background, so only the
                                // inflated layout is visible.
                                Objects.requireNonNull(pinDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                                pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                // FLAG_SECURE stops the PIN dialog window from appearing in
                                // screenshots and screen recordings.
                                pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                        WindowManager.LayoutParams.FLAG_SECURE);
                                pinDialog.setContentView(R.layout.onus_pinentry_dialog);

                                TextView dialogTitle = pinDialog.findViewById(R.id.heading);
                                dialogTitle.setTypeface(instance.fonts.getRegularTypeface());
                                // Back and outside taps do not close the dialog; only its cancel
                                // button does.
                                pinDialog.setCancelable(false);
                                final PinEntryEdittext pinText = pinDialog.findViewById(R.id.edittxt_input_pin);
                                TextView pinStaticText = pinDialog.findViewById(R.id.enterpin_text);
                                final TextView pinErrorText = pinDialog.findViewById(R.id.upipin_error);
                                pinErrorText.setVisibility(View.GONE);
                                TextView bankName = pinDialog.findViewById(R.id.bankName);
                                TextView accountNum = pinDialog.findViewById(R.id.AccNum);
                                pinText.setTypeface(instance.fonts.getRegularTypeface());
                                pinStaticText.setTypeface(instance.fonts.getBoldTypeface());
                                pinErrorText.setTypeface(instance.fonts.getRegularTypeface());
                                LinearLayout linearLayoutAccDetails = pinDialog.findViewById(R.id.acc_details);
                                linearLayoutAccDetails.setVisibility(View.VISIBLE);
                                bankName.setText(instance.payerBank);
                                accountNum.setText(AppUtils2.maskAllButLastFour(instance.payerAcc));
                                // Only "4" and "6" set a maximum input length; any other length
                                // keeps the field's default limit.
                                if (instance.pinLength != null && instance.pinLength.equalsIgnoreCase("4")) {
                                    pinText.setMaxLength(4);
                                } else if (instance.pinLength != null && instance.pinLength.equalsIgnoreCase("6")) {
                                    pinText.setMaxLength(6);
                                }
                                pinText.requestFocus();
                                Button button_ok = pinDialog.findViewById(R.id.submit_btn);
                                button_ok.setTypeface(instance.fonts.getRegularTypeface());
                                // The submit listener receives the PIN field and the error label
                                // so it can check the PIN and report problems inside the dialog.
                                button_ok.setOnClickListener(new QuickPayAccountPinClickListener(instance, activityForListener, pinErrorText, pinText));
                                Button cancelBtn = pinDialog.findViewById(R.id.cancel_btn);
                                cancelBtn.setTypeface(instance.fonts.getRegularTypeface());
                                cancelBtn.setOnClickListener(new DialogOkClickListener(activityForListener));
                                pinDialog.show();

                            } catch (Exception e) {
                                AppUtils2.logError(e);
                                AppUtils2.showTechErrorDialog(activityForListener);
                            }
                        } else {
                            // Sets the static MainActivity.isValidated before handing off to the
                            // credential library.
                            MainActivity.isValidated = true;
                            //checking and calling credential android library
                            if (AppUtils2.getKeysLoadedDate(instance.getActivity()) != null && AppUtils2.getSavedDate(instance.getActivity()) != null) {
                                final String idValue;
                                // The header is rebuilt, and its MsgId becomes the transaction id
                                // of the credential request.
                                instance.requestJson = AppUtils2.buildRequestHeader(instance.getActivity());
                                idValue = instance.requestJson.getString("MsgId");
                                // new Handler() binds to the calling thread's looper, so
                                // SessionResultReceiver gets results on that thread.
                                CLRemoteResultReceiver mCLResultReceiver = new CLRemoteResultReceiver(new SessionResultReceiver(instance, new Handler()));
                                instance.requestParams.setTxnID(idValue);
                                //Setting CL Input Type
                                instance.requestParams.setClInputType("M");//To get MPIN
                                // pinLength has already passed the greater-than-3 check, so the
                                // library receives the same length the in-app dialog would use.
                                instance.requestParams.setClInputLength(instance.pinLength);
                                instance.requestParams.setAccountNo(instance.payerAcc);
                                instance.requestParams.setPayerBankName_Library(instance.payerBank);
                                // Nothing is requested unless the static clInitialized flag is
                                // set; otherwise the libraryinitfailed message is shown.
                                if (NPCICommonLibrary.clInitialized)
                                    instance.npciLibrary.callGetCredential(mCLResultReceiver, instance.getActivity(), instance.requestParams);
                                else
                                    AppUtils2.showSnackbar(instance.getActivity(), instance.getString(R.string.libraryinitfailed));
                            } else
                                AppUtils2.showSnackbar(instance.getActivity(), AppUtils2.getOfflineErrorMessage(instance.getActivity()));

                        }
                    } else {
                        AppUtils2.showSnackbar(instance.getActivity(), instance.getString(R.string.couldnotgetpinlength));
                    }
                } else {
                    //Pin length is missing for the default account
                    String accType = "ONUS";
                    // By operator precedence this reads "null, or neither ONON nor OFON". So
                    // "ONON" keeps ONUS, while "ONUS" or null becomes OFFUS.
                    if (instance.accStatus == null || !instance.accStatus.equalsIgnoreCase("ONON") && !instance.accStatus.equalsIgnoreCase("OFON")) {
                        accType = "OFFUS";
                    }
                    // When the payer account, IFSC and payer name are all present, the user is
                    // told to remove and re-add the account. Otherwise a generic bank-details
                    // error is shown.
                    if (instance.payerAcc != null && !instance.payerAcc.isEmpty() && instance.payeeIfsc != null && !instance.payeeIfsc.isEmpty() && instance.payerAccName != null && !instance.payerAccName.isEmpty() && !accType.isEmpty())
                        AppUtils2.showErrorDialogSafe(instance.getActivity(),
                                instance.getString(R.string.removeaccandaddusingaddbank));
                    else
                        AppUtils2.showSnackbar(instance.getActivity(),instance.getString(R.string.couldnotgetbankaccdetails));

                }
            } else {
                AppUtils2.showSnackbar(instance.getActivity(), instance.getString(R.string.upipinnotavailable));
            }
        } else {
            AppUtils2.showSnackbar(instance.getActivity(), instance.getString(R.string.couldnotgetacc));
        }
    }

    /*
    * Finalising balance inquiry request
    * */

    private void fetchBalance() {
        // reqJson is the plain payload that gets encrypted. The object named deviceInfo further
        // down becomes the outer envelope that is actually sent.
        final JSONObject reqJson = new JSONObject();
        final JSONObject finalPayerJson = new JSONObject();
        // A fresh device-info block is built on each inquiry and replaces any earlier one.
        payerJson = AppUtils2.buildDeviceInfo(getActivity());

        String metaData;
        String metaInfo;
        try {
            // requestJson must be non-null here; validatePin rebuilds it just before
            // requestBalanceWithPin.
            requestJson.put("operationName", "BalanceInq");
            // Keys are copied from the device-info block first and then from balanceRequestJson.
            // JSONObject.put replaces values, so on a duplicate key the balance value wins.
            for (final JSONObject jsonObject : new JSONObject[]{payerJson, balanceRequestJson}) {
                for (
                        Iterator<String> iterator = jsonObject.keys();
                        iterator.hasNext(); ) {
                    final String key = iterator.next();
                    finalPayerJson.put(key, jsonObject.get(key));
                }
            }
            // The full header sits under "UPI" inside the merged payer object, and the result is
            // wrapped under "req".
            finalPayerJson.put("UPI", requestJson);
            reqJson.put("req", finalPayerJson);
            reqJson.toString();

            //Encrypting data with secret key and adding to request
            JSONObject deviceInfo;
            JSONObject upiJsonObject;

            deviceInfo = new JSONObject();
            upiJsonObject = new JSONObject();

            final String msgId = requestJson.getString("MsgId");
            // Unlike the accounts and address calls, the whole payload, including header and PIN
            // block, is encrypted here, not just the device info.
            metaData = CryptoUtil.encryptAesUnchecked(reqJson.toString(), msgId);
            metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
            upiJsonObject.put("MetaData", metaData);
            upiJsonObject.put("MetaInfo", metaInfo);
            upiJsonObject.put("DeviceType", "Android");

            upiJsonObject.put("operationName", "BalanceInq");

            // The envelope puts the encrypted fields under "req" in the same shape as the other
            // requests.
            deviceInfo.put("req", upiJsonObject);
            deviceInfo.toString();

            showProgress();
            final BalanceInqRequest balanceInquiryRequest = new BalanceInqRequest(deviceInfo,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Objects.toString(response);

                            try {
                                // Progress is hidden first. A null response then fails in
                                // toString, and that exception is caught and logged.
                                hideProgress();

                                handleBalanceResponse(QuickPayAccountFragment.this, response.toString(), msgId);
                            } catch (final Exception e) {
                                AppUtils2.logError(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only closes the progress dialog; no message is shown
                            // for it.
                            hideProgress();
                        }
                    });
            RequestQueueManager.getInstance(getActivity()).addRequest(balanceInquiryRequest);
        } catch (final Exception e) {

            AppUtils2.logError(e);
        }
    }

    /**
     * Parses with the request's MsgId. Only the first item's getTaskAssignee value is checked for
     * "BalanceInqResponse"; then every item is handled in turn. regid stays empty and is passed to
     * the adapter as is.
     */
    static void handleBalanceResponse(QuickPayAccountFragment instance, String response, String idValue) {
        String status;
        String statuscode;
        String errorMessage;
        String regid = "";

        final ArrayList<ReportData> responseList = ResponseParser.parseBalance(response, idValue);
        if (response != null && responseList != null) {

            status = responseList.get(0).getTaskAssignee();
            if (status != null && status.equals("BalanceInqResponse")) {
                // The status is cleared on the first item once it has been checked.
                responseList.get(0).setTaskAssignee(null);
                if (responseList.size() > 0) {
                    // Every successful item with a balance text rebuilds the adapter, so the last
                    // such item's balance is the one shown. Each failed item shows its own
                    // snackbar.
                    for (int i = 0; i < responseList.size(); i++) {
                        statuscode = responseList.get(i).getUserLocale();
                        errorMessage = responseList.get(i).getUserName();
                        if (statuscode != null) {
                            if (statuscode.equalsIgnoreCase("000")) {
                                //Showing the balance in the account list
                                if (responseList.get(i).getEventName() != null && !responseList.get(i).getEventName().isEmpty()) {
                                    // The balance text comes from getEventName and is shown
                                    // against payerAcc in a new adapter.
                                    instance.accountAdapter = new AccountPickerAdapter(instance.getActivity(), instance.accNumbers, instance.bankLogos, instance.payerAcc, responseList.get(i).getEventName(), regid);
                                    instance.accRecyclerView.setAdapter(instance.accountAdapter);
                                } else {
                                    AppUtils2.showSnackbar(instance.getActivity(),instance.getString(R.string.unabletogetbalance));
                                }
                            } else {
                                AppUtils2.showSnackbar(instance.getActivity(), errorMessage);
                            }
                        } else {
                            AppUtils2.showSnackbar(instance.getActivity(),instance.getString(R.string.err_msg_commm));
                        }
                    }
                }

            } else
                AppUtils2.showSnackbar(instance.getActivity(),instance.getString(R.string.err_msg_commm));
        } else
            AppUtils2.showSnackbar(instance.getActivity(),instance.getString(R.string.err_msg_commm));

    }



    /*
    * Generate balance request object from the PIN captured and call balance inquiry
    **/
    final void requestBalanceWithPin(CLResponseParams params) {
        try {
            // A new request block on every call, so a failed attempt leaves nothing behind for the
            // next one.
            balanceRequestJson = new JSONObject();
            balanceRequestJson.put("AccNumber", payerAcc);
            // When called from validatePin, only setEncryptedPIN was called on these params; the
            // key index and key code are whatever a new CLResponseParams holds.
            balanceRequestJson.put("Pin", params.getEncryptedPIN());
            balanceRequestJson.put("data_ki", params.getKeyIndex());
            balanceRequestJson.put("data_code", params.getKeyCode());
            balanceRequestJson.put("Cred_Type", "PIN");
            balanceRequestJson.put("payer_code", "0000");
            balanceRequestJson.put("AddrType", "ACCOUNT");
            balanceRequestJson.put("Type", "BalEnq");

            // fetchBalance merges this block into the request, so it must be filled before that
            // call.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity())))
                fetchBalance();
            else {
                AppUtils2.showSnackbar(getActivity(),getString(R.string.internetnotavailable));
            }
        } catch (final Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /** Pin Validation:
     *
     *  Non Empty
     *  Mandatory
     *  Length=pinLength
     *  Number check
     *  All 0s check
     * */

    protected final void validatePin(EditText pinText, TextView pinErrorText, Dialog dialog) {

        // A stale stored timestamp sends the user to login with a session-timeout message.
        // Otherwise the timestamp is refreshed, so each accepted attempt starts a new window.
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(),getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(getActivity());
            final String pinValue = pinText.getText().toString().trim();
            boolean validInput = true;
            // The PIN must be exactly pinLength characters. With pinLength "6", "1234" fails here
            // with noupipinerror.
            if (pinValue.length() != Integer.parseInt(pinLength)) {
                validInput = false;
                pinErrorText.setVisibility(View.VISIBLE);
                pinErrorText.setText(getString(R.string.noupipinerror));
            } else {
                // Non-digit characters are rejected before any numeric parsing.
                if (!pinValue.matches("\\d+")) {
                    validInput = false;
                    pinErrorText.setVisibility(View.VISIBLE);
                    pinErrorText.setText(getString(R.string.pls_enter_numeric_upi_pin));
                } else {
                    // At most six digits are expected, which fits in an int. "0000" parses to 0
                    // and gets the all-zeros error.
                    final int i = Integer.valueOf(pinValue);
                    if (i <= 0) {
                        validInput = false;
                        pinErrorText.setVisibility(View.VISIBLE);
                        pinErrorText.setText(getString(R.string.allzeroserrormsg));
                    }
                }
            }
            if (validInput) {
                if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                    // The stored modulus is required. Without it the dialog closes and a
                    // home-redirect dialog is shown.
                    final String existingModulus = AppUtils2.getModulus(getActivity());
                    if (existingModulus != null) {
                        final CLResponseParams encryptedResponseParams = new CLResponseParams();
                        // The PIN is passed through decodeValue with the stored modulus, and the
                        // result is sent as the encrypted PIN.
                        final String encryptedPin = AppUtils2.decodeValue(pinValue, existingModulus);
                        encryptedResponseParams.setEncryptedPIN(encryptedPin);
                        // The dialog is cancelled before the request is built, so a failure later
                        // on does not leave it open.
                        dialog.cancel();
                        requestJson = new JSONObject();
                        // A new header gives fetchBalance the MsgId it needs for encryption and
                        // parsing.
                        requestJson = AppUtils2.buildRequestHeader(getActivity());
                        requestBalanceWithPin(encryptedResponseParams);
                    } else {
                        dialog.cancel();
                        AppUtils2.showHomeRedirectDialog(getActivity(),getString(R.string.couldnotgetmodulus));
                    }
                } else {
                    // With no network the dialog stays open, so the user can try again.
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                }
            }
        }
    }

    /**
     * Safe to call when nothing was ever shown, because both the null and isShowing checks guard
     * dismiss.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created on first use and then reused. The isShowing check stops a second show
     * while a request is still running.
     */
    final void showProgress() {
        if (progressDialog == null)
            progressDialog = WaitDialog.createDialog(getActivity());
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        requestJson = null;
        payerJson = null;
        accNumbers = null;
        bankNames = null;
        ifscCodes = null;
        bankLogos = null;
        accTypes = null;
        payerNames = null;
        accStatuses = null;
        pinTypes = null;
        pinLengths = null;
        accTypeLabels = null;
        defaultFlags = null;
        balanceMapList = null;
        balanceMaps = null;
        fragmentTransaction = null;
        dLengths = null;
        subTypes = null;
    }


    @Override
    public final void onPause() {
        super.onPause();
        // requireNonNull throws if onPause runs after the fragment has detached.
        final Activity activity = Objects.requireNonNull(getActivity());
        // The static PIN dialog is dismissed only when the activity is not finishing.
        if (!activity.isFinishing() && pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        try {
            // Calls Spinner's declared onDetachedFromWindow on viraddSpinner through reflection. A
            // missing method or a failed call is only logged.
            final Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(viraddSpinner);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
