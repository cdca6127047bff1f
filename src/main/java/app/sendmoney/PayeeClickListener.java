/*
 * Row click handler for the payer account picker. It copies the chosen row's details into the
 * fragment's selected-payer fields, then rebuilds the picker adapter with the chosen account
 * passed in.
 */
package app.sendmoney;

import android.view.View;

import app.billpay.AccountPickerAdapter;

final class PayeeClickListener implements View.OnClickListener {
	final AccountItemClickListener adapter;
	final int position;

	PayeeClickListener(AccountItemClickListener adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// All lists are read at the same position, so they must stay aligned row for row with
		// accountNames.
		adapter.fragment.payerAccount = adapter.fragment.accountNames.get(position);
		adapter.fragment.payerBankName = adapter.fragment.accountDescriptions.get(position);
		adapter.fragment.pinType = adapter.fragment.pinTypes.get(position);
		adapter.fragment.payerName = adapter.fragment.payerNames.get(position);
		adapter.fragment.accountStatus = adapter.fragment.accountTypes.get(position);
		adapter.fragment.accountRef= adapter.fragment.accountIds.get(position);
		adapter.fragment.upiPinAvailable= adapter.fragment.upiFlags.get(position);

		// A non-null sub-type group entry means the PIN length is computed by findMpinLength;
		// otherwise the stored length for that row is used.
		if(adapter.fragment.subTypeGroups.get(position) != null){
			adapter.fragment.findMpinLength(position);
		}else {
			adapter.fragment.pinLength = adapter.fragment.pinLengths.get(position);
		}

		adapter.fragment.accountAdapter = new AccountPickerAdapter(adapter.fragment.getActivity(), adapter.fragment.accountNames, adapter.fragment.accountDescriptions, adapter.fragment.payerAccount, "", "");
		adapter.fragment.accountList.setAdapter(adapter.fragment.accountAdapter);
	}
}
