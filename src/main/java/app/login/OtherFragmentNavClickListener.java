/*
 * From CreateVpaFragment, opens a ProfileFragment in R.id.container after the session check passes
 * and the timestamp is refreshed; a stale session gets the timeout message and login instead.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

final class OtherFragmentNavClickListener implements View.OnClickListener {
    final CreateVpaFragment owner;

    OtherFragmentNavClickListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ProfileFragment profileFragment = new ProfileFragment();
        transaction.setReorderingAllowed(true);
        // add stacks ProfileFragment over the current fragment instead of replacing it, and
        // because addToBackStack is not called, Back does not undo this transaction.
        transaction.add(R.id.container, profileFragment);
        transaction.commit();
    }
}
