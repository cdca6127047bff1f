/*
 * Handles clicks for a MandateConfirmFragment, with the kind fixed at construction choosing the
 * action. Kinds 0 to 2 first test the stored session timestamp: a stale one calls
 * showErrorAndLogin with the timeout message, while a live one saves a fresh timestamp and then
 * stops, pops the back stack or opens HomePage. Kind 3 and every other value go straight to the
 * fragment's confirm or terms handlers, with no session check in this class.
 */
package app.mandate;

import android.content.Intent;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class SessionClickListener implements View.OnClickListener {

    public final int kind;
    public final MandateConfirmFragment owner;

    @Override
    public final void onClick(View view) {
        // Kind 0 only refreshes the timestamp, so a click just extends a live session.
        switch (kind) {
            case 0: {
                MandateConfirmFragment owner = this.owner;
                Preconditions.checkNotNullParameter(owner, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(owner.getActivity());
                Preconditions.checkNotNullExpressionValue(sessionTimeout, "getSessionTimeout(activity)");
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(owner.getActivity());
                }
                return;
            }
            case 1: {
                MandateConfirmFragment owner = this.owner;
                Preconditions.checkNotNullParameter(owner, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(owner.getActivity());
                Preconditions.checkNotNullExpressionValue(sessionTimeout, "getSessionTimeout(activity)");
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(owner.getActivity());
                    // Back navigation runs only after the session check passes.
                    androidx.fragment.app.FragmentManager fragmentManager = owner.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                return;
            }
            case 2: {
                MandateConfirmFragment owner = this.owner;
                Preconditions.checkNotNullParameter(owner, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(owner.getActivity());
                Preconditions.checkNotNullExpressionValue(sessionTimeout, "getSessionTimeout(activity)");
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(owner.getActivity());
                    Intent intent = new Intent(owner.getActivity(), HomePage.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, a HomePage already in the task has the
                    // activities above it closed, so going home does not stack more screens on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.startActivity(intent);
                }
                return;
            }
            case 3:
                MandateConfirmFragment.onConfirmButtonClick(owner);
                return;
            // Any kind outside 0 to 3 opens the terms and conditions.
            default:
                MandateConfirmFragment.openTermsCondition(owner);
        }
    }

    public SessionClickListener(MandateConfirmFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
