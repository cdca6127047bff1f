package app.txnhistory;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The reset runs before the reload, then the swipe layout stops refreshing.
 */
final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TxnHistoryFragment fragment;

    SwipeRefreshListener(TxnHistoryFragment txnHistoryFragment) {
        this.fragment = txnHistoryFragment;
    }

    @Override
    public final void onRefresh() {
        TxnHistoryFragment.resetBeforeRefresh(this.fragment);
        this.fragment.reloadTxnList();
        this.fragment.swipeLayout.setRefreshing(false);
    }
}
