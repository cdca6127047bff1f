/*
 * Shows the result of a bill payment, or of adding or deleting a biller, from the Bundle passed as
 * arguments, and offers e-receipt actions. onCreateView fills every view once and wires each
 * button to a ReceiptActionClickListener with its own int; those listeners call back into the
 * static helpers here. Download, e-mail and share all go through requestReceipt. It sends an
 * encrypted eReceiptFetch keyed by a fresh msgId and tags the listener with msgId:action.
 * handleResponse splits that tag, decrypts the reply with the same msgId, writes the PDF and then
 * either reports the path or hands the file to a chooser. Printing makes no server call, and the
 * request queue and progress dialog are created on first use.
 */
package app.billpay2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.print.PrintHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

/**
 * Receipt of a bill payment (also shown after a biller is added or deleted, and for a history
 * row): status, amount, biller, references and transaction ids. The e-receipt (a PDF from the
 * server) can be saved, e-mailed, shared or printed; a complaint can be raised for the payment.
 */
public final class BillDetailFragment extends Fragment {
    /**
     * The arguments as given, or an empty Bundle when there are none, so later lookups return null
     * or their default and never fail on a missing Bundle.
     */
    private Bundle receipt;
    /**
     * Holds the receipt actions; it is visible only for a real payment (see the payment flag in
     * onCreateView).
     */
    private LinearLayout captureContainer;
    /**
     * The part of the screen that printReceipt captures as a bitmap.
     */
    private View receiptView;
    private WaitDialog progressDialog;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag__bill_detail, container, false);
        receipt = getArguments() != null ? getArguments() : new Bundle();
        receiptView = view.findViewById(R.id.receiptLayout);
        captureContainer = view.findViewById(R.id.captureContainer);
        ImageView statusImage = view.findViewById(R.id.status_img);
        String status = receipt.getString("status", "");
        // The word Success and the single letter S both count as success, ignoring case; anything
        // else, an empty status included, shows the failure image.
        boolean success = status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("S");
        statusImage.setImageResource(success ? R.drawable.billpay_success : R.drawable.billpay_failure);
        // On failure the status line reads "status: error" when an error is present, else the bare
        // status; status F with error Timeout shows "F: Timeout".
        String error = receipt.getString("error", "");
        ((TextView) view.findViewById(R.id.txt_status)).setText(success ? getString(R.string.billpaid)
                : error.isEmpty() ? status : status + ": " + error);
        ((TextView) view.findViewById(R.id.amountdata)).setText(receipt.getString("paidAmount", receipt.getString("billAmount", "")));
        ((TextView) view.findViewById(R.id.billernamedata)).setText(receipt.getString("billerName"));
        ((TextView) view.findViewById(R.id.consumernumdata)).setText(receipt.getString("referenceName", receipt.getString("billerNum", "")));
        ((TextView) view.findViewById(R.id.txnrefdata)).setText(receipt.getString("txnRefNo"));
        ((TextView) view.findViewById(R.id.transDatedata)).setText(receipt.getString("paidDate", receipt.getString("TxnDateTime", "")));
        ((TextView) view.findViewById(R.id.fromaccdata)).setText(AppUtils2.maskAllButLastFour(receipt.getString("fromAcc", "")));
        ((TextView) view.findViewById(R.id.billDatedata)).setText(receipt.getString("billdate"));
        // Up to five reference pairs: the first is read from refKey/refValue, the rest from
        // refKey2..5/refVal2..5, and a pair is shown only when both halves are present.
        LinearLayout refs = view.findViewById(R.id.refLayout);
        for (int i = 1; i <= 5; i++) {
            String key = receipt.getString(i == 1 ? "refKey" : "refKey" + i);
            String value = receipt.getString(i == 1 ? "refValue" : "refVal" + i);
            if (key != null && value != null) {
                TextView row = new TextView(getActivity());
                row.setText(key + ": " + value);
                refs.addView(row);
            }
        }
        // A receipt counts as a payment only when it has a txnRefNo and did not come from adding
        // or deleting a biller; only then are the e-receipt actions and the complaint link shown.
        boolean payment = receipt.getString("txnRefNo") != null && !"DeleteSuccess".equals(receipt.getString("pageName"))
                && !"AddSuccess".equals(receipt.getString("pageName"));
        captureContainer.setVisibility(payment ? View.VISIBLE : View.GONE);
        // All buttons share one listener class, told apart by the int passed with it; changing a
        // number changes which action that button runs.
        view.findViewById(R.id.share_img).setOnClickListener(new ReceiptActionClickListener(this, 0));
        view.findViewById(R.id.download_btn).setOnClickListener(new ReceiptActionClickListener(this, 1));
        view.findViewById(R.id.email_btn).setOnClickListener(new ReceiptActionClickListener(this, 2));
        view.findViewById(R.id.homebtn).setOnClickListener(new ReceiptActionClickListener(this, 3));
        view.findViewById(R.id.print_btn).setOnClickListener(new ReceiptActionClickListener(this, 4));
        view.findViewById(R.id.share_btn).setOnClickListener(new ReceiptActionClickListener(this, 5));
        view.findViewById(R.id.imageView_backicon).setOnClickListener(new ReceiptActionClickListener(this, 6));
        View dispute = view.findViewById(R.id.raise_dispute);
        dispute.setVisibility(payment ? View.VISIBLE : View.GONE);
        dispute.setOnClickListener(v -> {
            RaiseDisputeFragment next = new RaiseDisputeFragment();
            // The complaint screen gets a copy of the whole receipt, so adding the billerId key
            // does not change this screen's Bundle.
            Bundle args = new Bundle(receipt);
            // the receipt keeps the biller under "billerID"; the dispute form reads "billerId"
            args.putString("billerId", receipt.getString("billerId", receipt.getString("billerID")));
            next.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.container, next);
            transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the tap navigate even after state was saved, at the
            // cost that the step can be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        });
        // The status image and this fragment go to DispatchRunnable on a later pass of the main
        // loop, after onCreateView has returned the view.
        new Handler().post(new DispatchRunnable(statusImage, this, 1));
        return view;
    }

    final View getCaptureContainer() {
        return captureContainer;
    }

    static void startZoomInAnimation(ImageView image, BillDetailFragment f) {
        // Skipped once the fragment is detached, because loading the animation needs the activity
        // as Context.
        if (f.getActivity() != null) image.startAnimation(AnimationUtils.loadAnimation(f.getActivity(), R.anim.zoom_in));
    }

    /** Done: back to the home screen. */
    final void clearSelection() {
        AppUtils.logoutToHome(getActivity(), getActivity().getSupportFragmentManager());
    }

    /**
     * Download, e-mail and share differ only in the action word, which decides in handleResponse
     * what happens to the saved PDF.
     */
    static void downloadReceipt(BillDetailFragment f) {
        f.requestReceipt("download");
    }

    static void emailReceipt(BillDetailFragment f) {
        f.requestReceipt("email");
    }

    static void shareReceipt(BillDetailFragment f) {
        f.requestReceipt("share");
    }

    /** The receipt view is printed as it is shown. */
    static void printReceipt(BillDetailFragment f) {
        PrintHelper printHelper = new PrintHelper(f.getActivity());
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // The bitmap is taken from receiptView at tap time, so the print matches what is on
        // screen, reference rows included; SCALE_MODE_FIT fits the whole image onto the page.
        printHelper.printBitmap("receipt_" + f.receipt.getString("txnRefNo"), AppUtils2.captureViewBitmap(f.receiptView));
    }

    /** eReceiptFetch for this payment; the PDF comes back to handleResponse with the action. */
    private void requestReceipt(String action) {
        // A stale session sends the user to login and sends nothing; otherwise the timestamp is
        // refreshed first, so the tap counts as activity.
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        try {
            // This msgId is the transaction number, the key that encrypts the request and, through
            // the listener tag, the key that decrypts the reply; all three uses must see the same
            // value.
            String msgId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
            JSONObject customer = new JSONObject().put("bankId", "BANK").put("agentId", "ONLINE0003");
            if (AppUtils2.getMobileNo(getActivity()) != null) customer.put("custMobile", AppUtils2.getMobileNo(getActivity()));
            JSONObject device = AppUtils2.buildDeviceInfo(getActivity()).put("channel", "02").put("OS", "Android");
            JSONObject header = new JSONObject().put("txnRef", new JSONObject().put("txnNo", msgId).put("tType", "BP0601"))
                    .put("customer", customer).put("device", device);
            JSONObject body = new JSONObject().put("eReceiptRequest", new JSONObject().put("txnRefNo", receipt.getString("txnRefNo")));
            JSONObject request = new JSONObject().put("request", new JSONObject().put("header", header).put("body", body));
            JSONObject envelope = new JSONObject();
            // The request text is AES-encrypted with msgId and msgId itself is RSA-encrypted; both
            // go with the envelope into a_2.q, whose result is stored as req3.
            String aes = CryptoUtil.encryptAes(request.toString(), msgId);
            String rsa = CryptoUtil.encryptRsaWithRawKey(getActivity(), msgId);
            envelope.put("req3", android.support.v4.media.a_2.q(aes, msgId, envelope, "req1", rsa, "req2", aes));
            envelope.put("DeviceType", "Android");
            // The tag is msgId:action, and handleResponse splits it at the first colon, so it
            // relies on msgId containing no colon.
            EReceiptRequest sent = new EReceiptRequest(envelope, new ResponseListener(this, msgId + ":" + action, 0), new BillErrorListener(this, 0));
            // 120-second timeout and no retries: a lost reply surfaces once through
            // BillErrorListener instead of being sent again.
            sent.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            // One dialog is created on first use and reused by every later tap.
            if (progressDialog == null) progressDialog = WaitDialog.createDialog(getActivity());
            progressDialog.show();
            // One queue per fragment, created on first use; onDetach stops it and drops the
            // reference.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity(), (BaseHttpStack) null);
            requestQueue.add(sent);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /** billpay.ResponseDispatcher: key is the msgId, value the action. */
    public static void handleResponse(BillDetailFragment f, String msgId, String action, JSONObject response) {
        // Rejoins the two parts into the msgId:action key that the other overload expects.
        handleResponse(f, msgId + ":" + action, response);
    }

    /** key is msgId:action. The decrypted reply carries the PDF in body.eReceiptResponse.eReceipt. */
    static void handleResponse(BillDetailFragment f, String key, JSONObject response) {
        // The dialog is closed first, so it never stays up when the fragment has detached or the
        // reply fails.
        f.hideProgress();
        if (f.getActivity() == null) return;
        try {
            // The key is split at its first colon: "M42:share" gives msgId M42 and action share.
            String msgId = key.substring(0, key.indexOf(':'));
            String action = key.substring(key.indexOf(':') + 1);
            // Only req2 of the reply is read, decrypted with the same msgId that encrypted the
            // request.
            JSONObject reply = new JSONObject(CryptoUtil.decryptAes(response.getString("req2"), msgId));
            // Any responseCode other than 000, a missing one included, goes to handleErrorResponse
            // with the decrypted reply.
            if (!"000".equals(reply.optString("responseCode"))) {
                handleErrorResponse(f, key, reply);
                return;
            }
            String pdf = reply.getJSONObject("body").getJSONObject("eReceiptResponse").getString("eReceipt");
            // One file per txnRefNo in the app's external files directory, so asking again for the
            // same receipt overwrites the earlier file.
            File file = new File(f.getActivity().getExternalFilesDir(null), "receipt_" + f.receipt.getString("txnRefNo") + ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // eReceipt is Base64 text; a malformed value throws and ends in the tech-error
                // dialog below.
                out.write(Base64.decode(pdf, Base64.DEFAULT));
            }
            if (action.equals("download")) {
                AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.receiptsaved) + " " + file.getAbsolutePath());
                return;
            }
            // Sharing needs a content URI from the FileProvider registered as <package>.provider;
            // the read-grant flag lets the chosen app open the file.
            Uri uri = FileProvider.getUriForFile(f.getActivity(), f.getActivity().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // E-mail and share build the same ACTION_SEND intent; e-mail only adds a subject.
            if (action.equals("email")) intent.putExtra(Intent.EXTRA_SUBJECT, f.getString(R.string.billreceipt));
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            f.startActivity(Intent.createChooser(intent, f.getString(R.string.billreceipt)));
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(f.getActivity());
        }
    }

    /**
     * Shows the server's responseMessage, or the generic network message when it is empty.
     */
    static void handleErrorResponse(BillDetailFragment f, String key, JSONObject reply) {
        f.hideProgress();
        String message = reply.optString("responseMessage");
        AppUtils2.showSnackbar(f.getActivity(), message.isEmpty() ? AppUtils2.getNetworkErrorMessage(f.getActivity()) : message);
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        // With the reference cleared, requestReceipt builds a new queue if the fragment is
        // attached again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDetach();
    }
}
