/*
 * After a session check, replaces the main container with a new CollectMoneyFragment and pushes
 * the change onto the back stack so Back returns to the overview. A stale session shows the
 * timeout message instead.
 */
package com.vellanix.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.collect.CollectMoneyFragment;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

final class OpenPageClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    OpenPageClickListener(Frag_Overview overview)
    {
        this.overview=overview;
    }
    @Override public final void onClick(View v)
    {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) {AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout));}
        else
        {
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            FragmentManager fm = overview.getFragmentManager();
            // Fails fast with NullPointerException if the fragment has no manager, that is, when
            // it is not attached.
            Objects.requireNonNull(fm);
            FragmentTransaction ft = fm.beginTransaction();
            CollectMoneyFragment rf = new CollectMoneyFragment(); ft.setReorderingAllowed(true);ft.replace(R.id.container, rf);ft.addToBackStack(null);ft.commitAllowingStateLoss();
        }
    }
}
