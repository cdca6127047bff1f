/*
 * Date-set listener that sends a picked date to one of two fragments, chosen by the type given at
 * construction. Type 0 expects a SetUpiPinFragment and writes the month and two-digit year into
 * its two text views. Any other type expects a MandateFormFragment and passes the raw values to
 * its static handler.
 */
package app.login;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.mandate.MandateFormFragment;
import app.util.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;


public final class DateSetRouter implements DatePickerDialog.OnDateSetListener {
    public final Fragment owner;
    public final int type;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        switch (type) {
            case 0:
                {
                    // The cast holds only when owner was built with type 0 from a
                    // SetUpiPinFragment; a mismatched pair throws ClassCastException here.
                    SetUpiPinFragment fragment = (SetUpiPinFragment) owner;
                    Calendar calendar = Calendar.getInstance();
                    // Starting from a fixed instant, rather than now, means the time-of-day fields
                    // are the same for every pick.
                    calendar.setTimeInMillis(0L);
                    // The month is 0-based as DatePicker delivers it, which is what Calendar.set
                    // expects.
                    calendar.set(year, month, day);
                    Date time = calendar.getTime();
                    // "MM/yy": month and year are split into their own fields
                    String formattedDate = new SimpleDateFormat("MM/yy").format(time);
                    TextView monthView = SetUpiPinFragment.getMonthView(fragment);
                    Objects.requireNonNull(monthView);
                    // Month index 2 formats as "03" in characters 0–1, the slash sits at index 2,
                    // and the two-digit year is at 3–4.
                    String monthText = formattedDate.substring(0, 2);
                    monthView.setText(monthText);
                    TextView yearView = SetUpiPinFragment.getYearView(fragment);
                    Objects.requireNonNull(yearView);
                    String yearText = formattedDate.substring(3, 5);
                    yearView.setText(yearText);
                    return;
                }

            default:
                // The owner must be a MandateFormFragment for any type other than 0.
                MandateFormFragment.onDateSet((MandateFormFragment) owner, year, month, day);
        }
    }

    public DateSetRouter(Fragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
