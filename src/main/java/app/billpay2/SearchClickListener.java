/*
 * Collects the filter inputs into BillerLookupFragment, stores the ISO dates and status code, and
 * starts validateDates.
 */
package app.billpay2;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.AppUtils2;

final class SearchClickListener implements View.OnClickListener {
    final BillerLookupFragment fragment;

    SearchClickListener(BillerLookupFragment billerLookupFragment) {
        this.fragment = billerLookupFragment;
    }

    public final void onClick(View view) {
        try {
            this.fragment.startDate = this.fragment.fromDateInput.getText().toString().trim();
            this.fragment.endDate = this.fragment.toDateInput.getText().toString().trim();
            // A null spinner selection throws here and is logged, so nothing else runs.
            this.fragment.statusLabel = this.fragment.categorySpinner.getSelectedItem().toString();

            // Maps the label, ignoring case: Success to S, Failure to F, In-Progress to I. Any
            // other label keeps the previous txnStatus.
            if (this.fragment.statusLabel.equalsIgnoreCase("Success")) {
                this.fragment.txnStatus = "S";
            } else if (this.fragment.statusLabel.equalsIgnoreCase("Failure")) {
                this.fragment.txnStatus = "F";
            } else if (this.fragment.statusLabel.equalsIgnoreCase("In-progress")) {
                this.fragment.txnStatus = "I";
            }

            Calendar calendar = Calendar.getInstance();
            // Today's date in the same dd/MM/yyyy form as the inputs, so validateDates can compare
            // them.
            String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
            // The ISO dates are set before validation because openFilteredHistory reads them.
            // Unparseable input gives empty strings here.
            this.fragment.startDateIso = BillerLookupFragment.formatDate(this.fragment, this.fragment.startDate);
            this.fragment.endDateIso = BillerLookupFragment.formatDate(this.fragment, this.fragment.endDate);
            this.fragment.validateDates(this.fragment.startDate, this.fragment.endDate, currentDate);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
