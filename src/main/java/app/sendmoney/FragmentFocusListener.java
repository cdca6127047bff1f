/*
 * One focus-change listener shared by three screens, chosen by the type code given at
 * construction. Type 0 calls PayeeFragment's suggestion refresh, 1 calls
 * RecurringMandateFragment's focus handler, and any other value calls MandateHost's focus-lost
 * handler. The target must be an instance of the class for its code, or the cast throws
 * ClassCastException. The focus flag is ignored, so the handler runs both on gaining and on losing
 * focus.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.mandate.MandateHost;
import app.mandate.RecurringMandateFragment;

public final class FragmentFocusListener implements View.OnFocusChangeListener {
    public final int type;
    public final Fragment target;

    public FragmentFocusListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.type) {
            case 0:
                PayeeFragment.refreshPayeeSuggestions((PayeeFragment) this.target);
                return;
            case 1:
                RecurringMandateFragment.handleFocusChange((RecurringMandateFragment) this.target);
                return;
            default:
                MandateHost.handleFocusLost((MandateHost) this.target);
                return;
        }
    }
}
