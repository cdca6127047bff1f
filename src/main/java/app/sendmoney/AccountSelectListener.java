/*
 * Handles a tap on a row of the payer-account picker in the send-money screen. It first dismisses
 * the picker dialog and checks the session. It then copies that row's details from the fragment's
 * parallel lists into the fragment's selected-account fields. The tapped position indexes
 * accountNumbers, bankNames, accountCodes, accountTypes, accountModes, ifscCodes, upiPinStatuses,
 * subTypeGroups and pinLengths, so those lists must share one order. The virtual address is looked
 * up separately in accountsArray by account number. The selection fields and views change only
 * when that lookup finds a match.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

final class AccountSelectListener implements ItemTouchHandler.OnItemTapListener {
    final SendMoneyFragment fragment;

    @Override
    public final void onItemTap(int position, View view) {
        boolean viewRegFound = false;
        // pinDialog is static on SendMoneyFragment, so it is closed before the session check, even
        // when the session turns out to have expired.
        SendMoneyFragment.pinDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            // Saving the current time here makes the next stale check measure from this tap.
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            SendMoneyFragment sendMoneyFragment = this.fragment;
            // selectedAccountNo is set before the lookup and stays set even when no virtual
            // address matches.
            sendMoneyFragment.selectedAccountNo = sendMoneyFragment.accountNumbers.get(position);
            try {
                // Look up the virtual address registered for the chosen account
                if (!(this.fragment.selectedAccountNo == null || this.fragment.selectedAccountNo.length() <= 0 || this.fragment.accountsArray == null || this.fragment.accountsArray.length() <= 0)) {
                    viewRegFound = false;
                    // The loop does not stop at the first match. If two entries share an account
                    // number, the later entry's VirAddr is the one kept.
                    for (int viewIndex = 0; viewIndex < this.fragment.accountsArray.length(); viewIndex++) {
                        if (this.fragment.accountsArray.getJSONObject(viewIndex).getString("AccountNo").equals(this.fragment.selectedAccountNo)) {
                            SendMoneyFragment sendMoneyFragment2 = this.fragment;
                            sendMoneyFragment2.selectedVirAddr = sendMoneyFragment2.accountsArray.getJSONObject(viewIndex).getString("VirAddr");
                            viewRegFound = true;
                        }
                    }
                }
            } catch (Exception e) {
                // If an entry lacks AccountNo or VirAddr, the exception ends the loop, but a match
                // found at an earlier index still counts because viewRegFound is already true.
                AppUtils2.logError(e);
            }
            if (viewRegFound) {
                this.fragment.selectedBankName = this.fragment.bankNames.get(position);
                SendMoneyFragment sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.selectedAccountCode = sendMoneyFragment3.accountCodes.get(position);
                sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.selectedAccountType = sendMoneyFragment3.accountTypes.get(position);
                sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.selectedAccountMode = sendMoneyFragment3.accountModes.get(position);
                sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.selectedIfsc = sendMoneyFragment3.ifscCodes.get(position);
                sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.upiPinStatus = sendMoneyFragment3.upiPinStatuses.get(position);
                // A row with a subtype group leaves the PIN length to loadPinLength(position);
                // otherwise the length comes straight from pinLengths at the same index.
                if (this.fragment.subTypeGroups.get(position) != null) {
                    this.fragment.loadPinLength(position);
                } else {
                    sendMoneyFragment3 = this.fragment;
                    sendMoneyFragment3.pinLength = sendMoneyFragment3.pinLengths.get(position);
                }
                sendMoneyFragment3 = this.fragment;
                sendMoneyFragment3.getActivity();
                sendMoneyFragment3.accNumView.setText(AppUtils2.maskAllButLastFour(this.fragment.selectedAccountNo));
                this.fragment.bankNameView.setText(this.fragment.selectedBankName);
                // Only a status of "N", in any case, hides the balance check and shows the
                // no-UPI-PIN text. A null, empty or other status shows the balance check instead.
                if (!(this.fragment.upiPinStatus == null || this.fragment.upiPinStatus.length() <= 0 || !this.fragment.upiPinStatus.equalsIgnoreCase("N"))) {
                    this.fragment.balanceCheckView.setVisibility(View.GONE);
                    this.fragment.pinStatusView.setVisibility(View.VISIBLE);
                    this.fragment.pinStatusView.setText(this.fragment.getString(R.string.noupipin));
                } else {
                    this.fragment.pinStatusView.setVisibility(View.GONE);
                    this.fragment.balanceCheckView.setVisibility(View.VISIBLE);
                }
            } else {
                FragmentActivity activity = this.fragment.getActivity();
                this.fragment.getActivity().getWindow().getDecorView().getRootView();
                // No accountsArray entry matched. The other selected fields keep their values from
                // the previous successful tap, and only the snackbar tells the user.
                AppUtils2.showSnackbar(activity, this.fragment.getString(R.string.noupiidlinked));
            }
        }
    }

    AccountSelectListener(SendMoneyFragment sendMoneyFragment) {
        this.fragment = sendMoneyFragment;
    }
}
