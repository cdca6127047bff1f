/*
 * Focus listener for the biller text field of a BillSelectionFragment. It reads the fragment's
 * biller name and logo lists, picks the filtered pair or the full pair, and installs a
 * BillerLogoAdapter on the field before opening its drop-down.
 */
package app.billpay2;

import android.view.View;

import app.billpay.BillerLogoAdapter;

final class BillerSearchFocusListener implements View.OnFocusChangeListener {
    final  BillSelectionFragment fragment;

    BillerSearchFocusListener(BillSelectionFragment input)
    {
        this.fragment=input;
    }

    // Shows the filtered billers when the input has text and matches, otherwise all billers.
    @Override
    public final void onFocusChange(View view, boolean z) {
        // The focus flag z is not read, so the drop-down opens both when the field gains focus and
        // when it loses it.
        BillSelectionFragment billSelectionFragment=this.fragment;
        BillerLogoAdapter adapter;
        // Falls back to the full list when the text is empty or the filtered list is null or
        // empty; e.g. text "ab" with zero matches still shows every biller.
        if (billSelectionFragment.billerInput.getText().toString().length() <= 0 || billSelectionFragment.filteredBillerNames == null || billSelectionFragment.filteredBillerNames.size() <= 0) {
            if(billSelectionFragment.billerNames!=null && billSelectionFragment.billerNames.size()>0) {
                    adapter=new BillerLogoAdapter(
                        billSelectionFragment.getActivity(),
                            billSelectionFragment.billerNames, billSelectionFragment.billerLogos);
               }
         else {
                    // With no full list either, the field's existing adapter and drop-down are
                    // left as they were.
                    return;
                }
         }
            else{
            adapter = new BillerLogoAdapter(billSelectionFragment.getActivity(),
            billSelectionFragment.filteredBillerNames, billSelectionFragment.filteredBillerLogos);
        }

        billSelectionFragment.billerInput.setAdapter(adapter);
        // The height is a fixed 700 whatever the number of rows.
        billSelectionFragment.billerInput.setDropDownHeight(700);
        billSelectionFragment.billerInput.showDropDown();
        return;
    }
}
