/*
 * Click listener for QrScanFragment whose behavior is picked by variant: 0 opens the gallery
 * through QrScanFragment.onGalleryClick, 1 acts as back and any other value as home. Back and home
 * stop with the session-timeout message only when the saved timestamp is stale and the QR flow
 * stored by AppUtils2 matches "dashboard". In every other case, including the login flow with a
 * stale timestamp, they refresh the timestamp and carry on.
 */
package app.login;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.collections.Preconditions;
import app.util.AppUtils2;
import text.ranges.StringUtils;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

public final class NavigationClickListener implements View.OnClickListener {

    // Selects which click action this instance performs.
    public final int variant;
    public final QrScanFragment owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Case 1 and default run the same session check; only the action after it differs.
        switch (this.variant) {
            case 0:
                QrScanFragment.onGalleryClick(this.owner);
                return;
            case 1: {
                Fragment fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean timedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(timedOut, "getSessionTimeout(activity)");
                // A stale timestamp alone is not enough to stop here: scanning that did not start
                // from the dashboard flow is never cut off by this check.
                if (timedOut.booleanValue() && StringUtils.equals(AppUtils2.getQrFlow(fragment.getActivity()), "dashboard", true)) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    // Opened from the login flow: go back via the other pop call.
                    if (fragment.getArguments() != null) {
                        BaseBundle arguments = fragment.getArguments();
                        Preconditions.checkNotNull(arguments);
                        if (arguments.containsKey("page")) {
                            BaseBundle arguments2 = fragment.getArguments();
                            Preconditions.checkNotNull(arguments2);
                            if (StringUtils.equals(arguments2.getString("page"), "Login", true)) {
                                androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                                Preconditions.checkNotNull(fragmentManager);
                                fragmentManager.popBackStack();
                                return;
                            }
                        }
                    }
                    // Reached when there are no arguments, no "page" key, or a page other than
                    // Login. popBackStackImmediate runs the pop synchronously, whereas
                    // popBackStack only enqueues it for the manager's next pass.
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStackImmediate();
                }
                return;
            }
            default: {
                Fragment fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean timedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(timedOut, "getSessionTimeout(activity)");
                if (timedOut.booleanValue() && StringUtils.equals(AppUtils2.getQrFlow(fragment.getActivity()), "dashboard", true)) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    Intent intent = new Intent(fragment.getActivity(), HomePage.class);
                    // Activities above an existing
                    // HomePage in the task are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.startActivity(intent);
                }
                return;
            }
        }
    }

    /**
     * The variant is read on every click and never changes, so one instance always performs the
     * same action.
     */
    public NavigationClickListener(QrScanFragment qrScanFragment, int i) {
        this.variant = i;
        this.owner = qrScanFragment;
    }
}
