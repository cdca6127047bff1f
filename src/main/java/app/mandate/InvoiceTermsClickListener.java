/*
 * Opens TermsConditionFragment for the invoice at the stored row, passing that row's URL from
 * textColumn29 under the loadURL key.
 */
package app.mandate;

import android.os.Bundle;
import android.view.View;

import com.vellanix.otheroptions.TermsConditionFragment;


import app.util.AppUtils2;

final class InvoiceTermsClickListener implements View.OnClickListener {
    final MandateListFragment fragment;
    final int index;

    @Override
    public void onClick(View view) {
        Bundle bundle = android.support.v4.media.a_2.f("flow", "invoice");
        // index must be a valid position in the invoice URL column (textColumn29), or get throws.
        bundle.putString("loadURL", this.fragment.textColumn29.get(this.index));
        AppUtils2.replaceFragment(this.fragment.getFragmentManager(), new TermsConditionFragment(), bundle, Boolean.TRUE);
    }

    /**
     * The index is captured when the row is tapped, so it must still be a valid position when this
     * listener fires.
     */
    InvoiceTermsClickListener(MandateListFragment mandateListFragment, int index) {
        this.fragment = mandateListFragment;
        this.index = index;
    }
}
