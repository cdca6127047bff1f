/*
 * Applies the account a user taps in the account picker to BillSelectionFragment. The tapped index
 * picks the same position from each of the fragment's parallel per-account lists. The virtual
 * address comes from a matching selectedItems entry, or from the default when none matches. The
 * account and bank views and the PIN or balance prompt are then updated, and the picker dialog is
 * closed afterwards even when a step throws.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;


final class AccountSelectListener implements ItemTouchHandler.OnItemTapListener {
    /**
     * The fragment whose fields this listener writes and whose views it updates.
     */
    final BillSelectionFragment fragment;

    AccountSelectListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap(int index, View view) {

        // index must be valid for every list read below. An out-of-range index or bad JSON throws,
        // is logged, and leaves the fields written up to that point.
        try {
            this.fragment.accountNumber = (String) this.fragment.accountIds.get(index);

            boolean accountFound = false;

            if (this.fragment.accountNumber != null && this.fragment.accountNumber.length() > 0 && this.fragment.selectedItems != null && this.fragment.selectedItems.length() > 0) {
                // The loop does not stop at a match, so when account numbers repeat, the last
                // matching entry's VirAddr wins.
                for (int i = 0; i < this.fragment.selectedItems.length(); i++) {
                    if (this.fragment.selectedItems.getJSONObject(i).getString("AccountNo").equals(this.fragment.accountNumber)) {
                        this.fragment.virtualAddress = this.fragment.selectedItems.getJSONObject(i).getString("VirAddr");
                        accountFound = true;
                    }
                }
            }

            // Reached when the account number is null or empty, selectedItems is null or empty, or
            // no entry matches.
            if (!accountFound) {
                this.fragment.virtualAddress = AppUtils2.getDefaultVirtualAddress(this.fragment.getActivity());
            }

            this.fragment.payerBank = (String) this.fragment.bankNames.get(index);
            String ifscAddr = (String) this.fragment.accountKeys.get(index);
            this.fragment.linkedAccount = (String) this.fragment.payerBankIds.get(index);
            this.fragment.accountStatus = (String) this.fragment.accountStatuses.get(index);
            this.fragment.ifsc = (String) this.fragment.accountIfsc.get(index);
            this.fragment.pinAvailable = (String) this.fragment.pinAvailability.get(index);
            this.fragment.accountType = (String) this.fragment.accountTypesList.get(index);

            // An account with a data-length map loads its custom parameters; otherwise only its
            // PIN length is copied from pinLengths.
            if (this.fragment.dataLengthMaps.get(index) != null) {
                this.fragment.loadCustomParams(index);
            } else {
                this.fragment.pinLength = (String) this.fragment.pinLengths.get(index);
            }

            this.fragment.getActivity();
            this.fragment.accountNumberView.setText(AppUtils2.maskAllButLastFour(this.fragment.accountNumber));
            this.fragment.bankNameView.setText(this.fragment.payerBank);

            // Only the exact value "N" shows the set-PIN prompt. Null, empty or any other value
            // shows the balance-check view instead.
            if (this.fragment.pinAvailable != null && !this.fragment.pinAvailable.isEmpty() && this.fragment.pinAvailable.equals("N")) {
                this.fragment.balanceCheckView.setVisibility(View.GONE);
                this.fragment.pinStatusView.setVisibility(View.VISIBLE);
                this.fragment.pinStatusView.setText(this.fragment.getString(R.string.click_to_set_upi_pin));
            } else {
                this.fragment.pinStatusView.setVisibility(View.GONE);
                this.fragment.balanceCheckView.setVisibility(View.VISIBLE);
                this.fragment.balanceCheckView.setText(R.string.balance_check);
            }

            this.fragment.ledgerView.setVisibility(View.GONE);

        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        // This sits outside the try, so the picker closes on failure too.
        this.fragment.dialog.dismiss();
    }
}
