/*
 * Click handler shared by ComplaintStatusFragment's back icon and home button, with the action
 * chosen by kind. Both paths first ask AppUtils2 whether the saved timestamp is stale; if it is,
 * they show the session-timeout message and go to login, otherwise they refresh the timestamp
 * before acting. Kind 0 pops the fragment back stack; every other kind opens HomePage and then
 * clears the QR flow state.
 */
package app.txnhistory;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class BackOrHomeClickListener implements View.OnClickListener {
    public final int kind;
    public final ComplaintStatusFragment fragment;

    public BackOrHomeClickListener(ComplaintStatusFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 has its own case, so 1 and any other value, such as 5, take the home path.
        switch (kind) {
            case 0:
                Fragment fragment = this.fragment;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpression(sessionTimeout, "getSessionTimeout(activity)");
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    // Saving the timestamp before navigating makes this click count as activity
                    // for the next stale check.
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                break;
            default:
                Fragment fragment2 = this.fragment;
                Preconditions.checkNotNullParameter(fragment2, "this$0");
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(fragment2.getActivity());
                Preconditions.checkNotNullExpression(sessionTimeout2, "getSessionTimeout(activity)");
                if (sessionTimeout2) {
                    AppUtils2.showErrorAndLogin(fragment2.getActivity(), fragment2.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment2.getActivity());
                    Intent intent = new Intent(fragment2.getActivity(), HomePage.class);
                    // CLEAR_TOP finishes any activities above an existing HomePage in the task, so
                    // HomePage comes to the front instead of being stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment2.startActivity(intent);
                    // Runs after startActivity, so the QR flow state is cleared only on the home
                    // path and never when the session has timed out.
                    AppUtils2.clearQrFlow(fragment2.getContext());
                }
                break;
        }
    }
}
