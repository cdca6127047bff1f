/*
 * Routes a date picker's chosen date to one of three static MandateHost handlers, chosen by the
 * mode fixed at construction, so one class serves several pickers.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final MandateHost target;
    public final int mode;

    public DatePickedListener(MandateHost target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onDateSet(DatePicker Date, int YEAR, int MONTH, int DAY) {
        // Mode 0 is the start date and mode 1 the end date; any other value, e.g. 2, goes to the
        // validity-date handler. MONTH arrives zero-based from the platform.
        switch (mode) {
            case 0:
                MandateHost.onStartDateSet(target, YEAR, MONTH, DAY);
                break;
            case 1:
                MandateHost.onEndDateSet(target, YEAR, MONTH, DAY);
                break;
            default:
                MandateHost.onValidityDateSet(target, YEAR, MONTH, DAY);
                break;
        }
    }
}
