/*
 * Runs when the PIN dialog's submit button is clicked. It first checks the five-minute session
 * clock and sends the user to login if the clock has lapsed. Otherwise it refreshes the clock and
 * passes the PIN field, the error view and the shared static dialog to the fragment's validatePin.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import app.util.AppUtils2;

/**
 * Confirms the PIN in the QuickPayAccountFragment dialog, using the context given at construction
 * for session checks.
 */
final class QuickPayAccountPinClickListener implements View.OnClickListener {
    final Context context;
    final TextView errorView;
    final PinEntryEdittext pinField;
    final QuickPayAccountFragment dialog;

    QuickPayAccountPinClickListener(QuickPayAccountFragment dialog, FragmentActivity context, TextView errorView, PinEntryEdittext pinField) {
        this.dialog = dialog;
        // A FragmentActivity is passed in but kept only as a Context, since the session helpers
        // and getString need nothing more.
        this.context = context;
        this.errorView = errorView;
        this.pinField = pinField;
    }

    @Override
    public void onClick(View view) {

        // The staleness check must come before saveCurrentTimestamp. If the clock were refreshed
        // first, this check would always see a fresh timestamp and the timeout could never fire.
        if (AppUtils2.isTimestampStale5Min(context)) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
            // The old error is hidden before validation, so only messages from this attempt stay
            // visible.
            errorView.setVisibility(View.GONE);
            // pinDialog is a static field, so it is shared across instances.
            dialog.validatePin(pinField, errorView, QuickPayAccountFragment.pinDialog);
        }

    }
}
