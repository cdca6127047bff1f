package app.billpay;

import android.view.View;

import app.login.ManageVpaFragment;

/**
 * Deletes the VPA at the position captured at bind time. ManageVpaListAdapter.listener must be a
 * ManageVpaFragment, or the cast throws.
 */
final class RowClickListenerC implements View.OnClickListener {

    final int position;

    RowClickListenerC(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ManageVpaFragment) ManageVpaListAdapter.listener).deleteVpa(position);
    }
}
