/*
 * Handles the submit button of CompletedMandatesFragment's date-range dialog. It closes the shared
 * dialog and copies the two trimmed field texts into the owner's weekAgoDate and todayDate. It
 * then asks the owner to filter by that range together with today's date formatted as dd/MM/yyyy.
 */
package app.mandate;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SubmitDateClickListener implements View.OnClickListener {
    final EditText firstField;
    final EditText secondField;
    final CompletedMandatesFragment owner;

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the try block, so it closes even if reading the fields or
        // filtering throws; such exceptions are only logged.
        CompletedMandatesFragment.sharedDialog.dismiss();
        try {
            owner.weekAgoDate = this.firstField.getText().toString().trim();
            owner.todayDate = this.secondField.getText().toString().trim();
            Calendar calendar = Calendar.getInstance();
            // The pattern uses a two-digit day and month and a four-digit year, separated by
            // slashes.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = sdf.format(calendar.getTime());
            owner.filterByDates(owner.weekAgoDate, owner.todayDate, formattedDate);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    SubmitDateClickListener(CompletedMandatesFragment owner, EditText firstField, EditText secondField) {
        this.owner = owner;
        this.firstField = firstField;
        this.secondField = secondField;
    }
}
