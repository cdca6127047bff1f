/*
 * Closes QuickPayFragment's static PIN dialog and then checks whether the session timestamp is
 * stale. A stale session shows the timeout error and login; otherwise the current time is saved.
 * The context is the activity given to the constructor.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DialogDismissListener implements View.OnClickListener {
    final Context context;

    @Override
    public final void onClick(View view) {
        QuickPayFragment.pinDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.context)) {
            AppUtils2.showErrorAndLogin(this.context, this.context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.context);
        }
    }

    DialogDismissListener(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
    }
}
