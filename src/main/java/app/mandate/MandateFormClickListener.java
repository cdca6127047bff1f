/*
 * Each button gets its own instance with a fixed kind, and onClick switches on it to pick one of
 * five actions. The session branches act on the fragment's activity directly. The other kinds hand
 * the fragment to its static helpers, so the work for those buttons lives in MandateFormFragment.
 */
package app.mandate;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.collections.Preconditions;

import app.util.AppUtils2;

/**
 * Shared click handler for MandateFormFragment buttons, selected by kind. 0 and 1 check the
 * session first, 2 opens the date picker, 3 starts the PIN flow and anything else submits.
 */
public final class MandateFormClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Any value other than 0 to 3 falls to the submit branch.
     */
    public final int kind;
    public final MandateFormFragment fragment;

    public MandateFormClickListener(MandateFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                    MandateFormFragment form = fragment;
                    Preconditions.checkNotNullParameter(form, "this$0");
                    Boolean timeout = AppUtils2.isTimestampStale5Min(form.getActivity());
                    Preconditions.checkNotNullExpressionValue(timeout, "getSessionTimeout(activity)");
                    // A stale session goes to login. Otherwise only the timestamp is renewed and
                    // nothing else happens.
                    if (timeout) {
                        AppUtils2.showErrorAndLogin(form.getActivity(), form.getString(com.vellanix.ippbpsp.R.string.sessiontimeout));
                    } else {
                        AppUtils2.saveCurrentTimestamp(form.getActivity());
                    }
                    return;
            }
            case 1: {
                    // Same session check as kind 0. On a fresh session it also pops the back stack
                    // after renewing the timestamp.
                    Fragment fm = fragment;
                    Preconditions.checkNotNullParameter(fm, "this$0");
                    Boolean isStaled = AppUtils2.isTimestampStale5Min(fm.getActivity());
                    Preconditions.checkNotNullExpressionValue(isStaled, "getSessionTimeout(activity)");
                    if (isStaled.booleanValue()) {
                        AppUtils2.showErrorAndLogin(fm.getActivity(), fm.getString(com.vellanix.ippbpsp.R.string.sessiontimeout));
                    } else {
                        AppUtils2.saveCurrentTimestamp(fm.getActivity());
                        // Runs only on a fresh session, after the timestamp is renewed. Throws if
                        // the fragment is detached.
                        FragmentManager fragmentManager = fm.getFragmentManager();
                        Preconditions.checkNotNull(fragmentManager);
                        fragmentManager.popBackStack();
                    }
                    return;
            }
            // These three branches do no session check in this class. Whatever check they need
            // happens in the fragment's helpers.
            case 2:
                MandateFormFragment.showDatePicker(fragment);
                return;
            case 3:
                MandateFormFragment.runPinFlow(fragment);
                return;
            // Covers 4 and every other unexpected value.
            default:
                MandateFormFragment.onSubmitClicked(fragment);
                return;
        }
    }
}
