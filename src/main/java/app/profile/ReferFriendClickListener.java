/*
 * One listener class serves all three taps on ReferFriendFragment and chooses the action by the
 * index given at construction. Every branch first runs the same session check and, if it passes,
 * refreshes the timestamp. Index 0 does only that, index 1 then pops the back stack, and any other
 * index shares the app link. In every branch, a stale session ends the tap with the timeout error
 * before any action.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

public final class ReferFriendClickListener implements View.OnClickListener
{
    /**
     * Fixed for each instance; ReferFriendFragment creates three listeners with 0, 1 and 2.
     */
    public final int index;
    public final ReferFriendFragment fragment;

    public ReferFriendClickListener(final ReferFriendFragment fragment, final int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
        // 0: parent layout, 1: back icon, otherwise: invite button
        switch (index) {
            // A tap on the background has no visible effect when the check passes; it only
            // refreshes the timestamp.
            case 0:
                final ReferFriendFragment f = fragment;
                final FragmentActivity activity = f.getActivity();
                if ((AppUtils2.isTimestampStale5Min(activity)).booleanValue()) {
                    AppUtils2.showErrorAndLogin(f.getActivity(), f.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(f.getActivity());
                return;
            case 1:
                final ReferFriendFragment f2 = fragment;
                final FragmentActivity activity2 = f2.getActivity();
                if ((AppUtils2.isTimestampStale5Min(activity2)).booleanValue()) {
                    AppUtils2.showErrorAndLogin(f2.getActivity(), f2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(f2.getActivity());
                final FragmentManager fragmentManager = f2.getFragmentManager();
                Objects.requireNonNull(fragmentManager);
                fragmentManager.popBackStack();
                return;
            // Any value other than 0 or 1 lands here, including the 2 passed for the invite
            // button.
            default:
                final ReferFriendFragment f3 = fragment;
                final FragmentActivity activity3 = f3.getActivity();
                if ((AppUtils2.isTimestampStale5Min(activity3)).booleanValue()) {
                    AppUtils2.showErrorAndLogin(f3.getActivity(), f3.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(f3.getActivity());
                AppUtils2.shareAppLink(f3.getActivity());
            }
    }
}
