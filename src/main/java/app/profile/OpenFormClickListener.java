/*
 * After the session check, puts a new ProfileFragment into the container above the profile update
 * screen. When the timestamp is stale, it shows the timeout message and login path instead.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

final class OpenFormClickListener implements View.OnClickListener {
    final ProfileUpdateFragment fragment;

    OpenFormClickListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            FragmentManager fm = this.fragment.getFragmentManager();
            Objects.requireNonNull(fm);
            FragmentTransaction tr = fm.beginTransaction();
            ProfileFragment fragment = new ProfileFragment();
            tr.setReorderingAllowed(true);
            // add keeps the current fragment in the container beneath the new one, and without
            // addToBackStack, Back does not undo this transaction.
            tr.add(R.id.container, fragment);
            tr.commit();
        }
    }

}
