/*
 * Row tap handler of ManageVpaFragment, driven by ItemTouchHandler. The tapped position and view
 * reach showVpaMenu unchanged, but only after the session timestamp is found fresh and refreshed;
 * a stale one routes to login instead.
 */
package app.login;

import android.view.View;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Tap on a row of the UPI ID list: after the session check, opens that row's action menu.
 */
final class VpaRowTapListener implements ItemTouchHandler.OnItemTapListener {
    final ManageVpaFragment owner;

    VpaRowTapListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        this.owner.showVpaMenu(position, view);
    }
}
