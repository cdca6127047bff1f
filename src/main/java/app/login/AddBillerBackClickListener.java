/*
 * Back button of AddBillerFragment. It checks the stored session timestamp, then either routes to
 * login with the timeout message or refreshes the timestamp and pops the top back stack entry.
 */
package app.login;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * After five idle minutes back leads to login; otherwise it refreshes the timestamp first.
 */
final class AddBillerBackClickListener implements View.OnClickListener {
    final AddBillerFragment owner;

    AddBillerBackClickListener(AddBillerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(owner.getActivity())) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            owner.getFragmentManager().popBackStack();
        }
    }
}
