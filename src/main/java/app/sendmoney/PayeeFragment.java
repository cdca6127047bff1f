/*
 * Runs the Pay screen. onCreateView wires each view to FragmentClickListener and the other
 * listener objects by an integer kind, and those call back into the static methods here with the
 * fragment as their first argument. All network work goes through send, which wraps a body with
 * MandateRequests.envelope, picks a request class by reply kind and queues it;
 * PayeeResponseDispatcher hands each reply to one handler, and that handler unwraps it with
 * okReply. Shared fields link the steps: the payee lists feed filterPayees, and account and
 * payerVirAddr feed the payee check and openSendMoney. pinData, keyIndex and keyCode must be set
 * before an approval body is built, and most user actions call sessionExpired first.
 */
package app.sendmoney;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.vellanix.otheroptions.TermsConditionFragment;
import com.vellanix.utility.PinEntryEdittext;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.approval.PendingApprovalFragment;
import app.billpay.AccountPickerAdapter;
import app.billpay.ItemTouchHandler;
import app.collections.Ref;
import app.mandate.MandateRequests;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * The Pay screen. Without arguments the user names a payee (a UPI ID typed or picked from the
 * saved payees, recent payees and registered phone contacts, or a mobile number of a registered
 * contact), an amount and one of the own accounts, and the payee is verified before
 * ConfirmationFragment is opened. With className "ConfirmCollect" it answers a pending request of
 * type "Collect" or "Mandate": the UPI PIN is captured and the request is paid or the mandate
 * approved. Replies come through PayeeResponseDispatcher by kind: 0 ViewRegAccnts, 1 ListRegPayee,
 * 2 TxnList (recent payees), 3 ReqValAddress of the typed payee, 4 ReqValAddress before an approval,
 * 5 SpamCollectBlock, 6 ContactList, 7 Mandate, 8 ConfirmCollectMoney.
 */
public final class PayeeFragment extends Fragment {

    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int CONTACTS_REQUEST = 102;

    private AutoCompleteTextView payeeInput;
    private EditText amountInput, remarksInput;
    private TextView pageTitle, verifiedNameView, verifyLink, payeeErrorView, amountErrorView, remarksErrorView,
            accountText, bankNameText, retryText, contactMessage, expiryText, mandateText;
    private View approveLayout, payLayout;
    private Button sendButton;
    private Dialog accountDialog, pinDialog, messageDialog;
    private WaitDialog progressDialog;
    /**
     * Main-looper handler: when the payee text is a mobile number, onProceedClicked and
     * validateVpa post a DeferredRunnable (kind 0 or 1) here instead of handling it inline.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One library instance, used both by askLibraryPin and through getNpciLibrary.
     */
    private final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();

    /** "list" once a suggestion has been picked, "" while the payee is being typed. */
    private String payeeInputMode = "";
    /**
     * True after a successful ReqValAddress reply or a picked suggestion, and cleared by
     * resetPayeeInputMode. When it is true, onProceedClicked skips the payee check.
     */
    private boolean payeeVerified;
    /** "verify" shows the verified name only, "pay" goes on to the confirmation. */
    private String verifyMode = "verify";
    /**
     * payeeCode starts as "0000", is set from a check reply or the arguments, and is reset by
     * pickPayee. pendingMobile is the number waiting for a ContactList reply.
     */
    private String payeeName, payeeCode = "0000", pendingMobile;
    /**
     * Action to resume after a mobile lookup: 0 proceeds to payment, 1 only verifies.
     */
    private int pendingAction;
    /**
     * Set by the first loadContacts run, so onContactsUpdated does not read the phone book again
     * on every touch.
     */
    private boolean contactsLoaded;

    /**
     * accounts, accountNumbers and bankNames are parallel: index i in each describes the same
     * account. The dialog adapter shows the last two, and a tapped position indexes accounts.
     */
    private final ArrayList<JSONObject> accounts = new ArrayList<>();
    private final ArrayList<String> accountNumbers = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();
    /**
     * The paying account; it stays null until a ViewRegAccnts reply succeeds, and the payee check
     * and openSendMoney test for that.
     */
    private JSONObject account;
    /**
     * DefaultVirAddr of the ViewRegAccnts reply. It is sent as payer_addr and is left out of the
     * recent payees.
     */
    private String payerVirAddr;

    /**
     * Saved and recent entries are {UPI ID, name}; contacts are {UPI ID, name, mobile}. The
     * matched lists hold the current suggestions, payees first, and onPayeeSelected relies on that
     * order to map a dropdown position.
     */
    private final ArrayList<String[]> savedPayees = new ArrayList<>();
    private final ArrayList<String[]> recentPayees = new ArrayList<>();
    private final ArrayList<String[]> contacts = new ArrayList<>();
    private final ArrayList<String[]> matchedPayees = new ArrayList<>();
    private final ArrayList<String[]> matchedContacts = new ArrayList<>();

    // Answer of a pending request (arguments of CollectApproveListener).
    private String requestType, txnType, orgTxnId, umn, requesterVpa, requesterName, sendAmount, sendRemarks,
            expDate, invoiceUrl, payerCode, pinLength, accStatus, ownAccNo, ownVirAddr, ownBankName;
    /**
     * The whole arguments Bundle of a mandate request, kept so that confirmMandateWithPin can read
     * mandateName and frequency.
     */
    private Bundle mandate;

    /**
     * Sent as Pin, data_ki and data_code. onusPin sets them (with empty key fields) or the setters
     * below do, and clearPinData empties them after a reply or a cancel.
     */
    private String pinData, keyIndex, keyCode;
    /**
     * A header that the next send uses in place of a new one and then clears, so it applies to one
     * request only.
     */
    private JSONObject storeHeaders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the session window that sessionExpired later measures.
        AppUtils2.saveCurrentTimestamp(getActivity());
        View root = inflater.inflate(R.layout.sendmoney_payee, container, false);
        pageTitle = root.findViewById(R.id.textView_pagetitle);
        payeeInput = root.findViewById(R.id.edittxt_input_vpa);
        verifiedNameView = root.findViewById(R.id.verifiedname);
        verifyLink = root.findViewById(R.id.verify);
        payeeErrorView = root.findViewById(R.id.upiid_error);
        amountInput = root.findViewById(R.id.edittxt_input_amount);
        amountErrorView = root.findViewById(R.id.amnt_error);
        remarksInput = root.findViewById(R.id.edittxt_input_remarks);
        remarksErrorView = root.findViewById(R.id.remarks_error);
        accountText = root.findViewById(R.id.debitacc_text);
        bankNameText = root.findViewById(R.id.bankName);
        retryText = root.findViewById(R.id.retry_text);
        contactMessage = root.findViewById(R.id.contact_msg);
        expiryText = root.findViewById(R.id.textview_ExpDate);
        mandateText = root.findViewById(R.id.mandate_details);
        approveLayout = root.findViewById(R.id.approvelay);
        payLayout = root.findViewById(R.id.paylay);
        sendButton = root.findViewById(R.id.send_btn);

        // The number given to each FragmentClickListener selects the action that listener runs, so
        // these numbers must match its dispatch.
        root.findViewById(R.id.payeeparent).setOnClickListener(new FragmentClickListener(this, 0));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new FragmentClickListener(this, 7));
        sendButton.setOnClickListener(new FragmentClickListener(this, 1));
        root.findViewById(R.id.changeacc).setOnClickListener(new FragmentClickListener(this, 3));
        root.findViewById(R.id.blockvpa).setOnClickListener(new FragmentClickListener(this, 4));
        root.findViewById(R.id.viewInvoiceTxt).setOnClickListener(new FragmentClickListener(this, 5));
        amountInput.setOnClickListener(new FragmentClickListener(this, 6));
        root.findViewById(R.id.clear_vpa).setOnClickListener(new FragmentClickListener(this, 8));
        retryText.setOnClickListener(new FragmentClickListener(this, 10));
        root.findViewById(R.id.debitacclay).setOnClickListener(new FragmentClickListener(this, 11));
        root.findViewById(R.id.contactsImg).setOnClickListener(new FragmentClickListener(this, 12));
        contactMessage.setOnClickListener(new FragmentClickListener(this, 13));
        verifyLink.setOnClickListener(new FragmentClickListener(this, 15));
        root.findViewById(R.id.pay_btn).setOnClickListener(new FragmentClickListener(this, 18));

        // Suggestions are filtered here, not by the adapter, so the view never filters by itself.
        payeeInput.setThreshold(1000);
        payeeInput.addTextChangedListener(new EmailTextWatcher(this));
        payeeInput.setOnItemClickListener(new ItemClickListener(this, 0));
        payeeInput.setOnFocusChangeListener(new FragmentFocusListener(this, 0));
        payeeInput.setOnTouchListener(new FragmentTouchListener(this, 0));

        Bundle args = getArguments();
        // In ConfirmCollect mode only the given request is shown: no own accounts, saved payees,
        // recent payees or contacts are fetched.
        if (args != null && "ConfirmCollect".equalsIgnoreCase(args.getString("className"))) {
            readRequest(args);
        } else {
            pageTitle.setText(getString(R.string.sendmoney));
            approveLayout.setVisibility(View.GONE);
            verifiedNameView.setVisibility(View.INVISIBLE);
            verifyLink.setVisibility(View.GONE);
            loadAccounts();
            // Both list replies use okReply in quiet mode and show no progress dialog, so a
            // failure here simply leaves that suggestion source empty.
            send("ListRegPayee", fields("TypeInd", "VIR"), 1, 4);
            send("TxnList", fields("StartDate", "", "EndDate", "", "Count", "0"), 2, 4);
            // Without the permission the contacts stay unread until it is granted through
            // requestContactsPermission or onRequestPermissionsResult.
            if (hasContactsPermission()) {
                loadContacts();
            }
        }
        return root;
    }

    /** Fills the screen with the pending request to be paid or approved. */
    private void readRequest(Bundle args) {
        requestType = args.getString("type");
        requesterVpa = args.getString("payeeVpa");
        requesterName = args.getString("payeeName");
        sendAmount = args.getString("sendAmount");
        sendRemarks = args.getString("sendRemarks");
        ownAccNo = args.getString("selectedaccnum");
        ownVirAddr = args.getString("selectedviraddr");
        orgTxnId = args.getString("orgtxnId");
        expDate = args.getString("expDate");
        pinLength = args.getString("pinLength");
        accStatus = args.getString("accStatus");
        ownBankName = args.getString("bankName");
        invoiceUrl = args.getString("invoiceURL");
        txnType = args.getString("txnType");
        umn = args.getString("UMN");
        payerCode = args.getString("payerCode");
        // A missing payeeCode argument keeps the default "0000".
        if (args.getString("payeeCode") != null) {
            payeeCode = args.getString("payeeCode");
        }
        // A mandate may carry its amount and remarks under "amount" and "remarks". These override
        // sendAmount and sendRemarks when present.
        if ("Mandate".equalsIgnoreCase(requestType)) {
            mandate = args;
            if (args.getString("amount") != null) {
                sendAmount = args.getString("amount");
            }
            if (args.getString("remarks") != null) {
                sendRemarks = args.getString("remarks");
            }
            mandateText.setVisibility(View.VISIBLE);
            // Three lines: name, frequency, then "start - end". A missing value shows as the text
            // "null", because string concatenation prints null that way.
            mandateText.setText(args.getString("mandateName") + "\n" + args.getString("frequency") + "\n"
                    + args.getString("startDate") + " - " + args.getString("endDate"));
        } else {
            mandateText.setVisibility(View.GONE);
        }
        pageTitle.setText(getString(R.string.approverequest));
        payLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        approveLayout.setVisibility(View.VISIBLE);
        // "list" keeps refreshPayeeSuggestions from opening the dropdown. Disabling the fields
        // makes onContactsUpdated, onResetClicked and onAmountEntered leave the payee alone.
        payeeInputMode = "list";
        verifiedNameView.setVisibility(View.VISIBLE);
        verifiedNameView.setText(requesterName);
        payeeInput.setText(requesterVpa);
        payeeInput.setEnabled(false);
        amountInput.setText(sendAmount);
        amountInput.setEnabled(false);
        remarksInput.setText(sendRemarks);
        remarksInput.setEnabled(false);
        expiryText.setText(expDate);
        // Only the last four digits of the account number are shown.
        accountText.setText(AppUtils2.maskAllButLastFour(ownAccNo));
        bankNameText.setText(ownBankName);
    }

    // ----- requests -----

    private static JSONObject fields(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Reads alternating key and value, and a null value becomes "". For example,
            // fields("Count", "0", "X") gives {"Count":"0"}, because the trailing key has no
            // partner and the loop test i + 1 < length drops it.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return object;
    }

    /**
     * Sends one UPI operation with the header of storeHeaders (or a new one); kind picks the reply
     * handler of PayeeResponseDispatcher and errorKind the error handling of ResponseErrorListener.
     */
    private void send(String operation, JSONObject body, int kind, int errorKind) {
        try {
            // Without a network connection the request is dropped with a message, and no reply
            // handler runs.
            if (!AppUtils2.isNetworkConnected(getActivity())) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                return;
            }
            // storeHeaders is cleared before any check, so a send that stops early does not reuse
            // it later.
            JSONObject header = storeHeaders != null ? storeHeaders : AppUtils2.buildRequestHeader(getActivity());
            storeHeaders = null;
            // A header without MobileNo, or with an empty one, stops the request before it is
            // queued or the dialog is shown.
            if (!header.has("MobileNo") || header.getString("MobileNo").length() == 0) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                return;
            }
            Ref<JSONObject> ref = new Ref<>();
            ref.value = MandateRequests.envelope(getActivity(), header, operation, body);
            // The header's MsgId goes to the dispatcher, which returns it with the reply so that
            // okReply can pass it to MandateRequests.reply.
            PayeeResponseDispatcher listener = new PayeeResponseDispatcher(this, header.getString("MsgId"), kind);
            ResponseErrorListener errorListener = new ResponseErrorListener(this, errorKind);
            JsonObjectRequest request;
            // Each reply kind has its own request class. Kind 8, and any other number not listed,
            // uses UpiJsonRequestMh.
            switch (kind) {
                case 0: request = new PayeeAccountsRequest(ref, listener, errorListener); break;
                case 1: request = new UpiJsonRequestAlt(ref, listener, errorListener); break;
                case 2: request = new UpiJsonRequestB(ref, listener, errorListener); break;
                case 3: request = new UpiJsonRequestC(ref, listener, errorListener); break;
                case 4: request = new UpiJsonRequestMa(ref, listener, errorListener); break;
                case 5: request = new UpiJsonRequestMb(ref, listener, errorListener); break;
                case 6: request = new UpiJsonRequestMd(ref, listener, errorListener); break;
                case 7: request = new UpiJsonRequestMg(ref, listener, errorListener); break;
                default: request = new UpiJsonRequestMh(ref, listener, errorListener); break;
            }
            // Replies of the silent list requests come without a progress dialog.
            if (kind != 1 && kind != 2 && kind != 6) {
                // The wait dialog is created once and reused; okReply dismisses it on every reply
                // it handles.
                if (progressDialog == null) {
                    progressDialog = WaitDialog.createDialog(getActivity());
                }
                progressDialog.show();
            }
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            // Any exception, such as a missing MsgId in the header, is logged and nothing is
            // queued.
            AppUtils2.logError(e);
        }
    }

    /** The "return" object of a reply when its ResCode is "000", else null. */
    private JSONObject okReply(String msgId, JSONObject response, boolean quiet) {
        // Dismisses first, so every reply that passes through here closes the wait dialog whatever
        // its outcome.
        dismissProgressDialog();
        JSONObject ret = MandateRequests.reply(response, msgId);
        // "000" is the only success code. Any other code returns null, and in non-quiet mode the
        // reply's description is shown; an empty description or the literal "anyType{}" is
        // replaced by the generic network message.
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        if (!quiet) {
            String desc = MandateRequests.desc(ret);
            AppUtils2.showSnackbar(getActivity(), desc.isEmpty() || desc.equals("anyType{}")
                    ? AppUtils2.getNetworkErrorMessage(getActivity()) : desc);
        }
        return null;
    }

    /**
     * Normalises a list field that may be an array, a single object, or either of those wrapped
     * one level under inner. With inner "Acc", {"AccList":{"Acc":{…}}} gives a one-element array
     * and {"AccList":{"Acc":[a,b]}} gives [a,b]; a missing field or a string gives an empty array.
     */
    private static JSONArray array(JSONObject parent, String name, String inner) {
        Object value = parent.opt(name);
        if (value instanceof JSONObject && inner != null) {
            value = ((JSONObject) value).opt(inner);
        }
        if (value instanceof JSONObject) {
            return new JSONArray().put(value);
        }
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    /**
     * Hides the retry link while loading; onRegistrationResponse shows it again when the reply
     * fails or has no accounts.
     */
    private void loadAccounts() {
        retryText.setVisibility(View.GONE);
        send("ViewRegAccnts", new JSONObject(), 0, 0);
    }

    /**
     * Returns true, after sending the user to login, when AppUtils2 reports the stored timestamp
     * as stale. Otherwise it refreshes the timestamp, so each accepted action extends the session.
     */
    private boolean sessionExpired() {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return true;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        return false;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** "Collect" or "Mandate" when a pending request is answered, else null. */
    public String getUserId() {
        return requestType;
    }

    public NPCICommonLibrary getNpciLibrary() {
        return npciLibrary;
    }

    // ----- payee suggestions -----

    private boolean hasContactsPermission() {
        // Checks only; the prompt is raised in requestContactsPermission.
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the phone contacts and asks which of their numbers are registered for UPI. */
    private void loadContacts() {
        // Each number is reduced to its digits and its last ten are kept as "digits:name". For
        // example, "+1 (555) 010-0000" gives 15550100000 and then "5550100000:name"; numbers with
        // fewer than ten digits are skipped.
        JSONArray numbers = new JSONArray();
        Cursor cursor = requireActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
                if (digits.length() >= 10) {
                    numbers.put(digits.substring(digits.length() - 10) + ":" + name);
                }
            }
            cursor.close();
        }
        // Set even when the cursor is null or no number qualified, so the phone book is not read
        // again.
        contactsLoaded = true;
        contactMessage.setVisibility(View.GONE);
        // No request is sent when no number qualified. The ContactList reply (kind 6) fills
        // contacts quietly, because pendingMobile is null here.
        if (numbers.length() > 0) {
            try {
                JSONObject body = new JSONObject();
                body.put("contactList", numbers);
                send("ContactList", body, 6, 9);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }

    /**
     * Case-insensitive substring test on every field of an entry. "ann" matches a name "Joanne",
     * and an empty text matches any entry with a non-null field.
     */
    private static boolean matches(String[] entry, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String part : entry) {
            if (part != null && part.toLowerCase(Locale.ROOT).contains(lower)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Label order is matchedPayees then matchedContacts; onPayeeSelected maps a tapped position
     * back through that same order. A new adapter is built on each call, and the dropdown opens
     * only with focus and at least one label.
     */
    private void showSuggestions() {
        ArrayList<String> labels = new ArrayList<>();
        for (String[] entry : matchedPayees) {
            labels.add(entry[1] + "\n" + entry[0]);
        }
        for (String[] entry : matchedContacts) {
            labels.add(entry[1] + " (" + entry[2] + ")\n" + entry[0]);
        }
        payeeInput.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, labels));
        if (!labels.isEmpty() && payeeInput.hasFocus()) {
            payeeInput.showDropDown();
        }
    }

    /**
     * Clears only the matched list; the adapter keeps showing its labels until the next
     * showSuggestions or clearContactSuggestions.
     */
    public void clearContactList() {
        matchedContacts.clear();
    }

    public void clearPayeeSuggestions() {
        matchedPayees.clear();
    }

    /**
     * Empties the dropdown itself by installing an empty adapter.
     */
    public void clearContactSuggestions() {
        payeeInput.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>()));
        payeeInput.dismissDropDown();
    }

    /**
     * Saved and recent payees, then registered contacts, whose UPI ID, name or number hold text.
     * While a tapped suggestion's label replaces the text, the shown list stays for the tap to read.
     */
    static void filterPayees(PayeeFragment f, String text) {
        // Leaving the matched lists untouched during completion keeps a tapped position pointing
        // at the right entry when onPayeeSelected reads it.
        if (f.payeeInput.isPerformingCompletion()) {
            return;
        }
        f.matchedPayees.clear();
        f.matchedContacts.clear();
        // seen deduplicates by exact UPI ID across all sources, and the first source wins. A saved
        // payee therefore hides the same ID in recent payees and contacts.
        ArrayList<String> seen = new ArrayList<>();
        for (ArrayList<String[]> list : new ArrayList[]{f.savedPayees, f.recentPayees}) {
            for (String[] entry : list) {
                if (!seen.contains(entry[0]) && matches(entry, text)) {
                    seen.add(entry[0]);
                    f.matchedPayees.add(entry);
                }
            }
        }
        for (String[] entry : f.contacts) {
            if (!seen.contains(entry[0]) && matches(entry, text)) {
                seen.add(entry[0]);
                f.matchedContacts.add(entry);
            }
        }
        f.showSuggestions();
    }

    static void refreshPayeeSuggestions(PayeeFragment f) {
        // A picked payee or an unfocused field shows no suggestions.
        if (!f.payeeInput.hasFocus() || "list".equals(f.payeeInputMode)) {
            f.payeeInput.dismissDropDown();
            return;
        }
        filterPayees(f, f.payeeInput.getText().toString().trim());
    }

    /** A touch on a picked payee makes it editable again; it must then be verified anew. */
    static void onContactsUpdated(PayeeFragment f) {
        if (f.payeeInput.isEnabled() && "list".equals(f.payeeInputMode)) {
            resetPayeeInputMode(f);
            f.verifiedNameView.setVisibility(View.INVISIBLE);
            f.verifyLink.setVisibility(View.VISIBLE);
        }
        // Lets contacts load on a later touch when permission was granted after the screen opened.
        if (!f.contactsLoaded && f.hasContactsPermission()) {
            f.loadContacts();
        }
    }

    /**
     * A picked suggestion counts as verified without a ReqValAddress request, and its payee code
     * is reset to "0000".
     */
    private void pickPayee(String vpa, String name) {
        payeeInputMode = "list";
        payeeVerified = true;
        payeeName = name;
        payeeCode = "0000";
        verifiedNameView.setText(name);
        verifiedNameView.setVisibility(View.VISIBLE);
        payeeErrorView.setVisibility(View.GONE);
        payeeInput.setText(vpa);
        // Puts the cursor after the UPI ID that setText wrote.
        payeeInput.setSelection(payeeInput.getText().length());
        payeeInput.dismissDropDown();
    }

    /**
     * Maps a dropdown position to an entry. With 2 payees and 3 contacts shown, position 3 gives
     * matchedContacts.get(1).
     */
    static void onPayeeSelected(PayeeFragment f, int position) {
        if (f.sessionExpired()) {
            return;
        }
        String[] entry = position < f.matchedPayees.size() ? f.matchedPayees.get(position)
                : f.matchedContacts.get(position - f.matchedPayees.size());
        f.pickPayee(entry[0], entry[1]);
    }

    static String getPayeeInputMode(PayeeFragment f) {
        return f.payeeInputMode;
    }

    /**
     * payeeCode is not reset here; it keeps its last value until pickPayee or the next check
     * reply.
     */
    static void resetPayeeInputMode(PayeeFragment f) {
        f.payeeInputMode = "";
        f.payeeVerified = false;
        f.payeeName = null;
    }

    /** The verified payee name. */
    static View getBalanceView(PayeeFragment f) {
        return f.verifiedNameView;
    }

    /** The "verify" link. */
    static View getBalanceLabel(PayeeFragment f) {
        return f.verifyLink;
    }

    /**
     * With permission the contacts load at once; otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    static void requestContactsPermission(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        if (f.hasContactsPermission()) {
            f.loadContacts();
        } else {
            f.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST);
        }
    }

    /** After a refusal the permission can only be given in the app's settings. */
    static void requestContactsPermission2(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", f.requireActivity().getPackageName(), null));
        f.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read. A refusal shows contactMessage instead of loading.
        if (requestCode == CONTACTS_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                contactMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    static void onPayeeResponse(PayeeFragment f, String msgId, JSONObject response) {
        // A failed reply leaves the previous list untouched; a successful one replaces it. An
        // entry with no Type counts as VIR, and the name falls back to PayeeNickName.
        JSONObject ret = f.okReply(msgId, response, true);
        if (ret == null) {
            return;
        }
        f.savedPayees.clear();
        JSONArray list = array(ret, "PayeeList", "PayeeDetails");
        for (int i = 0; i < list.length(); i++) {
            JSONObject payee = list.optJSONObject(i);
            if (payee != null && "VIR".equalsIgnoreCase(payee.optString("Type", "VIR"))) {
                String name = payee.optString("PayeeName", payee.optString("PayeeNickName"));
                f.savedPayees.add(new String[]{payee.optString("VirAddr"), name});
            }
        }
    }

    static void onRecentListReceived(PayeeFragment f, String msgId, JSONObject response) {
        // Only the first transaction per UPI ID is kept, and addresses ending in ".npci" are
        // dropped. The own address is excluded only if the ViewRegAccnts reply has already set
        // payerVirAddr. The name falls back from PayeeName to payeeName to the UPI ID.
        JSONObject ret = f.okReply(msgId, response, true);
        if (ret == null) {
            return;
        }
        f.recentPayees.clear();
        ArrayList<String> seen = new ArrayList<>();
        JSONArray list = array(ret, "TxnList", "Transaction");
        for (int i = 0; i < list.length(); i++) {
            JSONObject txn = list.optJSONObject(i);
            String vpa = txn == null ? "" : txn.optString("PayeeVirAddr");
            // Only payments made by the user to a UPI ID are recent payees.
            if (!vpa.isEmpty() && !vpa.endsWith(".npci") && !vpa.equalsIgnoreCase(f.payerVirAddr) && !seen.contains(vpa)) {
                seen.add(vpa);
                f.recentPayees.add(new String[]{vpa, txn.optString("PayeeName", txn.optString("payeeName", vpa))});
            }
        }
    }

    /** Registered contacts come as RegList entries {mobNo, custName, upiId}. */
    static void onContactsReceived(PayeeFragment f, String msgId, JSONObject response) {
        // Errors are shown only for a mobile lookup the user started. pendingMobile is cleared
        // before the outcome is checked, so a failed lookup is not resumed later.
        JSONObject ret = f.okReply(msgId, response, f.pendingMobile == null);
        String mobile = f.pendingMobile;
        f.pendingMobile = null;
        if (ret == null) {
            return;
        }
        // Entries are only added, never removed, and a UPI ID already in contacts (compared
        // ignoring case) is skipped.
        JSONArray list = array(ret, "RegList", null);
        for (int i = 0; i < list.length(); i++) {
            JSONObject contact = list.optJSONObject(i);
            if (contact == null || contact.optString("upiId").isEmpty()) {
                continue;
            }
            String[] entry = {contact.optString("upiId"), contact.optString("custName"), contact.optString("mobNo")};
            boolean known = false;
            for (String[] old : f.contacts) {
                known |= old[0].equalsIgnoreCase(entry[0]);
            }
            if (!known) {
                f.contacts.add(entry);
            }
        }
        // Resumes the lookup that lookUpMobile started, with its stored action.
        if (mobile != null) {
            f.continueWithMobile(mobile, f.pendingAction);
        }
    }

    // ----- mobile number as payee -----

    private static boolean isMobile(String text) {
        // Ten digits starting with 6 to 9. "9876543210" matches; "5876543210" and "+919876543210"
        // do not.
        return text.matches("[6-9][0-9]{9}");
    }

    /**
     * Returns the first contact whose number, reduced to digits, ends with the typed one, so "+91
     * 98765 43210" matches "9876543210".
     */
    private String[] contactFor(String mobile) {
        for (String[] entry : contacts) {
            if (entry[2] != null && entry[2].replaceAll("[^0-9]", "").endsWith(mobile)) {
                return entry;
            }
        }
        return null;
    }

    /** A contact's UPI ID replaces the typed mobile number; action 0 then proceeds, 1 verifies. */
    private void continueWithMobile(String mobile, int action) {
        String[] entry = contactFor(mobile);
        // An unregistered number shows an error under the field, and the requested action is not
        // run.
        if (entry == null) {
            payeeErrorView.setVisibility(View.VISIBLE);
            payeeErrorView.setText(getString(R.string.mobilenotregistered));
            return;
        }
        pickPayee(entry[0], entry[1]);
        if (action == 0) {
            onProceedClicked(this);
        }
    }

    private void lookUpMobile(String mobile, int action) {
        // A number already in contacts is resolved without a request; otherwise a ContactList
        // request with the entry "mobile:mobile" is sent and onContactsReceived resumes.
        if (contactFor(mobile) != null) {
            continueWithMobile(mobile, action);
            return;
        }
        pendingMobile = mobile;
        pendingAction = action;
        JSONObject body = new JSONObject();
        try {
            body.put("contactList", new JSONArray().put(mobile + ":" + mobile));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        send("ContactList", body, 6, 9);
    }

    static void validateMobileAndProceed(PayeeFragment f) {
        // Action 0: resolve the mobile number, then continue as Proceed.
        f.lookUpMobile(f.payeeInput.getText().toString().trim(), 0);
    }

    static void validateMobileAndProceed2(PayeeFragment f) {
        // Action 1: resolve the mobile number and only show the verified name.
        f.lookUpMobile(f.payeeInput.getText().toString().trim(), 1);
    }

    // ----- payee check and pay -----

    /** The typed UPI ID, lower-cased after '@', or null after showing why it is not one. */
    private String checkedPayee() {
        // Clears any earlier payee error first; openSendMoney calls this again, so the check runs
        // a second time there. For example, "Ann.X@OkBank" becomes "Ann.X@okbank", "a@b@c" fails
        // the single-@ test, and "abc@" splits with limit -1 into ["abc",""] and fails.
        String text = payeeInput.getText().toString().trim();
        payeeErrorView.setVisibility(View.GONE);
        String error = null;
        if (text.isEmpty()) {
            error = getString(R.string.entervalidvpa);
        } else if (text.indexOf('@') != text.lastIndexOf('@')) {
            error = getString(R.string.oneatsymbolallowed);
        } else {
            String[] parts = text.split("@", -1);
            if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                error = getString(R.string.validvpaerror);
            } else {
                text = parts[0] + "@" + parts[1].toLowerCase(Locale.ROOT);
            }
        }
        if (error != null) {
            payeeErrorView.setVisibility(View.VISIBLE);
            payeeErrorView.setText(error);
            return null;
        }
        return text;
    }

    /**
     * payer_code is always "0000" here. The reply (kind 3) goes to handleBalanceResponse, and
     * verifyMode decides whether it goes on to the confirmation.
     */
    private void requestPayeeCheck(String vpa, String mode) {
        verifyMode = mode;
        send("ReqValAddress", fields("payer_addr", payerVirAddr, "PayerAccNo", account == null ? "" : account.optString("AccNo"),
                "AddrType", "VIR", "payer_code", "0000", "payee_addr", vpa), 3, 1);
    }

    static void validateVpa(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        AppUtils2.hideKeyboard(f.getActivity());
        if (isMobile(f.payeeInput.getText().toString().trim())) {
            // The lookup for a mobile number is posted to the handler rather than run inside this
            // click.
            f.handler.post(new DeferredRunnable(f, 1));
            return;
        }
        String vpa = f.checkedPayee();
        if (vpa != null) {
            f.requestPayeeCheck(vpa, "verify");
        }
    }

    /** Moving on to the amount verifies a complete, not yet verified UPI ID. */
    static void onAmountEntered(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        f.payeeInput.dismissDropDown();
        String text = f.payeeInput.getText().toString().trim();
        // This pattern accepts exactly the texts that checkedPayee accepts, so checkedPayee never
        // returns null in this call.
        if (!f.payeeVerified && f.payeeInput.isEnabled() && text.matches("[^@]+@[^@]+")) {
            f.requestPayeeCheck(f.checkedPayee(), "verify");
        }
    }

    /** Reply of ReqValAddress for the typed payee: the verified name, then the confirmation in "pay" mode. */
    static void handleBalanceResponse(PayeeFragment f, String msgId, JSONObject response) {
        // Quiet mode keeps the error out of the snackbar; it is shown under the payee field
        // instead, falling back to R.string.validvpaerror.
        JSONObject ret = f.okReply(msgId, response, true);
        if (ret == null) {
            String desc = MandateRequests.desc(MandateRequests.reply(response, msgId));
            f.payeeErrorView.setVisibility(View.VISIBLE);
            f.payeeErrorView.setText(desc.isEmpty() || desc.equals("anyType{}") ? f.getString(R.string.validvpaerror) : desc);
            return;
        }
        f.payeeVerified = true;
        f.payeeName = ret.optString("VerifiedName");
        // A reply without payeeCode uses "0000".
        f.payeeCode = ret.optString("payeeCode", "0000");
        f.verifiedNameView.setVisibility(View.VISIBLE);
        f.verifiedNameView.setText(f.payeeName);
        f.verifyLink.setVisibility(View.GONE);
        if ("pay".equals(f.verifyMode)) {
            openSendMoney(f);
        }
    }

    /**
     * All three fields are checked before returning, so every error shows at once. Amount "12.5"
     * or ".5" passes; "12.345" fails the two-decimal pattern; "0.00" fails the zero test.
     * Double.parseDouble runs only after the pattern has passed.
     */
    static void onProceedClicked(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        AppUtils2.hideKeyboard(f.getActivity());
        if (isMobile(f.payeeInput.getText().toString().trim())) {
            f.handler.post(new DeferredRunnable(f, 0));
            return;
        }
        String vpa = f.checkedPayee();
        boolean valid = vpa != null;
        String amount = f.amountInput.getText().toString().trim();
        f.amountErrorView.setVisibility(View.GONE);
        f.remarksErrorView.setVisibility(View.GONE);
        String amountError = null;
        if (amount.isEmpty() || amount.equals(".")) {
            amountError = f.getString(R.string.plsenteramount);
        } else if (!amount.matches("\\d*\\.?\\d{0,2}") || Double.parseDouble(amount) == 0) {
            amountError = f.getString(R.string.validamounterror);
        } else {
            // capLimit applies only when it is a plain decimal. With cap "5000", amount "5000.01"
            // shows the max_amount text followed by 5000.
            String cap = AppUtils2.getPrefValue(f.getActivity(), "capLimit");
            if (cap != null && cap.matches("\\d+(\\.\\d+)?") && Double.parseDouble(amount) > Double.parseDouble(cap)) {
                amountError = f.getString(R.string.max_amount) + " " + cap;
            }
        }
        if (amountError != null) {
            valid = false;
            f.amountErrorView.setVisibility(View.VISIBLE);
            f.amountErrorView.setText(amountError);
        }
        String remarks = f.remarksInput.getText().toString().trim();
        if (!remarks.isEmpty() && !AppUtils2.notContainsAmpersand(remarks)) {
            valid = false;
            f.remarksErrorView.setVisibility(View.VISIBLE);
            f.remarksErrorView.setText(f.getString(R.string.remarkscheck));
        }
        if (!valid) {
            return;
        }
        // Order: an account must exist, then an own UPI ID. A verified payee goes straight to the
        // confirmation; otherwise a check in "pay" mode opens it when the reply succeeds.
        if (f.account == null) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetacc));
        } else if (f.payerVirAddr == null || f.payerVirAddr.isEmpty()) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.novpacreated));
        } else if (f.payeeVerified) {
            openSendMoney(f);
        } else {
            f.requestPayeeCheck(vpa, "pay");
        }
    }

    /**
     * Reads the first CredsAllowed entry whose subType or dType is MPIN. Without one it falls back
     * to the account itself: field "dLength" reads "DLength", and any other field reads "DType". A
     * missing value gives "".
     */
    private static String credential(JSONObject account, String field) {
        JSONArray creds = array(account.optJSONObject("CredList") == null ? new JSONObject() : account.optJSONObject("CredList"),
                "CredsAllowed", null);
        for (int i = 0; i < creds.length(); i++) {
            JSONObject cred = creds.optJSONObject(i);
            if (cred != null && ("MPIN".equalsIgnoreCase(cred.optString("subType")) || "MPIN".equalsIgnoreCase(cred.optString("dType")))) {
                return cred.optString(field);
            }
        }
        return account.optString(field.equals("dLength") ? "DLength" : "DType");
    }

    /** Opens the confirmation with the same arguments as the quick-pay screens. */
    static void openSendMoney(PayeeFragment f) {
        // An account is required; checkedPayee recomputes the payee from the field, and empty
        // remarks are sent as "UPI".
        if (f.account == null) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetacc));
            return;
        }
        String amount = f.amountInput.getText().toString().trim();
        String remarks = f.remarksInput.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("nickName", "");
        bundle.putString("payeeVpa", f.checkedPayee());
        bundle.putString("amount", amount);
        bundle.putString("payerAcc", f.account.optString("AccNo"));
        bundle.putString("payerVirAddr", f.payerVirAddr);
        bundle.putString("payerName", f.account.optString("VerifiedName"));
        bundle.putString("remarks", remarks.isEmpty() ? "UPI" : remarks);
        bundle.putString("accStatus", f.account.optString("AccStatus"));
        bundle.putString("payerBank", f.account.optString("BankName"));
        bundle.putString("PaymentFlow", "Normal");
        bundle.putString("Pin_Length", credential(f.account, "dLength"));
        bundle.putString("Pin_Type", credential(f.account, "dType"));
        bundle.putString("payeeAddressType", "VIR");
        bundle.putString("PayeeName", f.payeeName);
        // "Y" only when the payee came from a suggestion or a contact lookup.
        bundle.putString("beneFlag", "list".equals(f.payeeInputMode) ? "Y" : "N");
        bundle.putString("payeeAcc", "");
        bundle.putString("payeeCode", f.payeeCode);
        ConfirmationFragment confirmation = new ConfirmationFragment();
        confirmation.setArguments(bundle);
        FragmentManager fm = f.getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setReorderingAllowed(true);
        String navFlow = AppUtils2.getPrefValue(f.getActivity(), "navFlow");
        // The COLLECT_NOTIFY navigation flow places the confirmation in container1; every other
        // flow uses container.
        transaction.replace(navFlow != null && navFlow.equalsIgnoreCase("COLLECT_NOTIFY") ? R.id.container1 : R.id.container, confirmation);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    static void onResetClicked(PayeeFragment f) {
        // A disabled field (ConfirmCollect mode) is never cleared.
        if (f.sessionExpired() || !f.payeeInput.isEnabled()) {
            return;
        }
        resetPayeeInputMode(f);
        f.payeeInput.setText("");
        f.payeeErrorView.setVisibility(View.GONE);
        f.verifiedNameView.setVisibility(View.INVISIBLE);
    }

    // ----- own accounts -----

    /** Reply of ViewRegAccnts: the accounts, the default one and the default UPI ID. */
    static void onRegistrationResponse(PayeeFragment f, String msgId, JSONObject response) {
        // Unlike the list replies this one is not quiet, so a failure is shown as well as the
        // retry link.
        JSONObject ret = f.okReply(msgId, response, false);
        if (ret == null) {
            f.retryText.setVisibility(View.VISIBLE);
            return;
        }
        f.payerVirAddr = ret.optString("DefaultVirAddr");
        f.accounts.clear();
        f.accountNumbers.clear();
        f.bankNames.clear();
        JSONArray list = array(ret, "AccList", "Acc");
        for (int i = 0; i < list.length(); i++) {
            JSONObject acc = list.optJSONObject(i);
            if (acc != null) {
                f.accounts.add(acc);
                f.accountNumbers.add(acc.optString("AccNo"));
                f.bankNames.add(acc.optString("BankName"));
            }
        }
        if (f.accounts.isEmpty()) {
            f.retryText.setVisibility(View.VISIBLE);
            return;
        }
        // The last account flagged DefaultAcc "Y" wins, and the first is used when none is
        // flagged. With flags N, Y, Y the third account is chosen.
        int chosen = 0;
        for (int i = 0; i < f.accounts.size(); i++) {
            if ("Y".equalsIgnoreCase(f.accounts.get(i).optString("DefaultAcc"))) {
                chosen = i;
            }
        }
        f.selectAccount(chosen);
    }

    private void selectAccount(int position) {
        account = accounts.get(position);
        accountText.setText(AppUtils2.maskAllButLastFour(account.optString("AccNo")));
        bankNameText.setText(account.optString("BankName"));
        // MBEBA "N" only warns that no UPI PIN is set; the account is still selected.
        if ("N".equalsIgnoreCase(account.optString("MBEBA"))) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.noupipin));
        }
    }

    /** A tap in the account list picks the paying account. */
    static void onPayeeSelected2(PayeeFragment f, int position) {
        // Positions outside the list are ignored, and the dialog stays open.
        if (position < 0 || position >= f.accounts.size()) {
            return;
        }
        f.selectAccount(position);
        dismissDialog(f);
    }

    static void onAccountsChecked(PayeeFragment f) {
        if (!f.sessionExpired()) {
            f.loadAccounts();
        }
    }

    /**
     * In request mode the account is fixed. With no accounts they are fetched again, exactly one
     * gives no choice, and more than one opens the list.
     */
    static void checkAccountsCount(PayeeFragment f) {
        if (f.requestType != null) {
            return;
        }
        if (f.accounts.isEmpty()) {
            onAccountsChecked(f);
        } else if (f.accounts.size() > 1) {
            showAccountListDialog(f);
        }
    }

    static void showAccountListDialog(PayeeFragment f) {
        if (f.sessionExpired() || f.accounts.isEmpty() || f.requestType != null) {
            return;
        }
        // A new dialog is built on each call. The current account number is passed to the adapter;
        // taps go through ItemTouchHandler with ResponseErrorListener kind 8, and the close icon
        // uses kind 17.
        f.accountDialog = new Dialog(f.requireActivity());
        f.accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        f.accountDialog.setContentView(R.layout.acclistdialog);
        f.accountDialog.getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView list = f.accountDialog.findViewById(R.id.acclistview);
        list.setLayoutManager(new LinearLayoutManager(f.getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(new AccountPickerAdapter(f.requireActivity(), f.accountNumbers, f.bankNames,
                f.account == null ? "" : f.account.optString("AccNo"), "", ""));
        list.addOnItemTouchListener(new ItemTouchHandler(f.requireActivity(), new ResponseErrorListener(f, 8)));
        f.accountDialog.findViewById(R.id.closeicon).setOnClickListener(new FragmentClickListener(f, 17));
        f.accountDialog.show();
    }

    static void dismissDialog(PayeeFragment f) {
        if (f.accountDialog != null && f.accountDialog.isShowing()) {
            f.accountDialog.dismiss();
        }
    }

    // ----- answering a pending request -----

    private void showMessageDialog(String message, int okKind, boolean withCancel) {
        // Not cancelable, so only its buttons close it. okKind 3 goes through ClickDispatcher with
        // the activity; any other number goes to FragmentClickListener; cancel always uses kind
        // 19.
        messageDialog = new Dialog(requireActivity());
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.custom_dialog_to_menu);
        messageDialog.setCancelable(false);
        ((TextView) messageDialog.findViewById(R.id.textView1_description)).setText(message);
        Button ok = messageDialog.findViewById(R.id.button_ok);
        Button cancel = messageDialog.findViewById(R.id.button_cancel);
        if (okKind == 3) {
            ok.setOnClickListener(new com.vellanix.controller.ClickDispatcher(3, this, getActivity()));
        } else {
            ok.setOnClickListener(new FragmentClickListener(this, okKind));
        }
        cancel.setVisibility(withCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new FragmentClickListener(this, 19));
        messageDialog.show();
    }

    static void dismissSessionDialog(PayeeFragment f) {
        if (f.messageDialog != null && f.messageDialog.isShowing()) {
            f.messageDialog.dismiss();
        }
    }

    /** Closes the result message and goes back to the list of pending requests. */
    static void onSessionTimeoutDismissed(PayeeFragment f) {
        // getFragmentManager is null once the fragment is detached; otherwise one back stack entry
        // is popped.
        dismissSessionDialog(f);
        FragmentManager fm = f.getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /** Asks before the requester's UPI ID is blocked. */
    static void showBlockVpaDialog(PayeeFragment f) {
        // Asks only when a requester exists. The OK button uses ClickDispatcher kind 3.
        if (!f.sessionExpired() && f.requesterVpa != null) {
            f.showMessageDialog(f.getString(R.string.blockvpaconfirm) + " " + f.requesterVpa, 3, true);
        }
    }

    /** Yes on the block question: SpamCollectBlock of the requester. */
    public static void onSessionDialog(PayeeFragment f, Context context) {
        // Checks the session through the given context, because the caller passes the activity;
        // the reply is kind 5 with error kind 7.
        dismissSessionDialog(f);
        if (AppUtils2.isTimestampStale5Min(context)) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(context);
        f.send("SpamCollectBlock", fields("blockFlag", "Y", "payee_addr", f.requesterVpa), 5, 7);
    }

    static void handleMandateResponse(PayeeFragment f, String msgId, JSONObject response) {
        // A failed reply has already been shown by okReply. On success the reply's description is
        // shown, or R.string.vpablocked, and OK uses kind 16.
        JSONObject ret = f.okReply(msgId, response, false);
        if (ret != null) {
            String desc = MandateRequests.desc(ret);
            f.showMessageDialog(desc.isEmpty() ? f.getString(R.string.vpablocked) : desc, 16, false);
        }
    }

    static void openTermsConditions(PayeeFragment f) {
        if (f.sessionExpired()) {
            return;
        }
        Bundle bundle = new Bundle();
        // With an invoice URL the terms screen opens in its invoice flow on that URL; without one
        // it gets empty arguments.
        if (!TextUtils.isEmpty(f.invoiceUrl)) {
            bundle.putString("flow", "invoice");
            bundle.putString("loadURL", f.invoiceUrl);
        }
        TermsConditionFragment terms = new TermsConditionFragment();
        terms.setArguments(bundle);
        FragmentTransaction transaction = f.getParentFragmentManager().beginTransaction();
        transaction.replace(f.getId(), terms);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Pay on a pending request: asks once more with the amount and the requester. */
    static void checkBeforeProceed(PayeeFragment f) {
        // An empty own account stops here. The question shows R.string.rupee with the amount, then
        // the requester's name or, if that is empty, the UPI ID; OK uses kind 2.
        if (f.sessionExpired()) {
            return;
        }
        if (f.ownAccNo == null || f.ownAccNo.isEmpty()) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetacc));
            return;
        }
        f.showMessageDialog(f.getString(R.string.rupee) + f.sendAmount + " " + f.getString(R.string.to) + " "
                + (TextUtils.isEmpty(f.requesterName) ? f.requesterVpa : f.requesterName), 2, true);
    }

    /** Captures the UPI PIN: the in-app dialog for on-us accounts, else the NPCI library. */
    static void validateAndSubmit(PayeeFragment f) {
        dismissSessionDialog(f);
        if (f.sessionExpired()) {
            return;
        }
        // The PIN length must be all digits and above 3. "4" and "6" pass; "3", "" and null stop
        // with a message.
        if (f.pinLength == null || !f.pinLength.matches("\\d+") || Integer.parseInt(f.pinLength) <= 3) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetpinlength));
            return;
        }
        try {
            if ("ONUS".equalsIgnoreCase(f.accStatus)) {
                f.showPinDialog();
                return;
            }
            MainActivity.isValidated = true;
            // For other banks both stored key dates must exist before the library PIN entry can
            // open. new Handler() binds the receiver to the calling thread's looper.
            if (AppUtils2.getKeysLoadedDate(f.getActivity()) == null || AppUtils2.getSavedDate(f.getActivity()) == null) {
                AppUtils2.showSnackbar(f.getActivity(), AppUtils2.getKeysErrorMessage(f.getActivity()));
                return;
            }
            AppUtils2.askLibraryPin(f.getActivity(), f.npciLibrary, f.ownAccNo, f.ownBankName, f.pinLength,
                    new UpiPinResultReceiver(f, new Handler()));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void showPinDialog() {
        // Mandate actions other than EXECUTION are confirmed; the rest are paid.
        boolean confirm = "Mandate".equalsIgnoreCase(requestType) && !"EXECUTION".equalsIgnoreCase(txnType);
        // The lambda builds the submit listener of the PIN dialog: PinClickListener kind 3 for a
        // confirm, DispatchClickListener kind 0 for a payment. The dialog's other button uses kind
        // 9.
        pinDialog = ConfirmationFragment.showOnusPinDialog(requireActivity(), ownBankName, ownAccNo,
                (errorField, pinEntry) -> confirm ? new app.billpay2.PinClickListener(this, errorField, pinEntry, 3)
                        : new DispatchClickListener(getActivity(), errorField, this, pinEntry, 0),
                new FragmentClickListener(this, 9));
    }

    /** The in-app PIN, encrypted with the stored modulus, or null after showing why not. */
    private String onusPin(TextView label, PinEntryEdittext pinField) {
        // The dialog is dismissed only when a PIN comes back, so a wrong entry can be retried. The
        // key fields are empty for the in-app PIN.
        String pin = AppUtils2.onusPin(getActivity(), pinField, label, null);
        if (pin != null) {
            pinDialog.dismiss();
            keyIndex = "";
            keyCode = "";
            pinData = pin;
        }
        return pin;
    }

    static void validatePin(Context context, TextView label, PayeeFragment f, PinEntryEdittext pinField) {
        // Session check through the given context; on success the requester's address is checked
        // before the payment is approved.
        if (AppUtils2.isTimestampStale5Min(context)) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(context);
        String pin = f.onusPin(label, pinField);
        if (pin != null) {
            handleRequestMandate(f, pin);
        }
    }

    public static void onPinEntered(PayeeFragment f, TextView label, PinEntryEdittext pinField) {
        // Unlike validatePin, this goes straight to confirmMandateWithPin without an address
        // check.
        if (f.sessionExpired()) {
            return;
        }
        String pin = f.onusPin(label, pinField);
        if (pin != null) {
            confirmMandateWithPin(f, pin);
        }
    }

    static void refreshAfterCancel(PayeeFragment f) {
        // Dismissing also drops any captured PIN, so nothing is reused on a later attempt.
        if (f.pinDialog != null) {
            f.pinDialog.dismiss();
        }
        clearPinData(f);
    }

    static void clearPinData(PayeeFragment f) {
        f.pinData = null;
        f.keyIndex = null;
        f.keyCode = null;
    }

    static String getPinData(PayeeFragment f) {
        return f.pinData;
    }

    /**
     * Together with the two setters below, this lets the PIN result be stored from outside before
     * the approval body is built.
     */
    static void setPinData(PayeeFragment f, String value) {
        f.pinData = value;
    }

    static void setKeyIndexValue(PayeeFragment f, String value) {
        f.keyIndex = value;
    }

    /** The key code of the captured credential. */
    static void setPayeeSource(PayeeFragment f, String value) {
        f.keyCode = value;
    }

    static JSONObject getStoreHeaders(PayeeFragment f) {
        return f.storeHeaders;
    }

    /**
     * The header given here is used by the next send only.
     */
    static void setStoreHeaders(PayeeFragment f, JSONObject value) {
        f.storeHeaders = value;
    }

    /** The mandate's transaction type (EXECUTION is paid like a collect request). */
    static String getPayerName(PayeeFragment f) {
        return f.txnType;
    }

    /** With the PIN captured, the requester's address is checked first (reply 4). */
    static void handleRequestMandate(PayeeFragment f, String pin) {
        // Kept in pinData so that onPinVerifyResponse can send it after the address check (reply
        // 4, error kind 1).
        f.pinData = pin;
        f.send("ReqValAddress", fields("payer_addr", f.ownVirAddr, "PayerAccNo", f.ownAccNo, "AddrType", "VIR",
                "payer_code", "0000", "payee_addr", f.requesterVpa), 4, 1);
    }

    static void onPinVerifyResponse(PayeeFragment f, String msgId, JSONObject response) {
        // The approval goes out only after the address check succeeds. Null PIN or key fields are
        // sent as "" by fields; the reply is kind 8 with error kind 6.
        if (f.okReply(msgId, response, false) == null) {
            return;
        }
        JSONObject body = fields("Option", "APPROVED", "orgtxnId", f.orgTxnId, "payer_addr", f.ownVirAddr,
                "payee_addr", f.requesterVpa, "PayerAccNo", f.ownAccNo, "amount", f.sendAmount, "type", f.requestType,
                "UMN", f.umn, "Cred_Type", "PIN", "Pin", f.pinData, "data_code", f.keyCode, "data_ki", f.keyIndex,
                "Remarks", f.sendRemarks);
        f.send("ConfirmCollectMoney", body, 8, 6);
    }

    /** Reply of ConfirmCollectMoney: the outcome is shown on the approval's result screen, PendingApprovalFragment. */
    static void onSendMoneyResponse(PayeeFragment f, String msgId, JSONObject response) {
        // PIN data is cleared whatever the outcome. A null outcome bundle ends here. The result
        // screen replaces this one without a back stack entry, and getArguments is set in this
        // mode because it came from ConfirmCollect arguments.
        f.dismissProgressDialog();
        clearPinData(f);
        Bundle bundle = ConfirmationFragment.outcome(f, msgId, response);
        if (bundle == null) {
            return;
        }
        bundle.putString("orgtxnId", f.orgTxnId);
        bundle.putString("payerUpiId", f.ownVirAddr);
        bundle.putString("payeeAccnum", "");
        bundle.putString("payeeUpiId", f.requesterVpa);
        bundle.putString("payeeName", f.requesterName);
        bundle.putString("sendAmount", f.sendAmount);
        bundle.putString("expDate", f.expDate);
        bundle.putString("sendRemarks", f.sendRemarks);
        bundle.putString("txnDateTime", bundle.getString("timestamp"));
        bundle.putString("txnStatus", bundle.getString("status"));
        bundle.putString("pents", f.getArguments().getString("pents"));
        PendingApprovalFragment result = new PendingApprovalFragment();
        result.setArguments(bundle);
        FragmentTransaction transaction = f.getParentFragmentManager().beginTransaction();
        transaction.replace(f.getId(), result);
        transaction.commit();
    }

    /** Approves the mandate request with the PIN ("Mandate", operation A); reply 7. */
    static void confirmMandateWithPin(PayeeFragment f, String pin) {
        // Without a kept mandate Bundle, MandateName and FrequencyPattern are sent as "". A null
        // payerCode sends "0000". The reply is kind 7 with error kind 5.
        f.pinData = pin;
        Bundle m = f.mandate == null ? new Bundle() : f.mandate;
        JSONObject body = fields("MandateOperation", "A", "txn_orgTxnId", f.orgTxnId, "UMN", f.umn,
                "ReqMethodType", "PayerMandate", "MandateCreatedAs", "PAYER", "MandateName", m.getString("mandateName"),
                "payer_addr", f.ownVirAddr, "payee_addr", f.requesterVpa, "PayerAccNumber", f.ownAccNo,
                "PayeeName", f.requesterName, "Amount", f.sendAmount, "FrequencyPattern", m.getString("frequency"),
                "MandateRemarks", f.sendRemarks, "payer_code", f.payerCode == null ? "0000" : f.payerCode,
                "payee_code", f.payeeCode, "Currency_Code", "INR", "Cred_Type", "PIN", "Pin", pin,
                "data_ki", f.keyIndex, "data_code", f.keyCode);
        f.send("Mandate", body, 7, 5);
    }

    static void onMandateResponse(PayeeFragment f, String msgId, JSONObject response) {
        // PIN data is cleared before the reply is read, so it is dropped on failure too; a success
        // shows the description or R.string.approved_success.
        clearPinData(f);
        JSONObject ret = f.okReply(msgId, response, false);
        if (ret != null) {
            String desc = MandateRequests.desc(ret);
            f.showMessageDialog(desc.isEmpty() ? f.getString(R.string.approved_success) : desc, 16, false);
        }
    }
}
