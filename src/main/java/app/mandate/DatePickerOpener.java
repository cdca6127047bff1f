/*
 * Opens a date picker when its view is clicked and writes the chosen date into one EditText. The
 * constructor builds the date-set listener once, and each click hands that same listener to a new
 * DatePickerFragment shown through the owner's FragmentManager.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import app.util.AppUtils2;

import java.util.Objects;

final class DatePickerOpener implements View.OnClickListener {
    DatePickerDialog.OnDateSetListener dateSetListener;
    final CompletedMandatesFragment owner;
    final EditText dateField;

    @Override
    public final void onClick(View v) {
        CompletedMandatesFragment.DatePickerFragment df = new CompletedMandatesFragment.DatePickerFragment();
        df.dateSetListener = dateSetListener;
        androidx.fragment.app.FragmentManager fragmentManager = owner.getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached, and requireNonNull
        // turns that into an immediate NullPointerException.
        Objects.requireNonNull(fragmentManager);
        df.show(fragmentManager, "Date Picker");
    }

    DatePickerOpener(final CompletedMandatesFragment owner, final EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
        this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker reports month zero-based, so January is 0, and formatDate receives
                // that value unchanged.
                String date = AppUtils2.formatDate(year, month, dayOfMonth);
                dateField.setText(date);
            }
        };
    }
}
