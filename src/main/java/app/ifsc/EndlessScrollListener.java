/*
 * Asks for more data when a scroll brings the last visible item within five positions of the
 * list's end. The loading flag, set after each onLoadMore call, blocks further requests until
 * finishLoading clears it, so the caller must call finishLoading once the new page has arrived. A
 * LoadMoreListener must be set before a qualifying scroll, or an exception is thrown.
 */
package app.ifsc;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.collections.Preconditions;

public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private int lastVisiblePosition;
    private int totalItemCount;

    private final int visibleThreshold = 5;

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        Preconditions.checkParameterNotNull(recyclerView, "recyclerView");
        // State 0 is SCROLL_STATE_IDLE; only dragging or settling (1 and 2) go on to the check.
        if (i <= 0) {
            return;
        }
        this.totalItemCount = this.layoutManager.getItemCount();
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if ((Object) linearLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] iArr = ((StaggeredGridLayoutManager) (Object) linearLayoutManager).findLastVisibleItemPositions(null);
            int length = iArr.length;
            int max = 0;
            // Takes the largest last-visible position over all spans, so [14, 17, 15] gives 17.
            for (int i2 = 0; i2 < length; i2++) {
                if (i2 == 0) {
                    max = iArr[i2];
                } else {
                    int i3 = iArr[i2];
                    if (i3 > max) {
                        max = i3;
                    }
                }
            }
            this.lastVisiblePosition = max;
        } else if (linearLayoutManager instanceof GridLayoutManager) {
            this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (linearLayoutManager instanceof LinearLayoutManager) {
            this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }
        // With 20 items and a threshold of 5, last position 15 loads because 20 > 20 is false,
        // while position 14 returns because 20 > 19.
        if (this.loading || this.totalItemCount > this.lastVisiblePosition + this.visibleThreshold) {
            return;
        }
        LoadMoreListener loadMoreListener = this.loadMoreListener;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
            this.loading = true;
        } else {
            Preconditions.throwUninitialized("mOnLoadMoreListener");
            throw null;
        }
    }

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    /**
     * Without this call loading stays true, and no later scroll triggers onLoadMore.
     */
    public final void finishLoading() {
        this.loading = false;
    }

    public final void setOnLoadMoreListener(LoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }
}
