/*
 * onCreateView reads every payment field from the arguments once and keeps it in an instance
 * field, which pay and handleResponse read later. The click listeners, the PIN receivers and the
 * Volley handlers are separate classes; they call back into the static entry points here with the
 * fragment as the first argument. pay builds the SendMoney envelope and keeps the header's MsgId,
 * so outcome can match the reply to this request. outcome and showOutcome are shared with
 * PayeeFragment. One wait dialog is created lazily, shown by pay and closed by both the reply path
 * and the error path.
 */
package app.sendmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.io.Serializable;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.collections.Ref;
import app.mandate.MandateRequests;
import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Confirmation of a payment prepared by the pay screens (PayeeFragment, the quick-pay and the QR
 * screens). Confirm takes the location first (onStatus), then the UPI PIN (the in-app dialog for
 * on-us accounts, else the NPCI library), then sends SendMoney; the outcome opens
 * TransferSuccessFragment.
 */
public final class ConfirmationFragment extends Fragment implements AppUtils.StatusListener {

    /**
     * All of these are filled from the arguments in onCreateView, and any missing key stays null.
     * pay and handleResponse substitute defaults for several of them, for example
     * PayeeTransferMode VIR and PaymentFlow Normal.
     */
    private String nickName, payeeVpa, amount, payerAcc, payerVirAddr, payerName, remarks, accStatus, payerBank,
            paymentFlow, pinLength, pinType, payeeAddressType, payeeName, beneFlag, payeeAcc, merchantData, payeeCode;
    /**
     * Only a Serializable that is a Map under the key HashMap is kept. Any other type, or no
     * value, leaves this null, and pay then sends no MerchantParams.
     */
    private Map<?, ?> merchantParams;

    /**
     * Set by showPinDialog. onPinEntered dismisses it directly, while handleClick checks that it
     * exists and is showing first.
     */
    private Dialog pinDialog;
    private WaitDialog progressDialog;
    /**
     * One library instance per fragment. It starts the PIN capture in onStatus and parses the
     * capture result in PinReceiver.
     */
    private final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the time the screen opened. onPinEntered checks the session before accepting a
        // PIN and then refreshes this timestamp.
        AppUtils2.saveCurrentTimestamp(getActivity());
        View root = inflater.inflate(R.layout.sendmoney_confirm, container, false);
        // Without arguments an empty Bundle is used, so every field becomes null instead of the
        // call failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        nickName = args.getString("nickName");
        payeeVpa = args.getString("payeeVpa");
        amount = args.getString("amount");
        payerAcc = args.getString("payerAcc");
        payerVirAddr = args.getString("payerVirAddr");
        payerName = args.getString("payerName");
        remarks = args.getString("remarks");
        accStatus = args.getString("accStatus");
        payerBank = args.getString("payerBank");
        paymentFlow = args.getString("PaymentFlow");
        pinLength = args.getString("Pin_Length");
        pinType = args.getString("Pin_Type");
        payeeAddressType = args.getString("payeeAddressType");
        payeeName = args.getString("PayeeName");
        beneFlag = args.getString("beneFlag");
        payeeAcc = args.getString("payeeAcc");
        merchantData = args.getString("MerchantData");
        payeeCode = args.getString("payeeCode");
        Serializable params = args.getSerializable("HashMap");
        // getSerializable returns null for a missing key, and null fails instanceof, so both an
        // absent value and a wrong type end as null.
        merchantParams = params instanceof Map ? (Map<?, ?>) params : null;

        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.confirmpayment));
        ((TextView) root.findViewById(R.id.payeename)).setText(TextUtils.isEmpty(payeeName) ? nickName : payeeName);
        ((TextView) root.findViewById(R.id.payeevpa)).setText(TextUtils.isEmpty(payeeAcc) ? payeeVpa : payeeAcc);
        ((TextView) root.findViewById(R.id.amount_text)).setText(getString(R.string.rupee) + amount);
        ((TextView) root.findViewById(R.id.fromacc)).setText(AppUtils2.maskAllButLastFour(payerAcc));
        ((TextView) root.findViewById(R.id.bankName)).setText(payerBank);
        ((TextView) root.findViewById(R.id.remarks_text)).setText(remarks);
        // The remarks row is hidden when remarks are empty. The name and address rows above fall
        // back to nickName and payeeVpa when PayeeName or payeeAcc is empty.
        root.findViewById(R.id.remarksLnr).setVisibility(TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE);

        // The number picks which action the shared listener runs. Codes 0 to 3 are bound to these
        // views, and code 4 is given to the PIN dialog's cancel button in showPinDialog.
        root.findViewById(R.id.confirmparent).setOnClickListener(new MultiActionClickListener(this, 0));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new MultiActionClickListener(this, 1));
        root.findViewById(R.id.imageView_home).setOnClickListener(new MultiActionClickListener(this, 2));
        root.findViewById(R.id.confirmbtn).setOnClickListener(new MultiActionClickListener(this, 3));
        return root;
    }

    /** The location has been taken: the UPI PIN is captured next. */
    @Override
    public void onStatus(int type, String message) {
        // The length must be all digits and above 3: "4" and "6" pass, while null, "", "abc" and
        // "3" stop here with a snackbar. matches runs before parseInt, so parseInt never sees
        // non-digit text.
        if (pinLength == null || !pinLength.matches("\\d+") || Integer.parseInt(pinLength) <= 3) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetpinlength));
            return;
        }
        try {
            // ONUS, matched case-insensitively, goes to the in-app dialog. Every other status,
            // null included, uses the NPCI library.
            if ("ONUS".equalsIgnoreCase(accStatus)) {
                showPinDialog();
                return;
            }
            // Set before the key check, so it stays true even when the snackbar path returns.
            MainActivity.isValidated = true;
            // Both the keys-loaded date and the saved date must exist. If either is missing,
            // getKeysErrorMessage supplies the snackbar text and no capture starts.
            if (AppUtils2.getKeysLoadedDate(getActivity()) == null || AppUtils2.getSavedDate(getActivity()) == null) {
                AppUtils2.showSnackbar(getActivity(), AppUtils2.getKeysErrorMessage(getActivity()));
                return;
            }
            // The capture result arrives later in PinReceiver.onReceiveResult, not as a return
            // value here.
            AppUtils2.askLibraryPin(getActivity(), npciLibrary, payerAcc, payerBank, pinLength, new PinReceiver(this));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /** Result of the NPCI PIN capture. */
    private static final class PinReceiver extends ResultReceiver {
        /**
         * A strong reference, so the fragment stays reachable until the library delivers its
         * result.
         */
        private final ConfirmationFragment owner;

        PinReceiver(ConfirmationFragment owner) {
            // A main-looper Handler makes onReceiveResult run on the UI thread, where it touches
            // views and starts activities.
            super(new Handler(Looper.getMainLooper()));
            this.owner = owner;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only resultCode 1 with no data, or with an error key, is dropped silently. Any other
            // code goes on, and so does code 1 with normal data.
            if (resultCode == 1 && (resultData == null || resultData.containsKey("error"))) {
                return;
            }
            // When MainActivity.isActive is set, the flag is cleared and LoginPage opens with
            // session=expired, so no payment is sent.
            if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Toast.makeText(owner.getActivity(), owner.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(owner.getActivity(), LoginPage.class);
                intent.putExtra("session", "expired");
                owner.startActivity(intent);
                return;
            }
            CLResponseParams result = owner.npciLibrary.parseResult(resultData, owner.getActivity());
            // A null parse result or a missing encrypted PIN shows the home dialog, and pay is not
            // called.
            if (result == null || result.getEncryptedPIN() == null) {
                AppUtils2.showHomeDialog(owner.getActivity(), owner.getString(R.string.couldnotgetupipin));
                return;
            }
            // The key index and key code from the library travel into data_ki and data_code of the
            // request.
            owner.pay(result.getEncryptedPIN(), result.getKeyIndex(), result.getKeyCode());
        }
    }

    private void showPinDialog() {
        // The submit listener is built inside showOnusPinDialog because it needs the dialog's
        // error line and PIN entry, which exist only after the dialog is created.
        pinDialog = showOnusPinDialog(requireActivity(), payerBank, payerAcc,
                (errorField, pinEntry) -> new app.billpay2.PinClickListener(this, errorField, pinEntry, 2),
                new MultiActionClickListener(this, 4));
    }

    /**
     * The in-app UPI PIN dialog of on-us accounts (here and in PayeeFragment): the bank and the
     * masked account above a six-digit entry; submit gets the listener made from the error line and
     * the entry.
     */
    static Dialog showOnusPinDialog(Activity activity, String bank, String account,
            BiFunction<TextView, PinEntryEdittext, View.OnClickListener> submit, View.OnClickListener cancel) {
        Dialog dialog = AppUtils2.onusPinDialog(activity, bank, account);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Not cancelable, so back does nothing; only the submit and cancel buttons close it.
        dialog.setCancelable(false);
        PinEntryEdittext pinEntry = dialog.findViewById(R.id.edittxt_input_pin);
        pinEntry.requestFocus();
        // submit.apply runs once, and the listener it returns stays bound for the life of the
        // dialog.
        dialog.findViewById(R.id.submit_btn).setOnClickListener(submit.apply(dialog.findViewById(R.id.upipin_error), pinEntry));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(cancel);
        dialog.show();
        return dialog;
    }

    /** Submit of the in-app PIN dialog. */
    public static void onPinEntered(ConfirmationFragment f, TextView label, PinEntryEdittext pinField) {
        // A timed-out session sends the user to login before the PIN is read, and the dialog is
        // left as it is.
        if (AppUtils2.getSessionTimeout(f.getActivity())) {
            AppUtils2.showErrorAndLogin(f.getActivity(), f.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(f.getActivity());
        // A null result leaves the dialog open so the user can try again. An accepted PIN goes to
        // pay with empty key index and code, because the library was not used.
        String pin = AppUtils2.onusPin(f.getActivity(), pinField, label, null);
        if (pin != null) {
            f.pinDialog.dismiss();
            f.pay(pin, "", "");
        }
    }

    /** Cancel of the in-app PIN dialog. */
    public static void handleClick(ConfirmationFragment f) {
        // Safe to call when the dialog was never created or is already closed.
        if (f.pinDialog != null && f.pinDialog.isShowing()) {
            f.pinDialog.dismiss();
        }
    }

    private void pay(String pin, String keyIndex, String keyCode) {
        try {
            // The network is checked first, so nothing is built or shown while offline.
            if (!AppUtils2.isNetworkConnected(getActivity())) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                return;
            }
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            // A missing or empty MobileNo stops here with a snackbar. has is tested first, so
            // getString cannot throw for a missing key.
            if (!header.has("MobileNo") || header.getString("MobileNo").length() == 0) {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                return;
            }
            // Remarks go in the header, not the body. Empty or null remarks are sent as UPI.
            header.put("Remarks", TextUtils.isEmpty(remarks) ? "UPI" : remarks);
            JSONObject body = new JSONObject();
            body.put("payer_addr", payerVirAddr);
            body.put("payee_addr", payeeVpa);
            body.put("PayerAccNo", payerAcc);
            // Optional fields become empty strings rather than null, so the key is always present;
            // a null payeeAcc is sent as "".
            body.put("PayeeAccNo", payeeAcc == null ? "" : payeeAcc);
            body.put("PayeeName", payeeName == null ? "" : payeeName);
            body.put("NickName", nickName == null ? "" : nickName);
            body.put("Amount", amount);
            body.put("PayeeTransferMode", payeeAddressType == null ? "VIR" : payeeAddressType);
            body.put("AddrType", "ACCOUNT");
            body.put("payer_code", "0000");
            // An empty or null payeeCode becomes 0000, the same fixed value as payer_code.
            body.put("payee_code", TextUtils.isEmpty(payeeCode) ? "0000" : payeeCode);
            body.put("Currency_Code", "INR");
            body.put("initiationMode", "00");
            body.put("PaymentFlow", paymentFlow == null ? "Normal" : paymentFlow);
            body.put("Cred_Type", "PIN");
            body.put("Cred_SubType", pinType == null ? "MPIN" : pinType);
            body.put("Pin", pin);
            body.put("data_ki", keyIndex == null ? "" : keyIndex);
            body.put("data_code", keyCode == null ? "" : keyCode);
            // MerchantData is added only when the arguments carried it; a null value would
            // otherwise leave the key out of the body.
            if (merchantData != null) {
                body.put("MerchantData", merchantData);
            }
            if (merchantParams != null) {
                JSONObject params = new JSONObject();
                // Every key and value goes through String.valueOf, so a null value is sent as the
                // text null and non-string values as their toString.
                for (Map.Entry<?, ?> entry : merchantParams.entrySet()) {
                    params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
                body.put("MerchantParams", params);
            }
            // The MsgId is read before the envelope is built. A header without it throws
            // JSONException, which the catch below logs, and nothing is sent.
            String msgId = header.getString("MsgId");
            Ref<JSONObject> ref = new Ref<>();
            ref.value = MandateRequests.envelope(getActivity(), header, "SendMoney", body);
            // The dispatcher receives msgId together with this fragment. handleResponse takes the
            // same id and passes it to outcome, which matches the reply with it.
            SecureUpiRequest request = new SecureUpiRequest(ref, new MultiScreenResponseDispatcher(13, this, msgId),
                    new ErrorResponseHandler(this, 10));
            // Created once and reused, so a second pay call shows the same dialog.
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            // Shown before queueing. Only handleResponse and handleError dismiss it.
            progressDialog.show();
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Reply of SendMoney: the outcome, successful or not, goes to TransferSuccessFragment. */
    public static void handleResponse(ConfirmationFragment f, String msgId, JSONObject response) {
        // Dismissed before anything else, so the dialog closes even when outcome returns null.
        f.dismissProgress();
        // A null bundle means outcome has already shown the error dialog.
        Bundle bundle = outcome(f, msgId, response);
        if (bundle == null) {
            return;
        }
        // The screen's own fields are copied alongside the outcome, and any that were never
        // supplied go in as null.
        bundle.putString("amount", f.amount);
        bundle.putString("payeeName", f.payeeName);
        bundle.putString("nickName", f.nickName);
        bundle.putString("fromupiid", f.payerVirAddr);
        bundle.putString("fromAcc", f.payerAcc);
        bundle.putString("payeeAcc", f.payeeAcc);
        bundle.putString("payeeAddrType", f.payeeAddressType);
        bundle.putString("payeeUPIID", f.payeeVpa);
        bundle.putString("remarks", f.remarks);
        bundle.putString("beneFlag", f.beneFlag);
        // bene is true only for Y in any case. beneFlag is also passed raw, so the next screen can
        // read either.
        bundle.putBoolean("bene", "Y".equalsIgnoreCase(f.beneFlag));
        bundle.putString("MerchantData", f.merchantData);
        bundle.putString("payeeCode", f.payeeCode);
        showOutcome(f, bundle);
    }

    /**
     * The outcome of a payment reply (here and in PayeeFragment) as TransferSuccessFragment reads
     * it, or null after the error shown.
     */
    static Bundle outcome(Fragment f, String msgId, JSONObject response) {
        // A null from reply means the reply did not match msgId or could not be read, and the
        // common error dialog is shown.
        JSONObject ret = MandateRequests.reply(response, msgId);
        if (ret == null) {
            AppUtils2.showHomeErrorDialog(f.getActivity(), f.getString(R.string.err_msg_commm));
            return null;
        }
        // Only the exact code 000 counts as success. Any other code, null included, gives Failed
        // with the description from desc.
        boolean success = "000".equals(MandateRequests.code(ret));
        // A missing Resp becomes an empty object, so TimeStamp and TxnRefId read as empty strings
        // instead of throwing.
        JSONObject resp = ret.optJSONObject("Resp") == null ? new JSONObject() : ret.optJSONObject("Resp");
        Bundle bundle = new Bundle();
        // optString returns an empty string for a missing ApprovalRefNo, so refNum is never null.
        bundle.putString("refNum", ret.optString("ApprovalRefNo"));
        bundle.putString("status", success ? "Success" : "Failed");
        bundle.putString("error", success ? "" : MandateRequests.desc(ret));
        bundle.putString("timestamp", resp.optString("TimeStamp"));
        bundle.putString("msgID", msgId);
        bundle.putString("txnRefId", resp.optString("TxnRefId"));
        return bundle;
    }

    /** TransferSuccessFragment with the outcome, in place of f. */
    static void showOutcome(Fragment f, Bundle bundle) {
        TransferSuccessFragment result = new TransferSuccessFragment();
        result.setArguments(bundle);
        FragmentTransaction transaction = f.getParentFragmentManager().beginTransaction();
        // f's container id is reused, so the outcome takes f's place. commit throws
        // IllegalStateException when the activity has already saved its state.
        transaction.replace(f.getId(), result);
        transaction.commit();
    }

    /**
     * Transport failures close the wait dialog and show the network error text in the home error
     * dialog.
     */
    public static void handleError(ConfirmationFragment f) {
        f.dismissProgress();
        AppUtils2.showHomeErrorDialog(f.getActivity(), AppUtils2.getNetworkErrorMessage(f.getActivity()));
    }
}
