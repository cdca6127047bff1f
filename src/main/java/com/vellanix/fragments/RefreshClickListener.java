package com.vellanix.fragments;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Once the session check passes, reopens the navigation fragment through
 * Frag_Overview.openPendingApprovals. A stale session goes to login instead.
 */
final class RefreshClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    RefreshClickListener(Frag_Overview overview) { this.overview=overview; }
    @Override public final void onClick(View v)
    {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) {AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout)); }
        else { AppUtils2.saveCurrentTimestamp(overview.getActivity()); Frag_Overview.openPendingApprovals(overview); }
    }
}
