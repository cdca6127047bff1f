/*
 * Applies a state picked from the dropdown, first clearing the biller field. It then either resets
 * the placeholder choice, selects the nationwide option with an empty stateId, or looks up the
 * state's code. In the last two cases it fetches billers by one of two routes chosen by stateFlag.
 */
package app.billpay2;

import android.view.View;
import android.widget.AdapterView;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;


final class StateItemClickListener implements AdapterView.OnItemClickListener {
	final BillSelectionFragment fragment;

	StateItemClickListener(BillSelectionFragment billSelectionFragment) {
		this.fragment = billSelectionFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The dropdown has already written the chosen item into the field, so the text, not
            // position, identifies the choice.
            String stateName = this.fragment.stateInput.getText().toString();
            if (stateName.length() > 0) {
                this.fragment.billerInput.setText("");
                this.fragment.searchButton.setVisibility(View.GONE);
                // Picking the selectState placeholder empties the field and hides both clear
                // buttons, leaving no state chosen.
                if (stateName.equalsIgnoreCase(this.fragment.getString(R.string.selectState))) {
                    this.fragment.stateInput.setText("");
                    this.fragment.billerInput.setText("");
                    this.fragment.stateClearButton.setVisibility(View.GONE);
                    this.fragment.billerClearButton.setVisibility(View.GONE);
                } else if (stateName.equalsIgnoreCase("ALL INDIA")) {
                    this.fragment.stateId = ("");
                    // With flag "C" the state-specific fetch runs. Otherwise the biller input is
                    // made clickable and fetchBillers runs.
                    if (this.fragment.stateFlag.equalsIgnoreCase("C")) {
                        BillSelectionFragment.fetchStateBillers(this.fragment);
                    } else {
                        this.fragment.billerInput.setClickable(true);
                        this.fragment.fetchBillers();
                    }
                } else {
                    // stateNames and stateCodes are parallel lists, so the name at index i maps to
                    // the code at index i. applySelectedState then runs before the fetch. The loop
                    // has no break, so a duplicated name fetches once per copy.
                    for (int i = 0; i < this.fragment.stateNames.size(); i++) {
                        if (stateName.equalsIgnoreCase((String) this.fragment.stateNames.get(i))) {
                            this.fragment.stateId = ((String) this.fragment.stateCodes.get(i));
                            BillSelectionFragment.applySelectedState(this.fragment);
                            this.fragment.billerInput.setClickable(true);
                            if (this.fragment.stateFlag.equalsIgnoreCase("C")) {
                                BillSelectionFragment.fetchStateBillers(this.fragment);
                            } else {
                                this.fragment.fetchBillers();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
