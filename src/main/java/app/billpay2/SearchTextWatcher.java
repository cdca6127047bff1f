/*
 * Filters the billers of BillSelectionFragment as the biller text changes; only onTextChanged does
 * any work. Each change checks the session first and refreshes the timestamp before filtering.
 */
package app.billpay2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class SearchTextWatcher implements TextWatcher {
    final BillSelectionFragment fragment;

    SearchTextWatcher(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // Empty text returns after the timestamp refresh, so the clear and search buttons keep
        // their current visibility.
        if (charSequence == null || charSequence.toString().length() <= 0) {
            return;
        }
        this.fragment.billerClearButton.setVisibility(View.VISIBLE);
        BillSelectionFragment.filterBillers(this.fragment, charSequence.toString());
        String.valueOf(this.fragment.billerNames.size());
        // Offer a server-side search when the local list is large and nothing matched
        if (Integer.parseInt(this.fragment.billerCount) > 100 && this.fragment.billerNames.size() == 0 && charSequence.toString().length() >= 3) {
            this.fragment.searchButton.setVisibility(View.VISIBLE);
        } else if (charSequence.toString().length() < 3) {
            charSequence.toString();
            this.fragment.searchButton.setVisibility(View.GONE);
        }
    }
}
