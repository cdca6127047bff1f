/*
 * Builds a date dialog that starts on a stored dd/MM/yyyy string (or today) and reports the pick
 * through a listener that must be set before the dialog is created.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Date picker of MandateFormFragment's end date. It opens on the date set through setSelectedDate
 * (dd/MM/yyyy, as the form holds it), else on today, and hands the pick to the listener.
 */
public final class MandateDatePicker extends DialogFragment {
    /**
     * Read only once, in onCreateDialog, so a listener set after the dialog is built is never
     * used.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    private String selectedDate;

    public final void setSelectedDate(String date) {
        this.selectedDate = date;
    }

    public final void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Calendar instance = Calendar.getInstance();
        if (selectedDate != null && !selectedDate.isEmpty()) {
            try {
                // Locale.US keeps parsing independent of device locale; the default lenient
                // parsing rolls "31/02/2024" over to 2 March.
                Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(selectedDate);
                if (date != null) {
                    instance.setTime(date);
                }
            } catch (Exception e) {
                // an unreadable date opens the picker on today
            }
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so "05/03/2024" opens on
        // 2024, 2, 5; requireNonNull throws when the fragment is detached.
        return new DatePickerDialog(Objects.requireNonNull(getActivity()), dateSetListener,
                instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
    }
}
