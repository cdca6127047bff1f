/*
 * Opens the state dropdown on any focus change, gaining or losing. The adapter wraps the filtered
 * states when the input has text and the filtered list is non-empty, and all stateNames otherwise.
 */
package app.billpay2;

import android.view.View;

import app.billpay.FilterableOptionAdapter;
import app.util.AppUtils2;


final class StateDropdownFocusListener implements View.OnFocusChangeListener {
	final BillSelectionFragment fragment;

	StateDropdownFocusListener(BillSelectionFragment billSelectionFragment) {
		this.fragment = billSelectionFragment;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
        FilterableOptionAdapter billerSearchAdapter;
        // Empty input always shows the full list, even if filteredStates still holds an earlier
        // result. When stateNames is also empty, nothing is shown.
        if (this.fragment.stateInput.getText().toString().length() <= 0 || this.fragment.filteredStates == null || this.fragment.filteredStates.size() <= 0) {
            if (this.fragment.stateNames == null || this.fragment.stateNames.size() <= 0) {
                return;
            }
            billerSearchAdapter = new FilterableOptionAdapter(this.fragment.getActivity(), this.fragment.stateNames);
        } else {
            billerSearchAdapter = new FilterableOptionAdapter(this.fragment.getActivity(), this.fragment.filteredStates);
        }
        this.fragment.stateInput.setAdapter(billerSearchAdapter);
        // setDropDownHeight takes pixels, so the list is 700 px tall whatever the screen density.
        this.fragment.stateInput.setDropDownHeight(700);
        this.fragment.stateInput.showDropDown();
    }
}
