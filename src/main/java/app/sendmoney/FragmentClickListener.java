/*
 * Routes clicks from PayeeFragment's views to one of that fragment's static handlers, chosen by
 * the type code fixed at construction, so one listener class serves many buttons. Each branch
 * passes the owner fragment to its handler. Only types 0 and 7 do their work here rather than
 * delegating.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

public final class FragmentClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and is final, so a given view always triggers the same action.
     */
    public final int type;
    public final PayeeFragment owner;

    public FragmentClickListener(PayeeFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            // Type 0 does only the session check: it either shows the timeout message and login
            // prompt or refreshes the timestamp, and nothing else follows.
            case 0: 
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(this.owner.getActivity());
                boolean stale5Min = sessionTimeout.booleanValue();
                if (stale5Min) {
                    AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
                }
                return;
            case 1: 
                PayeeFragment.onProceedClicked(this.owner);
                return;
            case 2: 
                PayeeFragment.validateAndSubmit(this.owner);
                return;
            case 3: 
                PayeeFragment.showAccountListDialog(this.owner);
                return;
            case 4: 
                PayeeFragment.showBlockVpaDialog(this.owner);
                return;
            case 5: 
                PayeeFragment.openTermsConditions(this.owner);
                return;
            case 6: 
                PayeeFragment.onAmountEntered(this.owner);
                return;
            // Type 7 acts as back navigation. After a passing session check it hides the keyboard
            // and pops the fragment back stack, returning to the previous entry.
            case 7: 
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(this.owner.getActivity());
                boolean stale5Min2 = sessionTimeout2.booleanValue();
                if (stale5Min2) {
                    AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
                    AppUtils2.hideKeyboard(this.owner.getActivity());
                    FragmentManager fragmentManager = this.owner.getFragmentManager();
                    // A null FragmentManager throws NullPointerException here, and nothing in this
                    // method catches it.
                    Objects.requireNonNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                return;
            case 8: 
                PayeeFragment.onResetClicked(this.owner);
                return;
            case 9: 
                PayeeFragment.refreshAfterCancel(this.owner);
                return;
            case 10: 
                PayeeFragment.onAccountsChecked(this.owner);
                return;
            case 11: 
                PayeeFragment.checkAccountsCount(this.owner);
                return;
            case 12: 
                PayeeFragment.requestContactsPermission(this.owner);
                return;
            case 13: 
                PayeeFragment.requestContactsPermission2(this.owner);
                return;
            case 14: 
                PayeeFragment.openSendMoney(this.owner);
                return;
            case 15: 
                PayeeFragment.validateVpa(this.owner);
                return;
            case 16: 
                PayeeFragment.onSessionTimeoutDismissed(this.owner);
                return;
            case 17: 
                PayeeFragment.dismissDialog(this.owner);
                return;
            case 18: 
                PayeeFragment.checkBeforeProceed(this.owner);
                return;
            // Every type with no case of its own, including 19 and above and negative values, ends
            // in dismissSessionDialog.
            default: 
                PayeeFragment.dismissSessionDialog(this.owner);
                return;
        }
    }

}
