/*
 * Callback with no arguments and no result; each implementation decides what loading more does.
 */
package app.ifsc;

/**
 * Told by EndlessScrollListener when the list is scrolled near its end, so the next page can be
 * asked for.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
