/*
 * Shows the biller suggestion dropdown whenever the input's focus changes. Each time it builds a
 * fresh BillerLogoAdapter from the fragment's shared lists: the filtered names and logos when any
 * exist, otherwise the full lists. When both are empty it does nothing.
 */
package app.billpay2;

import android.view.View;

import app.billpay.BillerLogoAdapter;

final class BillerDropdownFocusListener implements View.OnFocusChangeListener {
	final BillerLookupFragment fragment;

	BillerDropdownFocusListener(BillerLookupFragment lookupFragment) {
		this.fragment = lookupFragment;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
        BillerLogoAdapter billerLogoAdapter;
        // hasFocus is never checked, so losing focus also rebuilds and shows the dropdown. Names
        // and logos are handed over as pairs, so each pair of lists must stay index-aligned.
        if (this.fragment.filteredBillerNames == null || this.fragment.filteredBillerNames.size() <= 0) {
            if (this.fragment.billerNames == null || this.fragment.billerNames.size() <= 0) {
                return;
            }
            billerLogoAdapter = new BillerLogoAdapter(this.fragment.getActivity(),this.fragment.billerNames, this.fragment.billerLogos);
        } else {
            billerLogoAdapter = new BillerLogoAdapter(this.fragment.getActivity(),this.fragment.filteredBillerNames, this.fragment.filteredBillerLogos);
        }
        this.fragment.billerInput.setAdapter(billerLogoAdapter);
        this.fragment.billerInput.showDropDown();
    }
}
