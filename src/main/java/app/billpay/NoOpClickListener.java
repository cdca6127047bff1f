package app.billpay;

import android.view.View;

/**
 * The marker is ignored. A click only touches RecentBillsPreviewAdapter.listener and throws if that is
 * null.
 */
final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(int marker) {
    }

    @Override
    public void onClick(View v) {
        RecentBillsPreviewAdapter.listener.getClass();
    }
}
