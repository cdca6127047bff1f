/*
 * Serves all six option views of MandateOptionsFragment with one class, branching on the index set
 * in onCreateView: 0 for the mandateParent container, 1 for the home icon, 2 for create, 3 for
 * request, 4 for my mandates and 5 for scan. Each of cases 0 to 4 first runs the session check. A
 * stale session shows the sessiontimeout message and login. A fresh one saves the timestamp and
 * then acts: nothing more for 0, HomePage for 1, and for 2 to 4 a replacement of R.id.container
 * that is added to the back stack. Index 5 and any other value go to
 * MandateOptionsFragment.checkCameraPermission, which runs the session check itself.
 */
package app.mandate;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.collections.Preconditions;
import app.util.AppUtils2;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

public final class MandateOptionClickListener implements View.OnClickListener
{
    /**
     * Values 0 to 4 have their own case. The scan layout's 5 has no case and reaches the default
     * branch.
     */
    public final int index;
    public final MandateOptionsFragment owner;

    @Override
    public final void onClick(View view)
    {
        // index tells which option view of the owner this listener was set on
        switch(index)
        {
            // Set on the mandateParent container, so a tap anywhere on the screen background only
            // keeps the session timestamp current and navigates nowhere.
            case 0:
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
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                }

                return;
            }

            case 1:
            {
                MandateOptionsFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimedOut, "getSessionTimeout(activity)");
                if(sessionTimedOut.booleanValue())
                {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                }
                else
                {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    Intent intent = new Intent(fragment.getActivity(), HomePage.class);
                    // An existing HomePage in the
                    // task is reused and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started from the fragment, so the fragment's activity is the one that
                    // launches HomePage.
                    fragment.startActivity(intent);
                }

                return;
            }

            case 2:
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
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    // Throws if the fragment is detached; the transaction is then never started.
                    Preconditions.checkNotNull(fragmentManager);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Preconditions.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
                    RecurringMandateFragment nextFragment = new RecurringMandateFragment();
                    // Reordering lets the FragmentManager optimise this replace together with
                    // other pending operations. addToBackStack(null) makes back return to the
                    // options screen, and commit runs the replace asynchronously, not before
                    // onClick returns.
                    transaction.setReorderingAllowed(true);
                    transaction.replace(R.id.container, nextFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

                return;
            }

            case 3:
            {
                MandateOptionsFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimedOut, "getSessionTimeout(activity)");
                if(sessionTimedOut.booleanValue())
                {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                }
                else
                {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Preconditions.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
                    // Reached from the request mandate layout (index 3), which opens MandateHost
                    // in the same container.
                    MandateHost nextFragment = new MandateHost();
                    transaction.setReorderingAllowed(true);
                    transaction.replace(R.id.container, nextFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

                return;
            }

            case 4:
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
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Preconditions.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
                    // Reached from the my mandates layout (index 4). The back icon of
                    // MyMandateListFragment pops this back stack entry to return here.
                    MyMandateListFragment nextFragment = new MyMandateListFragment();
                    transaction.setReorderingAllowed(true);
                    transaction.replace(R.id.container, nextFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

                return;
            }

            // Index 5 from the scan layout lands here. The session check for this option happens
            // inside checkCameraPermission, not in this switch.
            default:
                MandateOptionsFragment.checkCameraPermission(owner);
        }
    }

    public MandateOptionClickListener(MandateOptionsFragment owner, int index)
    {
        super();
        this.index = index;
        this.owner = owner;
    }
}
