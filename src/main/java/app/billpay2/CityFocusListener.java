/*
 * Fills and opens the city dropdown of BillSelectionFragment on focus changes, by the same rules
 * as the touch listener: a new BillerListAdapter over cityNames, a height of 700 pixels, and no
 * dropdown when cityNames is null or empty and the typed text has no filtered matches.
 */
package app.billpay2;

import android.view.View;


import app.billpay.BillerListAdapter;
import app.util.AppUtils2;

final class CityFocusListener implements View.OnFocusChangeListener {
    final BillSelectionFragment fragment;

    CityFocusListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        BillerListAdapter adapter;
        if (fragment.cityInput.getText().toString().length() > 0
                && fragment.filteredCities != null
                && fragment.filteredCities.size() > 0) {
            adapter = new BillerListAdapter(fragment.getActivity(), fragment.cityNames);
        } else if (fragment.cityNames == null || fragment.cityNames.size() <= 0) {
            return;
        } else {
            adapter = new BillerListAdapter(fragment.getActivity(), fragment.cityNames);
        }
        fragment.cityInput.setAdapter(adapter);
        fragment.cityInput.setDropDownHeight(700);
        fragment.cityInput.showDropDown();
    }
}
