/*
 * A click only reads MandateListAdapter.selectionListener, throwing NullPointerException when it
 * is null.
 */
package app.billpay;

import android.view.View;

final class NoOpCloseClickListener implements View.OnClickListener {
    NoOpCloseClickListener(int marker) {
    }

    @Override
    public void onClick(View v) {
        MandateListAdapter.selectionListener.getClass();
    }
}
