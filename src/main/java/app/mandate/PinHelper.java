/*
 * Keeps one mandate's values in args, builds its display from them, and routes twelve clicks
 * through NavigationClickListener to static handlers. Pause, un-pause and revoke go through
 * askPin, which stores the pending operation and class name, gets a PIN in-app or from the NPCI
 * library, and ends in sendOperation. The reply to that operation (kind 0) opens
 * MandateStatusFragment with the outcome. refreshList sends MandateHistoryStatus as kind 1 and
 * writes the reply into statusText, and update hands the values to MandateFormFragment.
 */
package app.mandate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.elnenor.library.CLResponseParams;
import com.vellanix.controller.ClickDispatcher;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import org.json.JSONObject;

import app.util.AppUtils2;

/**
 * Details of one of the user's mandates (opened from MandateListFragment with the row's values as
 * arguments), with its actions: pause for a period, un-pause, revoke (each with the UPI PIN),
 * update (MandateFormFragment), refresh of its status and sharing of its details.
 * Replies come through ApiResponseListener: 0 the mandate operation, 1 the status, others report.
 */
public final class PinHelper extends MandateScreen {

    /**
     * The arguments from the list row. Every request, share text and next screen is built from
     * them.
     */
    private Bundle args;
    private TextView detailsText, moreText, pauseFromText, pauseToText, pinError, statusText;
    private Dialog pinDialog;
    /**
     * askPin sets operation and className, which sendOperation and the status screen read. The
     * pause dates are dd/MM/yyyy text, or empty until picked.
     */
    private String operation, className, pauseFrom = "", pauseTo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mandatedetail, container, false);
        args = requireArguments();
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_mandatedetails));
        detailsText = root.findViewById(R.id.details_text);
        moreText = root.findViewById(R.id.more_details);
        statusText = root.findViewById(R.id.status_text);
        pauseFromText = root.findViewById(R.id.edittxt_input_fromdate);
        pauseToText = root.findViewById(R.id.edittxt_input_todate);
        // exportData shares this summary together with moreText.
        detailsText.setText(getString(R.string.mnd_mandatenamelabel) + " " + args.getString("mandateName")
                + "\nUMN " + args.getString("UMN")
                + "\n" + getString(R.string.payee_vpa) + " " + args.getString("PayeeVPA") + " (" + args.getString("BeneficiaryName") + ")"
                + "\n" + getString(R.string.payer_vpa) + " " + args.getString("PayerVPA")
                + "\n" + getString(R.string.balancesym) + " " + args.getString("Amount") + " (" + args.getString("mandateRule") + ")");
        // Optional keys default to empty text. Required keys that are absent print as "null".
        moreText.setText(args.getString("Frequency") + " " + args.getString("frequencyValue", "")
                + "\n" + args.getString("StartDate") + " - " + args.getString("EndDate")
                + "\n" + args.getString("Remarks")
                + "\n" + args.getString("NoOfDebits", "") + " / " + args.getString("RemainingDebits", "") + " / " + args.getString("TotalAmount", ""));
        statusText.setText(args.getString("mandateStatus"));
        // For a paused mandate the pause button becomes un-pause, and submitRequest checks the
        // same status.
        boolean paused = "PAUSE".equalsIgnoreCase(args.getString("mandateStatus"));
        // The pause button shows unless mandatePayerFlag is something other than Y. With no flag
        // at all it shows.
        root.findViewById(R.id.pause_btn).setVisibility("Y".equalsIgnoreCase(args.getString("mandatePayerFlag", "Y")) ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.pause_btn)).setText(getString(paused ? R.string.mnd_unpause : R.string.mnd_pause));
        // Revoke is hidden only for an explicit N. A missing revokable flag leaves it visible.
        root.findViewById(R.id.revoke_btn).setVisibility("N".equalsIgnoreCase(args.getString("revokable")) ? View.GONE : View.VISIBLE);

        // Click indices: 0 and 1 the pause dates, 2 pause, 3 cancel, 4 view details, 5 parent, 6
        // back, 7 settings, 8 refresh, 9 revoke, 10 share, 11 update.
        pauseFromText.setOnClickListener(new NavigationClickListener(this, 0));
        pauseToText.setOnClickListener(new NavigationClickListener(this, 1));
        root.findViewById(R.id.pause_btn).setOnClickListener(new NavigationClickListener(this, 2));
        root.findViewById(R.id.cancel).setOnClickListener(new NavigationClickListener(this, 3));
        root.findViewById(R.id.viewdetails).setOnClickListener(new NavigationClickListener(this, 4));
        root.findViewById(R.id.mandateparent).setOnClickListener(new NavigationClickListener(this, 5));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(new NavigationClickListener(this, 6));
        root.findViewById(R.id.imageView_settings).setOnClickListener(new NavigationClickListener(this, 7));
        root.findViewById(R.id.refresh_icon).setOnClickListener(new NavigationClickListener(this, 8));
        root.findViewById(R.id.revoke_btn).setOnClickListener(new NavigationClickListener(this, 9));
        root.findViewById(R.id.share_icon).setOnClickListener(new NavigationClickListener(this, 10));
        root.findViewById(R.id.update_btn).setOnClickListener(new NavigationClickListener(this, 11));
        return root;
    }

    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    JsonObjectRequest request(JSONObject body, String msgId, int kind) {
        ApiResponseListener listener = new ApiResponseListener(this, msgId, kind);
        if (kind == 0) {
            return new HeaderJsonRequest(body, listener, new ErrorListener(this, 0));
        } else if (kind == 1) {
            return new DialogRequest(held(body), listener, new ErrorListener(this, 1));
        }
        return new MandateListRequest(body, listener, new ErrorListener(this, 2));
    }

    @Override
    void showError(String message) {
        AppUtils2.showHomeDialog(getActivity(), message);
    }

    /**
     * Turns eight digits into dd/MM/yyyy, for example "12345678" into "12/34/5678". Null, or
     * anything that is not exactly eight digits, passes through unchanged.
     */
    private static String slashed(String date) {
        return date != null && date.matches("\\d{8}") ? date.substring(0, 2) + "/" + date.substring(2, 4) + "/" + date.substring(4) : date;
    }

    /**
     * Strips the slashes, so "12/34/5678" becomes "12345678". It is only called with the pause
     * fields, which start as empty strings.
     */
    private static String ddMMyyyy(String date) {
        return date.replace("/", "");
    }

    /**
     * Asks for the UPI PIN of the mandate's account, then sends the pending operation.
     */
    private void askPin(String op, String name) {
        // These are stored before any check, so a refused PIN step still leaves the chosen
        // operation in place.
        operation = op;
        className = name;
        // Mbeba must be Y, and counts as Y when absent. Otherwise no PIN can be asked and nothing
        // is sent.
        if (!"Y".equalsIgnoreCase(args.getString("Mbeba", "Y"))) {
            AppUtils2.showSnackbar(getActivity(), getString(R.string.upipinnotavailable));
            return;
        }
        // ONUS accounts get the in-app dialog, whose submit reaches handlePinEntry through
        // ClickDispatcher 4.
        if ("ONUS".equalsIgnoreCase(args.getString("AccStatus"))) {
            pinDialog = AppUtils2.onusPinDialog(requireActivity(), args.getString("bankName"), args.getString("payerAccNum"));
            pinError = pinDialog.findViewById(R.id.upipin_error);
            pinDialog.findViewById(R.id.submit_btn).setOnClickListener(new ClickDispatcher(4, this,
                    pinDialog.findViewById(R.id.edittxt_input_pin)));
            pinDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> pinDialog.dismiss());
            pinDialog.show();
            return;
        }
        // Other accounts go to the NPCI library, with pinlength defaulting to 6. The operation is
        // sent only when credential returns a non-null result, carrying its encrypted PIN, key
        // index and key code.
        AppUtils2.askLibraryPin(getActivity(), npciLibrary, args.getString("payerAccNum"), args.getString("bankName"),
                args.getString("pinlength", "6"),
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        CLResponseParams result = credential(resultCode, resultData);
                        if (result != null) {
                            sendOperation(result.getEncryptedPIN(), result.getKeyIndex(), result.getKeyCode());
                        }
                    }
                });
    }

    /**
     * The "Mandate" operation on this mandate: P pause, UP un-pause, R revoke.
     */
    private void sendOperation(String pin, String keyIndex, String keyCode) {
        try {
            // Any initiatedAs other than PAYEE, including a missing one, sends the operation as
            // the payer.
            boolean payer = !"PAYEE".equalsIgnoreCase(args.getString("initiatedAs"));
            JSONObject fields = new JSONObject();
            fields.put("MandateOperation", operation);
            fields.put("UMN", args.getString("UMN"));
            fields.put("txn_orgTxnId", args.getString("orgtxnId"));
            fields.put("MandateName", args.getString("mandateName"));
            // Revokable is always sent as Y, whatever this mandate's revokable flag shows.
            fields.put("Revokable", "Y");
            fields.put("ShareToPayee", args.getString("sharetopayee", "Y"));
            fields.put("ValidityStart", args.getString("StartDate"));
            fields.put("ValidityEnd", args.getString("EndDate"));
            fields.put("Amount", args.getString("Amount"));
            fields.put("AmountRule", args.getString("mandateRule"));
            fields.put("FrequencyPattern", args.getString("Frequency"));
            fields.put("FrequencyValue", args.getString("frequencyValue", ""));
            fields.put("FrequencyType", args.getString("frequencyType", ""));
            fields.put("MandateRemarks", args.getString("Remarks"));
            // Only a pause carries its period, sent without slashes.
            if ("P".equals(operation)) {
                fields.put("pauseValidityStart", ddMMyyyy(pauseFrom));
                fields.put("pauseValidityEnd", ddMMyyyy(pauseTo));
            }
            fields.put("AddrType", "ACCOUNT");
            fields.put("initiationMode", "00");
            withPin(fields, pin, keyIndex, keyCode);
            fields.put("payee_code", "0000");
            fields.put("Currency_Code", "INR");
            fields.put("ReqMethodType", payer ? "PayerMandate" : "PayeeMandate");
            fields.put("MandateCreatedAs", payer ? "PAYER" : "PAYEE");
            fields.put("payer_addr", args.getString("PayerVPA"));
            fields.put("payee_addr", args.getString("PayeeVPA"));
            fields.put("PayerAccNumber", args.getString("payerAccNum"));
            fields.put("PayeeAccNo", args.getString("payeeAccNum"));
            fields.put("PayeeName", args.getString("BeneficiaryName"));
            fields.put("PayerName", args.getString("payerName"));
            // Kind 0 selects HeaderJsonRequest, and the reply reaches onSetPinResult.
            send("Mandate", fields, 0);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- clicks (NavigationClickListener) and dates (DateSetListener) -----

    static void showFromDatePicker(PinHelper f) {
        f.pickDate(new DateSetListener(f, 0));
    }

    static void showToDatePicker(PinHelper f) {
        f.pickDate(new DateSetListener(f, 1));
    }

    static void updateFromDate(PinHelper f, int year, int month, int day) {
        // The text must keep the dd/MM/yyyy positions that submitRequest slices: day at 0 to 2,
        // month at 3 to 5, year from 6.
        f.pauseFrom = date(year, month, day);
        f.pauseFromText.setText(f.pauseFrom);
    }

    static void updateToDate(PinHelper f, int year, int month, int day) {
        f.pauseTo = date(year, month, day);
        f.pauseToText.setText(f.pauseTo);
    }

    /**
     * Pause for the chosen period, or un-pause a paused mandate.
     */
    static void submitRequest(PinHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        // A paused mandate is un-paused at once, and any picked dates are ignored.
        if ("PAUSE".equalsIgnoreCase(f.args.getString("mandateStatus"))) {
            f.askPin("UP", "UnPauseMandate");
        } else if (f.pauseFrom.isEmpty() || f.pauseTo.isEmpty()) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.selectdatesagain));
        } else if (f.pauseFrom.substring(6).concat(f.pauseFrom.substring(3, 5)).concat(f.pauseFrom.substring(0, 2))
                .compareTo(f.pauseTo.substring(6).concat(f.pauseTo.substring(3, 5)).concat(f.pauseTo.substring(0, 2))) > 0) {
            // Reached when the start, rearranged to yyyyMMdd, sorts after the end. In plain dd/MM
            // order a day 10 of month 02 would wrongly sort after a day 09 of month 03. Equal
            // dates pass.
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.startvsenddate));
        } else {
            f.askPin("P", "PauseMandate");
        }
    }

    /**
     * Clears both dates, so submitRequest asks for them again before a pause.
     */
    static void clearFilters(PinHelper f) {
        f.pauseFrom = "";
        f.pauseTo = "";
        f.pauseFromText.setText("");
        f.pauseToText.setText("");
    }

    static void toggleDetails(PinHelper f) {
        if (!f.sessionExpired()) {
            // Shows or hides the extra lines in place; nothing is sent.
            f.moreText.setVisibility(f.moreText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * MandateHistoryStatus of this mandate's original transaction.
     */
    static void refreshList(PinHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        try {
            // Kind 1 uses DialogRequest, and onVerifyResult writes the reply's status into
            // statusText.
            f.send("MandateHistoryStatus", new JSONObject().put("txn_orgTxnId", f.args.getString("orgtxnId")), 1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    static void cancelRequest(PinHelper f) {
        if (!f.sessionExpired()) {
            // Revoke needs no dates, only the PIN.
            f.askPin("R", "RevokeMandate");
        }
    }

    static void exportData(PinHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is exactly what both views hold, including moreText's lines while they
        // are hidden.
        share.putExtra(Intent.EXTRA_TEXT, f.detailsText.getText() + "\n" + f.moreText.getText());
        f.startActivity(Intent.createChooser(share, f.getString(R.string.mnd_mandatedetails)));
    }

    /**
     * Update: opens MandateFormFragment with this mandate's values.
     */
    static void onOptionClicked(PinHelper f) {
        if (f.sessionExpired()) {
            return;
        }
        Bundle a = f.args, form = new Bundle();
        form.putString("UMN", a.getString("UMN"));
        // the list holds the validity as ddMMyyyy; the form reads and compares dd/MM/yyyy
        form.putString("startDate", slashed(a.getString("StartDate")));
        form.putString("endDate", slashed(a.getString("EndDate")));
        form.putString("frequency", a.getString("Frequency"));
        form.putString("beneficiaryName", a.getString("BeneficiaryName"));
        form.putString("payeeVPA", a.getString("PayeeVPA"));
        form.putString("payerVPA", a.getString("PayerVPA"));
        form.putString("amount", a.getString("Amount"));
        form.putString("remarks", a.getString("Remarks"));
        // Keys missing from args are put into the form as null.
        for (String key : new String[]{"payerAccNum", "payeeAccNum", "sharetopayee", "AccStatus", "Mbeba", "bankName", "mandateRule",
                "orgtxnId", "pinlength", "mandateName", "initiatedAs", "payerName", "frequencyType", "frequencyValue"}) {
            form.putString(key, a.getString(key));
        }
        // The boolean is passed as Boolean.TRUE, so the form opens through replaceFragment as the
        // next screen over this one.
        AppUtils2.replaceFragment(f.getParentFragmentManager(), new MandateFormFragment(), form, Boolean.TRUE);
    }

    /**
     * The in-app PIN dialog's submit (ClickDispatcher): six digits, not all zeros.
     */
    public static void handlePinEntry(PinHelper f, PinEntryEdittext pinInput) {
        if (f.sessionExpired()) {
            return;
        }
        String pin = AppUtils2.onusPin(f.getActivity(), pinInput, f.pinError, f.pinDialog);
        if (pin != null) {
            f.pinDialog.dismiss();
            // The in-app route sends empty key index and key code, with only the PIN string from
            // onusPin.
            f.sendOperation(pin, "", "");
        }
    }

    // ----- replies (ApiResponseListener) -----

    /**
     * The mandate operation went through: the status screen tells which.
     */
    static void onSetPinResult(PinHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret == null) {
            return;
        }
        Bundle a = f.args, status = new Bundle();
        status.putString("status", "Success");
        // className from askPin tells the status screen whether this was a pause, un-pause or
        // revoke.
        status.putString("className", f.className);
        // Falls back to the original transaction id when the reply has no TxnRefId.
        status.putString("refNum", ret.optString("TxnRefId", a.getString("orgtxnId")));
        status.putString("UMN", a.getString("UMN"));
        status.putString("type", "PAYEE".equalsIgnoreCase(a.getString("initiatedAs")) ? "Payee" : "Payer");
        status.putString("payerAcc", a.getString("payerAccNum"));
        status.putString("PayerVirAddr", a.getString("PayerVPA"));
        status.putString("PayeeVirAddr", a.getString("PayeeVPA"));
        status.putString("SendAmount", a.getString("Amount"));
        status.putString("RemarksOptional", a.getString("Remarks"));
        status.putString("startdate", a.getString("StartDate"));
        status.putString("enddate", a.getString("EndDate"));
        status.putString("freqPattern", a.getString("Frequency"));
        status.putString("payeeName", a.getString("BeneficiaryName"));
        status.putString("payerName", a.getString("payerName"));
        status.putString("amountRule", a.getString("mandateRule"));
        // These stay empty unless dates were picked. An un-pause or revoke still passes any dates
        // picked earlier.
        status.putString("pauseFrom", f.pauseFrom);
        status.putString("pauseTo", f.pauseTo);
        AppUtils2.replaceFragment(f.getParentFragmentManager(), new MandateStatusFragment(), status, Boolean.TRUE);
    }

    static void onVerifyResult(PinHelper f, String msgId, JSONObject response) {
        JSONObject ret = f.okReply(msgId, response);
        if (ret != null) {
            // The status text takes Status, then TxnStatus, then MandateRequests.desc of the
            // reply.
            f.statusText.setText(ret.optString("Status", ret.optString("TxnStatus", MandateRequests.desc(ret))));
        }
    }

    static void onChangeResult(PinHelper f, String msgId, JSONObject response) {
        // Replies of any other kind are only reported, with no change to the screen.
        f.report(msgId, response);
    }
}
