/*
 * Click listener for one completed-mandate row, holding that row's position in the fragment. On
 * click it opens TermsConditionFragment in invoice mode through AppUtils2.replaceFragment.
 */
package app.mandate;

import android.os.Bundle;
import android.view.View;

import com.vellanix.otheroptions.TermsConditionFragment;

import app.util.AppUtils2;

/**
 * "View invoice" of a completed mandate row: opens TermsConditionFragment in invoice mode on the
 * row's invoice URL.
 */
final class MandateActionCallbackHolder implements View.OnClickListener {
    final CompletedMandatesFragment fragment;
    /**
     * Position in the fragment's mandateAccounts, captured when the row's listener is made.
     */
    final int index;

    MandateActionCallbackHolder(CompletedMandatesFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("flow", "invoice");
        // The URL is looked up at click time, not at construction, so it reflects whatever
        // mandateAccounts holds at that position when the user taps.
        bundle.putString("loadURL", fragment.mandateAccounts.get(index));
        AppUtils2.replaceFragment(fragment.getFragmentManager(), new TermsConditionFragment(), bundle, Boolean.TRUE);
    }
}
