/*
 * Reports a tap to the payee adapter's static callback with the stored position; the callback must
 * be set first.
 */
package app.billpay;

import android.view.View;

final class SimpleItemClickListener implements View.OnClickListener {

    final int position;

    SimpleItemClickListener(int p) {
        position = p;
    }

    @Override
    public void onClick(View v) {
        PayeeListAdapter.callback.onPayClick(position);
    }
}
