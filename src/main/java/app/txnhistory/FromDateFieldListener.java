/*
 * Opens a TxnHistoryFragment date picker for one EditText and writes the chosen date back into
 * that field, formatted by AppUtils2.formatDate.
 */
package app.txnhistory;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.util.AppUtils2;

final class FromDateFieldListener implements View.OnClickListener {
    final TxnHistoryFragment fragment;
    final EditText dateField;
    DatePickerDialog.OnDateSetListener dateListener;

    FromDateFieldListener(TxnHistoryFragment txnHistoryFragment, EditText editText) {
        this.fragment = txnHistoryFragment;
        this.dateField = editText;
        // One callback is built per listener and handed to every picker it opens, so each pick
        // writes to the same field.
        this.dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker datePicker, int i_2, int i2, int i3) {
                String formatDate = AppUtils2.formatDate(i_2, i2, i3);
                FromDateFieldListener.this.dateField.setText(formatDate);
            }
        };
    }

    @Override
    public final void onClick(View view) {
        TxnHistoryFragment.DatePickerFragment datePicker = new TxnHistoryFragment.DatePickerFragment();
        datePicker.setDateListener(this.dateListener);
        TxnHistoryFragment txnHistoryFragment = this.fragment;
        FragmentManager fragmentManager = txnHistoryFragment.getFragmentManager();
        // getFragmentManager returns null for a detached fragment; requireNonNull then throws
        // NullPointerException before any picker is shown.
        Objects.requireNonNull(fragmentManager);
        datePicker.show(fragmentManager, "Date Picker");
    }
}
