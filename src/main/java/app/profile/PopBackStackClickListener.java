/*
 * Back-icon handler for LanguageFragment: if the session check passes, it refreshes the timestamp
 * and pops the top back-stack entry of the fragment's manager. A language that was chosen but not
 * saved is never stored.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

final class PopBackStackClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    PopBackStackClickListener(LanguageFragment fragment)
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
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // A detached fragment has no manager, so this throws NullPointerException before popBackStack() is
        // reached.
        Objects.requireNonNull(fragmentManager);
        // popBackStack is asynchronous, so the pop runs on the manager's next pass, not before
        // onClick returns.
        fragmentManager.popBackStack();
    }
}
