/*
 * Handles a tap on a complaint row: after a session check it copies that row's complaint id,
 * original transaction id and customer reference onto the fragment, and asks for the complaint's
 * status when an id is present.
 */
package app.txnhistory;

import android.view.View;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Tap on a UPI complaint row: copies that complaint's id and original transaction onto the
 * fragment and asks for its status (GetFeedbackStatus).
 */
final class UpiRowClickListener implements ItemTouchHandler.OnItemTapListener {
    final ComplaintListFragment fragment;

    UpiRowClickListener(ComplaintListFragment complaintListFragment) {
        this.fragment = complaintListFragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        // After more than five minutes idle, the session-timeout dialog shows and the tap is
        // dropped without refreshing the clock or touching the fragment's fields.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // showComplaintList keeps the lists index-aligned with the rows shown: ComplaintTxnId is
        // held in complaintTxnTypes and CustRefId in complaintComments.
        this.fragment.complaintId = this.fragment.complaintIds.get(position);
        this.fragment.originalTxnId = this.fragment.complaintTxnTypes.get(position);
        this.fragment.txnRefNum = this.fragment.complaintComments.get(position);
        // A null or empty id still overwrites the three fields but sends no request.
        if (this.fragment.complaintId != null && !this.fragment.complaintId.isEmpty()) {
            ComplaintListFragment.requestFeedbackStatus(this.fragment);
        }
    }
}
