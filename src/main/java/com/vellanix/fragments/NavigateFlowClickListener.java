/*
 * Opens a PayeeFragment over the overview screen after a session check, and picks the host
 * container from the stored navFlow preference. A stale session shows the timeout message instead
 * of navigating.
 */
package com.vellanix.fragments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sendmoney.PayeeFragment;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

final class NavigateFlowClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    NavigateFlowClickListener(Frag_Overview overview)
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
            // Throws NullPointerException when the fragment is not attached, before any
            // transaction starts.
            Objects.requireNonNull(fm);
            FragmentTransaction ft = fm.beginTransaction();
            PayeeFragment cf = new PayeeFragment();
            ft.setReorderingAllowed(true);
            // Only a navFlow value equal to COLLECT_NOTIFY, ignoring case, selects container1;
            // null, empty or any other value selects container.
            ft.replace((AppUtils2.getPrefValue(overview.getActivity(), "navFlow")!=null && !TextUtils.isEmpty(AppUtils2.getPrefValue(overview.getActivity(), "navFlow")) && AppUtils2.getPrefValue(overview.getActivity(), "navFlow").equalsIgnoreCase("COLLECT_NOTIFY")?R.id.container1:R.id.container), cf);
            ft.addToBackStack(null);
            // Allows committing after the activity has saved its state; the transaction is then
            // not restored with that state.
            ft.commitAllowingStateLoss();
        }
    }
}
