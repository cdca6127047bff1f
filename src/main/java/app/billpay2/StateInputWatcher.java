/*
 * Keeps the biller selection screen in step with the state field. Each edit first checks or
 * refreshes the session, filters states and shows the clear button; afterTextChanged then wipes
 * every field and list that depended on the old state. TextWatcher calls onTextChanged before
 * afterTextChanged, so filtering happens before the reset, and the reset runs even when the
 * session check failed.
 */
package app.billpay2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;


final class StateInputWatcher implements TextWatcher {
	final BillSelectionFragment fragment;

	StateInputWatcher(BillSelectionFragment billSelectionFragment) {
		this.fragment = billSelectionFragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
        // Any change at all, even one leaving a valid state, clears the biller, custom parameter
        // and city inputs and their lists before resetLookup. An exception in one step skips the
        // steps after it, and the catch only reads its message and drops it.
        try {
            this.fragment.billerInput.setText("");
            this.fragment.customParamInput.setText("");
            this.fragment.cityInput.setText("");
            this.fragment.billerClearButton.setVisibility(View.GONE);
            this.fragment.customClearButton.setVisibility(View.GONE);
            this.fragment.cityClearButton.setVisibility(View.GONE);
            this.fragment.searchButton.setVisibility(View.GONE);
            this.fragment.filteredBillerLogos.clear();
            this.fragment.filteredBillerNames.clear();
            this.fragment.billerLogos.clear();
            this.fragment.billerNames.clear();
            this.fragment.filteredCustomParams.clear();
            this.fragment.customParamValues.clear();
            this.fragment.resetLookup();
        } catch (Exception e) {
            e.getMessage();
        }
    }

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                AppUtils2.showErrorAndLogin(this.fragment.getActivity(),fragment.getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                if (charSequence != null && charSequence.toString().length() > 0) {
                    this.fragment.stateClearButton.setVisibility(View.VISIBLE);
                    BillSelectionFragment.filterStates(this.fragment, charSequence.toString());
                } else if (charSequence.toString().length() == 0) {
                    this.fragment.billerInput.setText("");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
