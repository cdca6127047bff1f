/*
 * Handles the Apply button of the transaction-history filter dialog. It closes the dialog, copies
 * the chosen dates and status into TxnHistoryFragment fields, updates the filter label and picks a
 * payment mode from the category. Transactions already loaded for unchanged dates are filtered in
 * memory through showFilteredTxns. Otherwise applyDateFilter runs with today's date as an extra
 * argument.
 */
package app.txnhistory;

import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.AppUtils2;

final class ApplyFilterClickListener implements View.OnClickListener {
    final TxnHistoryFragment fragment;
    final EditText fromDateField;
    final EditText toDateField;

    ApplyFilterClickListener(TxnHistoryFragment txnHistoryFragment, EditText editText, EditText editText2) {
        this.fragment = txnHistoryFragment;
        this.fromDateField = editText;
        this.toDateField = editText2;
    }

    @Override
    public final void onClick(View view) {
        TxnHistoryFragment txnHistoryFragment;
        String str;
        TxnHistoryFragment txnHistoryFragment2;
        String str2;
        TxnHistoryFragment txnHistoryFragment3;
        // Dismissed first, so the dialog closes even when reading the fields below throws.
        TxnHistoryFragment.filterDialog.dismiss();
        try {
            this.fragment.fromDate = this.fromDateField.getText().toString().trim();
            this.fragment.toDate = this.toDateField.getText().toString().trim();
            // getSelectedItem returns null on an empty spinner; the resulting exception is caught
            // and logged below.
            this.fragment.selectedStatus = this.fragment.categorySpinner.getSelectedItem().toString();
            this.fragment.filterLabel.setText("Filters : " + this.fragment.fromDate + " to " + this.fragment.toDate + " - " + this.fragment.selectedStatus);
            Calendar instance = Calendar.getInstance();
            // Today's date as dd/MM/yyyy, passed as the third argument of applyDateFilter.
            String format = new SimpleDateFormat("dd/MM/yyyy").format(instance.getTime());
            // Only a category equal to "Bill Payment", ignoring case, selects "BillPayment"; any
            // other, such as "All", selects "UPI".
            if (!this.fragment.categorySpinner.getSelectedItem().toString().equalsIgnoreCase("Bill Payment")) {
                txnHistoryFragment = this.fragment;
                str = "UPI";
            } else {
                txnHistoryFragment = this.fragment;
                str = "BillPayment";
            }
            txnHistoryFragment.paymentMode = str;
            // Same dates and a selected status with already loaded transactions: filter locally.
            if ((this.fragment.lastFromDate.equalsIgnoreCase(this.fragment.fromDate) && this.fragment.lastToDate.equalsIgnoreCase(this.fragment.toDate)) && this.fragment.selectedStatus != null && this.fragment.selectedStatus.length() > 0) {
                // An empty or null allTxns falls through to applyDateFilter with the same
                // arguments the other branch uses.
                if (this.fragment.allTxns != null && this.fragment.allTxns.length() > 0) {
                    this.fragment.showFilteredTxns(this.fragment.paymentMode);
                    return;
                }
                txnHistoryFragment2 = this.fragment;
                str2 = this.fragment.fromDate;
                txnHistoryFragment3 = this.fragment;
            } else {
                txnHistoryFragment2 = this.fragment;
                str2 = this.fragment.fromDate;
                txnHistoryFragment3 = this.fragment;
            }
            txnHistoryFragment2.applyDateFilter(str2, this.fragment.toDate, format, txnHistoryFragment3.paymentMode);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
