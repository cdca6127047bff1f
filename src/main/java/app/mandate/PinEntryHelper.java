/*
 * Runs a collect-mandate execution as a MandateScreen. onCreateView fills the fields from the QR
 * query string and the mandate JSON, wires six buttons through ButtonClickListener, and posts a
 * TaskRunner that loads the payee's accounts. The accounts reply sets the account that
 * onConfirmClick needs to ask for the PIN, either in-app or through the NPCI library. Both PIN
 * routes end in execute, which sends the Mandate operation. request picks the Volley request class
 * by reply index, and send keeps the last fields so retry can resend the execution.
 */
package app.mandate;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billpay2.PinClickListener;
import app.billpay2.TaskRunner;
import app.util.AppUtils2;

/**
 * Collects a mandate debit as payee: opened by QrScanFragment with a "collect?" mandate QR
 * (MerchantData) and the mandate's payee account, payer UPI ID and name (jsonObject). After the
 payee's UPI PIN it sends the Mandate operation (ReqMethodType ExecuteMandate). Replies come through ExecuteMandateResponseListener:
 * 0 accounts, 1 payer check, 2 and 3 the execution; the others only report the reply.
 */
public final class PinEntryHelper extends MandateScreen {

    /**
     * Dialog of the in-app PIN route. handlePinEntry reads the PIN from it and dismisses it.
     */
    private Dialog pinDialog;
    private Uri qr;
    /**
     * mandate comes from the jsonObject argument and is an empty object if that does not parse.
     * account stays null until the accounts reply arrives.
     */
    private JSONObject mandate, account;
    /**
     * Key details from the library PIN route, set through setKeyCode and setKeyIndex. They start
     * empty, and the in-app route never sets them.
     */
    private String keyCode = "", keyIndex = "";
    /**
     * The last fields passed to send. retry resends them only when they carry ReqMethodType.
     */
    private JSONObject lastRequest;
    private TextView payerNameText, accNumText, bankNameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mandateexecute, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_executemandate));
        Bundle args = requireArguments();
        qr = Uri.parse("upi://" + args.getString("MerchantData", ""));
        try {
            mandate = new JSONObject(args.getString("jsonObject", "{}"));
        } catch (Exception e) {
            mandate = new JSONObject();
        }
        payerNameText = root.findViewById(R.id.payerNameValTxt);
        accNumText = root.findViewById(R.id.AccNum);
        bankNameText = root.findViewById(R.id.bankName);
        ((TextView) root.findViewById(R.id.umndata)).setText(qr.getQueryParameter("umn"));
        ((TextView) root.findViewById(R.id.fromupiiddata)).setText(mandate.optString("payerVpa"));
        payerNameText.setText(mandate.optString("payerName"));
        ((TextView) root.findViewById(R.id.amountdata)).setText(qr.getQueryParameter("am"));
        ((TextView) root.findViewById(R.id.remarksdata)).setText(qr.getQueryParameter("tn"));
        ((TextView) root.findViewById(R.id.validitydata)).setText(qr.getQueryParameter("validitystart") + " - " + qr.getQueryParameter("validityend"));
        // Shows the mandate's payee account first. The accounts reply replaces it with the matched
        // account.
        accNumText.setText(AppUtils2.maskAllButLastFour(mandate.optString("payeeAccNo")));
        // ButtonClickListener receives indices 0 to 5 for cancel, submit, back, settings, help and
        // verify.
        root.findViewById(R.id.cancel_btn).setOnClickListener(new ButtonClickListener(this, 0));
        root.findViewById(R.id.submitbtn).setOnClickListener(new ButtonClickListener(this, 1));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new ButtonClickListener(this, 2));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new ButtonClickListener(this, 3));
        root.findViewById(R.id.help_icon).setOnClickListener(new ButtonClickListener(this, 4));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new ButtonClickListener(this, 5));
        // Posting to the main looper runs the accounts load only after onCreateView has returned
        // the view, so the reply has views to fill.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 6));
        return root;
    }

    /**
     * The fields are kept for a retry of the Mandate operation.
     */
    @Override
    void send(String operation, JSONObject fields, int index) {
        lastRequest = fields;
        super.send(operation, fields, index);
    }

    @Override
    JsonObjectRequest request(JSONObject body, String msgId, int index) {
        ExecuteMandateResponseListener listener = new ExecuteMandateResponseListener(this, msgId, index);
        if (index == 0) {
            return new ExecuteMandateAccountsRequest(body, listener, new FragmentCallback(this, 0));
        } else if (index == 3) {
            return new JsonRequestY(held(body), listener, new FragmentCallback(this, 3));
        }
        return new JsonRequestZ(body, listener, new FragmentCallback(this, 4));
    }

    @Override
    void showError(String message) {
        AppUtils2.showHomeDialog(getActivity(), message);
    }

    /**
     * Mandate (ReqMethodType ExecuteMandate) with the mandate of the QR and the payee's PIN credential.
     */
    private void execute(String encryptedPin) {
        try {
            JSONObject fields = new JSONObject();
            // The QR supplies the mandate terms. The payer address, both names and the payee
            // account come from the mandate JSON.
            fields.put("UMN", qr.getQueryParameter("umn"));
            fields.put("ValidityStart", qr.getQueryParameter("validitystart"));
            fields.put("ValidityEnd", qr.getQueryParameter("validityend"));
            fields.put("Amount", qr.getQueryParameter("am"));
            fields.put("FrequencyPattern", qr.getQueryParameter("recur"));
            fields.put("MandateRemarks", qr.getQueryParameter("tn"));
            fields.put("initiationMode", "00");
            // keyIndex and keyCode are whatever the setters last left, and stay empty unless the
            // library route has run.
            withPin(fields, encryptedPin, keyIndex, keyCode);
            fields.put("payee_code", "0000");
            fields.put("Currency_Code", "INR");
            fields.put("ReqMethodType", "ExecuteMandate");
            fields.put("payee_addr", qr.getQueryParameter("pa"));
            fields.put("payer_addr", mandate.optString("payerVpa"));
            fields.put("PayeeName", qr.getQueryParameter("pn"));
            fields.put("PayerName", mandate.optString("payerName"));
            fields.put("PayeeAccNo", mandate.optString("payeeAccNo"));
            // Index 3 selects JsonRequestY, and send keeps these fields as lastRequest for retry.
            send("Mandate", fields, 3);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- used by the listeners of this screen -----

    static NPCICommonLibrary getClServices(PinEntryHelper f) {
        return f.npciLibrary;
    }

    static void setKeyCode(PinEntryHelper f, String code) {
        f.keyCode = code;
    }

    static void setKeyIndex(PinEntryHelper f, String index) {
        f.keyIndex = index;
    }

    static void onPinEncrypted(PinEntryHelper f, String encryptedPin) {
        // execute reads keyIndex and keyCode now, so the setters have to run before this call for
        // the values to be sent.
        f.execute(encryptedPin);
    }

    /**
     * Loads the payee's accounts once the screen shows (TaskRunner).
     */
    public static void runPendingTask(PinEntryHelper f) {
        // The empty field set also replaces lastRequest, so a retry before any execution sends
        // nothing.
        f.send("ViewRegAccnts", new JSONObject(), 0);
    }

    static void retry(PinEntryHelper f) {
        f.dismissProgress();
        // Only fields built by execute carry ReqMethodType. After an accounts load or a payer
        // check, retry only closes the progress.
        if (f.lastRequest != null && f.lastRequest.has("ReqMethodType")) {
            f.send("Mandate", f.lastRequest, 2);
        }
    }

    /**
     * The in-app PIN dialog's submit (PinClickListener): six digits, not all zeros.
     */
    public static void handlePinEntry(PinEntryHelper f, PinEntryEdittext pinField, TextView label) {
        if (f.sessionExpired()) {
            return;
        }
        // A null PIN leaves the dialog open for another try.
        String pin = AppUtils2.onusPin(f.getActivity(), pinField, label, f.pinDialog);
        if (pin != null) {
            f.pinDialog.dismiss();
            f.execute(pin);
        }
    }

    static void handleItemTap(PinEntryHelper f, int position) {
        // The tapped position is ignored: any tap starts the same PIN step as submit.
        onConfirmClick(f);
    }

    // ----- clicks (ButtonClickListener) -----

    static void onCancelClick(PinEntryHelper f) {
        if (!f.sessionExpired()) {
            // After a session timeout the screen stays where it is.
            f.getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Asks for the PIN: in-app for ONUS accounts, otherwise through the NPCI library.
     */
    static void onConfirmClick(PinEntryHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        // Until the accounts reply has set an account there is no account to ask the PIN for, so
        // only a snackbar shows.
        if (f.account == null) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetacc));
            return;
        }
        // ONUS accounts take the PIN in the app's own dialog, whose submit reaches handlePinEntry
        // through PinClickListener.
        if ("ONUS".equalsIgnoreCase(f.account.optString("AccStatus"))) {
            f.pinDialog = AppUtils2.onusPinDialog(f.requireActivity(), f.account.optString("BankName"), f.account.optString("AccNo"));
            f.pinDialog.findViewById(R.id.submit_btn).setOnClickListener(new PinClickListener(f,
                    f.pinDialog.findViewById(R.id.edittxt_input_pin), f.pinDialog.findViewById(R.id.upipin_error)));
            f.pinDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> f.pinDialog.dismiss());
            f.pinDialog.show();
            return;
        }
        // Other accounts go to the NPCI library. DLength gives the PIN length and defaults to 6,
        // and PinResultReceiver gets the outcome on the main thread.
        AppUtils2.askLibraryPin(f.getActivity(), f.npciLibrary, f.account.optString("AccNo"), f.account.optString("BankName"),
                f.account.optString("DLength", "6"), new PinResultReceiver(f, new Handler(Looper.getMainLooper())));
    }

    static void onBackClick(PinEntryHelper f) {
        onCancelClick(f);
    }

    static void onSettingsClick(PinEntryHelper f) {
        f.goHome();
    }

    static void onHelpClick(PinEntryHelper f) {
        AppUtils2.showHomeDialog(f.getActivity(), f.getString(R.string.mnd_executemandatehelp));
    }

    /**
     * Verifies the payer's UPI ID and shows the name the bank holds for it.
     */
    static void onInfoClick(PinEntryHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        try {
            JSONObject fields = new JSONObject();
            // The roles are reversed compared with execute: the QR's pa goes in payer_addr and the
            // payer's VPA in payee_addr.
            fields.put("payer_addr", f.qr.getQueryParameter("pa"));
            fields.put("AddrType", "VIR");
            fields.put("payer_code", "0000");
            fields.put("payee_addr", f.mandate.optString("payerVpa"));
            // Index 1 falls through to JsonRequestZ, and its reply reaches handleVerifyResponse.
            f.send("ReqValAddress", fields, 1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- replies (ExecuteMandateResponseListener) -----

    /**
     * ViewRegAccnts: picks the account the mandate credits (payeeAccNo), else the first one.
     */
    static void handleSendOtpResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        // A failed reply or a missing AccList or Acc array leaves account unset, so the PIN step
        // stays blocked.
        JSONObject list = ret == null ? null : ret.optJSONObject("AccList");
        JSONArray array = list == null ? null : list.optJSONArray("Acc");
        if (array == null || array.length() == 0) {
            return;
        }
        // Defaults to the first account, then the loop picks the one whose AccNo equals
        // payeeAccNo. When several match, the last one wins.
        f.account = array.optJSONObject(0);
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("AccNo").equals(f.mandate.optString("payeeAccNo"))) {
                f.account = array.optJSONObject(i);
            }
        }
        f.accNumText.setText(AppUtils2.maskAllButLastFour(f.account.optString("AccNo")));
        f.bankNameText.setText(f.account.optString("BankName"));
    }

    static void handleVerifyResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            // The bank's verified name replaces the payerName shown from the mandate JSON.
            f.payerNameText.setText(ret.optString("VerifiedName"));
        }
    }

    static void handleResendResponse(PinEntryHelper f, String msgId, JSONObject response) {
        // A retry's reply (index 2) is handled exactly like the first execution's reply.
        handleSetPinResponse(f, msgId, response);
    }

    /**
     * ExecuteMandate: the debit was collected.
     */
    static void handleSetPinResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            // With no TxnRefId in the reply, only the success text and a trailing space are shown.
            AppUtils2.showHomeDialog(f.getActivity(), f.getString(R.string.mnd_mandateexecuted) + " " + ret.optString("TxnRefId"));
        }
    }

    static void handleDefaultResponse(PinEntryHelper f, String msgId, JSONObject response) {
        // Replies of any other index are only reported, with no change to the screen.
        f.report(msgId, response);
    }
}
