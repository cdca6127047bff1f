/*
 * Builds PinHelper's argument bundle from one row of MandateListFragment's parallel textColumn
 * lists, reading every list at the same index. Each list must therefore be longer than that index
 * and aligned row by row. Before building the bundle, the click sets the fragment's mpinLength,
 * either through findMpinLength when subTypeGroups is loaded or directly from textColumn21. That
 * field is then sent as pinlength. The transaction replaces R.id.container and is pushed on the
 * back stack, so Back returns to the list.
 */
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
        // mpinLength must be settled before the bundle is built, because pinlength is read from
        // this fragment field, not from a local value.
        if (this.fragment.subTypeGroups != null) {
            MandateListFragment.findMpinLength(this.fragment, this.index);
        } else {
            MandateListFragment owner = this.fragment;
            // The cast shows that textColumn21 holds untyped entries; a non-String entry throws
            // ClassCastException here. The same holds for the other cast columns below.
            owner.mpinLength = (String) owner.textColumn21.get(this.index);
        }
        FragmentTransaction fragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("PayeeVPA", this.fragment.textColumn5.get(this.index));
        args.putString("Amount", this.fragment.textColumn25.get(this.index));
        args.putString("UMN", this.fragment.textColumn2.get(this.index));
        args.putString("StartDate", this.fragment.textColumn15.get(this.index));
        args.putString("EndDate", this.fragment.textColumn20.get(this.index));
        args.putString("Frequency", this.fragment.textColumn14.get(this.index));
        args.putString("BeneficiaryName", this.fragment.textColumn24.get(this.index));
        args.putString("PayerVPA", this.fragment.textColumn11.get(this.index));
        args.putString("Remarks", this.fragment.textColumn19.get(this.index));
        args.putString("payerAccNum", (String) this.fragment.textColumn13.get(this.index));
        args.putString("payeeAccNum", (String) this.fragment.textColumn12.get(this.index));
        args.putString("sharetopayee", (String) this.fragment.textColumn22.get(this.index));
        args.putString("AccStatus", (String) this.fragment.textColumn36.get(this.index));
        args.putString("Mbeba", (String) this.fragment.textColumn27.get(this.index));
        args.putString("bankName", (String) this.fragment.textColumn18.get(this.index));
        args.putString("mandateRule", (String) this.fragment.textColumn1.get(this.index));
        args.putString("orgtxnId", (String) this.fragment.textColumn28.get(this.index));
        // Reads the fragment field assigned at the start of this click.
        args.putString("pinlength", this.fragment.mpinLength);
        args.putString("mandateName", this.fragment.textColumn3.get(this.index));
        args.putString("initiatedAs", (String) this.fragment.textColumn6.get(this.index));
        args.putString("payerName", (String) this.fragment.textColumn23.get(this.index));
        args.putString("frequencyType", this.fragment.textColumn17.get(this.index));
        args.putString("frequencyValue", this.fragment.textColumn16.get(this.index));
        args.putString("mandatePayerFlag", this.fragment.textColumn34.get(this.index));
        args.putString("pauseValidityEnd", this.fragment.textColumn33.get(this.index));
        args.putString("pauseValidityStart", this.fragment.textColumn32.get(this.index));
        args.putString("mandateStatus", this.fragment.textColumn35.get(this.index));
        args.putString("revokable", this.fragment.textColumn7.get(this.index));
        args.putString("NoOfDebits", this.fragment.textColumn8.get(this.index));
        args.putString("RemainingDebits", this.fragment.textColumn9.get(this.index));
        args.putString("TotalAmount", this.fragment.textColumn10.get(this.index));
        Fragment nextFragment = new PinHelper();
        nextFragment.setArguments(args);
        // Reordering lets the fragment manager optimise the replace and back-stack changes
        // together as one operation.
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, nextFragment);
        // With a null name, this entry can only be popped by position, not by name.
        fragmentTransaction.addToBackStack(null);
        // commit is asynchronous, so PinHelper appears on a later main-thread pass. Committing
        // after the activity has saved its state throws IllegalStateException.
        fragmentTransaction.commit();
    }

    MandateDetailClickListener(MandateListFragment mandateListFragment, int index) {
        this.fragment = mandateListFragment;
        this.index = index;
    }
}
