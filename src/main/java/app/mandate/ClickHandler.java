/*
 * Routes clicks from several views of a ScanMandateFragment to that fragment's static handlers, so
 * one listener class serves every button. The integer type fixed at construction chooses the
 * handler. Type 0 only runs the session check.
 */
package app.mandate;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final ScanMandateFragment owner;

    public ClickHandler(ScanMandateFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // Java matches case labels, not their order. Type 4 submits, 2 checks balance, 3 shows the
        // account list and 1 calls openSetUpiPin. Any value outside 0 to 4 closes the account
        // list.
        switch (this.type) {
            default:
                ScanMandateFragment.onCloseAccountList(this.owner);
                break;
            case 4:
                ScanMandateFragment.onSubmitClick(this.owner);
                break;
            case 2:
                ScanMandateFragment.onBalanceCheckClick(this.owner);
                break;
            case 3:
                ScanMandateFragment.showAccountListDialog(this.owner);
                break;
            case 1:
                ScanMandateFragment.openSetUpiPin(this.owner);
                break;
            case 0:
                final Fragment fragment = this.owner;
                final Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                // A stale session breaks out here without saving a timestamp, so the next check
                // still finds it stale.
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    break;
                }
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                break;
        }
    }
}
