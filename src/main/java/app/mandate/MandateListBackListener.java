/*
 * Handles the back icon of MyMandateListFragment. When the session check reports a stale timestamp
 * it shows the sessiontimeout message with showErrorAndLogin. Otherwise it saves the current
 * timestamp and pops the back stack, returning to the screen that added the list.
 */
package app.mandate;

import android.view.View;

import app.util.AppUtils2;
import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class MandateListBackListener implements View.OnClickListener
{
    final MyMandateListFragment owner;

    @Override
    public final void onClick(View view)
    {
        if(AppUtils2.isTimestampStale5Min(owner.getActivity()))
        {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            androidx.fragment.app.FragmentManager fragmentManager = owner.getFragmentManager();
            // Throws NullPointerException if the fragment is detached and has no FragmentManager,
            // so no pop is attempted.
            Objects.requireNonNull(fragmentManager);
            fragmentManager.popBackStack();
        }

    }

    MandateListBackListener(MyMandateListFragment owner)
    {
        super();
        this.owner = owner;
    }
}
