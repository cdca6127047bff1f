/*
 * Passes the saved billers and the extra bill data as strings to a new BillerListFragment and
 * swaps it into the container, adding it to the back stack so Back returns to this list.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.billpay2.BillerListFragment;

/**
 * More button of the saved-biller list: opens the full biller list with these billers.
 */
final class OpenMyBillClickListener implements View.OnClickListener {
    final MyBillerAdapter adapter;

    OpenMyBillClickListener(MyBillerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("mybillArr", adapter.billers.toString());
        // String.valueOf turns a null extraBills into the text "null".
        bundle.putString("categoryArr", String.valueOf(adapter.extraBills));
        BillerListFragment fragment = new BillerListFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = ((FragmentActivity) adapter.context).getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        // Commits even after state is saved, so the transaction can be lost if the activity is
        // then recreated.
        transaction.commitAllowingStateLoss();
    }
}
