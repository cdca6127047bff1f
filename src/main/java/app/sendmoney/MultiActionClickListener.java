/*
 * Routes ConfirmationFragment button clicks by kind. Kinds 0 to 3 first check the session: on
 * timeout they send the user to login, otherwise they refresh the timestamp before their action.
 * The default kind calls ConfirmationFragment.handleClick with no session check of its own.
 */
package app.sendmoney;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import app.util.AppUtils2;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

public final class MultiActionClickListener implements View.OnClickListener {
	public final ConfirmationFragment owner;
	public final int kind;

	public MultiActionClickListener(ConfirmationFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
			{
				Fragment owner = this.owner;
				Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
				if (sessionTimeout) {
					AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
				} else {
					// Kind 0 does nothing beyond the session check and timestamp refresh.
					AppUtils2.saveCurrentTimestamp(owner.getActivity());
				}
			}
			return;
			case 1:
			{
				Fragment owner = this.owner;
				Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
				if (sessionTimeout) {
					AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
				} else {
					AppUtils2.saveCurrentTimestamp(owner.getActivity());
					FragmentManager fm_ = owner.getFragmentManager();
					fm_.popBackStack();
				}
			}
			return;
			case 2:
			{
				Fragment owner = this.owner;
				Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
				if (sessionTimeout) {
					AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
				} else {
					AppUtils2.saveCurrentTimestamp(owner.getActivity());
					Intent intent = new Intent(owner.getActivity(), HomePage.class);
					// With CLEAR_TOP, an existing HomePage in the task is brought forward and the
					// activities above it are closed, instead of a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					owner.startActivity(intent);
				}
			}
			return;
			case 3:
			{
				ConfirmationFragment owner = this.owner;
				Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
				if (sessionTimeout) {
					AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
				} else {
					AppUtils2.saveCurrentTimestamp(owner.getActivity());
					// The static statusListener is set before notifyLocation runs, so the listener
					// is in place when that call proceeds.
					AppUtils.statusListener = owner;
					FragmentActivity activity = owner.getActivity();
					// Skipped when the fragment has no activity, though statusListener has already
					// been set.
					if (activity != null) {
						AppUtils.notifyLocation(activity, "sendConfirm");
					}
				}
			}
			return;
			default:
			ConfirmationFragment.handleClick(owner);
		}
	}
}
