/*
 * Routes a click on one adapter row to a static VpaAccountAdapter handler, chosen by the type code
 * fixed at construction.
 */
package app.billpay;

import android.view.View;

public final class AccountItemClickListener implements View.OnClickListener {
    public final int type;
    public final VpaAccountAdapter adapter;
    public final int position;
    public AccountItemClickListener(VpaAccountAdapter adapter, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }
    @Override 
    public final void onClick(View view) {
        // Type 0 selects a VPA row and 1 selects an account row. Any other code, such as the 2
        // bound to restore rows, asks to activate the account.
        switch (this.type) {
            case 0: {
                VpaAccountAdapter.onVpaClicked(this.adapter, this.position);
                break;
            }
            case 1: {
                VpaAccountAdapter.onAccountClicked(this.adapter, this.position);
                break;
            }
            default: {
                VpaAccountAdapter.onRestoreClicked(this.adapter, this.position);
                break;
            }
        }
    }
}
