/*
 * Watches the city input of BillSelectionFragment. Each edit first runs the session check; when
 * the session is live and the text is non-empty, it shows the clear button and filters the city
 * list by the new text. After every change, timed out or not, it empties the biller and
 * custom-parameter fields, hides their clear buttons and the search button, clears the biller and
 * parameter lists and resets search state, so a new city leaves no earlier biller selected.
 */
package app.billpay2;

import android.view.View;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CityTextWatcher implements TextWatcher {
    final BillSelectionFragment fragment;

    CityTextWatcher(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    // TextWatcher methods

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        if (s != null && s.toString().length() > 0) {
            fragment.cityClearButton.setVisibility(View.VISIBLE);
            BillSelectionFragment.filterCities(fragment, s.toString());
        } else {
            s.toString().getClass();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        fragment.billerInput.setText("");
        fragment.customParamInput.setText("");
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
