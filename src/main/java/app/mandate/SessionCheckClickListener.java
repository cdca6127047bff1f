/*
 * Click handler for MandateListFragment that opens the filter dialog only while the session is
 * live. An expired session shows the timeout message from resources instead, and a live session
 * restarts its timer before showFilterDialog runs.
 */
package app.mandate;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SessionCheckClickListener implements View.OnClickListener {
    final MandateListFragment fragment;

    SessionCheckClickListener(MandateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Boolean sessionExpired = AppUtils2.getSessionTimeout(fragment.getActivity());
        if (sessionExpired) {
            AppUtils2.showSessionTimeout(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.resetSessionTimer(fragment.getActivity());
            MandateListFragment.showFilterDialog(fragment);
        }
    }
}
