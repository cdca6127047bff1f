/*
 * Handles taps for a UpiFragment, with kind choosing among three actions: pop one entry off the
 * back stack, start a location lookup for the send-confirm step, or hand off to
 * UpiFragment.onNavigateBack. Kinds 0 and 1 first check the session: a stale timestamp shows the
 * timeout message and sends the user to login, and a live one is refreshed before the action.
 */
package app.billpay2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils;
import app.util.AppUtils2;

public final class ActionClickListener implements View.OnClickListener {
    public final UpiFragment owner;
    /**
     * Selects the branch in onClick: 0 pops the back stack, 1 requests location for "sendConfirm",
     * and any other value, including a negative one, goes to UpiFragment.onNavigateBack.
     */
    public final int kind;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                UpiFragment upiFragment = this.owner;
                Preconditions.checkParameterIsNotNull(upiFragment, "this$0");
                if (AppUtils2.isTimestampStale5Min(upiFragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(upiFragment.getActivity(), upiFragment.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(upiFragment.getActivity());
                FragmentManager fragmentManager = upiFragment.getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                fragmentManager.popBackStack();
                return;
            case 1:
                UpiFragment upiFragment2 = this.owner;
                Preconditions.checkParameterIsNotNull(upiFragment2, "this$0");
                try {
                    if (AppUtils2.isTimestampStale5Min(upiFragment2.getActivity())) {
                        AppUtils2.showErrorAndLogin(upiFragment2.getActivity(), upiFragment2.getString(R.string.sessiontimeout));
                        return;
                    }
                    AppUtils2.saveCurrentTimestamp(upiFragment2.getActivity());
                    // Registers the fragment in this static field before notifyLocation runs, so
                    // the status callback reaches this fragment; any later assignment elsewhere
                    // replaces it.
                    AppUtils.statusListener = upiFragment2;
                    FragmentActivity activity2 = upiFragment2.getActivity();
                    // A fragment no longer attached to an activity gets null here, and the tap
                    // ends after the timestamp has already been refreshed.
                    if (activity2 == null) {
                        return;
                    }
                    AppUtils.notifyLocation(activity2, "sendConfirm");
                    return;
                } catch (Exception e) {
                    AppUtils2.logError(e);
                    return;
                }
            default:
                UpiFragment.onNavigateBack(this.owner);
                return;
        }
    }

    // Constructor
    public ActionClickListener(UpiFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
