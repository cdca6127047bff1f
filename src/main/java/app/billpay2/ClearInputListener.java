/*
 * Clears the biller field and the custom parameter field, hides their clear buttons and the search
 * button, and empties the custom parameter lists before calling resetFilters. Unlike
 * ClearButtonListener, it keeps the city field and the biller lists.
 */
package app.billpay2;

import android.view.View;

final class ClearInputListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    ClearInputListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens when the biller field is already empty.
        if (this.fragment.billerInput.getText().toString().length() > 0) {
            this.fragment.billerInput.setText("");
            this.fragment.customParamInput.setText("");
            this.fragment.billerClearButton.setVisibility(View.GONE);
            this.fragment.customClearButton.setVisibility(View.GONE);
            this.fragment.searchButton.setVisibility(View.GONE);
            this.fragment.filteredCustomParams.clear();
            this.fragment.customParamValues.clear();
            this.fragment.resetFilters();
        }
    }
}
