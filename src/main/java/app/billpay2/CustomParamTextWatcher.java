/*
 * On each edit to the fragment's custom parameter field, checks the session, refreshes the
 * activity timestamp and asks the fragment to fetch suggestions for the current text. Only
 * onTextChanged does work, and the other two callbacks are empty. A timed-out session sends the
 * user to login and stops before any fetch.
 */
package app.billpay2;

import android.view.View;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Watches search text on BillSelectionFragment and fetches suggestions as the user types.
 */
final class CustomParamTextWatcher implements TextWatcher {
    final BillSelectionFragment fragment;

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    CustomParamTextWatcher(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The session check runs before the empty check, so deletions and clears also count as
        // activity and refresh the timestamp.
        if (AppUtils2.getSessionTimeout(this.fragment.getActivity())) {
            BillSelectionFragment billSelectionFragment = this.fragment;
            // Returning here leaves the stored timestamp unchanged, so the timeout stays in force.
            AppUtils2.showErrorAndLogin(billSelectionFragment.getActivity(), billSelectionFragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // Null or empty text fetches nothing. The clear button is only ever shown here, never
        // hidden.
        if (charSequence == null || charSequence.toString().length() <= 0) {
            return;
        }
        this.fragment.customClearButton.setVisibility(View.VISIBLE);
        // Every non-empty change starts a new fetch, so typing "abc" issues three calls with "a",
        // "ab" and "abc".
        BillSelectionFragment.fetchSuggestions(this.fragment, charSequence.toString());
    }
}
