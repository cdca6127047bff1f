/*
 * Starts VPA validation on the collect-money screen after the session check. A stale timestamp
 * shows the sessiontimeout error and stops; otherwise the timestamp is refreshed first.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class VerifyClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    VerifyClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        CollectMoneyFragment containerFragment = this.fragment;
        // Set before validateAndVerifyVpa is called, so that call runs with verifyMode already
        // equal to "verify".
        containerFragment.verifyMode = "verify";
        CollectMoneyFragment.validateAndVerifyVpa(containerFragment);
    }
}
