/*
 * Handles a tap on a complaint row. It copies that row's fields from the fragment's bbpsComplaints
 * JSON array into ComplaintListFragment fields. Then, when a complaint number is present, it
 * starts a status enquiry.
 */
package app.txnhistory;

import android.view.View;

import app.billpay.ItemTouchHandler;

import org.json.JSONException;

final class ComplaintRowClickListener implements ItemTouchHandler.OnItemTapListener {
    final ComplaintListFragment fragment;

    ComplaintRowClickListener(ComplaintListFragment complaintListFragment) {
        this.fragment = complaintListFragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        try {
            // getJSONObject throws for a position outside the array, and getString throws
            // JSONException for a missing key. The fields set before the failure then hold this
            // row's values, while later ones keep those of the previous tap.
            this.fragment.txnRefNum = this.fragment.bbpsComplaints.getJSONObject(position).getString("txnRefNo");
            this.fragment.complaintId = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintNumber");
            this.fragment.complaintStatus = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintStatus");
            this.fragment.disputeType = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintSubType");
            this.fragment.complaintReason = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintRemarks");
            this.fragment.complaintDate = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintDate");
            this.fragment.complaintResponse = this.fragment.bbpsComplaints.getJSONObject(position).getString("complaintResponse");
            if (this.fragment.complaintId != null && !this.fragment.complaintId.isEmpty()) {
                ComplaintListFragment.requestStatusEnquiry(this.fragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
