/*
 * Fetches bill details for BillSelectionFragment when tapped: after the session check passes and
 * the timestamp is refreshed, it calls fetchBill only if sampleBill is non-null and non-empty.
 * With no sample bill, the tap does nothing beyond extending the session.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DetailsClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    DetailsClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            if (fragment.sampleBill != null && !fragment.sampleBill.isEmpty()) {
                BillSelectionFragment.fetchBill(fragment, fragment.getActivity());
            }
        }
    }
}
