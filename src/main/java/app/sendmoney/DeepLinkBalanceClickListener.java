/*
 * Runs when the balance link is tapped. A session that isTimestampStale5Min reports as stale sends
 * the user to login. Otherwise the session time is refreshed, and showPinEntry chooses between the
 * in-app PIN dialog, the library PIN capture and a snackbar.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DeepLinkBalanceClickListener implements View.OnClickListener {
    final DeepLinkPayFragment fragment;

    DeepLinkBalanceClickListener(DeepLinkPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            // A failure in showPinEntry is only logged. The tap then has no visible effect.
            try {
                DeepLinkPayFragment.showPinEntry(fragment);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
}
