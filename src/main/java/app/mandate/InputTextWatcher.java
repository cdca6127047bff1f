/*
 * Reacts to each edit of a search field on a ChangePinFragment by first checking the session, then
 * switching between the fragment's default view and its filtered view. Empty text restores the
 * default view and resets the filter, and any other text shows the filtered view and applies the
 * filter to the text.
 */
package app.mandate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

public final class InputTextWatcher implements TextWatcher {

    final ChangePinFragment fragment;

    InputTextWatcher(ChangePinFragment changePinFragment) {
        this.fragment = changePinFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // A timed-out session sends the user to login and returns early, so the activity timestamp
        // is not refreshed and no view changes.
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(this.fragment.getActivity());
        if (sessionTimeout.booleanValue()) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        // Each keystroke in a live session saves the current time, so typing keeps the session
        // from timing out.
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // Null or zero-length text counts as cleared input and undoes the filtering in three
        // steps.
        if (charSequence == null || !(charSequence.toString().length() > 0)) {
            this.fragment.showDefaultView();
            this.fragment.hideFilteredView();
            this.fragment.resetFilter();
            return;
        }
        // Objects.requireNonNull throws a NullPointerException here if the fragment has no default
        // or filtered view, rather than failing later on setVisibility.
        View view = ChangePinFragment.getDefaultView(this.fragment);
        Objects.requireNonNull(view);
        view.setVisibility(View.GONE);
        View view2 = ChangePinFragment.getFilteredView(this.fragment);
        Objects.requireNonNull(view2);
        view2.setVisibility(View.VISIBLE);
        // prepareFilter runs before applyFilter on every non-empty change, so each filter pass
        // starts from a prepared state.
        ChangePinFragment.prepareFilter(this.fragment);
        ChangePinFragment.applyFilter(this.fragment, charSequence.toString());
    }
}
