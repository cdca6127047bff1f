/*
 * Builds the collect-money screen. The user picks or types the address to collect from, enters an
 * amount, remarks and an expiry, and the server checks that address before the screen hands off to
 * CollectConfirmFragment. onCreateView wires the views, sends ListRegPayee at once to fill the
 * payee dropdown, and posts a ManageVirAddr request. A successful ManageVirAddr reply picks the
 * default address and account, then sends ViewRegAccnts to fill the account section. Every request
 * is built the same way from the shared requestJson header, which must be rebuilt with
 * AppUtils2.buildRequestHeader just before a builder reads its MsgId.
 */
package app.collect;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay.AccountPickerAdapter;
import app.billpay.ErrorResponseHandler;
import app.billpay.ItemTouchHandler;
import app.billpay.PayeeAdapter;
import app.billpay.ContactPayeeAdapter;
import app.billpay.MultiScreenResponseDispatcher;

import app.model.AccountDetails;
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
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectMoneyFragment extends Fragment {

    Button requestButton;
    EditText amountField, payerVpaEdit, remarksField;
    ImageView backIcon, notificationIcon, settingsIcon, upiImage, contactsImage;
    TextView pageTitleText, selectedNameText, selectedUpiText, upiIdError, amountError, debitAccText, accountNumText, vpaText, bankNameText, pinStatusText, remarksError, verifiedNameText, otherTab, contactsTab;
    AutoCompleteTextView payeeAutoComplete;
    LinearLayout selectedLayout, upiLayout, contactsLayout;
    TextInputLayout upiInputLayout;
    View headerView, debitAccLayout, debitAccInner, collectAccLayout, upiView, contactsView;
    /**
     * Created lazily by showProgress and reused afterwards, so one dialog instance serves every
     * request this screen sends.
     */
    private app.util.WaitDialog progressDialog;
    /**
     * Writes the picked date, formatted by AppUtils2.formatDate, into expiryDateText. The field is
     * read when the callback fires, so declaring it further down does not matter.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        String date = AppUtils2.formatDate(year, monthOfYear, dayOfMonth);
        this.expiryDateText.setText(date);
    };
    Dialog accountListDialog;
    /**
     * The amount watcher clears validFlag when the amount exceeds the capLimit preference, and VPA
     * validation also clears it. payerFlag is set only when the fragment opens without arguments,
     * and it then makes an empty address field an error.
     */
    boolean validFlag = true, payerFlag = false;
    TextView expiryDateText, expiryTimeText, expiryDateLabel, expiryTimeLabel, verifyButton;
    UnderlineTextView balanceCheckText;
    Calendar currentCalendar, expiryCalendar;
    JSONObject requestJson;
    /**
     * Screen state shared by the request handlers. selectedVirAddr and selectedAccountNo come from
     * the default entry of the ManageVirAddr reply. payerVpa holds whichever value was written
     * last: the typed payee text or the ViewRegAccnts reply. payeeMode ("Others" or "Contacts")
     * picks the dropdown source. beneFlagValue becomes "Y" only when the arguments carry both a
     * saved address and a nickname.
     */
    String nickName, currentDateValue, amountValue, expiryDateValue, savedVpa, beneFlagValue = "N", payerVpa, payeeNameValue, remarksValue, selectedVirAddr, selectedAccountNo, verifyMode, selectedBankVpa, unusedTimeValue, expiryTimeValue, verifiedName, payeeMode = "Others", typedFlag = "", metaDataValue = null, metaInfoValue = null;
    AppCompatImageView moreIcon;
    /**
     * Parallel lists rebuilt by the response handlers; within one handler, entries at the same
     * index describe the same account, payee or contact.
     */
    ArrayList<String> virAddrList, payeeVpaList, unusedListF, amountList, nameList, unusedList, typeList, accountNoListK, bankList, ifscList, statusList, flagList, payeeNameList, contactMobileList, payeeUpiList, contactNamesList, contactUpiList, payeeMobileList, contactMobileListA, contactNameListA, contactUpiListA, virAddrDisplayList;
    ArrayList<String> contactNameList, verifiedNameList, vpaList, accountNoList, bankNameList, filteredPayeeMobiles, filteredContactNames, filteredPayeeNames;
    int unusedIntA, unusedIntB;
    /**
     * Minutes from now to the default collect expiry, read from the ExpiryTime preference in
     * onCreateView, or 1440 when that value cannot be parsed.
     */
    int expiryMinutes;
    /**
     * Holds one entry per ViewRegAccnts account: that account's credential attribute maps
     * (dLength, dType, subType, type), or null when it reports zero allowed credentials.
     * accountAttrMap is just the last list built.
     */
    ArrayList<HashMap<String, String>> accountAttrMap;
    ArrayList<ArrayList<HashMap<String, String>>> accountAttrList;
    ArrayList<OrderSummary> accountInfoList;
    /**
     * Address array from the ManageVirAddr reply; handleViewRegAccntsResponse reads it, so that
     * reply has to be handled first.
     */
    JSONArray virAddrArray;
    String[] payeeArray;
    FragmentTransaction fragmentTransaction;
    /**
     * Enables the request button only while both the payee field and the amount field hold
     * non-blank text; the amount field's own watcher repeats the same check.
     */
    private final TextWatcher formWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String vpaaccadd = payeeAutoComplete.getText().toString();
            String vamount = amountField.getText().toString();

            if (vpaaccadd != null && vamount != null && vpaaccadd.trim().length() > 0 && vamount.trim().length() > 0) {
                requestButton.setEnabled(true);
                requestButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                requestButton.setEnabled(false);
                requestButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));

            }
        }
    };

    /**
     * Switches to the Others tab. When the stored session timestamp is stale, it only shows the
     * timeout and sends the user to login. Otherwise it refreshes the timestamp and clears the
     * typed address, the verified name and the verify button, so no earlier verification carries
     * over.
     */
    static void resetPayeeSelection(CollectMoneyFragment fragment) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.payeeMode = "Others";
            fragment.payeeAutoComplete.setText("");
            fragment.verifiedNameText.setVisibility(View.GONE);
            fragment.verifiedName = null;
            fragment.verifyButton.setVisibility(View.GONE);
            fragment.updateTabStyles("Others");
        }
    }

    /**
     * Shows the dropdown for the current payeeMode. Others lists registered payees from
     * ListRegPayee; with none loaded it only sets typedFlag to "typed". Contacts prefers the A
     * lists when they are non-empty and falls back to the lists filled by
     * handleContactListResponse; with neither it does nothing.
     */
    static void showPayeeDropdown(CollectMoneyFragment fragment) {
        // A null or empty payeeMode shows nothing.
        if (fragment.payeeMode != null && fragment.payeeMode.length() > 0) {
            String mode = fragment.payeeMode;
            ContactPayeeAdapter adapter;
            switch (mode) {
                case "Others":
                    if ((fragment.payeeMobileList != null ? fragment.payeeMobileList.size() : 0) > 0) {
                        PayeeAdapter adapter2 = new PayeeAdapter(fragment.getActivity(), R.layout.list_payee, fragment.payeeMobileList, fragment.payeeNameList, fragment.contactNameList, "Others");
                        fragment.payeeAutoComplete.setAdapter(adapter2);
                        fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                        fragment.payeeAutoComplete.showDropDown();
                    } else {
                        fragment.typedFlag = "typed";
                    }
                    break;
                case "Contacts":
                    if ((fragment.contactMobileListA != null ? fragment.contactMobileListA.size() : 0) > 0) {
                        adapter = new ContactPayeeAdapter(fragment.getActivity(), R.layout.list_payee, fragment.contactMobileListA, fragment.contactNameListA, fragment.contactUpiListA);
                        fragment.payeeAutoComplete.setAdapter(adapter);
                        fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                        fragment.payeeAutoComplete.showDropDown();
                    } else if ((fragment.contactMobileList != null ? fragment.contactMobileList.size() : 0) > 0) {
                        adapter = new ContactPayeeAdapter(fragment.getActivity(), R.layout.list_payee, fragment.contactMobileList, fragment.contactUpiList, fragment.contactNamesList);
                        fragment.payeeAutoComplete.setAdapter(adapter);
                        fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                        fragment.payeeAutoComplete.showDropDown();
                    }
                    break;
            }
        }
    }

    /**
     * Handles the ManageVirAddr reply. On code "000" it takes the address and account of the entry
     * that is both active (VirAddrStatus Y) and default (DefaultFlag Y), then sends ViewRegAccnts.
     * Another code shows the server message, or the network error when the message is null or
     * "anyType{}". A null response, a wrong type or a null code also ends in the network-error
     * dialog.
     */
    private void handleManageVirAddrResponse(Object response, String msgId) throws JSONException {
        if (response != null) {
            ArrayList<ReportData> baseValues = new ArrayList<ReportData>();
            baseValues = ResponseParser.parseVirAddrList(response.toString(), msgId);
            // Type and code come from the first parsed entry only; an empty parse result throws
            // here, and onManageVirAddrResult logs the exception.
            String resptype = baseValues.get(0).G();
            if (resptype != null && resptype.equalsIgnoreCase("ManageVirAddrResponse")) {
                String respcode = baseValues.get(0).c0();
                String respmessage = baseValues.get(0).d0();
                for (int i_md = 0; i_md < baseValues.size(); i_md++) {
                    if (respcode != null) {
                        if (respcode.equalsIgnoreCase("000")) {
                            // The parser leaves the address array in a static field rather than
                            // returning it.
                            virAddrArray = ResponseParser.virAddrList;

                            // When several active entries are marked default, the last one wins;
                            // when none is, selectedVirAddr and selectedAccountNo keep their
                            // earlier values.
                            for (int i = 0; i < virAddrArray.length(); i++) {
                                if (virAddrArray.getJSONObject(i).getString("VirAddrStatus") != null && virAddrArray.getJSONObject(i).getString("VirAddrStatus").equalsIgnoreCase("Y")) {
                                    if (virAddrArray.getJSONObject(i).getString("DefaultFlag") != null && virAddrArray.getJSONObject(i).getString("DefaultFlag").equalsIgnoreCase("Y")) {
                                        selectedVirAddr = virAddrArray.getJSONObject(i).getString("VirAddr");
                                        selectedAccountNo = virAddrArray.getJSONObject(i).getString("AccountNo");
                                    }
                                }
                            }

                            // The shared header is rebuilt here because requestManageVirAddr set
                            // requestJson to null after sending.
                            requestJson = new JSONObject();
                            requestJson = AppUtils2.buildRequestHeader(getActivity());
                            // Without a non-empty MobileNo in the header nothing is sent and a
                            // snackbar asks for it; this guard is checked before every request
                            // this class sends.
                            if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                                requestJson.put("operationName", "ViewRegAccnts");
                                JSONObject innerReq = new JSONObject();
                                JSONObject data = AppUtils2.buildDeviceInfo(null);

                                JSONObject reqHead = new JSONObject();
                                reqHead = android.support.v4.media.a_2.z(data, "UPI", requestJson);
                                JSONObject reqMain = new JSONObject();
                                String msgid = requestJson.getString("MsgId");
                                // MetaData is the device data encrypted by CryptoUtil with the
                                // message id, and MetaInfo is CryptoUtil.encryptRsaWithStoredCert
                                // applied to the same id; every request in this class attaches
                                // this pair.
                                metaDataValue = CryptoUtil.encryptAesUnchecked(data.toString(), msgid);
                                metaInfoValue = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgid);
                                reqHead.put("MetaData", metaDataValue);
                                reqHead.put("MetaInfo", metaInfoValue);

                                reqHead.put("DeviceType", "Android");
                                reqHead.put("operationName", "ViewRegAccnts");
                                reqMain.put("req", reqHead);

                                showProgress();
                                UpiAltJsonRequest senObj = new UpiAltJsonRequest(reqMain, new UpiAltResponseListener(this, msgid), new UpiAltErrorListener(this));
                                RequestQueueManager.getInstance(getActivity()).addRequest(senObj);
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                            }


                        } else {
                            if (respmessage != null && !respmessage.equalsIgnoreCase("anyType{}")) {
                                AppUtils2.showHomeDialog(getActivity(), respmessage);
                            } else {
                                AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));

                            }
                        }
                    } else {
                        AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
                    }
                }
            } else {
                AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));

            }
        } else {
            AppUtils2.showHomeDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
        }
    }

    /**
     * Static entry point for a ManageVirAddr reply. It dismisses the progress dialog before
     * parsing; any exception, including JSON errors, is only logged and shows nothing.
     */
    public static void onManageVirAddrResult(CollectMoneyFragment fragment, Object p_response, String p_msgId) {
        fragment.dismissProgress();
        Objects.toString(p_response);
        try {
            fragment.handleManageVirAddrResponse(p_response, p_msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Error entry point: dismisses the progress dialog and shows the network error only while the
     * fragment is still attached to an activity.
     */
    public static void onManageVirAddrError(CollectMoneyFragment fragment) {
        fragment.dismissProgress();
        if (fragment.getActivity() == null) return;
        AppUtils2.showHomeDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
    }

    /**
     * Sends ListRegPayee with TypeInd VIR to load registered payees for the dropdown. The caller
     * must have just rebuilt requestJson with a MobileNo and a MsgId. No progress dialog is shown,
     * and a failure appears as a snackbar only while the fragment is attached.
     */
    private void fetchRegisteredPayees() throws JSONException {
        {
            requestJson.put("operationName", "ListRegPayee");
            JSONObject innerReq = new JSONObject();
            JSONObject data = AppUtils2.buildDeviceInfo(getActivity());
            data.put("TypeInd", "VIR");
            JSONObject reqHead = new JSONObject();
            reqHead = android.support.v4.media.a_2.z(data, "UPI", requestJson);
            JSONObject reqMain = new JSONObject();
            // msgid is captured so that the success listener hands the same id to the parser.
            String msgid = requestJson.getString("MsgId");
            metaDataValue = CryptoUtil.encryptAesUnchecked(data.toString(), msgid);
            metaInfoValue = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgid);
            reqHead.put("MetaData", metaDataValue);
            reqHead.put("MetaInfo", metaInfoValue);

            reqHead.put("DeviceType", "Android");
            reqHead.put("operationName", "ListRegPayee");
            reqMain.put("req", reqHead);
            ListRegPayeeRequest senObj = new ListRegPayeeRequest(reqMain, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Objects.toString(response);
                    try {
                        handleListRegPayeeResponse(CollectMoneyFragment.this, response, msgid);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Returns early once the fragment is detached, since getActivity() would then
                    // be null.
                    if (getActivity() == null) return;
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
                }
            });
            RequestQueueManager.getInstance(getActivity()).addRequest(senObj);


        }
    }

    /**
     * Sends ReqValAddress to resolve the name behind payeeVpa. validateAndVerifyVpa passes the
     * selected account number and the user's default address as the payer, and the typed address
     * as the payee. requestJson must be rebuilt just before the call. The reply goes to
     * handleReqValAddressResponse, and success and error both dismiss the progress dialog.
     */
    final void requestAddressValidation(String accNo, String payerVpa, String payeeVpa) throws JSONException {

        requestJson.put("operationName", "ReqValAddress");
        JSONObject innerReq = new JSONObject();
        JSONObject data = AppUtils2.buildDeviceInfo(getActivity());
        data.put("payer_addr", payerVpa);
        data.put("PayerAccNo", accNo);
        data.put("AddrType", "VIR");
        data.put("payer_code", "0000");
        // AddrType VIR and the payer fields travel inside the encrypted device data together with
        // the address under check.
        data.put("payee_addr", payeeVpa);
        JSONObject reqHead = new JSONObject();
        reqHead = android.support.v4.media.a_2.z(data, "UPI", requestJson);
        JSONObject reqMain = new JSONObject();
        String msgid = requestJson.getString("MsgId");
        String metaData = CryptoUtil.encryptAesUnchecked(data.toString(), msgid);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgid);
        reqHead.put("MetaData", metaData);
        reqHead.put("MetaInfo", metaInfo);
        reqHead.put("DeviceType", "Android");
        reqHead.put("operationName", "ReqValAddress");
        reqMain.put("req", reqHead);
        showProgress();

        ReqValAddressRequest senObj = new ReqValAddressRequest(reqMain, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Objects.toString(response);
                dismissProgress();
                try {
                    handleReqValAddressResponse(CollectMoneyFragment.this, response, msgid);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissProgress();
                if (getActivity() == null) return;
                AppUtils2.showErrorDialogOk(getActivity(), getResources().getString(R.string.err_msg_commm));
            }
        });
        RequestQueueManager.getInstance(getActivity()).addRequest(senObj);
    }

    /**
     * Sends ManageVirAddr. Its successful reply selects the default address and then triggers
     * ViewRegAccnts. The caller must rebuild requestJson first.
     */
    static void requestManageVirAddr(CollectMoneyFragment fragment) throws JSONException {
        fragment.requestJson.put("operationName", "ManageVirAddr");

        JSONObject data = AppUtils2.buildDeviceInfo(fragment.getActivity());
        JSONObject reqHead = android.support.v4.media.a_2.z(data, "UPI", fragment.requestJson);
        JSONObject reqMain = new JSONObject();
        String msgid = fragment.requestJson.getString("MsgId");
        String metaDataValue = CryptoUtil.encryptAesUnchecked(data.toString(), msgid);
        String metaInfoValue = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgid);
        reqHead.put("MetaData", metaDataValue);
        reqHead.put("MetaInfo", metaInfoValue);
        reqHead.put("DeviceType", "Android");
        reqHead.put("operationName", "ManageVirAddr");
        reqMain.put("req", reqHead);
        fragment.showProgress();

        UpiPayeeRequest senObj = new UpiPayeeRequest(reqMain, new MultiScreenResponseDispatcher(8, fragment, msgid),
                new ErrorResponseHandler(fragment, 5));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(senObj);
        // Cleared after queuing; the body is already built, so the queued request is unaffected.
        // Any later builder needs requestJson rebuilt before use.
        fragment.requestJson = null;
    }

    /**
     * Checks the typed payee address and, if it passes, sends ReqValAddress. An empty field is an
     * error only when payerFlag is set; otherwise it passes unchecked.
     */
    static void validateAndVerifyVpa(CollectMoneyFragment fragment) {
        fragment.validFlag = true;
        fragment.upiIdError.setVisibility(View.GONE);
        fragment.payerVpa = fragment.payeeAutoComplete.getText().toString();
        if (fragment.payerVpa != null && fragment.payerVpa.trim().length() > 0) {
            if (!fragment.payerVpa.contains("@")) {
                fragment.validFlag = false;
                fragment.upiIdError.setVisibility(View.VISIBLE);
                fragment.upiIdError.setText(fragment.getString(R.string.validvpaerror));
            } else {
                int counter = 0;
                // Counts every '@', so more than one is rejected even though contains() passed.
                for (int i = 0; i < fragment.payerVpa.length(); i++) {
                    if (fragment.payerVpa.charAt(i) == '@') {
                        counter++;
                    }
                }
                if (counter > 1) {
                    fragment.validFlag = false;
                    fragment.upiIdError.setVisibility(View.VISIBLE);
                    fragment.upiIdError.setText(fragment.getString(R.string.oneatsymbolallowed));
                }
            }
            // Example: "user@BANK" becomes "user@bank" and is written to payerVpaEdit. "a@b@c"
            // fails with the one-at message, yet payerVpaEdit still gets "a@b". "user" or "user@"
            // ends with the enter-valid message, because split drops a trailing empty part.
            String[] strArr = fragment.payerVpa.split("\\@");
            if (strArr.length > 1) {
                fragment.payerVpa = strArr[0] + "@" + strArr[1].toLowerCase();
                fragment.payerVpaEdit.setText(fragment.payerVpa);
            } else {
                fragment.validFlag = false;
                fragment.upiIdError.setVisibility(View.VISIBLE);
                fragment.upiIdError.setText(fragment.getString(R.string.entervalidvpa));
            }
        } else if (fragment.payerFlag) {
            fragment.validFlag = false;
            fragment.upiIdError.setVisibility(View.VISIBLE);
            fragment.upiIdError.setText(fragment.getString(R.string.payervpaerror));
        }
        // Only a passing check reaches the network. The header is rebuilt just before
        // requestAddressValidation reads its MsgId.
        if (fragment.validFlag) {
            // requireNonNull throws if the fragment is detached when the check runs.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity()))) {
                {
                    fragment.requestJson = new JSONObject();
                    fragment.requestJson = AppUtils2.buildRequestHeader(fragment.getActivity());


                    try {
                        if (fragment.requestJson.has("MobileNo") && fragment.requestJson.getString("MobileNo") != null && fragment.requestJson.getString("MobileNo").length() > 0) {

                            fragment.requestAddressValidation(fragment.selectedAccountNo, fragment.selectedVirAddr, fragment.payerVpa);
                        } else {
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                        }
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            } else {
                fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));

            }
        }
    }

    /**
     * Sends the device contacts as ContactList, each entry a "number:name" string; requestJson
     * must have been rebuilt by the caller. The reply goes to UpiResponseListener, and errors go
     * to UpiErrorListener.
     */
    static void uploadContacts(CollectMoneyFragment fragment, JSONArray mobileContacts) throws JSONException {
        fragment.requestJson.put("operationName", "ContactList");
        JSONObject innerReq = new JSONObject();
        JSONObject data = AppUtils2.buildDeviceInfo(fragment.getActivity());
        // The contacts array is put into the device data before encryption, so it travels inside
        // MetaData.
        data.put("contactList", mobileContacts);
        JSONObject reqHead = new JSONObject();
        reqHead = android.support.v4.media.a_2.z(data, "UPI", fragment.requestJson);
        JSONObject reqMain = new JSONObject();
        String msgid = fragment.requestJson.getString("MsgId");
        String metaDataValue = CryptoUtil.encryptAesUnchecked(data.toString(), msgid);
        String metaInfoValue = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgid);
        reqHead.put("MetaData", metaDataValue);
        reqHead.put("MetaInfo", metaInfoValue);
        reqHead.put("DeviceType", "Android");
        reqHead.put("operationName", "ContactList");
        reqMain.put("req", reqHead);
        fragment.showProgress();

        ContactListRequest senObj = new ContactListRequest(reqMain, new UpiResponseListener(fragment, msgid),
                new UpiErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(senObj);
    }

    /**
     * Rebuilds the three parallel contact lists from a ContactList reply. Contacts from Y() come
     * first with their upiId, or a blank, then contacts from E() with a blank UPI id; each contact
     * adds one entry to every list. Failure codes show the server message or the network error as
     * a snackbar. A null response, type or code shows the common error dialog.
     */
    static void handleContactListResponse(CollectMoneyFragment fragment, Object response, String msgId) throws JSONException {
        if (response != null) {
            ReportData baseValues = ResponseParser.parseRegisteredLists(response.toString(), msgId);
            String resptype = baseValues.G();
            if (resptype != null && resptype.equalsIgnoreCase("ContactListResponse")) {
                String respcode = baseValues.c0();
                String errMesg = baseValues.d0();
                if (respcode != null) {
                    if (respcode.equalsIgnoreCase("000")) {
                        JSONArray contactJosArry = baseValues.E();
                        JSONArray contactJosWMob = baseValues.Y();
                        fragment.contactMobileList = new ArrayList<>();
                        fragment.contactNamesList = new ArrayList<>();
                        fragment.contactUpiList = new ArrayList<>();
                        for (int j = 0; j < contactJosWMob.length(); j++) {
                            fragment.contactMobileList.add(contactJosWMob.getJSONObject(j).getString("mobNo"));
                            if (contactJosWMob.getJSONObject(j).has("custName")) {
                                fragment.contactNamesList.add(contactJosWMob.getJSONObject(j).getString("custName"));
                            } else {
                                fragment.contactNamesList.add("");
                            }
                            if (contactJosWMob.getJSONObject(j).has("upiId")) {
                                fragment.contactUpiList.add(contactJosWMob.getJSONObject(j).getString("upiId"));
                            } else {
                                fragment.contactUpiList.add("");
                            }
                        }
                        for (int i = 0; i < contactJosArry.length(); i++) {
                            fragment.contactMobileList.add(contactJosArry.getJSONObject(i).getString("mobNo"));
                            if (contactJosArry.getJSONObject(i).has("custName")) {
                                fragment.contactNamesList.add(contactJosArry.getJSONObject(i).getString("custName"));
                            } else {
                                fragment.contactNamesList.add("");
                            }
                            fragment.contactUpiList.add("");
                        }
                    } else {
                        if (errMesg != null && errMesg.length() > 0) {
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), errMesg);
                        } else {
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                        }
                    }
                } else {
                    AppUtils2.showErrorDialogOk(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                }
            } else {
                AppUtils2.showErrorDialogOk(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
            }
        } else {
            AppUtils2.showErrorDialogOk(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
        }
    }

    /**
     * Fills the account section from a ViewRegAccnts reply and relies on virAddrArray from
     * ManageVirAddr. For each account it builds the parallel lists and the credential attribute
     * list. It then derives virAddrDisplayList and re-reads the default address to fill the
     * account number, address and bank name views.
     */
    static void handleViewRegAccntsResponse(CollectMoneyFragment fragment, Object response, String msgId) {
        if (response != null) {

            ReportData baseValues = new ReportData();
            fragment.accountInfoList = new ArrayList<>();
            // The parser returns the accounts and leaves the reply header in
            // ResponseParser.responseBaseAlt and the per-account credentials in
            // credListsByAccount.
            fragment.accountInfoList = ResponseParser.parseAccountList(response.toString(), msgId);
            baseValues = ResponseParser.responseBaseAlt;
            String resptype = baseValues.G();
            // Only a reply typed ViewRegAccntsResponse is processed; any other type, a null code
            // or a null response shows the network-error dialog.
            if (resptype != null && resptype.equalsIgnoreCase("ViewRegAccntsResponse")) {
                String respcode = baseValues.c0();
                String errMesg = baseValues.d0();
                // payerVpa is overwritten from the reply before the code is checked, so it changes
                // even when the call fails.
                fragment.payerVpa = baseValues.U();
                if (respcode != null) {
                    if (respcode.equalsIgnoreCase("000")) {
                        ArrayList<OrderSummary> baseValuesData = fragment.accountInfoList;
                        int credallowcount = 0;
                        fragment.virAddrList = new ArrayList<>();
                        fragment.payeeVpaList = new ArrayList<>();
                        fragment.unusedListF = new ArrayList<>();
                        fragment.amountList = new ArrayList<>();
                        fragment.nameList = new ArrayList<>();
                        fragment.unusedList = new ArrayList<>();
                        fragment.typeList = new ArrayList<>();
                        fragment.accountNoListK = new ArrayList<>();
                        fragment.bankList = new ArrayList<>();
                        fragment.ifscList = new ArrayList<>();
                        fragment.statusList = new ArrayList<>();
                        fragment.flagList = new ArrayList<>();
                        ArrayList<String> unusedList2 = new ArrayList<>();
                        ArrayList<String> unusedList3 = new ArrayList<>();
                        ArrayList<ArrayList<OrderSummary>> accountAttrValues = ResponseParser.credListsByAccount;
                        fragment.accountAttrMap = new ArrayList<>();
                        fragment.accountAttrList = new ArrayList<ArrayList<HashMap<String, String>>>();
                        for (int i = 0; i < baseValuesData.size(); i++) {
                            // credListsByAccount must be index-aligned with the accounts and hold
                            // at least h() entries for each. Example: an account with h() = 2
                            // yields two maps, while one with 0 adds null, so accountAttrList
                            // stays aligned with the accounts.
                            ArrayList<OrderSummary> respCredList = accountAttrValues.get(i);
                            credallowcount = baseValuesData.get(i).h();

                            if (credallowcount != 0) {
                                // A fresh list per account keeps the accounts' attribute lists
                                // separate.
                                fragment.accountAttrMap = new ArrayList<>();
                                for (int j = 0; j < credallowcount; j++) {
                                    HashMap<String, String> attrmap = new HashMap<String, String>();
                                    attrmap.put("dLength", respCredList.get(j).l());
                                    attrmap.put("dType", respCredList.get(j).v());
                                    attrmap.put("subType", respCredList.get(j).u());
                                    attrmap.put("type", respCredList.get(j).s());
                                    fragment.accountAttrMap.add(attrmap);
                                }
                                fragment.accountAttrList.add(fragment.accountAttrMap);
                            } else {
                                fragment.accountAttrList.add(null);
                            }


                            fragment.virAddrList.add(baseValuesData.get(i).c());
                            // payeeVpaList keeps the masked value shown in the account dialog,
                            // while virAddrList keeps the raw value.
                            fragment.payeeVpaList.add(AppUtils2.maskValue(baseValuesData.get(i).c()));
                            fragment.nameList.add(baseValuesData.get(i).m());
                            fragment.amountList.add(baseValuesData.get(i).o());
                            fragment.typeList.add(baseValuesData.get(i).g());
                            fragment.unusedList.add(null);
                            fragment.bankList.add(baseValuesData.get(i).t());
                            fragment.accountNoListK.add(baseValuesData.get(i).e());
                            fragment.ifscList.add(baseValuesData.get(i).j());
                            fragment.statusList.add(baseValuesData.get(i).i());
                            fragment.flagList.add(baseValuesData.get(i).n());
                            fragment.unusedListF.add(baseValuesData.get(i).k());
                        }
                        AccountPickerAdapter adapter = new AccountPickerAdapter(fragment.getActivity(), fragment.virAddrList, fragment.typeList, fragment.selectedAccountNo, "", "collect");


                        // For each account, the last address in virAddrArray whose AccountNo
                        // equals that account's virAddrList value is used; without a match, it
                        // falls back to AppUtils2.getDefaultVirtualAddress.
                        fragment.virAddrDisplayList = new ArrayList<String>();
                        for (int i = 0; i < fragment.virAddrList.size(); i++) {
                            String displayVirAddr = "";
                            for (int j = 0; j < fragment.virAddrArray.length(); j++) {
                                try {
                                    String vpaAdd = fragment.virAddrArray.getJSONObject(j).getString("VirAddr");
                                    String accno = fragment.virAddrArray.getJSONObject(j).getString("AccountNo");
                                    if (fragment.virAddrList.get(i).equalsIgnoreCase(accno)) {
                                        displayVirAddr = vpaAdd;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(displayVirAddr)) {
                                fragment.virAddrDisplayList.add(displayVirAddr);
                            } else {
                                fragment.virAddrDisplayList.add(AppUtils2.getDefaultVirtualAddress(fragment.getContext()));
                            }
                        }

                        //region AddressTypeList
                        fragment.virAddrArray = ResponseParser.virAddrList;
                        // These lists follow the order of the array just taken from the parser,
                        // which replaces the one used above.
                        fragment.verifiedNameList = new ArrayList<String>();
                        fragment.vpaList = new ArrayList<String>();
                        fragment.accountNoList = new ArrayList<String>();
                        fragment.bankNameList = new ArrayList<String>();
                        // Stays -1 unless some item has DefaultFlag Y, and the two
                        // get(defalutindex) calls below are then skipped. When
                        // several items are marked default, the last one wins.
                        int defalutindex = -1;
                        // Here DefaultFlag alone sets selectedAccountNo and selectedBankVpa, with
                        // no VirAddrStatus check as in handleManageVirAddrResponse.
                        for (int i = 0; i < fragment.virAddrArray.length(); i++) {
                            try {
                                fragment.verifiedNameList.add(fragment.virAddrArray.getJSONObject(i).getString("VerifiedName"));
                                fragment.vpaList.add(fragment.virAddrArray.getJSONObject(i).getString("VirAddr"));
                                fragment.bankNameList.add(fragment.virAddrArray.getJSONObject(i).getString("bankName"));
                                // Entries with an empty AccountNo are skipped, so accountNoList
                                // can be shorter than vpaList and its indexes need not match.
                                if (!TextUtils.isEmpty(fragment.virAddrArray.getJSONObject(i).getString("AccountNo"))) {
                                    fragment.accountNoList.add(fragment.virAddrArray.getJSONObject(i).getString("AccountNo"));
                                }

                                if (fragment.virAddrArray.getJSONObject(i).getString("DefaultFlag").equalsIgnoreCase("Y")) {
                                    fragment.selectedAccountNo = fragment.virAddrArray.getJSONObject(i).getString("AccountNo");
                                    fragment.selectedBankVpa = fragment.virAddrArray.getJSONObject(i).getString("VirAddr");
                                    defalutindex = i;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //endregion
                        fragment.accountNumText.setText(AppUtils2.maskAllButLastFour(fragment.selectedAccountNo));
                        if (defalutindex >= 0) {
                            fragment.vpaText.setText(fragment.vpaList.get(defalutindex));
                            fragment.bankNameText.setText(fragment.bankNameList.get(defalutindex));
                        }
                        fragment.virAddrDisplayList.toString();
                    } else {
                        if (errMesg != null && !errMesg.isEmpty()) {
                            AppUtils2.showErrorDialogOk(fragment.getActivity(), errMesg);
                        } else {
                            AppUtils2.showErrorDialogOk(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
                        }
                    }
                } else {
                    AppUtils2.showErrorDialogOk(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
                }
            } else {
                AppUtils2.showErrorDialogOk(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
            }
        } else {
            AppUtils2.showErrorDialogOk(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
        }
    }

    /**
     * Handles the address check. verifiedName is taken from the reply before the code is checked.
     * On "000" in "verify" mode it shows the name in green and hides the verify button; in any
     * other mode it goes straight to openNextScreen. A failure code shows the server message or
     * the common error. When payerFlag is set, it also marks the address field invalid.
     */
    static void handleReqValAddressResponse(CollectMoneyFragment fragment, Object response, String msgId) {
        if (response != null) {
            ReportData baseValues = new ReportData();
            baseValues = ResponseParser.parseVerifiedName(response.toString(), msgId);
            String resptype = baseValues.G();
            if (resptype != null && resptype.equalsIgnoreCase("ReqValAddressResponse")) {
                String respcode = baseValues.c0();
                String errmesg = baseValues.d0();
                fragment.verifiedName = baseValues.L();

                if (respcode != null) {
                    if (respcode.equalsIgnoreCase("000")) {
                        if (fragment.verifyMode != null && fragment.verifyMode.equalsIgnoreCase("verify")) {
                            fragment.verifiedNameText.setVisibility(View.VISIBLE);
                            fragment.verifiedNameText.setText(fragment.verifiedName);
                            fragment.verifiedNameText.setTextColor(fragment.getResources().getColor(R.color.green));
                            fragment.verifyButton.setVisibility(View.GONE);
                        } else {
                            fragment.openNextScreen();
                        }
                    } else {
                        if (errmesg != null && !errmesg.isEmpty()) {
                            if (fragment.payerFlag) {
                                fragment.upiIdError.setVisibility(View.VISIBLE);
                                fragment.upiIdError.setText(fragment.getString(R.string.entervalidvpa));
                            }
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), errmesg);
                        } else {

                            if (fragment.payerFlag) {
                                fragment.upiIdError.setVisibility(View.VISIBLE);
                                fragment.upiIdError.setText(fragment.getString(R.string.entervalidvpa));
                            }
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                        }
                    }
                } else {
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                }
            } else {
                fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
            }
        } else {
            fragment.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
        }
    }

    /**
     * Rebuilds the registered-payee lists and sets the dropdown adapter. Blank address, mobile and
     * name values are stored as null, while contactNameList and payeeArray keep the trimmed i()
     * value even when it is empty. Another type or code, or a null response, leaves the lists
     * unchanged and shows nothing.
     */
    static void handleListRegPayeeResponse(CollectMoneyFragment fragment, Object response, String msgId) {
        if (response != null) {
            ArrayList<ReportData> baseValues = new ArrayList<ReportData>();
            ArrayList<AccountDetails> payeeListD = new ArrayList<AccountDetails>();
            baseValues = ResponseParser.parsePayeeList(response.toString(), msgId);
            payeeListD = ResponseParser.payeeList;
            // Only the first parsed entry's type and code are checked.
            String resptype = baseValues.get(0).G();
            if (resptype != null && resptype.equalsIgnoreCase("ListRegPayeeResponse")) {
                String respcode = baseValues.get(0).c0();
                if (respcode != null && respcode.equalsIgnoreCase("000")) {
                    fragment.payeeNameList = new ArrayList<String>();
                    fragment.contactNameList = new ArrayList<String>();
                    fragment.payeeUpiList = new ArrayList<String>();
                    fragment.payeeMobileList = new ArrayList<String>();
                    fragment.payeeArray = new String[0];
                    // payeeArray is sized to the payee count and filled in step with
                    // contactNameList.
                    fragment.payeeArray = new String[payeeListD.size()];
                    for (int i = 0; i < payeeListD.size(); i++) {
                        String payeenme = payeeListD.get(i).i().trim();
                        fragment.contactNameList.add(payeenme);
                        fragment.payeeArray[i] =  payeenme;

                        String payeeAdd = payeeListD.get(i).a().trim();
                        if (payeeAdd.isEmpty()) {
                            fragment.payeeUpiList.add(null);
                        } else {
                            fragment.payeeUpiList.add(payeeAdd);
                        }

                        String payeemob = payeeListD.get(i).n().trim();
                        if (payeemob.isEmpty()) {
                            fragment.payeeMobileList.add(null);
                        } else {
                            fragment.payeeMobileList.add(payeemob);
                        }

                        String payeeName = payeeListD.get(i).h().trim();
                        if (payeeName.isEmpty()) {
                            fragment.payeeNameList.add(null);
                        } else {
                            fragment.payeeNameList.add(payeeName);
                        }
                    }

                    // The adapter is set without calling showDropDown, so the list is not opened
                    // here.
                    PayeeAdapter adapter = new PayeeAdapter(fragment.getActivity(), R.layout.list_payee, fragment.payeeMobileList, fragment.payeeNameList, fragment.contactNameList, "");
                    fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                    fragment.payeeAutoComplete.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Opens a bottom-aligned, non-cancelable dialog listing the masked values in payeeVpaList,
     * with selectedAccountNo passed to the adapter. The adapter is attached only once
     * ViewRegAccnts has loaded accounts. The close icon listener or onPause dismisses the dialog.
     */
    static void showAccountListDialog(CollectMoneyFragment fragment) {
        fragment.accountListDialog = new Dialog(fragment.getActivity(), R.style.DialogAnimTheme);
        fragment.accountListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragment.accountListDialog.setContentView(R.layout.acclistdialog);
        fragment.accountListDialog.getWindow().setGravity(Gravity.BOTTOM);
        fragment.accountListDialog.setCancelable(false);
        BottomSheetBehavior mBehavior = new BottomSheetBehavior();
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        RecyclerView acclistview = fragment.accountListDialog.findViewById(R.id.acclistview);
        AppCompatImageView closeIcon = fragment.accountListDialog.findViewById(R.id.closeicon);
        acclistview.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.VERTICAL, false));
        if (fragment.virAddrList != null && fragment.virAddrList.size() > 0) {
            AccountPickerAdapter balChkAdapter = new AccountPickerAdapter(fragment.getActivity(), fragment.payeeVpaList, fragment.typeList, fragment.selectedAccountNo, "", "");
            acclistview.setAdapter(balChkAdapter);
        }
        // Item taps go to RegisteredAccountsListener, which receives this fragment.
        acclistview.addOnItemTouchListener(new ItemTouchHandler(fragment.getActivity(), new RegisteredAccountsListener(fragment)));
        closeIcon.setOnClickListener(new AccountListCloseListener(fragment));
        fragment.accountListDialog.show();
    }

    /**
     * Binds the views, sets the default expiry, reads the arguments and starts loading.
     * ListRegPayee is sent at once, while ManageVirAddr is posted to run after this method
     * returns.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.collect_details_entry, container, false);
        headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        pageTitleText = headerView.findViewById(R.id.textView_pagetitle);
        pageTitleText.setText(getString(R.string.collectmoney));
        Spinner viradd_spinner = rootView.findViewById(R.id.viradd_spinner);
        amountField = rootView.findViewById(R.id.amount);
        remarksField = rootView.findViewById(R.id.remarks);
        expiryDateText = rootView.findViewById(R.id.textview_ExpDate);
        expiryTimeText = rootView.findViewById(R.id.textview_ExpTime);
        expiryDateText.setClickable(true);
        expiryTimeText.setClickable(true);
        requestButton = rootView.findViewById(R.id.request_btn);
        // The stored value is decoded and parsed as minutes. A missing value makes parseInt(null)
        // throw NumberFormatException, which, like a non-numeric value, falls back to 1440
        // minutes.
        try {
            Context context = getActivity();
            String storedExpiryTime = context.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0)
                    .getString("ExpiryTime", null);
            expiryMinutes = Integer.parseInt(storedExpiryTime != null ? AppUtils2.decodePrefValue(context, storedExpiryTime) : null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            expiryMinutes = 24 * 60;
        }
        // currentDateValue records today as dd/MM/yyyy, while the shown expiry comes from a second
        // calendar moved forward by expiryMinutes. Example: at 14:30 with 1440 minutes, the fields
        // show tomorrow's date and "02:30 PM", and expiryTimeValue is "14:30".
        currentCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        currentDateValue = dateFormatter.format(currentCalendar.getTime());
        expiryCalendar = Calendar.getInstance();
        SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");
        dateFormatter = new SimpleDateFormat("HH:mm");
        expiryCalendar.add(Calendar.MINUTE, expiryMinutes);
        expiryTimeValue = dateFormatter.format(expiryCalendar.getTime());
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        String todaysDate = dateFormatter.format(expiryCalendar.getTime());
        expiryDateText.setText(todaysDate);
        expiryTimeText.setText(newFormat.format(expiryCalendar.getTime()));
        payerVpaEdit = rootView.findViewById(R.id.payer_viraddr_edit);
        expiryDateLabel = rootView.findViewById(R.id.text_expirydate_label);
        expiryTimeLabel = rootView.findViewById(R.id.text_expirytime_label);
        selectedNameText = rootView.findViewById(R.id.selectedname);
        selectedUpiText = rootView.findViewById(R.id.selectedupiid);
        selectedLayout = rootView.findViewById(R.id.selectedlay);
        upiInputLayout = rootView.findViewById(R.id.float_lay_upiid);
        verifyButton = rootView.findViewById(R.id.verify_upiid);
        upiIdError = rootView.findViewById(R.id.upiid_error);
        amountError = rootView.findViewById(R.id.amnt_error);
        remarksError = rootView.findViewById(R.id.remarks_error);
        verifiedNameText = rootView.findViewById(R.id.verifiedname);
        payeeAutoComplete = rootView.findViewById(R.id.payeedata);
        otherTab = rootView.findViewById(R.id.otherslay);
        contactsTab = rootView.findViewById(R.id.contactslay);
        debitAccLayout = rootView.findViewById(R.id.debitacclay);
        debitAccInner = debitAccLayout.findViewById(R.id.acclay);
        collectAccLayout = debitAccLayout.findViewById(R.id.collectAccLay);
        // The collect layout replaces the debit account layout inside the shared account block;
        // balance check and PIN status are hidden further down.
        debitAccInner.setVisibility(View.GONE);
        collectAccLayout.setVisibility(View.VISIBLE);
        debitAccText = rootView.findViewById(R.id.debitacc_text);
        accountNumText = collectAccLayout.findViewById(R.id.AccNum);
        vpaText = collectAccLayout.findViewById(R.id.vpaTxt);
        bankNameText = collectAccLayout.findViewById(R.id.bankName);
        pinStatusText = collectAccLayout.findViewById(R.id.pinstatus);
        moreIcon = collectAccLayout.findViewById(R.id.moreicon);
        balanceCheckText = collectAccLayout.findViewById(R.id.balchk);
        upiImage = rootView.findViewById(R.id.upiImg);
        contactsImage = rootView.findViewById(R.id.contactsImg);
        upiView = rootView.findViewById(R.id.upiView);
        contactsView = rootView.findViewById(R.id.contactsView);
        upiLayout = rootView.findViewById(R.id.upiLnr);
        contactsLayout = rootView.findViewById(R.id.contactsLnr);

        AppTypefaces typeface = new AppTypefaces(getActivity());
        pageTitleText.setTypeface(typeface.b());
        amountField.setTypeface(typeface.b());
        remarksField.setTypeface(typeface.b());
        expiryDateLabel.setTypeface(typeface.c());
        expiryDateText.setTypeface(typeface.b());
        expiryTimeLabel.setTypeface(typeface.c());
        expiryTimeText.setTypeface(typeface.b());
        upiIdError.setTypeface(typeface.b());
        amountError.setTypeface(typeface.b());
        remarksError.setTypeface(typeface.b());
        verifiedNameText.setTypeface(typeface.b());
        payeeAutoComplete.setTypeface(typeface.b());
        accountNumText.setTypeface(typeface.b());
        vpaText.setTypeface(typeface.b());
        bankNameText.setTypeface(typeface.b());
        pinStatusText.setTypeface(typeface.b());
        balanceCheckText.setTypeface(typeface.b());
        verifyButton.setTypeface(typeface.c());
        otherTab.setTypeface(typeface.c());
        contactsTab.setTypeface(typeface.c());
        debitAccText.setTypeface(typeface.c());
        requestButton.setTypeface(typeface.c());

        payeeAutoComplete.addTextChangedListener(formWatcher);
        amountField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A leading "." clears the field. Otherwise the number is compared with the capLimit
            // preference: above it, validFlag is cleared and the error shows the limit; at or
            // below it, the error is hidden. Example: with capLimit 5000, typing 5001 shows the
            // error, and deleting back to 500 hides it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.toString() != null) {
                    if (s.toString().startsWith(".")) {
                        amountField.setText("");
                    } else {
                        if (Double.parseDouble(s.toString()) > Double.parseDouble(AppUtils2.getPrefValue(getContext(), "capLimit"))) {
                            validFlag = false;
                            amountError.setVisibility(View.VISIBLE);
                            amountError.setText(getString(R.string.max_amount) + " " + AppUtils2.getPrefValue(getContext(), "capLimit"));
                        } else {
                            if (Double.parseDouble(s.toString()) <= Double.parseDouble(AppUtils2.getPrefValue(getContext(), "capLimit"))) {
                                validFlag = true;
                                amountError.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Repeats formWatcher's rule after each amount edit, so either field can enable or
            // disable the button.
            public void afterTextChanged(Editable s) {
                String vpaaccadd = payeeAutoComplete.getText().toString();
                String vamount = amountField.getText().toString();

                if (vpaaccadd != null && vamount != null && vpaaccadd.trim().length() > 0 && vamount.trim().length() > 0) {
                    requestButton.setEnabled(true);
                    requestButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    requestButton.setEnabled(false);
                    requestButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));
                }
            }
        });

        // The button starts disabled and grey until both fields hold text.
        requestButton.setEnabled(false);
        requestButton.setBackgroundColor(getResources().getColor(R.color.black_opacity_54));

        // The screen starts on the Others tab, and the session timestamp is stamped so the first
        // tab switch is measured from here.
        updateTabStyles("Others");
        debitAccText.setText(getString(R.string.collectto));
        balanceCheckText.setVisibility(View.GONE);
        pinStatusText.setVisibility(View.GONE);
        vpaText.setVisibility(View.VISIBLE);
        AppUtils2.saveCurrentTimestamp(getActivity());

        // Arguments come from a caller that already names the payee. A saved address hides the
        // input and shows the address in the selected layout, and a nickname also sets
        // beneFlagValue to "Y". Without arguments payerFlag is set, so validateAndVerifyVpa treats
        // an empty field as an error.
        if (getArguments() != null) {
            nickName = Objects.requireNonNull(getArguments()).getString("NickName");
            savedVpa = getArguments().getString("vpaaccaad");
            String addrType = getArguments().getString("payeeAddressType");
            verifiedName = getArguments().getString("PayeeName");
            String payerFlow = getArguments().getString("PaymentFlow");

            if (savedVpa != null && savedVpa.length() > 0) {
                upiInputLayout.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.VISIBLE);
                selectedUpiText.setText(savedVpa);
                if (nickName != null && nickName.length() > 0) {
                    selectedNameText.setText(nickName);
                    beneFlagValue = "Y";
                }
            }
        } else {
            payerFlag = true;
        }
        // Registered payees are requested only when online and when the header carries a MobileNo;
        // otherwise a snackbar says which is missing.
        try {
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                {
                    requestJson = new JSONObject();
                    requestJson = AppUtils2.buildRequestHeader(getActivity());
                    if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                        fetchRegisteredPayees();
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                }
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        // Posted to run on this thread after onCreateView returns, when fetchRegisteredPayees has
        // already used requestJson. requestManageVirAddr then sets requestJson to null.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                    try {
                        {
                            requestJson = new JSONObject();
                            requestJson = AppUtils2.buildRequestHeader(getActivity());

                            if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {

                                requestManageVirAddr(CollectMoneyFragment.this);
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                            }
                        }
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                } else {
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                }
            }
        });
        // Clicks, text changes, focus and item picks are handled by separate listener classes,
        // each given this fragment.
        backIcon.setOnClickListener(new BackClickListener(this));
        notificationIcon.setOnClickListener(new NotificationClickListener(this));
        settingsIcon.setOnClickListener(new NextFragmentClickListener(this));
        amountField.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(10)});
        verifyButton.setOnClickListener(new VerifyClickListener(this));
        moreIcon.setOnClickListener(new ResetClickListener(this));
        otherTab.setOnClickListener(new InvokeClickListener(this));
        upiLayout.setOnClickListener(new DelegateClickListener(this));
        contactsTab.setOnClickListener(new ContactsPermissionClickListener(this));
        contactsLayout.setOnClickListener(new ContactsPermissionClickListenerAlt(this));
        expiryDateText.setOnClickListener(new DatePickerClickListener(this));
        expiryTimeText.setOnClickListener(new TimePickerClickListener(this));

        payeeAutoComplete.addTextChangedListener(new VpaTextWatcher(this));
        payeeAutoComplete.setOnFocusChangeListener(new VpaFocusListener(this));
        payeeAutoComplete.setOnTouchListener(new VpaTouchListener(this));
        payeeAutoComplete.setOnItemClickListener(new PayeeItemClickListener(this));
        requestButton.setOnClickListener(new PayClickListener(this));
        return rootView;
    }

    /**
     * Switches to the Contacts tab after the session check. It then reads phone numbers from the
     * contacts provider, reduces them to 10 digits, drops duplicates and sends them with
     * uploadContacts. Numbers that none of the branches reduce to 10 digits are skipped.
     */
    final void openContactsPicker() {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(getActivity());
            payeeMode = "Contacts";
            payeeAutoComplete.setText("");
            verifiedNameText.setVisibility(View.GONE);
            verifiedName = null;
            verifyButton.setVisibility(View.GONE);
            updateTabStyles("Contacts");
            JSONArray mobileContacts = new JSONArray();
            // Contacts are read in a posted task so the tab switch above is applied first; the
            // query still runs on the posting thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The set of "number:name" strings removes exact duplicates, while the
                        // same number stored under two names stays twice.
                        HashSet<String> contactSet = new HashSet<String>();
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                        // With no phone rows, nothing is sent.
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String contactsName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                if (phoneNo != null && phoneNo.length() > 0) {
                                    // Strip the country or trunk prefix to keep the 10-digit number
                                    phoneNo = phoneNo.replace(" ", "");
                                    // Example: "+91 12345 67890" loses its spaces, becomes 13
                                    // characters starting with "+91", and is cut to "1234567890",
                                    // while "01234567890" has 11 characters and drops its leading
                                    // 0. Only spaces are removed, so "12345-67890" matches no
                                    // branch.
                                    if (phoneNo.length() == 10) {
                                        contactSet.add(phoneNo + ":" + contactsName);
                                    } else if (phoneNo.length() > 10 && phoneNo.startsWith("+91")) {
                                        phoneNo = phoneNo.replace("+91", "");
                                        contactSet.add(phoneNo + ":" + contactsName);
                                    } else if (phoneNo.length() > 10 && phoneNo.startsWith("91")) {
                                        phoneNo = phoneNo.substring(2);
                                        contactSet.add(phoneNo + ":" + contactsName);
                                    } else if (phoneNo.length() == 11 && phoneNo.startsWith("0")) {
                                        phoneNo = phoneNo.substring(1);
                                        contactSet.add(phoneNo + ":" + contactsName);
                                    }
                                }
                            }
                            cursor.close();
                            // HashSet iteration order decides the order in which contacts are
                            // sent.
                            for (String contact : contactSet) {
                                mobileContacts.put(contact);
                            }
                            // Rebuilt because an earlier request may have set requestJson to null.
                            requestJson = new JSONObject();
                            requestJson = AppUtils2.buildRequestHeader(getActivity());
                            if (requestJson.has("MobileNo") && requestJson.getString("MobileNo") != null && requestJson.getString("MobileNo").length() > 0) {
                                uploadContacts(CollectMoneyFragment.this, mobileContacts);
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                            }
                        }
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            });
        }
    }

    /**
     * Passes the collected values to CollectConfirmFragment and replaces the container with it,
     * adding the step to the back stack so Back returns here. Fields are read at call time, and
     * any not yet set go as null. Payee_addr is the user's default address and payer_addr is the
     * typed one.
     */
    final void openNextScreen() {
        Bundle senddata = new Bundle();
        senddata.putString("FromAccNum", selectedAccountNo);
        senddata.putString("amount", amountValue);
        senddata.putString("Payee_addr", selectedVirAddr);
        senddata.putString("payer_addr", payerVpa);
        senddata.putString("expirydate", expiryDateValue);
        senddata.putString("payerName", verifiedName);
        senddata.putString("payeeName", payeeNameValue);
        senddata.putString("remarks", remarksValue);
        senddata.putString("beneFlag", beneFlagValue);
        senddata.putString("NickName", nickName);
        Fragment fragment = new CollectConfirmFragment();
        fragment.setArguments(senddata);
        // getFragmentManager() must be non-null, which holds only while the fragment is attached.
        FragmentManager fragmentManager = getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Colors the chosen tab's icon and underline and applies the text styles. selectedTextStyle
     * always goes to otherTab and unselectedTextStyle to contactsTab, so in Contacts mode the
     * names swap meaning. Any other value leaves icons and underlines as they were and greys both
     * labels.
     */
    private void updateTabStyles(String selectedTab) {
        int selectedTextStyle;
        int unselectedTextStyle;
        if (selectedTab.equalsIgnoreCase("Others")) {
            upiImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            contactsImage.setColorFilter(null);
            upiView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            contactsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_theme));
            selectedTextStyle = R.style.RED_BOLD_TEXT_THEME;
            unselectedTextStyle = R.style.GREY_TEXT_THEME_HREGULAR;
        } else if (selectedTab.equalsIgnoreCase("Contacts")) {

            upiImage.setColorFilter(null);
            contactsImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            upiView.setBackgroundColor(getResources().getColor(R.color.grey_theme));
            contactsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            selectedTextStyle = R.style.GREY_TEXT_THEME_HREGULAR;
            unselectedTextStyle = R.style.RED_BOLD_TEXT_THEME;
        } else {
            selectedTextStyle = R.style.GREY_TEXT_THEME_HREGULAR;
            unselectedTextStyle = R.style.GREY_TEXT_THEME_HREGULAR;
        }

        otherTab.setTextAppearance(selectedTextStyle);
        contactsTab.setTextAppearance(unselectedTextStyle);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden; an exception while
     * dismissing is logged and shown as a technical error.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Creates the dialog on first use and shows it only when hidden, so overlapping requests share
     * one dialog, and the first dismiss hides it for all of them.
     */
    final void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Drops the lists and request header along with the view; showPayeeDropdown treats null lists
     * as empty.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        requestJson = null;
        virAddrList = null;
        nameList = null;
        amountList = null;
        typeList = null;
        unusedList = null;
        bankList = null;
        accountNoListK = null;
        ifscList = null;
        statusList = null;
        flagList = null;
        payeeNameList = null;
        contactNameList = null;
        payeeUpiList = null;
        payeeMobileList = null;
        payeeArray = null;
        accountAttrList = null;
        accountAttrMap = null;


    }

    /**
     * Dismisses the account dialog when the screen pauses, except while the activity is finishing.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        if (!activity.isFinishing()) {
            if (accountListDialog != null && accountListDialog.isShowing()) {
                accountListDialog.dismiss();
            }
        }
    }

    /**
     * For request code 102, a granted first result opens the contacts flow and a denied one shows
     * contact_msg; an empty result, as after an interrupted prompt, does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactsPicker();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.contact_msg));

            }

        }
    }
}
