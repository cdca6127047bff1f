/*
 * Holds the steps every mandate screen runs around a request. send checks the network, builds a
 * fresh header and envelope, asks the subclass for the request object by index, shows the shared
 * wait dialog and queues the request. When the reply comes back, okReply closes the dialog,
 * decrypts the reply with the same MsgId, and either returns it or passes its error to showError,
 * which subclasses may override. User actions call sessionExpired first, and each check that
 * passes renews the session.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.collections.Ref;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

/**
 * What the mandate screens share: the session check, the wait dialog, a UPI request in the
 * MandateRequests envelope and the check of its reply, the date picker, the way home, and the
 * UPI PIN credential (its fields, the NPCI library's result).
 */
abstract class MandateScreen extends Fragment {

    /**
     * One library instance per fragment, which credential uses to parse the PIN capture result.
     */
    final NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
    /**
     * Created on the first send and reused for all later requests of this fragment.
     */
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
        // A check that passes saves a new timestamp, so the five minutes count from the last
        // action that checked.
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
        // Without a network, nothing is built and no dialog appears.
        if (!AppUtils2.isNetworkConnected(getActivity())) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            return;
        }
        try {
            // Each send gets a new header and so its own MsgId. That MsgId is the encryption key
            // input and is what the listener needs to decrypt the reply.
            JSONObject header = AppUtils2.buildRequestHeader(getActivity());
            JSONObject body = MandateRequests.envelope(getActivity(), header, operation, fields);
            JsonObjectRequest request = request(body, header.getString("MsgId"), index);
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The request is queued last, after the dialog is showing. A failure while the
            // envelope is built is only logged.
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The reply's "return" when its ResCode is 000; otherwise null, after its error has shown.
     */
    JSONObject okReply(String msgId, JSONObject response) {
        // The dialog is dismissed before any check, so it also closes on refused and unreadable
        // replies.
        dismissProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        if ("000".equals(MandateRequests.code(ret))) {
            return ret;
        }
        String desc = MandateRequests.desc(ret);
        // An unreadable reply has an empty desc, so the network error message is shown instead.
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
        // The minimum is the current time, so days before today cannot be picked.
        picker.getDatePicker().setMinDate(today.getTimeInMillis());
        picker.show();
    }

    static String date(int year, int month, int day) {
        // The month arrives zero-based, as Calendar and DatePickerDialog give it, so month 0
        // prints as 01. The output is day/month/year, with day and month padded to two digits and
        // the year to four.
        return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
    }

    void goHome() {
        if (!sessionExpired()) {
            Intent intent = new Intent(getActivity(), HomePage.class);
            // CLEAR_TOP finishes the activities above an existing HomePage instead of stacking a
            // new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The UPI PIN credential of a request: the encrypted PIN with the library's key index and key
     * code ("" for the in-app dialog's PIN).
     */
    static JSONObject withPin(JSONObject fields, String pin, String keyIndex, String keyCode) throws JSONException {
        // put returns the same object, so fields is changed in place and also returned.
        return fields.put("data_ki", keyIndex).put("Cred_Type", "PIN").put("data_code", keyCode).put("Pin", pin)
                .put("payer_code", "0000");
    }

    /**
     * The PIN credential in the library's result: null when the capture was cancelled or failed,
     * or, after saying so, when it holds no PIN.
     */
    CLResponseParams credential(int resultCode, Bundle resultData) {
        // A missing bundle, or result code 1 with an error key, counts as cancelled or failed and
        // returns null without a message.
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
