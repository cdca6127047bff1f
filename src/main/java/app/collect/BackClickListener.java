/*
 * Back-button handler: when AppUtils2.isTimestampStale5Min reports the stored timestamp stale, it
 * shows the sessiontimeout message through showErrorAndLogin; otherwise it saves a fresh timestamp
 * and pops the fragment back stack.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class BackClickListener implements View.OnClickListener {

    final CollectMoneyFragment fragment;

    BackClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        fragment.getFragmentManager().popBackStack();
    }
}
