/*
 * Clears the city field and everything that depends on it in BillSelectionFragment. That covers
 * the biller and custom parameter fields, all three clear buttons, the search button, and the
 * biller and parameter lists. It ends with resetFilters.
 */
package app.billpay2;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    ClearButtonListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens when the city field is already empty.
        if (this.fragment.cityInput.getText().toString().length() > 0) {
            this.fragment.cityInput.setText("");
            this.fragment.billerInput.setText("");
            this.fragment.customParamInput.setText("");
            this.fragment.cityClearButton.setVisibility(View.GONE);
            this.fragment.billerClearButton.setVisibility(View.GONE);
            this.fragment.customClearButton.setVisibility(View.GONE);
            this.fragment.searchButton.setVisibility(View.GONE);
            this.fragment.filteredBillerLogos.clear();
            this.fragment.filteredBillerNames.clear();
            this.fragment.billerLogos.clear();
            this.fragment.billerNames.clear();
            this.fragment.filteredCustomParams.clear();
            this.fragment.customParamValues.clear();
            this.fragment.resetFilters();
        }
    }
}
