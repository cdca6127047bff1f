/*
 * Closes a dialog held in a Kotlin ObjectRef, then runs the shared session check. If the timestamp
 * is stale, it shows the session timeout error and leads to login; otherwise it saves the current
 * timestamp. Every type value runs these same steps, so type only selects which of the identical
 * branches executes.
 */
package app.mandate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.util.AppUtils2;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The dialog is read from element at click time, not at construction. The ref may therefore be
     * filled after this listener is created, as long as it is set before the first click.
     */
    public final ObjectRef dialog;
    public final Context context;

    /**
     * The activity is kept only as a Context, which is all the dismiss path needs for the timeout
     * string and the timestamp helpers.
     */
    public DialogDismissClickListener(final ObjectRef dialog, final FragmentActivity mContext, final int i) {
        this.type = i;
        this.dialog = dialog;
        this.context = mContext;
    }

    @Override
    public final void onClick(final View view) {
        final Object value;
        switch (this.type) {
            default:
                final ObjectRef dialog = this.dialog;
                final Context mContext2 = this.context;
                final int n = ScanMandateFragment.initialState;
                value = dialog.element;
                // Throws if element is still null, meaning no dialog was stored in the ref before
                // the click.
                Preconditions.checkNotNull(value);
                ((Dialog) value).dismiss();
                // The dialog is already dismissed before this check. A stale session therefore
                // closes it and then shows the timeout error, rather than leaving it open behind
                // the login prompt.
                final Boolean sessionTimeout3 = AppUtils2.isTimestampStale5Min(mContext2);
                if (sessionTimeout3) {
                    AppUtils2.showErrorAndLogin(mContext2, mContext2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(mContext2);
                return;
            case 0:
                final ObjectRef mRef = this.dialog;
                final Context mContext = this.context;
                value = mRef.element;
                Preconditions.checkNotNull(value);
                ((Dialog) value).dismiss();
                final Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(mContext);
                if (sessionTimeout) {
                    AppUtils2.showErrorAndLogin(mContext, mContext.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(mContext);
                return;
            case 1:
                final ObjectRef mRef2 = this.dialog;
                final Context mContext3 = this.context;
                final int n2 = RecurringMandateFragment.confirmPinRequestCode;
                value = mRef2.element;
                Preconditions.checkNotNull(value);
                ((Dialog) value).dismiss();
                final Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(mContext3);
                if (sessionTimeout2) {
                    AppUtils2.showErrorAndLogin(mContext3, mContext3.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(mContext3);
                return;
            case 2:
                final ObjectRef mRef3 = this.dialog;
                final Context mContext4 = this.context;
                final int n3 = ChangePinFragment.changePinRequestCode;
                value = mRef3.element;
                Preconditions.checkNotNull(value);
                ((Dialog) value).dismiss();
                final Boolean sessionTimeout4 = AppUtils2.isTimestampStale5Min(mContext4);
                if (sessionTimeout4) {
                    AppUtils2.showErrorAndLogin(mContext4, mContext4.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(mContext4);
        }
    }
}
