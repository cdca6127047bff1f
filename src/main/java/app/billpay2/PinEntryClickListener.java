/*
 * Submits the entered PIN for verification after a session check. The status line is hidden first
 * so an old message does not linger.
 */
package app.billpay2;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import app.util.AppUtils2;

final class PinEntryClickListener implements View.OnClickListener {
    final BillSelectionFragment parentFragment;
    final FragmentActivity activity;
    final TextView statusView;
    final PinEntryEdittext pinEntry;

    PinEntryClickListener(BillSelectionFragment parentFragment, FragmentActivity activity, TextView statusView, PinEntryEdittext pinEntry) {
        this.parentFragment = parentFragment;
        this.activity = activity;
        this.statusView = statusView;
        this.pinEntry = pinEntry;
    }

    /**
     * With a stale session the user goes to login and the PIN is not verified. Otherwise the
     * timestamp is refreshed, and verifyPin receives the entry field, the status view it may show
     * again, and the fragment's dialog.
     */
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.activity)) {
            AppUtils2.showErrorAndLogin(this.activity, this.activity.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.activity);
            this.statusView.setVisibility(View.GONE);
            this.parentFragment.verifyPin(this.pinEntry, this.statusView, this.parentFragment.dialog);
        }
    }
}
