/*
 * Copies the spinner's selected option into CreateVpaFragment.handleSuffix each time the selection
 * changes.
 */
package app.login;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final CreateVpaFragment owner;
    final String[] options;

    SpinnerSelectionListener(CreateVpaFragment fragment, String[] options) {
        this.owner = fragment;
        this.options = options;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes options directly, so options must list the spinner's items in the
        // same order.
        this.owner.handleSuffix = this.options[i];
    }

    /**
     * Leaves the previous suffix unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
