/*
 * Handles the back control on the payment history screen, checking the session before popping the
 * fragment back stack.
 */
package app.billpay2;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class PaymentHistoryBackClickListener implements View.OnClickListener {
    final PaymentHistoryFragment fragment;

    PaymentHistoryBackClickListener(PaymentHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A stale session shows the timeout and skips navigation. Otherwise the timestamp is
        // refreshed. getFragmentManager() is dereferenced directly, so a detached fragment throws.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // popBackStack queues the pop rather than running it at once, which returns the user to
        // the previous screen.
        this.fragment.getFragmentManager().popBackStack();
    }
}
