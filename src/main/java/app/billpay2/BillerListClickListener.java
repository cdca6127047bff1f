/*
 * Handles the two clicks on the biller list screen, chosen by the action code given to the
 * constructor. Action 0 opens the add-biller screen, carrying the list fragment's category data
 * across in new arguments. Any other value goes back, but only after a session check. The
 * fragment, its activity and its fragment manager are all read at click time, not when the
 * listener is built.
 */
package app.billpay2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.support.v4.media.a_2;

import app.collections.Preconditions;
import app.login.AddBillerFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

public final class BillerListClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. BillerListFragment passes 0 for the add-biller button and 1
     * for the back icon.
     */
    public final int action;
    public final BillerListFragment fragment;

    @Override
    public final void onClick(View view) {
        FragmentTransaction fragmentTransactionBeginTransaction;
        switch (action) {
            case 0:
                // Open the add-biller screen
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                // The fragment must still be attached and hold arguments here, or the checkNotNull
                // calls stop the click.
                FragmentActivity activity = fragment.getActivity();
                Preconditions.checkNotNull(activity);
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Preconditions.checkExpressionValueIsNotNull(supportFragmentManager, "activity as FragmentActi\u2026!!.supportFragmentManager");
                fragmentTransactionBeginTransaction = supportFragmentManager.beginTransaction();
                Preconditions.checkExpressionValueIsNotNull(fragmentTransactionBeginTransaction, "fragmentManager.beginTransaction()");
                Bundle bundle = new Bundle();
                StringBuilder strSb = a_2.u("");
                BaseBundle arguments = fragment.getArguments();
                Preconditions.checkNotNull(arguments);
                // Copies the list fragment's categoryArr argument into the new fragment's
                // arguments under categoryResults. The type entry is set to AddBiller.
                bundle.putString("categoryResults", strSb.append(arguments.getString("categoryArr")).toString());
                bundle.putString("type", "AddBiller");
                Fragment frag = new AddBillerFragment();
                frag.setArguments(bundle);

                // Replaces whatever is in R.id.container and records the change on the back stack,
                // so Back returns to the biller list. commitAllowingStateLoss lets the commit go
                // through even after the activity state was saved; the change can then be lost if
                // that state is restored.
                fragmentTransactionBeginTransaction.setReorderingAllowed(true);
                fragmentTransactionBeginTransaction.replace(R.id.container, frag);
                fragmentTransactionBeginTransaction.addToBackStack(null);
                fragmentTransactionBeginTransaction.commitAllowingStateLoss();
                break;
            default:
                // Back navigation
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                // A stale session shows the timeout message through showErrorAndLogin and leaves
                // the back stack as it is. Otherwise the timestamp is refreshed and the top
                // back-stack entry is popped.
                Boolean stale = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(stale, "getSessionTimeout(activity)");
                if (stale) {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                break;
        }
    }

    public BillerListClickListener(BillerListFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }
}
