/*
 * Opens TermsConditionFragment for one entry of the fragment's mandateCodes. The bundle's loadURL
 * is set to the entry at the stored index. That bundle and a new TermsConditionFragment go to
 * AppUtils2.replaceFragmentWithArgs.
 */
package app.mandate;

import android.os.Bundle;
import android.view.View;

import com.vellanix.otheroptions.TermsConditionFragment;

import android.support.v4.media.a_2;
import app.util.AppUtils2;

// Opens the URL stored at this index in TermsConditionFragment with the "invoice" flow.
final class TermsClickListener implements View.OnClickListener {
    final CompletedMandatesFragment fragment;
    /**
     * mandateCodes is read at this position on each click, not at construction, so each click sees
     * the list as it is then.
     */
    final int index;

    TermsClickListener(CompletedMandatesFragment mandateListFragment2, int indexArg) {
        fragment = mandateListFragment2;
        index = indexArg;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = a_2.f("flow", "invoice");
        bundle.putString("loadURL", fragment.mandateCodes.get(index));
        AppUtils2.replaceFragmentWithArgs(fragment.getFragmentManager(),
                new TermsConditionFragment(), bundle, true);

    }
}
