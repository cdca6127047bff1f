/*
 * Opens BillSelectionFragment for the tapped bill category at the stored position, in the
 * activity's container. It passes the category details and marks the flow as quick pay from the
 * bill payments screen.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.billpay2.BillSelectionFragment;

final class BillerClickListener implements View.OnClickListener {

    final int position;
    final OverviewBillCategoryAdapter adapter;

    BillerClickListener(OverviewBillCategoryAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a FragmentActivity; any other context makes this cast
        // throw ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) adapter.context).getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        // The bundle keys come from the item's getters: getPrefix gives categoryId, getTitle gives
        // categoryName, getMiddleName gives billerCount, and getSessionId gives stateFlag.
        b.putString("categoryId", adapter.billers.get(position).getPrefix());
        b.putString("categoryName", adapter.billers.get(position).getTitle());
        b.putString("billerCount", adapter.billers.get(position).getMiddleName());
        b.putString("stateFlag", adapter.billers.get(position).getSessionId());
        b.putString("type", "quickPay");
        b.putString("screentype", "BillPayments");
        Fragment fragment = new BillSelectionFragment();
        fragment.setArguments(b);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, fragment);
        // The back-stack entry lets Back return to the category list. commitAllowingStateLoss
        // still commits after the activity has saved its state, but the change may then be lost on
        // restore.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
