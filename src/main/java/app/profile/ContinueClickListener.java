/*
 * Handles a click on a ProfileFragment in one of two ways: it shows the session-timeout message
 * through AppUtils2.showErrorAndLogin, or it opens a fresh UpiQrFragment in the container.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

final class ContinueClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    @Override
    public final void onClick(View view) {
        // A true result from isActivityReady selects the timeout path, and no navigation happens
        // then.
        if (ProviderHelper.isActivityReady(owner)) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        } else {
            // The timestamp is saved only on the navigating path. A new UpiQrFragment is built on
            // every click.
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            FragmentTransaction fragmentTransaction = owner.getFragmentManager().beginTransaction();
            UpiQrFragment mainFragment = new UpiQrFragment();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.container, mainFragment);
            fragmentTransaction.addToBackStack(null);
            // Unlike commit, this does not throw if the activity state is already saved, but the
            // change can be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    ContinueClickListener(ProfileFragment owner) {
        this.owner = owner;
    }
}
