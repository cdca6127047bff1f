/*
 * Opens a suggestion dropdown when the fragment's custom parameter field is touched, choosing
 * which list to show. On every touch it reads the fragment's input text, filteredCustomParams and
 * customParamValues, so the fragment must fill those fields before they can matter. It changes
 * only the field's adapter and dropdown.
 */
package app.billpay2;

import android.view.MotionEvent;
import android.view.View;

import app.billpay.FilterableOptionAdapter;

/**
 * Shows the custom parameter suggestions when the field is touched.
 */
final class CustomParamDropdownTouchListener implements View.OnTouchListener {
    final BillSelectionFragment fragment;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Typed text with matches shows the filtered list. Otherwise the full value list is shown,
        // and with neither there is no dropdown.
        if (this.fragment.customParamInput.getText().toString().length() > 0 && this.fragment.filteredCustomParams != null && this.fragment.filteredCustomParams.size() > 0) {
            BillSelectionFragment billSelectionFragment = this.fragment;
            // A new adapter is built from the current list on every touch, so changes to
            // filteredCustomParams show up the next time the field is touched.
            billSelectionFragment.customParamInput.setAdapter(new FilterableOptionAdapter(billSelectionFragment.getActivity(), this.fragment.filteredCustomParams));
        } else if (this.fragment.customParamValues == null || this.fragment.customParamValues.size() <= 0) {
            return false;
        } else {
            BillSelectionFragment billSelectionFragment2 = this.fragment;
            billSelectionFragment2.customParamInput.setAdapter(new FilterableOptionAdapter(billSelectionFragment2.getActivity(), this.fragment.customParamValues));
        }
        this.fragment.customParamInput.showDropDown();
        // Returns false so the touch is not consumed and normal focus and cursor handling still
        // run.
        return false;
    }

    CustomParamDropdownTouchListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }
}
