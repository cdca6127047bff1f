/*
 * Closes the static exit dialog held by RegisteredBillerAdapter when clicked.
 */
package app.billpay;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        RegisteredBillerAdapter.exitDialog.dismiss();
    }
}
