package app.profile;

import android.view.View;

import androidx.fragment.app.r_2;

import com.vellanix.ippbpsp.R;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

final class ContinueClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    @Override
    public final void onClick(View view) {
        // A true result shows the session-timeout message and skips navigation.
        if (ProviderHelper.isActivityReady(owner)) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        } else {
            // The timestamp is saved only on the navigating path. A new MainFragment is built on
            // every click.
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            r_2 fragmentTransaction = owner.getFragmentManager().a();
            MainFragment mainFragment = new MainFragment();
            fragmentTransaction.m();
            fragmentTransaction.b(mainFragment, R.id.container);
            fragmentTransaction.e(null);
            fragmentTransaction.h();
        }
    }

    ContinueClickListener(ProfileFragment owner) {
        this.owner = owner;
    }
}
