/*
 * Date-picker dialog fragment that opens on today's date, limits selection to the current calendar
 * month and reports the chosen date to a listener set beforehand.
 */
package app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Objects;

public final class CurrentMonthDatePickerFragment extends DialogFragment {
    DatePickerDialog.OnDateSetListener dateSetListener;
    private int day;
    private int month;
    private int year;

    /**
     * Call this before the dialog is created, because onCreateDialog passes the field's value once
     * and a later call does not reach a dialog already built.
     */
    public final void setDateSetListener(android.app.DatePickerDialog.OnDateSetListener listener) {
        dateSetListener = listener;
    }

    public final android.app.Dialog onCreateDialog(Bundle bundle) {
        Calendar instance = Calendar.getInstance();
        year = instance.get(1);
        month = instance.get(2);
        day = instance.get(5);
        FragmentActivity activity = getActivity();
        // Throws if the fragment is not attached to an activity.
        Objects.requireNonNull(activity);
        Context context = (Context) activity;
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(context, dateSetListener, year, month, day);
        instance.set(5, 1); // set to first day
        long startTime = instance.getTimeInMillis(); // get startTime timeInMillis
        instance.set(5, 1);
        instance.add(2, 1); // set to next month
        // Starting from 15 March, day 1 gives 1 March (startTime), adding a month gives 1 April,
        // and stepping back a day gives 31 March. The time of day stays as now.
        instance.add(5, -1); // get the last day of the month
        long endTime = instance.getTimeInMillis(); // get last day of month in timeInMillis
        datePickerDialog.getDatePicker().setMaxDate(endTime);
        datePickerDialog.getDatePicker().setMinDate(startTime);
        return datePickerDialog;
    }
}
