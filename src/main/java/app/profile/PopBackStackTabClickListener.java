/*
 * Back-icon handler for BlockUnblockFragment, created in its onCreateView. A stale session shows
 * the timeout error and leaves the screen in place. Otherwise the timestamp is refreshed before
 * the top back-stack entry is popped, and with an empty back stack the pop does nothing.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

final class PopBackStackTabClickListener implements View.OnClickListener
{
    final BlockUnblockFragment fragment;

    PopBackStackTabClickListener(BlockUnblockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()).booleanValue()) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Throws NullPointerException when the fragment is no longer attached to a manager.
        Objects.requireNonNull(fragmentManager);
        fragmentManager.popBackStack();
    }
}
