/*
 * Toggles two views on a MandateHistoryStatusFragment when a spinner item is selected. "Others"
 * shows the contact layout and hides the report button, and any other item reverses that.
 */
package app.mandate;

import android.view.View;
import android.widget.AdapterView;

final class OthersSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MandateHistoryStatusFragment form;

    OthersSpinnerListener(MandateHistoryStatusFragment mandateStatusFragment2) {
        this.form = mandateStatusFragment2;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The match uses equals, so it is case-sensitive and must be exactly "Others".
        if (adapterView.getItemAtPosition(i).equals("Others")) {
            this.form.contactLayout.setVisibility(View.VISIBLE);
            this.form.reportButton.setVisibility(View.GONE);
            return;
        }
        this.form.contactLayout.setVisibility(View.GONE);
        this.form.reportButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
