package app.mandate;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

/**
 * Opens the mandate details (PinHelper) in the container and passes every detail of the tapped row as string
 * arguments.
 */
final class MandateDetailClickListener implements View.OnClickListener {
    final MandateListFragment fragment;
    final int index;

    @Override
    public void onClick(View view) {
        // With account data present, the PIN length is resolved through the fragment for this row;
        // otherwise the row's stored length is used. Either way pinLength is set before it is
        // copied into the arguments below.
        if (this.fragment.accountData != null) {
            MandateListFragment.resolvePinLength(this.fragment, this.index);
        } else {
            MandateListFragment owner = this.fragment;
            owner.mpinLength = (String) owner.pinLengths.get(this.index);
        }
        FragmentTransaction fragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
        // Every list below is read at the same index, so each must hold at least index + 1 entries
        // in row order, or get throws. Key names mix letter cases and are used exactly as written.
        Bundle args = new Bundle();
        args.putString("PayeeVPA", this.fragment.payeeVpas.get(this.index));
        args.putString("Amount", this.fragment.amounts.get(this.index));
        args.putString("UMN", this.fragment.umns.get(this.index));
        args.putString("StartDate", this.fragment.startDates.get(this.index));
        args.putString("EndDate", this.fragment.endDates.get(this.index));
        args.putString("Frequency", this.fragment.frequencies.get(this.index));
        args.putString("BeneficiaryName", this.fragment.beneficiaryNames.get(this.index));
        args.putString("PayerVPA", this.fragment.payerVpas.get(this.index));
        args.putString("Remarks", this.fragment.remarksList.get(this.index));
        // These entries are cast to String, so a non-null element of any other type throws
        // ClassCastException.
        args.putString("payerAccNum", (String) this.fragment.payerAccNums.get(this.index));
        args.putString("payeeAccNum", (String) this.fragment.payeeAccNums.get(this.index));
        args.putString("sharetopayee", (String) this.fragment.shareToPayeeFlags.get(this.index));
        args.putString("AccStatus", (String) this.fragment.accStatuses.get(this.index));
        args.putString("Mbeba", (String) this.fragment.mbebaFlags.get(this.index));
        args.putString("bankName", (String) this.fragment.bankNames.get(this.index));
        args.putString("mandateRule", (String) this.fragment.mandateRules.get(this.index));
        args.putString("orgtxnId", (String) this.fragment.orgTxnIds.get(this.index));
        args.putString("pinlength", this.fragment.mpinLength);
        args.putString("mandateName", this.fragment.mandateNames.get(this.index));
        args.putString("initiatedAs", (String) this.fragment.initiatedAsList.get(this.index));
        args.putString("payerName", (String) this.fragment.payerNames.get(this.index));
        args.putString("frequencyType", this.fragment.frequencyTypes.get(this.index));
        args.putString("frequencyValue", this.fragment.frequencyValues.get(this.index));
        args.putString("mandatePayerFlag", this.fragment.mandatePayerFlags.get(this.index));
        args.putString("pauseValidityEnd", this.fragment.pauseValidityEnds.get(this.index));
        args.putString("pauseValidityStart", this.fragment.pauseValidityStarts.get(this.index));
        args.putString("mandateStatus", this.fragment.mandateStatuses.get(this.index));
        args.putString("revokable", this.fragment.revokableFlags.get(this.index));
        args.putString("NoOfDebits", this.fragment.noOfDebitsList.get(this.index));
        args.putString("RemainingDebits", this.fragment.remainingDebitsList.get(this.index));
        args.putString("TotalAmount", this.fragment.totalAmounts.get(this.index));
        Fragment nextFragment = new PinHelper();
        nextFragment.setArguments(args);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, nextFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    MandateDetailClickListener(MandateListFragment mandateListFragment, int index) {
        this.fragment = mandateListFragment;
        this.index = index;
    }
}
