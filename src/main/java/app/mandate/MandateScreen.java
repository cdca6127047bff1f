package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

import app.collections.Ref;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * What the mandate screens share: the session check, the wait dialog, a UPI request in the
 * MandateRequests envelope and the check of its reply, the date picker, the way home, and the
 * capture of the UPI PIN (the in-app dialog for ONUS accounts, else the NPCI library).
 */
abstract class MandateScreen extends Fragment {

    final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
    private WaitDialog progressDialog;

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True, with the user sent to log in again, after five idle minutes; otherwise the session
     * is renewed.
     */
    boolean sessionExpired() {
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return true;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        return false;
    }

    /**
     * The request that carries body; index picks the screen's reply handler.
     */
    abstract JsonObjectRequest request(JSONObject body, String msgId, int index);

    static Ref<JSONObject> held(JSONObject body) {
        Ref<JSONObject> holder = new Ref<>();
        holder.value = body;
        return holder;
    }

    /**
     * Sends one UPI operation through the screen's request for index.
     */
    void send(String operation, JSONObject fields, int index) {
        if (!AppUtils2.isNetworkConnected(getActivity())) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            return;
        }
        try {
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            JSONObject body = MandateRequests.envelope(getActivity(), header, operation, fields);
            JsonObjectRequest request = request(body, header.getString("MsgId"), index);
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The reply's "return" when its ResCode is 000; otherwise null, after its error has shown.
     */
    JSONObject okReply(String msgId, JSONObject response) {
        dismissProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        String desc = MandateRequests.desc(ret);
        showError(desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(getActivity()) : desc);
        return null;
    }

    /**
     * How the screen shows a refused reply: a snackbar here, the dialog back home on some screens.
     */
    void showError(String message) {
        AppUtils2.showSnackbar(getActivity(), message);
    }

    /**
     * A reply the screen only reports: its description.
     */
    void report(String msgId, JSONObject response) {
        JSONObject ret = okReply(msgId, response);
        if (ret != null) {
            AppUtils2.showSnackbar(getActivity(), MandateRequests.desc(ret));
        }
    }

    /**
     * A date from today on; the pick goes to listener.
     */
    void pickDate(DatePickerDialog.OnDateSetListener listener) {
        if (sessionExpired()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(requireActivity(), listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(today.getTimeInMillis());
        picker.show();
    }

    static String date(int year, int month, int day) {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
    }

    void goHome() {
        if (!sessionExpired()) {
            Intent intent = new Intent(getActivity(), HomePage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The UPI PIN credential of a request: the encrypted PIN with the library's key index and key
     * code ("" for the in-app dialog's PIN).
     */
    static JSONObject withPin(JSONObject fields, String pin, String keyIndex, String keyCode) throws JSONException {
        return fields.put("data_ki", keyIndex).put("Cred_Type", "PIN").put("data_code", keyCode).put("Pin", pin)
                .put("payer_code", "0000");
    }

    /**
     * The in-app UPI PIN dialog for the account, not shown yet; its submit and cancel are the
     * screen's.
     */
    Dialog pinDialog(String bankName, String accNo) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        dialog.setContentView(R.layout.onus_pinentry_dialog);
        dialog.findViewById(R.id.upipin_error).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.bankName)).setText(bankName);
        ((TextView) dialog.findViewById(R.id.AccNum)).setText(AppUtils2.maskAllButLastFour(accNo));
        ((PinEntryEdittext) dialog.findViewById(R.id.edittxt_input_pin)).setMaxLength(6);
        return dialog;
    }

    /**
     * The PIN typed in the in-app dialog, encrypted with the stored modulus. Null after the error
     * shows under the field (six digits, not all zeros), or, with no modulus, after the dialog
     * has gone and the error dialog shows.
     */
    String encryptedPin(PinEntryEdittext pinInput, TextView errorView, Dialog dialog) {
        String pin = String.valueOf(pinInput.getText()).trim();
        errorView.setVisibility(View.VISIBLE);
        int error = pin.length() != 6 ? R.string.noupipinerror : !pin.matches("\\d+") ? R.string.pls_enter_numeric_upi_pin
                : Integer.parseInt(pin) == 0 ? R.string.allzeroserrormsg : 0;
        if (error != 0) {
            errorView.setText(getString(error));
            return null;
        }
        String modulus = AppUtils2.getModulus(getActivity());
        if (modulus == null) {
            dialog.dismiss();
            AppUtils2.showHomeErrorDialog(getActivity(), getString(R.string.couldnotgetmodulus));
            return null;
        }
        return AppUtils2.decodeValue(pin, modulus);
    }

    /**
     * Asks the NPCI library for the UPI PIN of the account; its result goes to receiver.
     */
    void askLibraryPin(String accNo, String bankName, String length, ResultReceiver receiver) {
        if (!NPCICommonLibrary.clInitialized) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.libraryinitfailed));
            return;
        }
        try {
            CLRequestParams params = new CLRequestParams();
            params.setTxnID(AppUtils2.buildRequestHeader(getActivity()).getString("MsgId"));
            params.setClInputType("M");
            params.setClInputLength(length);
            params.setAccountNo(accNo);
            params.setPayerBankName_Library(bankName);
            npciLibrary.callGetCredential(new CLRemoteResultReceiver(receiver), getActivity(), params);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The PIN credential in the library's result: null when the capture was cancelled or failed,
     * or, after saying so, when it holds no PIN.
     */
    CLResponseParams credential(int resultCode, Bundle resultData) {
        if (resultData == null || (resultCode == 1 && resultData.containsKey("error"))) {
            return null;
        }
        CLResponseParams params = npciLibrary.parseResult(resultData, getActivity());
        if (params == null || params.getEncryptedPIN() == null) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetupipin));
            return null;
        }
        return params;
    }
}
