/*
 * Writes the date picked in a DatePickerDialog into a RecurringMandateFragment, with mode choosing
 * the field: 0 the start date, 1 the end date, any other value the expiry date.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    public final RecurringMandateFragment owner;
    public final int mode;

    public DateSetHandler(RecurringMandateFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
        switch (this.mode) {
            case 1:
                RecurringMandateFragment.setEndDate(this.owner, n, n2, n3);
                break;
            case 0:
                RecurringMandateFragment.setStartDate(this.owner, n, n2, n3);
                break;
            default:
                RecurringMandateFragment.setExpiryDate(this.owner, n, n2, n3);
                break;
        }
    }
}
