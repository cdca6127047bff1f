/*
 * Handles a click that opens the full list behind the active tab of the bill payments screen. It
 * reads the fragment's currentTab, packs the matching data as strings into a Bundle, and swaps the
 * chosen fragment into R.id.container with a back stack entry.
 */
package app.billpay2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

final class ContainerFragment implements View.OnClickListener {
    final BillPaymentsFragment fragment;

    ContainerFragment(BillPaymentsFragment billPaymentsFragment) {
        this.fragment = billPaymentsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment nextFragment;
        Bundle bundle;
        // The tab name is matched ignoring case; "recent" opens payment history with the recent
        // payments as a string under "recentArr".
        if (this.fragment.currentTab.equalsIgnoreCase("recent")) {
            bundle = android.support.v4.media.a_2.f("page", "notfilter");
            bundle.putString("recentArr", this.fragment.recentPayments.toString());
            nextFragment = new PaymentHistoryFragment();
        } else if (!this.fragment.currentTab.equalsIgnoreCase("mybill")) {
            return;
        } else {
            bundle = new Bundle();
            bundle.putString("mybillArr", this.fragment.myBillers.toString());
            bundle.putString("categoryArr", this.fragment.categoryArray.toString());
            // "mybill" opens the biller list with both the saved billers and the categories, each
            // turned into a string.
            nextFragment = new BillerListFragment();
        }
        nextFragment.setArguments(bundle);
        FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
