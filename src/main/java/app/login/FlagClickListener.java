/*
 * Click listener that passes the boolean fixed at construction and the owning SetUpiPinFragment to
 * the static SetUpiPinFragment.onRegistrationDone; the clicked view is ignored.
 */
package app.login;

import android.view.View;

public final class FlagClickListener implements View.OnClickListener {
    public final boolean flag;
    public final SetUpiPinFragment owner;

    public FlagClickListener(boolean z, SetUpiPinFragment setUpiPinFragment) {
        this.flag = z;
        this.owner = setUpiPinFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SetUpiPinFragment.onRegistrationDone(this.flag, this.owner);
    }
}
