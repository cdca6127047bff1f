/*
 * Opens the bill-payments overflow menu, anchored on the tapped view, but only after the shared
 * session check passes.
 */
package app.billpay2;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * The menu icon of the bill-payments hub: opens its menu (payment history, manage billers,
 * complaints), whose items BillPaymentsFragment.onMenuItemClick handles.
 */
final class SettingsClickListener implements View.OnClickListener {
    final BillPaymentsFragment fragment;

    SettingsClickListener(BillPaymentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A stale session gets the timeout prompt and returns, so no menu is built.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // Every tap builds a new PopupMenu and stores it on the fragment, replacing any earlier
        // one. The fragment itself receives the item clicks.
        fragment.popupMenu = new PopupMenu(fragment.getActivity(), view);
        fragment.popupMenu.getMenuInflater().inflate(R.menu.bill_payments_menu, fragment.popupMenu.getMenu());
        fragment.popupMenu.setOnMenuItemClickListener(fragment);
        fragment.popupMenu.show();
    }
}
