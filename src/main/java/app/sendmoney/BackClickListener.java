/*
 * Back button of the deep-link pay screen. Unless the stored QR flow equals "dashboard" in any
 * case, it pops the back stack immediately. In the dashboard flow it checks the session first and
 * then either shows the timeout error with login, or saves the current time and opens the home
 * page.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class BackClickListener implements View.OnClickListener {
    final DeepLinkPayFragment owner;

    @Override
    public final void onClick(View view) {
        if (AppUtils2.getQrFlow(this.owner.getActivity()) == null || !AppUtils2.getQrFlow(this.owner.getActivity()).equalsIgnoreCase("dashboard")) {
            Objects.requireNonNull(Boolean.valueOf(this.owner.getFragmentManager().popBackStackImmediate()));
        } else if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
            this.owner.openHomePage();
        }
    }

    BackClickListener(DeepLinkPayFragment sendMoneyFragment4) {
        this.owner = sendMoneyFragment4;
    }
}
