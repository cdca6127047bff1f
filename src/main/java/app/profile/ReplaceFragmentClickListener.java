/*
 * Opens ChangePasswordFragment from ProfileFragment. It uses the same
 * ProviderHelper.isActivityReady check as the other ProfileFragment listeners, where true means
 * showing the session-timeout error and stopping. Otherwise it replaces R.id.container with a new
 * ChangePasswordFragment and adds the change to the back stack, so Back restores the profile view.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

final class ReplaceFragmentClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    ReplaceFragmentClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        fragment.fragmentManager = fragment.getFragmentManager();
        Objects.requireNonNull(fragment.fragmentManager);
        fragment.fragmentTransaction = fragment.fragmentManager.beginTransaction();
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        fragment.fragmentTransaction.setReorderingAllowed(true);
        fragment.fragmentTransaction.replace(R.id.container, changePasswordFragment);
        fragment.fragmentTransaction.addToBackStack(null);
        fragment.fragmentTransaction.commit();
    }
}
