/*
 * Reacts to each edit of the biller text by checking the session timestamp, then filtering the
 * billers and possibly revealing the search button.
 */
package app.billpay2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class BillerInputWatcher implements TextWatcher {
	final BillerLookupFragment fragment;

	BillerInputWatcher(BillerLookupFragment lookupFragment) {
		this.fragment = lookupFragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A stale timestamp stops here, and the edit is neither filtered nor allowed to refresh
        // the timestamp. Otherwise the timestamp is saved first, so each keystroke extends the
        // session.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(),fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            if (charSequence != null && charSequence.toString().length() > 0) {
                BillerLookupFragment.filterBillers(this.fragment, charSequence.toString());
                // After filtering, an empty billerNames with exactly three typed characters shows
                // the search button: "abc" shows it, while "ab" or "abcd" do not. Nothing here
                // hides it again.
                if (this.fragment.billerNames.size() == 0 && charSequence.toString().length() == 3) {
                    this.fragment.searchButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
