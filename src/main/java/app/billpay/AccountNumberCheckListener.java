/*
 * Handles a click on one account row by passing its position to the adapter's listener, unless the
 * row's AccNum already equals selectedAccount, ignoring case.
 */
package app.billpay;

import android.view.View;

final class AccountNumberCheckListener implements View.OnClickListener {
    final AccountListAdapter owner;
    final int position;

    AccountNumberCheckListener(AccountListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.selectedAccount.equalsIgnoreCase(this.owner.accounts.get(this.position).get("AccNum"))) {
            this.owner.listener.onAccountSelected(this.position);
        }
    }
}
