/*
 * In the feedback branch the reply is parsed with the stored key, and only a
 * RegisterFeedbackResponse whose code is "000" leads to ComplaintSuccessFragment. That bundle
 * combines the reply's reference number and date with the fragment's typed complaint and its first
 * transaction. A non-success code clears the complaint box and shows a snackbar. A null reply or
 * any other response type shows an alert. The fragment's complaintEdit and transactionList are
 * read at reply time, so they must still hold the submitted complaint and transaction.
 */
package app.mandate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;

import java.util.ArrayList;


import app.txnhistory.ComplaintSuccessFragment;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppUtils2;

/**
 * Response listener for MandateHistoryStatusFragment. Mode 0 passes the raw response to
 * handleHistoryResponse; any other mode treats it as a reply to a feedback registration.
 */
public final class FeedbackResponseListener implements Response.Listener {
    /**
     * Receives the outcome of the request.
     */
    public final MandateHistoryStatusFragment owner;
    /**
     * Passed unchanged to the history handler in mode 0, and to the feedback parser together with
     * the response text in the other modes.
     */
    public final String key;
    public final int mode;

    public FeedbackResponseListener(MandateHistoryStatusFragment owner, String key, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 0:
                MandateHistoryStatusFragment.handleHistoryResponse(owner, key, response);
                break;
            default:
                MandateHistoryStatusFragment fragment = owner;
                String key = this.key;
                // Loading is hidden before any branch, so every outcome, including a null reply,
                // leaves the indicator dismissed.
                fragment.dismissLoading();
                if (response == null) {
                    AppUtils2.showErrorAlert(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                } else {
                    ArrayList<ReportData> reportDataList = new ArrayList<>();
                    // The parser must return at least one record, because the type, code, message,
                    // reference number and date are all read from element 0.
                    reportDataList = ResponseParser.parseFeedbackResponse(response.toString(), key);
                    String load = reportDataList.get(0).getResponseType();
                    // The type is compared case-insensitively. A null type or any other type falls
                    // through to the generic alert at the end.
                    if (load != null && load.equalsIgnoreCase("RegisterFeedbackResponse")) {
                        String pspErrorCode = reportDataList.get(0).getPspErrorCode();
                        String pspErrorMesssge = reportDataList.get(0).getPspErrorMessage();
                        if (pspErrorCode != null) {
                            // "000" is the only success code. Any other non-null code shows the
                            // server's own message in a snackbar.
                            if (pspErrorCode.equalsIgnoreCase("000")) {
                                String refNum = reportDataList.get(0).getRefNum();
                                String date = reportDataList.get(0).getDate();
                                Bundle args = new Bundle();
                                args.putString("status", "Success");
                                args.putString("refNum", refNum);
                                args.putString("error", "");
                                // The comment is taken from the edit box as it is now, trimmed.
                                // transactionList must hold at least one entry, because entry 0
                                // supplies all transaction fields.
                                args.putString("comments", fragment.complaintEdit.getText().toString().trim());
                                args.putString("date", date);
                                args.putString("fromupiid", fragment.transactionList.get(0).getFromUpiId());
                                args.putString("toupiid", fragment.transactionList.get(0).getToUpiId());
                                args.putString("amount", fragment.transactionList.get(0).getAmount());
                                args.putString("txnrefNum", fragment.transactionList.get(0).getTxnRefNum());
                                args.putString("txnStatus", fragment.transactionList.get(0).getTxnStatus());
                                args.putString("txnType", fragment.transactionList.get(0).getTxnType());
                                Fragment nextFragment = new ComplaintSuccessFragment();
                                FragmentManager fm = fragment.getFragmentManager();
                                Boolean bool_true = Boolean.TRUE;
                                AppUtils2.replaceFragment(fm, nextFragment, args, bool_true);
                            } else {
                                // The complaint box is cleared on a rejected registration, so the
                                // user retypes the text before trying again.
                                fragment.complaintEdit.setText("");
                                fragment.getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showErrorSnackbar(fragment.getActivity(), pspErrorMesssge);
                            }
                        } else {
                            // When the reply carries no error code, the generic message is shown
                            // in place of a server message.
                            fragment.complaintEdit.setText("");
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showErrorSnackbar(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                        }
                    } else {
                        AppUtils2.showErrorAlert(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                    }
                }
                break;
        }
    }
}
