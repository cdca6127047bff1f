/*
 * Refresh control for CompletedMandatesFragment: every click passes the stored fragment to
 * checkMobileAndFetchStatus.
 */
package app.mandate;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final CompletedMandatesFragment fragment;

    RefreshClickListener(CompletedMandatesFragment mandateListFragment2) {
        fragment = mandateListFragment2;
    }

    @Override
    public final void onClick(View v) {
        CompletedMandatesFragment.checkMobileAndFetchStatus(fragment);
    }
}
