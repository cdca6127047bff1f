/*
 * Makes the tapped account the payer in QuickPayAccountFragment by copying its entries from the
 * fragment's parallel lists, then rebuilds the account list adapter around the new payer account.
 */
package app.sendmoney;

import android.view.View;

import app.billpay.AccountPickerAdapter;

final class AccountClickListener implements View.OnClickListener {
	final AccountBindListener owner;
	final int position;

	AccountClickListener(AccountBindListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		// Every list read here uses the same position, so each list must hold an entry at that
		// index or get throws.
		owner.owner.payerAcc = owner.owner.accNumbers.get(position);
		owner.owner.payerBank = owner.owner.bankLogos.get(position);
		owner.owner.pinType = owner.owner.pinTypes.get(position);
		owner.owner.payerAccName = owner.owner.payerNames.get(position);
		owner.owner.accStatus = owner.owner.accStatuses.get(position);
		owner.owner.upiEnabled = owner.owner.accTypeLabels.get(position);

		// A non-null balance map hands the rest to selectDefaultAccount; otherwise only the PIN
		// length is copied.
		if (owner.owner.balanceMaps.get(position) != null) {
			owner.owner.selectDefaultAccount(position);
		} else {
			owner.owner.pinLength = owner.owner.pinLengths.get(position);
		}

		owner.owner.accountAdapter = new AccountPickerAdapter(owner.owner.getActivity(), owner.owner.accNumbers,
				owner.owner.bankLogos, owner.owner.payerAcc,
				"", "");
		owner.owner.accRecyclerView.setAdapter(owner.owner.accountAdapter);
	}
}
