/*
 * Opens the per-account menu: a click passes the row position fixed at construction to the adapter
 * listener's onAccountMenu, with no selection check.
 */
package app.billpay;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final int position;

    ItemClickListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onAccountMenu(this.position);
    }
}
