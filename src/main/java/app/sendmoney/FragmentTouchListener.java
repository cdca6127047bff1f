/*
 * One touch listener shared by three screens, chosen by the type code given at construction. Type
 * 0 calls PayeeFragment.onContactsUpdated, 1 calls RecurringMandateFragment's touch handler, and
 * any other value calls MandateHost's handler. The target must match its code or the cast fails.
 * Every branch returns false, so the view's own touch handling still runs.
 */
package app.sendmoney;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.mandate.MandateHost;
import app.mandate.RecurringMandateFragment;

public final class FragmentTouchListener implements View.OnTouchListener {
    public final int type;
    public final Fragment target;

    public FragmentTouchListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                PayeeFragment.onContactsUpdated((PayeeFragment) this.target);
                return false;
            case 1:
                RecurringMandateFragment.handleTouch((RecurringMandateFragment) this.target);
                return false;
            default:
                MandateHost.handleHostTouch((MandateHost) this.target);
                return false;
        }
    }
}
