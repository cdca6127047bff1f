/*
 * Runs the UPI bill payment screen in two server round trips. On creation it shows the bill from
 * its arguments and sends a fee split request, and the reply replaces the fee and total held in
 * fields and on screen. After confirm, onStatus gets a PIN from either the app's own dialog or
 * npciLibrary. pay then sends the bill body with the fee, the total, the payer account and the
 * encrypted PIN. The payment reply builds a receipt bundle and replaces this screen with
 * BillDetailFragment. Both requests share envelope and billBody, one lazily built Volley queue and
 * one progress dialog.
 */
package app.billpay2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billpay.MultiScreenResponseDispatcher;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

/**
 * Bill payment confirmation: shows the bill, the fee split and the debit account, and on confirm
 * (after the location check) takes the UPI PIN and initiates the UPI bill payment. The reply opens
 * the receipt (BillDetailFragment).
 */
public final class UpiFragment extends Fragment implements AppUtils.StatusListener {
    /**
     * The fragment arguments, or an empty Bundle when there are none. Every value shown and every
     * request field is read from it, so a missing key gives null.
     */
    private Bundle bill;
    private TextView feeView, totalView;
    private WaitDialog progressDialog;
    private Dialog pinDialog;
    private RequestQueue requestQueue;
    /**
     * feeMsgId ties the fee request to its parse. totalAmount starts as the bill amount and
     * feeAmount as "0", and a successful fee reply replaces both before pay sends them. For
     * example, a bill of 500 with a fee of 5 and a total of 505 sends ccf 5 and totalAmount 505.
     * If pay runs before the fee reply, the starting values go out.
     */
    private String feeMsgId, totalAmount, feeAmount = "0";
    /**
     * One library instance per fragment: the same object asks for the PIN and parses the result.
     */
    private final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag__bill_upi, container, false);
        bill = getArguments() != null ? getArguments() : new Bundle();
        View header = view.findViewById(R.id.commonheaderview);
        ((TextView) header.findViewById(R.id.textView_pagetitle)).setText(R.string.billpayments);
        header.findViewById(R.id.imageView_backicon).setOnClickListener(new ActionClickListener(this, 0));
        ((TextView) view.findViewById(R.id.textview_billerName)).setText(bill.getString("billerName"));
        ((TextView) view.findViewById(R.id.textview_customerName)).setText(bill.getString("customerName"));
        ((TextView) view.findViewById(R.id.textview_billAmount)).setText(bill.getString("amount"));
        ((TextView) view.findViewById(R.id.bankNameTxt)).setText(bill.getString("bankName"));
        ((TextView) view.findViewById(R.id.accNoTxt)).setText(AppUtils2.maskAllButLastFour(bill.getString("accountNo")));
        feeView = view.findViewById(R.id.textview_fee);
        totalView = view.findViewById(R.id.textview_total);
        // The total starts as the bill amount, so the screen shows a value before the fee reply
        // arrives.
        totalAmount = bill.getString("amount");
        totalView.setText(totalAmount);
        view.findViewById(R.id.pay_btn).setOnClickListener(new ActionClickListener(this, 1));
        view.findViewById(R.id.cancel_btn).setOnClickListener(new ActionClickListener(this, 2));
        // The fee request goes out as soon as the view is built, before any user action.
        requestFeeSplit();
        return view;
    }

    /**
     * Wraps a body in the header and encrypted envelope that both requests use. msgId becomes the
     * header's txnNo and is also handed to both encryptAes and encryptRsaWithRawKey, so every part
     * of one request carries the same id. bodyName is the key the body sits under. The mobile
     * number goes into customer and device only when getMobileNo returns non-null.
     */
    private JSONObject envelope(String msgId, String tType, String bodyName, JSONObject body) throws Exception {
        FragmentActivity activity = getActivity();
        JSONObject customer = new JSONObject().put("bankId", "BANK").put("txnInitiator", "1").put("agentId", "ONLINE0003");
        JSONObject device = AppUtils2.buildDeviceInfo(activity);
        if (AppUtils2.getMobileNo(activity) != null) {
            customer.put("custMobile", AppUtils2.getMobileNo(activity));
            device.put("MOBILE", AppUtils2.getMobileNo(activity));
        }
        device.put("channel", "02").put("ip", AppUtils2.getIpAddress2(activity)).put("OS", "Android");
        JSONObject header = new JSONObject().put("txnRef", new JSONObject().put("txnNo", msgId).put("tType", tType))
                .put("customer", customer).put("device", device);
        JSONObject request = new JSONObject().put("request", new JSONObject().put("header", header)
                .put("body", new JSONObject().put(bodyName, body)));
        JSONObject envelope = new JSONObject();
        String aes = CryptoUtil.encryptAes(request.toString(), msgId);
        String rsa = CryptoUtil.encryptRsaWithRawKey(activity, msgId);
        envelope.put("req3", android.support.v4.media.a_2.q(aes, msgId, envelope, "req1", rsa, "req2", aes));
        envelope.put("DeviceType", "Android");
        return envelope;
    }

    /**
     * Builds the body both requests share. billNo defaults to "" and refs to "[]". Each element of
     * refs becomes a numbered pair starting at 1, so two elements give refKey1, refValue1, refKey2
     * and refValue2. An element without labelName or value throws JSONException, which the callers
     * catch and log, so no request is sent.
     */
    private JSONObject billBody() throws JSONException {
        JSONObject body = new JSONObject().put("billerId", bill.getString("billerId")).put("amount", bill.getString("amount"))
                .put("paymentMode", bill.getString("paymentMode")).put("billNo", bill.getString("billNo", ""));
        JSONArray refs = new JSONArray(bill.getString("refs", "[]"));
        for (int i = 0; i < refs.length(); i++) {
            body.put("refKey" + (i + 1), refs.getJSONObject(i).getString("labelName"));
            body.put("refValue" + (i + 1), refs.getJSONObject(i).getString("value"));
        }
        return body;
    }

    /** Customer convenience fee of the biller for this amount. */
    private void requestFeeSplit() {
        try {
            // A new message id from buildRequestHeader is kept in feeMsgId so that onUpiResponse
            // parses the reply against the same id.
            feeMsgId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
            FeeSplitRequest request = new FeeSplitRequest(envelope(feeMsgId, "BP0401", "feeBreakUpRequest", billBody()),
                    new VolleyCallback(this, 0), new VolleyCallback(this, 0));
            // DefaultRetryPolicy(120000, 0, 1.0f) gives one attempt with a 120-second timeout and
            // no retry.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            showProgress();
            queue().add(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Fee split reply. The dialog is hidden before the attachment check, so a late reply still
     * closes it. Only a parsed result with referral code "000" updates the fee and total, and a
     * null field keeps the earlier value; for example, a null fee with a total of "505" shows fee
     * "0" and total "505". Any other result shows getAuthToken as the message, or the network
     * error text when that is null.
     */
    static void onUpiResponse(UpiFragment f, JSONObject response) {
        f.hideProgressDialog();
        if (f.getActivity() == null) return;
        UserProfile fee = new ResponseParser().parseFeeBreakUp(response.toString(), f.feeMsgId);
        if (fee != null && "000".equals(fee.getReferralCode())) {
            if (fee.getTotalFeeAmount() != null) f.feeAmount = fee.getTotalFeeAmount();
            if (fee.getTotalPayAmount() != null) f.totalAmount = fee.getTotalPayAmount();
            f.feeView.setText(f.feeAmount);
            f.totalView.setText(f.totalAmount);
        } else {
            AppUtils2.showSnackbar(f.getActivity(), fee != null && fee.getAuthToken() != null ? fee.getAuthToken() : AppUtils2.getNetworkErrorMessage(f.getActivity()));
        }
    }

    /** The location check of the confirm button is done: the UPI PIN is asked for. */
    @Override
    public void onStatus(int code, String message) {
        // Does its work only while attached; code and message are not read.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        String accStatus = bill.getString("accStatus");
        // ONUS accounts use the app's own PIN dialog; all others go through npciLibrary with the
        // account's PIN length.
        if ("ONUS".equalsIgnoreCase(accStatus)) {
            pinDialog = AppUtils2.onusPinDialog(activity, bill.getString("bankName"), bill.getString("accountNo"));
            pinDialog.findViewById(R.id.submit_btn).setOnClickListener(new PinClickListener(this,
                    pinDialog.findViewById(R.id.upipin_error), pinDialog.findViewById(R.id.edittxt_input_pin), 0));
            // Cancel only dismisses the dialog, and no payment starts.
            pinDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> pinDialog.dismiss());
            pinDialog.show();
            return;
        }
        String pinLength = bill.getString("pinLength");
        // A missing pinLength, or one of 3 or less, stops with a message; "4" or "6" goes on to
        // the library.
        if (pinLength == null || Integer.parseInt(pinLength) <= 3) {
            AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetpinlength));
            return;
        }
        AppUtils2.askLibraryPin(activity, npciLibrary, bill.getString("accountNo"), bill.getString("bankName"), pinLength,
                new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // Result code 1 with no data or with an "error" key ends silently. Any
                        // other result is parsed and passed to pay, which reports a missing PIN.
                        if (resultCode == 1 && (data == null || data.containsKey("error"))) return;
                        pay(npciLibrary.parseResult(data, getActivity()));
                    }
                });
    }

    /** ONUS PIN dialog: 6 digits, numeric, not all zeros. */
    static void onPinEntered(UpiFragment f, TextView label, PinEntryEdittext pinField) {
        // dismiss and payment are reached only when onusPin returns a non-null PIN.
        String pin = AppUtils2.onusPin(f.getActivity(), pinField, label, f.pinDialog);
        if (pin == null) return;
        f.pinDialog.dismiss();
        // A fresh CLResponseParams carrying only the PIN lets the dialog path reuse pay.
        CLResponseParams result = new CLResponseParams();
        result.setEncryptedPIN(pin);
        f.pay(result);
    }

    /** UPI bill payment with the encrypted PIN; the reply comes to handleResponse. */
    private void pay(CLResponseParams cred) {
        // A null result or a null PIN shows the couldnotgetupipin message, and nothing is sent.
        if (cred == null || cred.getEncryptedPIN() == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetupipin));
            return;
        }
        try {
            String msgId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
            // The body is billBody plus the total and fee (as ccf) from the fee reply, the payer's
            // account details and the credential. A null key index or key code is sent as "".
            JSONObject body = billBody().put("totalAmount", totalAmount).put("ccf", feeAmount)
                    .put("payerAccNo", bill.getString("accountNo")).put("payerIfsc", bill.getString("ifsc"))
                    .put("payerAccType", bill.getString("accountType")).put("payerAddr", bill.getString("payerAddr"))
                    .put("Cred_Type", "PIN").put("Pin", cred.getEncryptedPIN())
                    .put("data_ki", cred.getKeyIndex() == null ? "" : cred.getKeyIndex())
                    .put("data_code", cred.getKeyCode() == null ? "" : cred.getKeyCode());
            // The message id built here goes both into the envelope and to the success dispatcher;
            // the error side uses callback 1.
            UpiPaymentInitRequest request = new UpiPaymentInitRequest(envelope(msgId, "BP0501", "paymentRequest", body),
                    new MultiScreenResponseDispatcher(3, this, msgId), new VolleyCallback(this, 1));
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            showProgress();
            queue().add(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /** Payment reply: any answer with a reference opens the receipt with its status. */
    public static void handleResponse(UpiFragment f, String msgId, JSONObject response) {
        // Hides the dialog first, then gives up if the fragment is detached. A null result or a
        // null referral code shows the home error dialog and no receipt. Otherwise the receipt is
        // built from the bill arguments and the reply under the receipt's own key names; for
        // example, billerId goes in as billerID and customerName as referenceName.
        f.hideProgressDialog();
        if (f.getActivity() == null) return;
        UserProfile result = new ResponseParser().parsePaymentResponse(response.toString(), msgId);
        if (result == null || result.getReferralCode() == null) {
            AppUtils2.showHomeErrorDialog(f.getActivity(), AppUtils2.getNetworkErrorMessage(f.getActivity()));
            return;
        }
        Bundle receipt = new Bundle();
        receipt.putString("billerName", f.bill.getString("billerName"));
        receipt.putString("billerLogo", f.bill.getString("billerLogo"));
        receipt.putString("billerID", f.bill.getString("billerId"));
        receipt.putString("referenceName", f.bill.getString("customerName"));
        receipt.putString("billerNum", f.bill.getString("billNo"));
        receipt.putString("billPeriod", f.bill.getString("billPeriod"));
        receipt.putString("billdate", f.bill.getString("billDate"));
        receipt.putString("duedate", f.bill.getString("dueDate"));
        receipt.putString("fromAcc", f.bill.getString("accountNo"));
        receipt.putString("fromupiid", f.bill.getString("payerAddr"));
        // The paid amount falls back to the confirmed total when the reply's amount is null or "".
        receipt.putString("paidAmount", result.getPaidAmt() != null && !result.getPaidAmt().isEmpty() ? result.getPaidAmt() : f.totalAmount);
        receipt.putString("paymentId", result.getPaymentId());
        receipt.putString("txnRefNo", result.getTxnRefNo());
        receipt.putString("paidDate", result.getPaidDate());
        // "000" marks success. Any other code still opens the receipt, marked Failure, with
        // getAuthToken stored under error.
        receipt.putString("status", result.getReferralCode().equals("000") ? "Success" : "Failure");
        receipt.putString("error", result.getAuthToken());
        receipt.putString("pageName", "PaySuccess");
        BillDetailFragment next = new BillDetailFragment();
        next.setArguments(receipt);
        FragmentTransaction transaction = f.getFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, next);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the switch go through even when the reply arrives after the
        // activity saved its state. In that case the transaction is not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops the back stack only while the fragment still has a manager; a detached fragment does
     * nothing.
     */
    static void onNavigateBack(UpiFragment f) {
        if (f.getFragmentManager() != null) f.getFragmentManager().popBackStack();
    }

    /**
     * Created on first use and reused for both requests. onDetach clears it, so any later use
     * builds a new queue.
     */
    private RequestQueue queue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity(), (BaseHttpStack) null);
        return requestQueue;
    }

    @Override
    public void onDetach() {
        if (requestQueue != null) {
            // stop halts the queue's dispatchers when the fragment leaves its activity.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDetach();
    }

    private void showProgress() {
        try {
            // One dialog is reused and shown only if it is not already showing, so the two
            // requests never stack dialogs.
            if (progressDialog == null) progressDialog = WaitDialog.createDialog(getActivity());
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Does nothing when the dialog was never made or is already closed.
     */
    final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
