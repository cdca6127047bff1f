/*
 * Handles a notification tap after a session check. A non-zero stored count opens pending
 * approvals through Frag_Overview.openPendingApprovals; otherwise a no-new-notification snackbar
 * appears. A stale session only gets the timeout message.
 */
package com.vellanix.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class NotificationClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    NotificationClickListener(Frag_Overview overview) { this.overview=overview;}
    @Override
    public final void onClick(View v)
    {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) { AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout)); }
        else
        {
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            String pending_count = AppUtils2.getPendingApprovalCount(overview.getActivity());
            // The count is compared as text: "2" opens approvals, while null, empty or "0" fall to
            // the snackbar; "00" counts as non-zero.
            if (pending_count != null && pending_count.length()>0 && !pending_count.equalsIgnoreCase("0")) { Frag_Overview.openPendingApprovals(overview); }
            else
            {
                FragmentActivity activity = overview.getActivity();
                overview.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, overview.getString(R.string.no_new_notification));
            }
        }
    }
}
