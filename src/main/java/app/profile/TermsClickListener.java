/*
 * Opens TermsConditionFragment from ProfileFragment by replacing R.id.container on the back stack,
 * after the ProviderHelper.isActivityReady check and the timestamp refresh.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.listeners.ProviderHelper;
import com.vellanix.ippbpsp.R;
import com.vellanix.otheroptions.TermsConditionFragment;
import app.util.AppUtils2;

final class TermsClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    TermsClickListener(ProfileFragment fragment)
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
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        TermsConditionFragment termsConditionFragment = new TermsConditionFragment();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, termsConditionFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, where commit would throw; the change can then be lost when that state is
        // restored.
        transaction.commitAllowingStateLoss();
    }
}
