/*
 * Shows the suggestion dropdown of the custom parameter field when its focus changes. It puts a
 * FilterableOptionAdapter over one of two lists held by BillSelectionFragment and then shows the
 * dropdown, or does nothing when neither list can be used.
 */
package app.billpay2;

import android.view.View;

import app.billpay.FilterableOptionAdapter;

final class FocusDropdownListener implements View.OnFocusChangeListener {
    final BillSelectionFragment fragment;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        // The filtered list wins only if the field has text and that list is non-empty. Typed text
        // with an empty filtered list falls back to customParamValues, and a null or empty full
        // list ends here with no dropdown. The focus flag is never read, so losing focus runs this
        // too.
        if (this.fragment.customParamInput.getText().toString().length() > 0 && this.fragment.filteredCustomParams != null && this.fragment.filteredCustomParams.size() > 0) {
            BillSelectionFragment billSelectionFragment = this.fragment;
            billSelectionFragment.customParamInput.setAdapter(new FilterableOptionAdapter(billSelectionFragment.getActivity(), this.fragment.filteredCustomParams));
        } else if (this.fragment.customParamValues == null || this.fragment.customParamValues.size() <= 0) {
            return;
        } else {
            BillSelectionFragment billSelectionFragment2 = this.fragment;
            billSelectionFragment2.customParamInput.setAdapter(new FilterableOptionAdapter(billSelectionFragment2.getActivity(), this.fragment.customParamValues));
        }
        this.fragment.customParamInput.showDropDown();
    }

    FocusDropdownListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }
}
