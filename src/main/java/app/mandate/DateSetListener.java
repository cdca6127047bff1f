/*
 * Passes a picked date to a PinHelper: mode 0 updates the from date and every other mode updates
 * the to date.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PinHelper owner;
    public final int mode;

    public DateSetListener(PinHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
        switch (this.mode) {
            default:
                PinHelper.updateToDate(this.owner, n, n2, n3);
                break;
            case 0:
                PinHelper.updateFromDate(this.owner, n, n2, n3);
                break;
        }
    }
}
