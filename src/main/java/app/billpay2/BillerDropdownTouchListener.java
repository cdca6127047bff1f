/*
 * Touch counterpart of the focus listener: every touch on the biller input rebuilds the adapter
 * and opens the dropdown. It uses the filtered lists when they are non-empty and the full ones
 * otherwise.
 */
package app.billpay2;

import android.view.MotionEvent;
import android.view.View;

import app.billpay.BillerLogoAdapter;

final class BillerDropdownTouchListener implements View.OnTouchListener {
	final BillerLookupFragment fragment;

	BillerDropdownTouchListener(BillerLookupFragment lookupFragment) {
		this.fragment = lookupFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
        BillerLogoAdapter billerLogoAdapter;
        // A null or empty filtered list falls back to billerNames; when that is empty too, the
        // touch passes through with no dropdown.
        if (this.fragment.filteredBillerNames == null || this.fragment.filteredBillerNames.size() <= 0) {
            if (this.fragment.billerNames == null || this.fragment.billerNames.size() <= 0) {
                return false;
            }
            billerLogoAdapter = new BillerLogoAdapter(this.fragment.getActivity(), this.fragment.billerNames, this.fragment.billerLogos);
        } else {
            billerLogoAdapter = new BillerLogoAdapter(this.fragment.getActivity(), this.fragment.filteredBillerNames, this.fragment.filteredBillerLogos);
        }
        this.fragment.billerInput.setAdapter(billerLogoAdapter);
        this.fragment.billerInput.showDropDown();
        // Returning false leaves the event unconsumed, so the input's own touch handling, such as
        // taking focus and placing the cursor, still runs.
        return false;
    }
}
