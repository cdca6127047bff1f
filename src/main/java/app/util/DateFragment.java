/*
 * Dialog fragment that builds a DatePickerDialog from its argument Bundle each time the dialog is
 * created.
 */
package app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Date picker of SetUpiPinFragment's expiry date: opens on the "year", "month" and "day" of its
 * arguments and hands the chosen date to the listener given to setCallBack.
 */
public final class DateFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener callBack;

    public final void setCallBack(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.callBack = onDateSetListener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Bundle args = getArguments();
        // Arguments must be set before the dialog is shown, or getArguments() returns null and
        // this throws. A missing key reads as 0, and month is zero-based, as DatePickerDialog
        // expects.
        return new DatePickerDialog(getActivity(), callBack, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
