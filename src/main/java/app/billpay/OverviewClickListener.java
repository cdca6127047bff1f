package app.billpay;

import android.view.View;

import com.vellanix.fragments.Frag_Overview;

/**
 * Opens bill categories at the captured position. OverviewBillCategoryAdapter.listener must be a
 * Frag_Overview, or the cast throws.
 */
final class OverviewClickListener implements View.OnClickListener {

    final int position;

    OverviewClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((Frag_Overview) OverviewBillCategoryAdapter.listener).openBillCategories(position);
    }
}
