/*
 * Back button of CreateVpaFragment. It pops the fragment back stack once the session check passes,
 * returning to the screen beneath.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class CreateVpaBackClickListener implements View.OnClickListener {
    final CreateVpaFragment owner;

    CreateVpaBackClickListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A stale session sends the user to login without refreshing the timestamp. Only a live
        // session is refreshed before the fragment manager call.
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        // requireNonNull throws NullPointerException before popBackStack when the fragment has no
        // fragment manager.
        Objects.requireNonNull(fragmentManager);
        fragmentManager.popBackStack();
    }
}
