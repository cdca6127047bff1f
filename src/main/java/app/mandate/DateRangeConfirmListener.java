/*
 * Applies the date range from the filter dialog. It dismisses the shared dialog, copies the
 * trimmed text of both fields into the fragment's fromDate and toDate, and hands them to
 * MandateListFragment.validateDates. Any exception in these steps is logged and swallowed.
 */
package app.mandate;

import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.AppUtils2;

// Confirms the chosen date range in the filter dialog and asks the fragment to validate it.
final class DateRangeConfirmListener implements View.OnClickListener {
    final EditText fromField;
    final EditText toField;
    final MandateListFragment fragment;

    DateRangeConfirmListener(MandateListFragment mandateListFragment,
                             EditText fromDateField, EditText toDateField) {
        fragment = mandateListFragment;
        fromField = fromDateField;
        toField = toDateField;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so the dialog closes even if a later step throws; filterDialog is the
        // static field shared with the code that opened it.
        MandateListFragment.filterDialog.dismiss();

        try {
            // Both values are stored on the fragment before validation, with leading and trailing
            // spaces removed.
            fragment.fromDate = fromField.getText().toString().trim();
            fragment.toDate = toField.getText().toString().trim();
            Calendar clock = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String currentDate = dateFormat.format(clock.getTime());
            MandateListFragment.validateDates(fragment, fragment.fromDate, fragment.toDate);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
