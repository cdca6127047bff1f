/*
 * One instance is bound to the back icon in MandateHistoryStatusFragment.onCreateView. It holds
 * that fragment and reads the activity and fragment manager from it at click time.
 */
package app.mandate;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

// Warns about a timed-out session; otherwise refreshes the timestamp and acts on the
// fragment manager.
final class MandateHistoryBackClickListener implements View.OnClickListener {
    /**
     * The screen whose activity and fragment manager are used on every click.
     */
    final MandateHistoryStatusFragment fragment;

    MandateHistoryBackClickListener(MandateHistoryStatusFragment fragmentArg) {
        fragment = fragmentArg;
    }

    @Override
    public final void onClick(View v) {
        // The session check runs first, so an expired session never reaches the fragment manager.
        if (AppUtils2.getSessionTimeout(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            // getFragmentManager() returns null once the fragment is detached, and this call then
            // throws.
            fragment.getFragmentManager().popBackStack();
        }
    }
}
