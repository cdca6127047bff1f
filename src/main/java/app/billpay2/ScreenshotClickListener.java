/*
 * Handles taps on BillRaiseSuccessFragment, with kind choosing the action. Kind 0 captures the
 * whole window as a bitmap and passes it to the share helper; any other kind opens HomePage and
 * clears QR-flow state. Both first check the session: a stale session shows the timeout message
 * and goes to login, and a live one is refreshed before the action runs.
 */
package app.billpay2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class ScreenshotClickListener implements View.OnClickListener {
    public final BillRaiseSuccessFragment owner;
    /**
     * 0 selects the screenshot share, and every other value returns to the home page.
     */
    public final int kind;

    // Button click listeners

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                Fragment fragment = this.owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    return;
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    Activity activity = fragment.getActivity();
                    Preconditions.checkNotNull(activity);
                    // The decor view's root spans the activity window, so the capture includes
                    // everything drawn there, not just this fragment's layout.
                    View view = activity.getWindow().getDecorView().getRootView();
                    view.setDrawingCacheEnabled(true);
                    AppUtils2.shareBitmap(fragment.getActivity(), AppUtils2.captureViewBitmap(view));
                    return;
                }
            default:
                Fragment fragment2 = this.owner;
                Preconditions.checkParameterIsNotNull(fragment2, "this$0");
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(fragment2.getActivity());
                if (sessionTimeout2) {
                    AppUtils2.showErrorAndLogin(fragment2.getActivity(), fragment2.getString(R.string.sessiontimeout));
                    return;
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment2.getActivity());
                    Intent intent = new Intent(fragment2.getActivity(), HomePage.class);
                    // Activities above an existing
                    // HomePage are closed instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment2.startActivity(intent);
                    // startActivity only queues the launch, so QR state is cleared while this
                    // fragment is still running.
                    AppUtils2.clearQrFlow(fragment2.getContext());
                    return;
                }
        }
    }

    public ScreenshotClickListener(BillRaiseSuccessFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
