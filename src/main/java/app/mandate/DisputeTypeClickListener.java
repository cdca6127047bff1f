/*
 * Checks the dispute-type choice before feedback is sent. An expired session shows the timeout
 * error and the login screen. Otherwise the timestamp is refreshed, and a snackbar appears when no
 * type is chosen. Any chosen type except "Others" calls submitFeedbackIfValid.
 */
package app.mandate;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

// Dispute type link: shows a hint if no dispute type is selected; for any type other than
// "Others" hands over to the fragment.
final class DisputeTypeClickListener implements View.OnClickListener {
    final MandateHistoryStatusFragment fragment;

    DisputeTypeClickListener(MandateHistoryStatusFragment mandateStatusFragment2) {
        fragment = mandateStatusFragment2;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.getSessionTimeout(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            // Position 0 counts as no choice, and -1 (nothing selected) also falls into this
            // branch.
            if (fragment.disputeSpinner.getSelectedItemPosition() <= 0) {
                final View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.select_a_dispute_type));
            } else {
                // When "Others" is selected, nothing further happens in this listener.
                if (!fragment.disputeSpinner.getSelectedItem().equals("Others"))
                    MandateHistoryStatusFragment.submitFeedbackIfValid(fragment);
            }
        }
    }
}
