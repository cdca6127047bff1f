/*
 * Click listener for SetUpiPinFragment selected by variant: 0 only checks the session, 1 checks it
 * and then goes back, and any other value submits through SetUpiPinFragment.onSubmitClicked with
 * no session check here. In variants 0 and 1, a stale timestamp shows the session-timeout message
 * and ends the click, while a fresh one is saved again through saveCurrentTimestamp.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.collections.Preconditions;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

public final class TimeoutClickListener implements View.OnClickListener {

    // Selects which click action this instance performs.
    public final int variant;
    public final SetUpiPinFragment owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Boolean timedOut;
        switch (this.variant) {
            case 0:
                Fragment fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                timedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(timedOut, "getSessionTimeout(activity)");
                if (timedOut.booleanValue()) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    return;
                } else {
                    // Variant 0 has no action of its own, so a click either keeps the session
                    // timestamp current or ends the session.
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    return;
                }
            case 1:
                Fragment fragment2 = this.owner;
                Preconditions.checkNotNullParameter(fragment2, "this$0");
                timedOut = AppUtils2.isTimestampStale5Min(fragment2.getActivity());
                Preconditions.checkNotNullExpressionValue(timedOut, "getSessionTimeout(activity)");
                if (timedOut.booleanValue()) {
                    AppUtils2.showErrorAndLogin(fragment2.getActivity(), fragment2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(fragment2.getActivity());
                // The pop comes only after the timestamp check passes, so a timed-out click never
                // leaves this screen through the back stack.
                androidx.fragment.app.FragmentManager fragmentManager = fragment2.getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                fragmentManager.popBackStack();
                return;
            default:
                SetUpiPinFragment.onSubmitClicked(this.owner);
                return;
        }
    }

    public TimeoutClickListener(SetUpiPinFragment setUpiPinFragment, int i) {
        this.variant = i;
        this.owner = setUpiPinFragment;
    }
}
