/*
 * Opens the biller dropdown on a touch of the biller input, building a BillerLogoAdapter over
 * names and logos. While text is typed and filtered matches exist, it uses the filtered lists;
 * otherwise it uses the full lists.
 */
package app.billpay2;

import android.view.MotionEvent;
import android.view.View;

import app.billpay.BillerLogoAdapter;

final class DropdownTouchListener implements View.OnTouchListener {

    final BillSelectionFragment fragment;

    DropdownTouchListener(BillSelectionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BillerLogoAdapter adapter;
        // Always returns false, so the touch is not consumed and the view still handles it itself.
        boolean consumed = false;
        // Show the filtered list while text is typed, otherwise the full biller list
        if (fragment.billerInput.getText().toString().length() > 0 && fragment.filteredBillerNames != null && fragment.filteredBillerNames.size() > 0) {
            String categoryLogo = fragment.categoryLogo;
            adapter = new BillerLogoAdapter(fragment.getActivity(), fragment.filteredBillerNames, fragment.filteredBillerLogos);
        } else {
            // With no usable filtered matches and a null or empty full list, no dropdown opens.
            if (fragment.billerNames == null || fragment.billerNames.size() <= 0)
                return consumed;
            String categoryLogo = fragment.categoryLogo;
            adapter = new BillerLogoAdapter(fragment.getActivity(), fragment.billerNames, fragment.billerLogos);
        }

        fragment.billerInput.setAdapter(adapter);
        // The dropdown height is fixed at 700 pixels.
        fragment.billerInput.setDropDownHeight(700);
        fragment.billerInput.showDropDown();
        return consumed;
    }
}
