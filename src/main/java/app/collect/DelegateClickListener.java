/*
 * Clears the payee selection by calling CollectMoneyFragment.resetPayeeSelection on click, with no
 * session check.
 */
package app.collect;

import android.view.View;

final class DelegateClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    DelegateClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CollectMoneyFragment.resetPayeeSelection(this.fragment);
    }
}
