/*
 * After a session check, swaps a new ManageAccountsFragment into the main container and adds it to
 * the back stack. A stale session shows the timeout message instead.
 */
package com.vellanix.fragments;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.profile.ManageAccountsFragment;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class OpenSectionClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    OpenSectionClickListener(Frag_Overview overview) { this.overview=overview; }
    @Override
    public final void onClick(View v)
    {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity()))  { AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout)); }
        else
        {
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            // A detached fragment has no manager, so this call then throws NullPointerException.
            FragmentTransaction fragmentTransaction = overview.getFragmentManager().beginTransaction();
            ManageAccountsFragment targetFragment = new ManageAccountsFragment();fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.container, targetFragment);
            fragmentTransaction.addToBackStack(null);
            // The back-stack entry lets Back restore the overview, and the state-loss commit
            // avoids an exception after onSaveInstanceState.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
