/*
 * Back button for QuickPayAccountFragment: after a session check it refreshes the activity
 * timestamp and pops the fragment back stack.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class BackStackClickListener implements View.OnClickListener {
	final QuickPayAccountFragment owner;

	BackStackClickListener(QuickPayAccountFragment owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View v) {
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            FragmentManager fm_ = owner.getFragmentManager();
            // Throws NullPointerException when the fragment has no manager, instead of calling
            // popBackStack on null.
            Objects.requireNonNull(fm_);
            fm_.popBackStack();
        }
    }
}
