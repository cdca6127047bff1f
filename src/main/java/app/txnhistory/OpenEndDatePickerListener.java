/*
 * Opens PayeeTxnHistoryFragment's date picker for an end-date field, with a DateSetListener of
 * kind 1 writing the picked date into that field.
 */
package app.txnhistory;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.collections.Preconditions;

public final class OpenEndDatePickerListener implements View.OnClickListener {
    private DateSetListener dateListener;
    final PayeeTxnHistoryFragment fragment;

    OpenEndDatePickerListener(EditText editText, PayeeTxnHistoryFragment txnHistoryFragment2) {
        this.fragment = txnHistoryFragment2;
        this.dateListener = new DateSetListener(editText, 1);
    }

    @Override
    public final void onClick(View view) {
        Preconditions.checkNotNullParameter(view, "v");
        PayeeTxnHistoryFragment.DatePickerFragment datePicker = new PayeeTxnHistoryFragment.DatePickerFragment();
        DateSetListener listener = this.dateListener;
        Preconditions.checkNotNullParameter(listener, "ondate");
        // The listener is set on the picker's field before show, so it is in place when a date is
        // picked.
        datePicker.dateSetListener = listener;
        PayeeTxnHistoryFragment hostFragment = this.fragment;
        FragmentManager fragmentManager = hostFragment.getFragmentManager();
        // A detached fragment yields a null FragmentManager, and requireNonNull throws before
        // show.
        Objects.requireNonNull(fragmentManager);
        datePicker.show(fragmentManager, "Date Picker");
    }
}
