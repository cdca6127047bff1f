/*
 * Writes a picked date into its EditText via AppUtils2.formatDate. OpenStartDatePickerListener
 * passes kind 0 and OpenEndDatePickerListener kind 1, and both take the same path.
 */
package app.txnhistory;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.util.AppUtils2;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final EditText target;

    public DateSetListener(EditText editText, int i_2) {
        this.kind = i_2;
        this.target = editText;
    }

    /**
     * The month argument from DatePickerDialog counts from 0, January being 0.
     */
    @Override
    public final void onDateSet(DatePicker datePicker, int i_2, int i2, int i3) {
        switch (this.kind) {
            case 0:
                this.target.setText(AppUtils2.formatDate(i_2, i2, i3));
                break;
            default:
                this.target.setText(AppUtils2.formatDate(i_2, i2, i3));
                break;
        }
    }
}
