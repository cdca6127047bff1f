/*
 * Opens a date picker for the to-date input of BillerLookupFragment and writes the chosen date
 * back into that input.
 */
package app.billpay2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.txnhistory.TxnHistoryFragment;
import app.util.AppUtils2;

final class ToDateClickListener implements View.OnClickListener {

    DatePickerDialog.OnDateSetListener dateSetListener;
    final BillerLookupFragment fragment;

    ToDateClickListener(BillerLookupFragment billerLookupFragment) {
        this.fragment = billerLookupFragment;
        // Built once per click listener and reused for every picker it opens. AppUtils2.formatDate
        // turns the year, month and day that DatePicker reports, month zero-based, into the
        // input's text.
        this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String formatDate = AppUtils2.formatDate(year, month, day);
                fragment.toDateInput.setText(formatDate);
            }
        };
    }

    public final void onClick(View view) {
        TxnHistoryFragment.DatePickerFragment datePickerFragment = new TxnHistoryFragment.DatePickerFragment();
        datePickerFragment.setDateListener(dateSetListener);
        FragmentManager fm = fragment.getFragmentManager();
        // A detached fragment has no FragmentManager, and requireNonNull then throws from the
        // click.
        Objects.requireNonNull(fm);
        datePickerFragment.show(fm, "Date Picker");
    }
}
