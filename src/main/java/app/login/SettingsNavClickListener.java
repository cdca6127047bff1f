/*
 * Click handler on ManageVpaFragment. Once the session check passes and the timestamp is
 * refreshed, it puts a new ProfileFragment into R.id.container; an expired session gets the
 * timeout message and login instead.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

final class SettingsNavClickListener implements View.OnClickListener {
    final ManageVpaFragment owner;

    SettingsNavClickListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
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
        // add leaves ManageVpaFragment in place underneath, and because nothing goes on the back
        // stack, Back does not remove the ProfileFragment through this transaction.
        transaction.add(R.id.container, profileFragment);
        transaction.commit();
    }
}
