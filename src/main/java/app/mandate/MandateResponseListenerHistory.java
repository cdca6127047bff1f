/*
 * In the status branch the reply is parsed with the stored tag. Only a
 * MandateHistoryStatusResponse whose code is "000" moves on. That success path puts the fragment's
 * selected-row fields, its mandateArray and the whole parsed list into a bundle for
 * MandateHistoryStatusFragment, which replaces R.id.container on the back stack. Every other
 * outcome ends in one error dialog, showing the server message when a non-success code exists and
 * the generic message otherwise.
 */
package app.mandate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppUtils2;

/**
 * Response listener for CompletedMandatesFragment. Mode 0 passes the response to handleResponse;
 * any other mode handles a mandate history status reply.
 */
public final class MandateResponseListenerHistory implements Response.Listener {
    public final CompletedMandatesFragment owner;
    public final String tag;
    public final int mode;

    public MandateResponseListenerHistory(CompletedMandatesFragment owner, String tag, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.tag = tag;
    }


    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 0:
                CompletedMandatesFragment.handleResponse(owner, tag, response);
                return;
            default: {
                CompletedMandatesFragment fragment = owner;
                String key = this.tag;
                // Loading is hidden before parsing, so it stays hidden even if the parser or
                // get(0) throws.
                fragment.dismissLoading();
                // Each failing path sets message and activity, so the single showErrorDialog call
                // at the end serves them all.
                String message;
                FragmentActivity activity;
                if (response != null) {
                    ArrayList<ReportData> reportDataList = new ArrayList<>();
                    // At least one record is required, because the type, code and message all come
                    // from element 0.
                    reportDataList = ResponseParser.parseMandateHistoryResponse(response.toString(), key);
                    String load = reportDataList.get(0).getResponseType();
                    // The match is case-insensitive; a null or different type leads to the generic
                    // message.
                    if (load != null && load.equalsIgnoreCase("MandateHistoryStatusResponse")) {
                        String pspErrorCode = reportDataList.get(0).getPspErrorCode();
                        String pspErrorMesssge = reportDataList.get(0).getPspErrorMessage();
                        if (pspErrorCode != null) {
                            if (pspErrorCode.equalsIgnoreCase("000")) {
                                Bundle bundle = new Bundle();
                                // UMN, OrgTxnId, logComplaints and mandateTxnType come from
                                // filterValue, txnOrgId, pendingValue and extraValue, which the
                                // row tap handler sets.
                                bundle.putString("UMN", fragment.filterValue);
                                bundle.putString("OrgTxnId", fragment.txnOrgId);
                                bundle.putString("logComplaints", fragment.pendingValue);
                                // The whole parsed list goes under vector. Its ReportData entries
                                // must be Serializable for the bundle to survive a saved state.
                                bundle.putSerializable("vector", reportDataList);
                                // mandateArray is sent as its toString text, not as an object.
                                bundle.putString("disputeList", fragment.mandateArray.toString());
                                bundle.putString("mandateTxnType", fragment.extraValue);
                                FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                                Fragment nextFragment = new MandateHistoryStatusFragment();
                                nextFragment.setArguments(bundle);
                                transaction.setReorderingAllowed(true);
                                transaction.replace(R.id.container, nextFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                // Returning here skips the shared error dialog at the end.
                                return;
                            }
                            activity = fragment.getActivity();
                            // Any code other than "000" shows the server's own message text.
                            message = pspErrorMesssge;
                        } else {
                            activity = fragment.getActivity();
                            message = AppUtils2.getErrorMessage(fragment.getActivity());
                        }
                    } else {
                        activity = fragment.getActivity();
                        message = AppUtils2.getErrorMessage(fragment.getActivity());
                    }
                } else {
                    activity = fragment.getActivity();
                    message = AppUtils2.getErrorMessage(fragment.getActivity());
                }
                AppUtils2.showErrorDialog(activity, message);
                return;
            }
        }
    }
}
