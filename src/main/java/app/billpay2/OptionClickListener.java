/*
 * Handles two clicks on the dispute screen, chosen by the int given at construction. Type 0 goes
 * back, and any other value submits the dispute through RaiseDisputeFragment.onSubmitClicked.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

public final class OptionClickListener implements View.OnClickListener {
    public final int type;
    public final RaiseDisputeFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                RaiseDisputeFragment raiseDisputeFragment = this.fragment;
                // Going back first checks the session. After a timeout the user gets the
                // session-timeout message and the login flow; otherwise the current timestamp is
                // saved through AppUtils2 and the back stack is popped.
                if (AppUtils2.getSessionTimeout(raiseDisputeFragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(raiseDisputeFragment.getActivity(), raiseDisputeFragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(raiseDisputeFragment.getActivity());
                    raiseDisputeFragment.getFragmentManager().popBackStack();
                }
                return;
            }
            default:
                RaiseDisputeFragment.onSubmitClicked(this.fragment);
                return;
        }
    }

    public OptionClickListener(RaiseDisputeFragment raiseDisputeFragment, int i) {
        this.type = i;
        this.fragment = raiseDisputeFragment;
    }
}
