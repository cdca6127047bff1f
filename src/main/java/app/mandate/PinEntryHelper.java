package app.mandate;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnenor.library.CLRequestParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

import app.billpay2.PinClickListener;
import app.billpay2.TaskRunner;
import app.collections.Ref;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * Collects a mandate debit as payee: opened by QrScanFragment with a "collect?" mandate QR
 * (MerchantData) and the mandate's payee account, payer UPI ID and name (jsonObject). After the
 payee's UPI PIN it sends the Mandate operation (ReqMethodType ExecuteMandate). Replies come through MandateResponseListener3:
 * 0 accounts, 1 payer check, 2 and 3 the execution; the others only report the reply.
 */
public final class PinEntryHelper extends Fragment {

    private final NPCICommonLibrary clServices = new NPCICommonLibrary();
    private WaitDialog progressDialog;
    private Dialog pinDialog;
    private Uri qr;
    private JSONObject mandate, account;
    private String keyCode = "", keyIndex = "";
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
        accNumText.setText(AppUtils2.maskAllButLastFour(mandate.optString("payeeAccNo")));
        root.findViewById(R.id.cancel_btn).setOnClickListener(new ButtonClickListener(this, 0));
        root.findViewById(R.id.submitbtn).setOnClickListener(new ButtonClickListener(this, 1));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new ButtonClickListener(this, 2));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new ButtonClickListener(this, 3));
        root.findViewById(R.id.help_icon).setOnClickListener(new ButtonClickListener(this, 4));
        root.findViewById(R.id.verify_upiid).setOnClickListener(new ButtonClickListener(this, 5));
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 6));
        return root;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean sessionExpired() {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return true;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        return false;
    }

    private void send(String operation, JSONObject fields, int index) {
        if (!AppUtils2.isNetworkConnected(getActivity())) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            lastRequest = fields;
            JSONObject body = MandateRequests.envelope(getActivity(), header, operation, fields);
            MandateResponseListener3 listener = new MandateResponseListener3(this, header.getString("MsgId"), index);
            com.android.volley.toolbox.JsonObjectRequest request;
            if (index == 0) {
                request = new JsonRequestX1(body, listener, new FragmentCallback(this, 0));
            } else if (index == 3) {
                Ref<JSONObject> holder = new Ref<>();
                holder.value = body;
                request = new JsonRequestY(holder, listener, new FragmentCallback(this, 3));
            } else {
                request = new JsonRequestZ(body, listener, new FragmentCallback(this, 4));
            }
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            progressDialog.show();
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    private JSONObject okReply(String msgId, JSONObject response) {
        dismissProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        String desc = MandateRequests.desc(ret);
        AppUtils2.showHomeDialog(getActivity(), desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(getActivity()) : desc);
        return null;
    }

    /**
     * Mandate (ReqMethodType ExecuteMandate) with the mandate of the QR and the payee's PIN credential.
     */
    private void execute(String encryptedPin) {
        try {
            JSONObject fields = new JSONObject();
            fields.put("UMN", qr.getQueryParameter("umn"));
            fields.put("ValidityStart", qr.getQueryParameter("validitystart"));
            fields.put("ValidityEnd", qr.getQueryParameter("validityend"));
            fields.put("Amount", qr.getQueryParameter("am"));
            fields.put("FrequencyPattern", qr.getQueryParameter("recur"));
            fields.put("MandateRemarks", qr.getQueryParameter("tn"));
            fields.put("initiationMode", "00");
            fields.put("data_ki", keyIndex);
            fields.put("Cred_Type", "PIN");
            fields.put("data_code", keyCode);
            fields.put("Pin", encryptedPin);
            fields.put("payer_code", "0000");
            fields.put("payee_code", "0000");
            fields.put("Currency_Code", "INR");
            fields.put("ReqMethodType", "ExecuteMandate");
            fields.put("payee_addr", qr.getQueryParameter("pa"));
            fields.put("payer_addr", mandate.optString("payerVpa"));
            fields.put("PayeeName", qr.getQueryParameter("pn"));
            fields.put("PayerName", mandate.optString("payerName"));
            fields.put("PayeeAccNo", mandate.optString("payeeAccNo"));
            send("Mandate", fields, 3);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- used by the listeners of this screen -----

    static NPCICommonLibrary getClServices(PinEntryHelper f) {
        return f.clServices;
    }

    static void setKeyCode(PinEntryHelper f, String code) {
        f.keyCode = code;
    }

    static void setKeyIndex(PinEntryHelper f, String index) {
        f.keyIndex = index;
    }

    static void onPinEncrypted(PinEntryHelper f, String encryptedPin) {
        f.execute(encryptedPin);
    }

    /**
     * Loads the payee's accounts once the screen shows (TaskRunner).
     */
    public static void runPendingTask(PinEntryHelper f) {
        f.send("ViewRegAccnts", new JSONObject(), 0);
    }

    static void retry(PinEntryHelper f) {
        f.dismissProgress();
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
        String pin = String.valueOf(pinField.getText()).trim();
        label.setVisibility(View.VISIBLE);
        if (pin.length() != 6 || !pin.matches("\\d+")) {
            label.setText(f.getString(R.string.pls_enter_numeric_upi_pin));
        } else if (Integer.parseInt(pin) == 0) {
            label.setText(f.getString(R.string.allzeroserrormsg));
        } else {
            String modulus = AppUtils2.getModulus(f.getActivity());
            f.pinDialog.dismiss();
            if (modulus == null) {
                AppUtils2.showHomeDialog(f.getActivity(), f.getString(R.string.couldnotgetmodulus));
                return;
            }
            f.execute(AppUtils2.decodeValue(pin, modulus));
        }
    }

    static void handleItemTap(PinEntryHelper f, int position) {
        onConfirmClick(f);
    }

    // ----- clicks (ButtonClickListener) -----

    static void onCancelClick(PinEntryHelper f) {
        if (!f.sessionExpired()) {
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
        if (f.account == null) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.couldnotgetacc));
            return;
        }
        if ("ONUS".equalsIgnoreCase(f.account.optString("AccStatus"))) {
            f.pinDialog = new Dialog(f.requireActivity());
            f.pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            f.pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            f.pinDialog.setContentView(R.layout.onus_pinentry_dialog);
            PinEntryEdittext pinInput = f.pinDialog.findViewById(R.id.edittxt_input_pin);
            TextView pinError = f.pinDialog.findViewById(R.id.upipin_error);
            pinError.setVisibility(View.GONE);
            ((TextView) f.pinDialog.findViewById(R.id.bankName)).setText(f.account.optString("BankName"));
            ((TextView) f.pinDialog.findViewById(R.id.AccNum)).setText(AppUtils2.maskAllButLastFour(f.account.optString("AccNo")));
            pinInput.setMaxLength(6);
            f.pinDialog.findViewById(R.id.submit_btn).setOnClickListener(new PinClickListener(f, pinInput, pinError));
            f.pinDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> f.pinDialog.dismiss());
            f.pinDialog.show();
            return;
        }
        if (!NPCICommonLibrary.clInitialized) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.libraryinitfailed));
            return;
        }
        try {
            CLRequestParams params = new CLRequestParams();
            params.setTxnID(AppUtils2.buildRequestHeader(f.getActivity()).getString("MsgId"));
            params.setClInputType("M");
            params.setClInputLength(f.account.optString("DLength", "6"));
            params.setAccountNo(f.account.optString("AccNo"));
            params.setPayerBankName_Library(f.account.optString("BankName"));
            f.clServices.callGetCredential(new CLRemoteResultReceiver(new PinResultReceiver(f, new Handler(Looper.getMainLooper()))),
                    f.getActivity(), params);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    static void onBackClick(PinEntryHelper f) {
        onCancelClick(f);
    }

    static void onSettingsClick(PinEntryHelper f) {
        if (!f.sessionExpired()) {
            android.content.Intent intent = new android.content.Intent(f.getActivity(), com.vellanix.controller.HomePage.class);
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            f.startActivity(intent);
        }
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
            fields.put("payer_addr", f.qr.getQueryParameter("pa"));
            fields.put("AddrType", "VIR");
            fields.put("payer_code", "0000");
            fields.put("payee_addr", f.mandate.optString("payerVpa"));
            f.send("ReqValAddress", fields, 1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- replies (MandateResponseListener3) -----

    /**
     * ViewRegAccnts: picks the account the mandate credits (payeeAccNo), else the first one.
     */
    static void handleSendOtpResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        JSONObject list = ret == null ? null : ret.optJSONObject("AccList");
        JSONArray array = list == null ? null : list.optJSONArray("Acc");
        if (array == null || array.length() == 0) {
            return;
        }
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
            f.payerNameText.setText(ret.optString("VerifiedName"));
        }
    }

    static void handleResendResponse(PinEntryHelper f, String msgId, JSONObject response) {
        handleSetPinResponse(f, msgId, response);
    }

    /**
     * ExecuteMandate: the debit was collected.
     */
    static void handleSetPinResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            AppUtils2.showHomeDialog(f.getActivity(), f.getString(R.string.mnd_mandateexecuted) + " " + ret.optString("TxnRefId"));
        }
    }

    static void handleDefaultResponse(PinEntryHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            AppUtils2.showSnackbar(f.getActivity(), MandateRequests.desc(ret));
        }
    }
}
