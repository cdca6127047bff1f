/*
 * Opens the add-biller screen when its view is clicked, handing it the bill payments fragment's
 * category list as a string. The new fragment replaces what R.id.container holds.
 */
package app.billpay2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.login.AddBillerFragment;

final class AddBillerClickListener implements View.OnClickListener {
    final BillPaymentsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        StringBuilder builder = android.support.v4.media.a_2.u("");
        builder.append(this.fragment.categoryArray);
        bundle.putString("categoryResults", builder.toString());
        bundle.putString("type", "AddBiller");
        AddBillerFragment addBillerFragment = new AddBillerFragment();
        addBillerFragment.setArguments(bundle);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, addBillerFragment);
        // The back stack entry lets the back button return to bill payments, and
        // commitAllowingStateLoss commits even after the activity has saved its state, at the cost
        // of losing the change if that state is restored.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    AddBillerClickListener(BillPaymentsFragment billPaymentsFragment) {
        this.fragment = billPaymentsFragment;
    }
}
