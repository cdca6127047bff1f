/*
 * Closes BillSelectionFragment's dialog, then checks the session.
 */
package app.billpay2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DialogDismissClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;
    final FragmentActivity activity;

    DialogDismissClickListener(BillSelectionFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The dialog is dismissed before the session check, so it closes whether the user is sent
        // to login or the timestamp is refreshed.
        this.fragment.dialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.activity)) {
            AppUtils2.showErrorAndLogin(this.activity, this.activity.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.activity);
        }
    }
}
