/*
 * Handles clicks on the collect-confirm screen, with one instance per button chosen by an action
 * code. Every branch first asks AppUtils2.isTimestampStale5Min about the fragment's activity. When
 * that reports stale, showErrorAndLogin receives the sessiontimeout text and the click ends.
 * Otherwise the timestamp is saved again and the branch's own step runs. That step is nothing
 * more, popping the back stack, returning to HomePage, or registering the fragment as
 * AppUtils.statusListener before a location request.
 */
package app.collect;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils;
import app.util.AppUtils2;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector read on each click. Codes 0, 1 and 2 have their own cases, and any other
     * value, such as 3 or -1, falls to the default.
     */
    public final int action;
    /**
     * Fragment whose activity, strings and fragment manager the branches use; it is read again on
     * every click rather than cached per branch.
     */
    public final CollectConfirmFragment fragment;

    public ActionClickListener(CollectConfirmFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CollectConfirmFragment collectConfirmFragment = this.fragment;
                Preconditions.checkParameterIsNotNull(collectConfirmFragment, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(collectConfirmFragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout, "getSessionTimeout(activity)");
                // A stale result ends the click before saveCurrentTimestamp, so the stored
                // timestamp is left as it was.
                if (sessionTimeout.booleanValue()) {
                    AppUtils2.showErrorAndLogin(collectConfirmFragment.getActivity(), collectConfirmFragment.getString(R.string.sessiontimeout));
                    return;
                }
                // Code 0 only refreshes the timestamp and takes no other action.
                AppUtils2.saveCurrentTimestamp(collectConfirmFragment.getActivity());
                return;
            case 1:
                CollectConfirmFragment collectConfirmFragment2 = this.fragment;
                Preconditions.checkParameterIsNotNull(collectConfirmFragment2, "this$0");
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(collectConfirmFragment2.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout2, "getSessionTimeout(activity)");
                if (sessionTimeout2.booleanValue()) {
                    AppUtils2.showErrorAndLogin(collectConfirmFragment2.getActivity(), collectConfirmFragment2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(collectConfirmFragment2.getActivity());
                FragmentManager fragmentManager = collectConfirmFragment2.getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                // The pop happens only after the session check has passed and the timestamp has
                // been refreshed, so a timed-out click never navigates.
                fragmentManager.popBackStack();
                return;
            case 2:
                CollectConfirmFragment collectConfirmFragment3 = this.fragment;
                Preconditions.checkParameterIsNotNull(collectConfirmFragment3, "this$0");
                Boolean sessionTimeout3 = AppUtils2.isTimestampStale5Min(collectConfirmFragment3.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout3, "getSessionTimeout(activity)");
                if (sessionTimeout3.booleanValue()) {
                    AppUtils2.showErrorAndLogin(collectConfirmFragment3.getActivity(), collectConfirmFragment3.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(collectConfirmFragment3.getActivity());
                Intent intent = new Intent(collectConfirmFragment3.getActivity(), HomePage.class);
                // An existing HomePage instance is
                // brought forward, and activities above it are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                collectConfirmFragment3.startActivity(intent);
                return;
            default:
                CollectConfirmFragment collectConfirmFragment4 = this.fragment;
                Preconditions.checkParameterIsNotNull(collectConfirmFragment4, "this$0");
                Boolean sessionTimeout4 = AppUtils2.isTimestampStale5Min(collectConfirmFragment4.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout4, "getSessionTimeout(activity)");
                if (sessionTimeout4.booleanValue()) {
                    AppUtils2.showErrorAndLogin(collectConfirmFragment4.getActivity(), collectConfirmFragment4.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(collectConfirmFragment4.getActivity());
                // Assigned before notifyLocation is called, so the fragment is already the
                // listener by the time that call runs.
                AppUtils.statusListener = collectConfirmFragment4;
                FragmentActivity activity2 = collectConfirmFragment4.getActivity();
                // A detached fragment has a null activity. In that case the listener is still set,
                // but no location request is made.
                if (activity2 != null) {
                    AppUtils.notifyLocation(activity2, "collectConfirm");
                    return;
                }
                return;
        }
    }
}
