/*
 * Fills the from-date field of the completed-mandates filter. Each tap shows a new
 * CompletedMandatesFragment.DatePickerFragment that is given the listener made in the constructor.
 * The picked year, month and day pass through AppUtils2.formatDate into the field.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import app.util.AppUtils2;

// Tapping the from-date field opens the mandate-list DatePickerFragment; setting a date
// fills the field.
final class FromDatePickerListener implements View.OnClickListener {
    final EditText dateField;
    final CompletedMandatesFragment fragment;
    DatePickerDialog.OnDateSetListener dateSetListener;

    FromDatePickerListener(CompletedMandatesFragment fragmentArg, EditText dateFieldArg) {
        fragment = fragmentArg;
        dateField = dateFieldArg;
        // One listener is shared by every picker opened here, and it always writes into the field
        // captured at construction.
        dateSetListener = (view, year, month, day) -> {
            String formatted = AppUtils2.formatDate(year, month, day);
            dateField.setText(formatted);
        };
    }

    @Override
    public final void onClick(View v) {
        CompletedMandatesFragment.DatePickerFragment datePicker =
                new CompletedMandatesFragment.DatePickerFragment();
        datePicker.dateSetListener = dateSetListener;
        // requireNonNull makes a fragment without a fragment manager fail with an exception
        // instead of showing a picker.
        datePicker.show(Objects.requireNonNull(fragment.getFragmentManager()), "Date Picker");
    }
}
