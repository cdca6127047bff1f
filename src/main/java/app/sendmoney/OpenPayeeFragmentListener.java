/*
 * Click handler that refreshes the session and then swaps the transaction-history screen for the
 * current QuickPayFragment view.
 */
package app.sendmoney;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.txnhistory.PayeeTxnHistoryFragment;
import app.util.AppUtils2;

import java.util.Objects;

/**
 * After the session check, opens PayeeTxnHistoryFragment in R.id.container with this fragment's
 * presetVpa as its "payeeUPIID" argument.
 */
final class OpenPayeeFragmentListener implements View.OnClickListener {
    final QuickPayFragment fragment;

    OpenPayeeFragmentListener(QuickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            Bundle arguments = new Bundle();
            // presetVpa is read at click time, so the value the fragment holds at that moment is
            // passed on.
            arguments.putString("payeeUPIID", this.fragment.presetVpa);
            FragmentManager fragmentManager = this.fragment.getFragmentManager();
            // A fragment with no FragmentManager, for example one that is detached, fails here
            // with NullPointerException before any transaction starts.
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment historyFragment = new PayeeTxnHistoryFragment();
            historyFragment.setArguments(arguments);
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.container, historyFragment);
            // The replaced screen goes on the back stack, so pressing back returns to the QuickPay
            // view.
            transaction.addToBackStack(null);
            // This commits even if the activity has already saved its state, at the risk of losing
            // the change when that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

}
