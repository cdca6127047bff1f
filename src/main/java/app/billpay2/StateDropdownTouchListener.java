/*
 * Touch version of the state dropdown logic: each touch on the state input chooses the filtered or
 * full state list by the same rule as the focus listener. It then opens the dropdown at a fixed
 * height.
 */
package app.billpay2;

import android.view.MotionEvent;
import android.view.View;

import app.billpay.FilterableOptionAdapter;
import app.util.AppUtils2;


final class StateDropdownTouchListener implements View.OnTouchListener {
	final BillSelectionFragment fragment;

	StateDropdownTouchListener(BillSelectionFragment billSelectionFragment) {
		this.fragment = billSelectionFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
        FilterableOptionAdapter billerSearchAdapter;
        // Filtered states are used only when the field has text and filteredStates is non-empty.
        // With no states at all, the touch is let through unchanged.
        if (this.fragment.stateInput.getText().toString().length() <= 0 || this.fragment.filteredStates == null || this.fragment.filteredStates.size() <= 0) {
            if (this.fragment.stateNames == null || this.fragment.stateNames.size() <= 0) {
                return false;
            }
            billerSearchAdapter = new FilterableOptionAdapter(this.fragment.getActivity(), this.fragment.stateNames);
        } else {
            billerSearchAdapter = new FilterableOptionAdapter(this.fragment.getActivity(), this.fragment.filteredStates);
        }
        this.fragment.stateInput.setAdapter(billerSearchAdapter);
        this.fragment.stateInput.setDropDownHeight(700);
        this.fragment.stateInput.showDropDown();
        // False keeps the touch unconsumed, so the field still gets its normal focus and cursor
        // handling.
        return false;
    }
}
