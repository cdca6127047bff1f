package app.billpay;

import android.view.View;

import app.login.ManageVpaFragment;

/**
 * Makes the VPA at the captured position primary. ManageVpaListAdapter.listener must be a
 * ManageVpaFragment, or the cast throws.
 */
final class RowClickListenerB implements View.OnClickListener {

    final int position;

    RowClickListenerB(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ManageVpaFragment) ManageVpaListAdapter.listener).setPrimary(position);
    }
}
