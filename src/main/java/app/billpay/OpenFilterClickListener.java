/*
 * A click opens PaymentHistoryFragment in the activity's container, passing the adapter's bills as
 * a JSON string under recentArr.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.billpay2.PaymentHistoryFragment;

final class OpenFilterClickListener implements View.OnClickListener {
    final RecentBillsPreviewAdapter host;

    @Override
    public void onClick(View v) {
        Bundle args = android.support.v4.media.a_2.f("page", "notfilter");
        args.putString("recentArr", host.billsArray.toString());
        // host.context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) host.context).getSupportFragmentManager().beginTransaction();
        Fragment fragment = new PaymentHistoryFragment();
        fragment.setArguments(args);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, fragment);
        // The back stack entry lets Back return to the previous screen; commitAllowingStateLoss
        // still commits after state is saved, though the change can then be lost on restore.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    OpenFilterClickListener(RecentBillsPreviewAdapter host) {
        this.host = host;
    }
}
