package app.txnhistory;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The reset runs before the reload, then h() is called on the swipe layout.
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
        this.fragment.swipeLayout.h();
    }
}
