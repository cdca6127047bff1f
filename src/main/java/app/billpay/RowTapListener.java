/*
 * Opens biller details through the upcoming-bill adapter for the row position stored when the
 * listener was created.
 */
package app.billpay;

import android.view.View;

final class RowTapListener implements View.OnClickListener {

    final int position;
    final UpcomingBillAdapter owner;

    RowTapListener(UpcomingBillAdapter b, int p) {
        owner = b;
        position = p;
    }

    @Override
    public void onClick(View v) {
        owner.showBillerDetails(position);
    }
}
