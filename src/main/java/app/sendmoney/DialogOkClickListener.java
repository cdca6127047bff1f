/*
 * Closes QuickPayAccountFragment's static pinDialog and then runs the session check against the
 * activity passed in at construction.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DialogOkClickListener implements View.OnClickListener {
    /**
     * Only Context methods are used on the activity, for the session helpers and the timeout
     * string.
     */
    final Context context;

    DialogOkClickListener(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal happens first, so the dialog closes whether or not the session has expired.
        QuickPayAccountFragment.pinDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.context)) {
            AppUtils2.showErrorAndLogin(this.context, this.context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.context);
        }
    }
}
