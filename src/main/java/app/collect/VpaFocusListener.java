/*
 * Calls CollectMoneyFragment.showPayeeDropdown on every focus change of the field, whether focus
 * is gained or lost.
 */
package app.collect;

import android.view.View;

final class VpaFocusListener implements View.OnFocusChangeListener {

    final CollectMoneyFragment fragment;

    VpaFocusListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        CollectMoneyFragment.showPayeeDropdown(fragment);
    }
}
