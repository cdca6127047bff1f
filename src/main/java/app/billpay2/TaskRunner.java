/*
 * Wraps one of seven static calls on various screens and helpers as a Runnable, so that the call
 * can be run later. The type given at construction selects the call, and target is the object it
 * acts on, cast to that call's class at run time.
 */
package app.billpay2;

import app.ifsc.BranchListAdapter;
import app.ifsc.IfscSearchFragment;
import app.mandate.MandateFormFragment;
import app.mandate.PinEntryHelper;
import app.mandate.ScanMandateFragment;
import app.profile.ManageAccountsFragment;

public final class TaskRunner implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunner(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Types 0 through 5 map to one call each, and every other value, negatives included, runs
        // PinEntryHelper.runPendingTask. A target of the wrong class for its type throws
        // ClassCastException here, for example type 2 with a BranchListAdapter.
        switch (this.type) {
            case 0:
                RaiseDisputeFragment.requestVirAddrList((RaiseDisputeFragment) this.target);
                return;
            case 1:
                BranchListAdapter.addLoadingItem((BranchListAdapter) this.target);
                return;
            case 2:
                IfscSearchFragment.refreshAdapter((IfscSearchFragment) this.target);
                return;
            case 3:
                ManageAccountsFragment.verifyMobileThenManage((ManageAccountsFragment) this.target);
                return;
            case 4:
                MandateFormFragment.loadAccounts((MandateFormFragment) this.target);
                return;
            case 5:
                ScanMandateFragment.onTokensActivated((ScanMandateFragment) this.target);
                return;
            default:
                PinEntryHelper.runPendingTask((PinEntryHelper) this.target);
                return;
        }
    }
}
