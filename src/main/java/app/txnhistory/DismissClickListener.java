/*
 * Mirrors ApiRequest for the to-date field: each click makes a new picker, wires it to a
 * DateSetListener over the held field and shows it through the fragment's manager.
 */
package app.txnhistory;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

/**
 * To-date field of the complaint filter dialog: each click opens a date picker whose choice is
 * written into the field.
 */
final class DismissClickListener implements View.OnClickListener {
    final ComplaintListFragment fragment;
    final EditText dateField;

    DismissClickListener(ComplaintListFragment complaintListFragment, EditText editText) {
        this.fragment = complaintListFragment;
        this.dateField = editText;
    }

    @Override
    public final void onClick(View view) {
        TxnHistoryFragment.DatePickerFragment datePicker = new TxnHistoryFragment.DatePickerFragment();
        // Passing 1 rather than ApiRequest's 0 is what separates this field's listener from the
        // from-date one.
        datePicker.setDateListener(new DateSetListener(this.dateField, 1));
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        // A detached fragment gives a NullPointerException here rather than a silent no-op.
        Objects.requireNonNull(fragmentManager);
        datePicker.show(fragmentManager, "Date Picker");
    }
}
