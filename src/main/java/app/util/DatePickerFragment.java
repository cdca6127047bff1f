/*
 * Dialog fragment whose date picker opens on today and allows dates from just before now to 44
 * days ahead. The chosen date goes to the listener stored by setOnDateSetListener, which is handed
 * to the dialog when it is created, so it must be set beforehand.
 */
package app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Objects;

public final class DatePickerFragment extends DialogFragment {
    DatePickerDialog.OnDateSetListener dateSetListener;
    private int day;
    private int month;
    private int year;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Calendar instance = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
        this.year = instance.get(1);
        this.month = instance.get(2);
        this.day = instance.get(5);
        DatePickerDialog datePickerDialog = new DatePickerDialog((Context) Objects.requireNonNull(getActivity()), this.dateSetListener, this.year, this.month, this.day);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Moves the same Calendar 44 days forward after its fields were read, so only the maximum
        // date changes, not the opening date.
        instance.add(5, 44);
        datePickerDialog.getDatePicker().setMaxDate(instance.getTime().getTime());
        return datePickerDialog;
    }

    public final void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.dateSetListener = onDateSetListener;
    }
}
