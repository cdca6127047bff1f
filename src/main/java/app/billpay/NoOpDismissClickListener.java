/*
 * A click only reads MandateListAdapter.listener, throwing NullPointerException when it is null.
 */
package app.billpay;

import android.view.View;

final class NoOpDismissClickListener implements View.OnClickListener {
    NoOpDismissClickListener(int marker) {
    }

    @Override
    public void onClick(View v) {
        MandateListAdapter.listener.getClass();
    }
}
