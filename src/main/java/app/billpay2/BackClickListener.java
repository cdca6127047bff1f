/*
 * Back button for BillSelectionFragment: once the session check passes and the timestamp is
 * refreshed, it pops the top entry off the fragment back stack; a stale session instead shows the
 * timeout message and sends the user to login.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class BackClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    BackClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.getFragmentManager().popBackStack();
        }
    }
}
