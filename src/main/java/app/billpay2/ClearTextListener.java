/*
 * Empties the custom parameter field of BillSelectionFragment and hides its clear button.
 */
package app.billpay2;

import android.view.View;

final class ClearTextListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // On an already empty field nothing happens and the button keeps its visibility.
        if (this.fragment.customParamInput.getText().toString().length() > 0) {
            this.fragment.customParamInput.setText("");
            // CustomParamTextWatcher never hides the button, so this listener must hide it.
            this.fragment.customClearButton.setVisibility(View.GONE);
        }
    }

    ClearTextListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }
}
