/*
 * Clears the whole bill selection form: empties the state, city, biller and custom-parameter
 * inputs, hides their clear buttons and the search button, empties the biller and parameter lists
 * and resets search state.
 */
package app.billpay2;

import android.view.View;

final class ResetFormClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    ResetFormClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // When the state input is empty the tap does nothing, even if the city or biller fields
        // still hold text.
        if (fragment.stateInput.getText().toString().length() <= 0) {
            return;
        }
        fragment.stateInput.setText("");
        fragment.cityInput.setText("");
        fragment.billerInput.setText("");
        fragment.customParamInput.setText("");
        fragment.stateClearButton.setVisibility(View.GONE);
        fragment.cityClearButton.setVisibility(View.GONE);
        fragment.billerClearButton.setVisibility(View.GONE);
        fragment.customClearButton.setVisibility(View.GONE);
        fragment.searchButton.setVisibility(View.GONE);
        fragment.filteredBillerLogos.clear();
        fragment.filteredBillerNames.clear();
        fragment.billerLogos.clear();
        fragment.billerNames.clear();
        fragment.filteredCustomParams.clear();
        fragment.customParamValues.clear();
        fragment.resetSearchState();
    }
}
