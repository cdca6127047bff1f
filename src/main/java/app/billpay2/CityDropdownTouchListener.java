/*
 * On each touch of the city input in BillSelectionFragment, attaches a new BillerListAdapter over
 * cityNames, caps the dropdown at 700 pixels tall and opens it. No dropdown is shown when
 * cityNames is null or empty and the typed text has no filtered matches.
 */
package app.billpay2;

import android.view.MotionEvent;
import android.view.View;


import app.billpay.BillerListAdapter;
import app.util.AppUtils2;

final class CityDropdownTouchListener implements View.OnTouchListener {
    final BillSelectionFragment fragment;

    CityDropdownTouchListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        BillerListAdapter adapter;
        if (fragment.cityInput.getText().toString().length() > 0
                && fragment.filteredCities != null
                && fragment.filteredCities.size() > 0) {
            adapter = new BillerListAdapter(fragment.getActivity(), fragment.cityNames);
        } else if (fragment.cityNames == null || fragment.cityNames.size() <= 0) {
            return false;
        } else {
            adapter = new BillerListAdapter(fragment.getActivity(), fragment.cityNames);
        }
        fragment.cityInput.setAdapter(adapter);
        fragment.cityInput.setDropDownHeight(700);
        fragment.cityInput.showDropDown();
        // Returning false leaves the touch unconsumed, so the input still gets its normal focus
        // and cursor handling.
        return false;
    }
}
