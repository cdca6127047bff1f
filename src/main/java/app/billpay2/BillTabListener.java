/*
 * Switches the bill payments screen to its my-billers tab. It reloads the biller list, shows that
 * list, hides the recent list and error text, and gives this tab's button the filled brown style
 * while the other button goes grey.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

final class BillTabListener implements View.OnClickListener {
    final BillPaymentsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.moreButton.setVisibility(View.GONE);
        // ContainerFragment reads currentTab to choose what it opens, so this must be "mybill" for
        // that click to open the biller list.
        this.fragment.currentTab = "mybill";
        BillPaymentsFragment.loadBillerList(this.fragment);
        this.fragment.myBillerRecycler.setVisibility(View.VISIBLE);
        this.fragment.recentRecycler.setVisibility(View.GONE);
        this.fragment.errorText.setVisibility(View.GONE);
        this.fragment.myBillerButton.setBackground(this.fragment.getResources().getDrawable(R.drawable.curve_brown_fill));
        this.fragment.recentButton.setBackground(this.fragment.getResources().getDrawable(R.drawable.curve_grey_fill));
        this.fragment.recentButton.setTextColor(this.fragment.getResources().getColor(R.color.black_opacity_87));
        this.fragment.myBillerButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
    }

    BillTabListener(BillPaymentsFragment billPaymentsFragment) {
        this.fragment = billPaymentsFragment;
    }
}
