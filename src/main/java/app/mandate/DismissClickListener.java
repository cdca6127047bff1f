/*
 * Cancel action for the filter dialog: dismisses the static filterDialog held by
 * MandateListFragment and changes no other state.
 */
package app.mandate;

import android.view.View;

// Closes the filter dialog.
final class DismissClickListener implements View.OnClickListener {
    DismissClickListener() {
    }

    @Override
    public final void onClick(View v) {
        MandateListFragment.filterDialog.dismiss();
    }
}
