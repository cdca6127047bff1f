/*
 * Copies one tapped account from DeepLinkPayFragment's parallel per-account lists into its
 * selected-account fields and redraws the account row. It uses the same field pairing and
 * upiPinFlag rule as populateVirAddresses. The linked virtual address is looked up in virAddrArray
 * by AccountNo, with the saved default address as fallback. The PIN length comes from
 * loadDataFields or pinLengths. The listener keeps no state besides the fragment and writes its
 * package-private fields directly.
 */
package app.sendmoney;

import android.view.View;
import android.widget.TextView;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

/**
 * Applies the account tapped in the account dialog to DeepLinkPayFragment's selected-payer fields
 * and views.
 */
final class DeepLinkAccountSelectListener implements ItemTouchHandler.OnItemTapListener {
    /**
     * The fields of this fragment are read and written directly, with no setters in between.
     */
    final DeepLinkPayFragment fragment;

    DeepLinkAccountSelectListener(DeepLinkPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        // The dialog is dismissed before the session check, so it closes even on timeout.
        DeepLinkPayFragment.currentDialog.dismiss();
        // A stale session returns with only the login redirect, so none of the selected fields
        // change.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // position indexes virAddresses and every parallel list below, so all of them must
            // share one order and length.
            this.fragment.selectedAccountNo = this.fragment.virAddresses.get(position);
            boolean found = false;

            try {
                // An empty account number, or a missing or empty virAddrArray, skips the search.
                // found then stays false and the saved default address is used.
                if (this.fragment.selectedAccountNo != null && this.fragment.selectedAccountNo.length() > 0 && this.fragment.virAddrArray != null && this.fragment.virAddrArray.length() > 0) {
                    int index = 0;

                    // There is no break, so if several entries match, the last matching VirAddr
                    // wins.
                    for(found = false; index < this.fragment.virAddrArray.length(); ++index) {
                        // getString throws when an entry lacks AccountNo or VirAddr. The catch
                        // below only logs it, and found keeps what an earlier entry set, so a
                        // match before the bad entry still counts.
                        if (this.fragment.virAddrArray.getJSONObject(index).getString("AccountNo").equals(this.fragment.selectedAccountNo)) {
                            this.fragment.defaultVirAddr = this.fragment.virAddrArray.getJSONObject(index).getString("VirAddr");
                            found = true;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

            // no address linked to the chosen account: fall back to the default one
            if (!found) {
                this.fragment.defaultVirAddr = AppUtils2.getDefaultVirtualAddress(this.fragment.getActivity());
            }

            this.fragment.selectedBankName = this.fragment.bankNames.get(position);
            this.fragment.selectedAccountType = this.fragment.accountTypes.get(position);
            // selectedAddrType is taken from payerVpas and selectedAddr from addrTypes, the same
            // pairing populateVirAddresses uses. showPinEntry compares selectedAddr with ONUS.
            this.fragment.selectedAddrType = this.fragment.payerVpas.get(position);
            this.fragment.selectedAddr = this.fragment.addrTypes.get(position);
            this.fragment.merchantName = this.fragment.merchantNames.get(position);
            this.fragment.upiPinFlag = this.fragment.pinStatuses.get(position);
            // A non-null subTypeFields entry routes to loadDataFields; otherwise pinLength is
            // taken straight from pinLengths.
            if (this.fragment.subTypeFields.get(position) != null) {
                this.fragment.loadDataFields(position);
            } else {
                this.fragment.pinLength = this.fragment.pinLengths.get(position);
            }

            TextView accountNumberView = this.fragment.accountNumberView;
            this.fragment.getActivity();
            String accountNo = this.fragment.selectedAccountNo;
            String maskedAccountNo = AppUtils2.maskAllButLastFour(accountNo);
            accountNumberView.setText(maskedAccountNo);
            this.fragment.bankNameView.setText(this.fragment.selectedBankName);
            // Only a flag of "N" hides the balance check and shows the no-UPI-PIN notice. A null,
            // empty or any other value shows the balance check.
            if (this.fragment.upiPinFlag != null && this.fragment.upiPinFlag.length() > 0 && this.fragment.upiPinFlag.equalsIgnoreCase("N")) {
                this.fragment.balanceCheckView.setVisibility(View.GONE);
                this.fragment.pinStatusView.setVisibility(View.VISIBLE);
                this.fragment.pinStatusView.setText(this.fragment.getString(R.string.noupipin));
            } else {
                this.fragment.pinStatusView.setVisibility(View.GONE);
                this.fragment.balanceCheckView.setVisibility(View.VISIBLE);
            }

        }
    }

}
