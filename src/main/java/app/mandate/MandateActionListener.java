/*
 * Routes a click to one action of the owning RecurringMandateFragment, chosen by the fixed index
 * given at construction. Indices 1 to 6 and 8 to 15 call a named static handler on the fragment,
 * and any other index except 0 and 7 calls onDefaultClick. Cases 0 and 7 are handled here: each
 * first asks AppUtils2.isTimestampStale5Min about the session. If it reports true, the
 * sessiontimeout message goes to showErrorAndLogin; otherwise the current timestamp is saved, and
 * case 7 then also pops the fragment back stack.
 */
package app.mandate;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.collections.Preconditions;
import app.util.AppUtils2;
import com.vellanix.ippbpsp.R;

public final class MandateActionListener implements View.OnClickListener
{
    /**
     * Picks the branch in onClick. Values 0 to 15 each have their own case, and any other value,
     * negative ones included, reaches the default branch.
     */
    public final int index;
    public final RecurringMandateFragment owner;

    @Override
    public final void onClick(View view)
    {
        switch(index) {
            case 0:
            {
                Fragment fragment = owner;
                // Throws if the owner passed to the constructor was null, before any session check
                // runs.
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimedOut, "getSessionTimeout(activity)");
                // A true result ends the click with only the timeout message. A false result saves
                // the current timestamp, so the next check measures from this click. Case 0 does
                // nothing beyond that.
                if(sessionTimedOut.booleanValue())
                {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                }
                else
                {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                }

                return;
            }

            case 1:
            RecurringMandateFragment.onConfirmClick(owner);
            return;

            case 2:
            RecurringMandateFragment.onCancelClick(owner);
            return;

            case 3:
            RecurringMandateFragment.onBackClick(owner);
            return;

            case 4:
            RecurringMandateFragment.onHomeClick(owner);
            return;

            case 5:
            RecurringMandateFragment.onRetryClick(owner);
            return;

            case 6:
            RecurringMandateFragment.onSearchClick(owner);
            return;

            case 7:
            {
                Fragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimedOut, "getSessionTimeout(activity)");
                if(sessionTimedOut.booleanValue())
                {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                }
                else
                {
                    // The timestamp is saved before the pop, so the screen the user returns to
                    // sees the session as just refreshed.
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    // Throws when the fragment is no longer attached and so has no
                    // FragmentManager; nothing is popped in that case.
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }

                return;
            }

            case 8:
            RecurringMandateFragment.onFilterClick(owner);
            return;

            case 9:
            RecurringMandateFragment.onSortClick(owner);
            return;

            case 10:
            RecurringMandateFragment.onClearClick(owner);
            return;

            case 11:
            RecurringMandateFragment.onRefreshClick(owner);
            return;

            case 12:
            RecurringMandateFragment.onDeleteClick(owner);
            return;

            case 13:
            RecurringMandateFragment.onEditClick(owner);
            return;

            case 14:
            RecurringMandateFragment.onSelectClick(owner);
            return;

            case 15:
            RecurringMandateFragment.onCloseClick(owner);
            return;

            // Reached for 16 and above and for negative indices, so a mistyped index still calls a
            // handler instead of being ignored.
            default:
            RecurringMandateFragment.onDefaultClick(owner);
        }
    }

    /**
     * Callers create one instance per view and pass a distinct index, so one class serves every
     * clickable view of the fragment.
     */
    public MandateActionListener(RecurringMandateFragment owner, int index)
    {
        super();
        this.index = index;
        this.owner = owner;
    }
}
