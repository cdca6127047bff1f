/*
 * Forwards a PIN submit tap to the screen that owns the PIN field, passing along the label and the
 * PinEntryEdittext. The target is held as Object and cast in onClick according to kind, so the two
 * must agree: 0 UpiFragment, 1 BalancePinPresenter, 2 ConfirmationFragment, 3 PayeeFragment,
 * anything else PinEntryHelper.
 */
package app.billpay2;

import android.view.View;
import android.widget.TextView;

import com.vellanix.utility.PinEntryEdittext;

import app.restore.BalancePinPresenter;
import app.mandate.PinEntryHelper;
import app.sendmoney.ConfirmationFragment;
import app.sendmoney.PayeeFragment;

public final class PinClickListener implements View.OnClickListener {
    public final Object target;
    public final PinEntryEdittext pinField;
    public final TextView label;
    public final int kind;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                UpiFragment.onPinEntered((UpiFragment) this.target, this.label, this.pinField);
                return;
            case 1:
                BalancePinPresenter.onPinEntered((BalancePinPresenter) this.target, this.label, this.pinField);
                return;
            case 2:
                ConfirmationFragment.onPinEntered((ConfirmationFragment) this.target, this.label, this.pinField);
                return;
            case 3:
                PayeeFragment.onPinEntered((PayeeFragment) this.target, this.label, this.pinField);
                return;
            default:
                // PinEntryHelper takes the field before the label, the reverse of the other
                // targets.
                PinEntryHelper.handlePinEntry((PinEntryHelper) this.target, this.pinField, this.label);
                return;
        }
    }

    public PinClickListener(Object target, TextView label, PinEntryEdittext pinField, int kind) {
        this.kind = kind;
        this.target = target;
        this.label = label;
        this.pinField = pinField;
    }

    /**
     * Fixes kind at 4, so onClick always takes the default branch and casts to PinEntryHelper.
     */
    public PinClickListener(PinEntryHelper target, PinEntryEdittext pinField, TextView label) {
        this.kind = 4;
        this.target = target;
        this.pinField = pinField;
        this.label = label;
    }
}
