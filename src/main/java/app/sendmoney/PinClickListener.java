/*
 * Verifies the entered PIN on click. After the session check it hides the message TextView and
 * passes the PIN field, that TextView and the static QuickPayFragment.pinDialog to verifyPinInput.
 * The context captured at construction, not the fragment's current activity, is used for the
 * session check and the message strings.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import app.util.AppUtils2;

final class PinClickListener implements View.OnClickListener {

    final TextView textView;
    final PinEntryEdittext pinInput;
    final QuickPayFragment outer;
    final Context context;

    PinClickListener(QuickPayFragment outer, FragmentActivity context, TextView textView, PinEntryEdittext pinInput) {
        this.outer = outer;
        this.context = context;
        this.textView = textView;
        this.pinInput = pinInput;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(context)) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
            // The TextView is hidden before verifyPinInput runs and is passed to it as well, so
            // any earlier message is cleared before the new check.
            textView.setVisibility(View.GONE);
            outer.verifyPinInput(this.pinInput, this.textView, QuickPayFragment.pinDialog);
        }
    }
}
