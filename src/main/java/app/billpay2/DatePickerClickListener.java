/*
 * Lets the user pick a from date on the biller lookup screen. A click shows a shared date picker
 * dialog fragment wired to dateListener, which formats the chosen date with AppUtils2 and writes
 * it into fromDateInput.
 */
package app.billpay2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.txnhistory.TxnHistoryFragment;
import app.util.AppUtils2;

final class DatePickerClickListener implements View.OnClickListener {
    final BillerLookupFragment fragment;
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override // android.app.DatePickerDialog.OnDateSetListener
        public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
            // As DatePickerDialog defines it, the three ints are the year, the month counted from
            // zero and the day of the month, passed to formatDate in that order.
            String formatDate = AppUtils2.formatDate(i, i2, i3);
            DatePickerClickListener.this.fragment.fromDateInput.setText(formatDate);
        }
    };

    DatePickerClickListener(BillerLookupFragment billerLookupFragment) {
        this.fragment = billerLookupFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TxnHistoryFragment.DatePickerFragment datePickerFragment = new TxnHistoryFragment.DatePickerFragment();
        datePickerFragment.setDateListener(this.dateListener);
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        // With no FragmentManager, as when the fragment is not attached, this throws
        // NullPointerException instead of showing the picker.
        Objects.requireNonNull(fragmentManager);
        datePickerFragment.show(fragmentManager, "Date Picker");
    }
}
