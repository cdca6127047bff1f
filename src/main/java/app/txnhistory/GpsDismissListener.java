/*
 * Apply button of the complaint filter dialog. It copies the dialog's from-date, to-date and
 * status into ComplaintListFragment's shared fields and shows them in the fragment's filter label.
 * It then passes the range, with today's date, to validateAndLoad, which decides what happens
 * next.
 */
package app.txnhistory;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Apply button of the complaint filter dialog: closes the dialog, takes the dates and status into
 * the fragment and reloads the current tab through validateAndLoad.
 */
final class GpsDismissListener implements View.OnClickListener {
    final ComplaintListFragment fragment;
    final EditText fromDateField;
    final EditText toDateField;
    final Spinner statusSpinner;

    GpsDismissListener(ComplaintListFragment complaintListFragment, EditText fromDate, EditText toDate, Spinner spinner) {
        this.fragment = complaintListFragment;
        this.fromDateField = fromDate;
        this.toDateField = toDate;
        this.statusSpinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        // progressDialog is a static field of ComplaintListFragment, so this closes whichever
        // dialog that field holds when the button is clicked.
        ComplaintListFragment.progressDialog.dismiss();
        this.fragment.startDate = this.fromDateField.getText().toString().trim();
        this.fragment.endDate = this.toDateField.getText().toString().trim();
        this.fragment.statusFilter = this.statusSpinner.getSelectedItem().toString();
        // The label is set before validateAndLoad runs, so it shows the entered values whatever
        // that call decides.
        this.fragment.filterText.setText("Filters : " + this.fragment.startDate + " to " + this.fragment.endDate + " - " + this.fragment.statusFilter);
        // Today goes to validateAndLoad as dd/MM/yyyy text.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        this.fragment.validateAndLoad(this.fragment.startDate, this.fragment.endDate, today);
    }
}
