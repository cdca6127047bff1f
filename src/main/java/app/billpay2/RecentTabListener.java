/*
 * Switches the bill payments screen to its recent-payments tab, as the counterpart of
 * BillTabListener. It loads the transaction history, shows the recent list, hides the biller list
 * and the add-biller layout, and restyles both tab buttons so the recent button is filled brown.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

final class RecentTabListener implements View.OnClickListener {
    final BillPaymentsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.moreButton.setVisibility(View.GONE);
        // Setting currentTab to "recent" makes ContainerFragment open payment history on its next
        // click.
        this.fragment.currentTab = "recent";
        this.fragment.loadTransactionHistory();
        this.fragment.myBillerRecycler.setVisibility(View.GONE);
        this.fragment.recentRecycler.setVisibility(View.VISIBLE);
        this.fragment.recentButton.setBackground(this.fragment.getResources().getDrawable(R.drawable.curve_brown_fill));
        this.fragment.myBillerButton.setBackground(this.fragment.getResources().getDrawable(R.drawable.curve_grey_fill));
        this.fragment.recentButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
        this.fragment.myBillerButton.setTextColor(this.fragment.getResources().getColor(R.color.black_opacity_87));
        this.fragment.addBillerLayout.setVisibility(View.GONE);
    }

    RecentTabListener(BillPaymentsFragment billPaymentsFragment) {
        this.fragment = billPaymentsFragment;
    }
}
