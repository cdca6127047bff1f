/*
 * Calls CollectMoneyFragment.showPayeeDropdown on every touch event and returns false, so the
 * touch is not consumed and the view still handles it.
 */
package app.collect;

import android.view.MotionEvent;
import android.view.View;

final class VpaTouchListener implements View.OnTouchListener {

    final CollectMoneyFragment fragment;

    VpaTouchListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CollectMoneyFragment.showPayeeDropdown(fragment);
        return false;
    }
}
