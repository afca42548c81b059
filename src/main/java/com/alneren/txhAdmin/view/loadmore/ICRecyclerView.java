/*
 * RecyclerView that works with an ICRecyclerAdapter to add infinite scrolling, an empty view and
 * pull-to-refresh. The show and hide methods set the adapter's footer state and turn load-more on
 * or off. LoadMoreListener calls the RecyclerActionHandler's onLoadMore when the last items come
 * within visibleThreshold of the screen, and an attached SwipeRefreshLayout forwards refreshes to
 * the same handler. setAdapter(ICRecyclerAdapter) must run before any footer method, since they
 * all go through the adapter field it sets.
 */
package com.alneren.txhAdmin.view.loadmore;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alneren.txhAdmin.R;

public class ICRecyclerView extends RecyclerView {

    private ICRecyclerAdapter adapter;
    private LoadMoreListener loadMoreListener;
    private boolean enableLoadMore;

    /**
     * How many items may remain past the last visible child before the next load is requested.
     */
    private int visibleThreshold = 1;

    /**
     * Both fields are package-private so EmptyViewObserver and RefreshForwarder can read them
     * directly.
     */
    RecyclerActionHandler actionHandler;
    View emptyView;

    public ICRecyclerView(Context context) {
        super(context);
        init();
    }

    public ICRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ICRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        loadMoreListener = new LoadMoreListener();
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    /**
     * Each show or hide call sets load-more together with the footer; only the refreshing state
     * leaves load-more enabled.
     */
    public void showNoMoreData() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_NO_MORE_DATA);
        setEnableLoadMore(false);
    }

    public void showBlank() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK);
        setEnableLoadMore(false);
    }

    public void showLoadMore() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_REFRESHING);
        setEnableLoadMore(true);
    }

    public void hideLoadMore() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_HIDDEN);
        setEnableLoadMore(false);
    }

    /**
     * Without an empty view, showing emptiness falls back to the blank footer, and hiding it then
     * does nothing, which leaves the footer as it is.
     */
    public void showEmptyView(boolean show) {
        if (show) {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else {
                showBlank();
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        if (enableLoadMore) {
            // Removing first stops the listener from being added twice on repeated enables.
            // Disabling leaves it attached and relies on the enableLoadMore check inside it.
            removeOnScrollListener(loadMoreListener);
            addOnScrollListener(loadMoreListener);
        }
    }

    public void setActionHandler(RecyclerActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public ICRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ICRecyclerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        // Each call registers a new observer without removing earlier ones.
        adapter.registerAdapterDataObserver(new EmptyViewObserver(this, adapter));
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setSwipeRefreshLayoutColorScheme(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.google_color_blue,
                                       R.color.google_color_red,
                                       R.color.google_color_yellow,
                                       R.color.google_color_green);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        setSwipeRefreshLayoutColorScheme(layout);
        // Repeated calls stack another scroll listener on this view each time.
        addOnScrollListener(new SwipeRefreshScrollListener(this, layout));
        layout.setOnRefreshListener(new RefreshForwarder(this));
    }

    public abstract static class RecyclerActionHandler {

        public void onRefresh() {
        }

        public void onLoadMore() {
        }
    }

    public class LoadMoreListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0;
        private boolean loading = false;

        int visibleChildCount;
        int totalItemCount;
        int firstVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleChildCount = recyclerView.getChildCount();
            // Counts come from the layout manager, so the footer row is included. The cast
            // requires a LinearLayoutManager or a subclass of it.
            totalItemCount = getLayoutManager().getItemCount();
            firstVisiblePosition = ((LinearLayoutManager) getLayoutManager())
                                   .findFirstVisibleItemPosition();

            // A request counts as finished once the item total differs from the value stored when
            // the request was sent.
            if (loading) {
                if (totalItemCount != previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example with visibleThreshold 1: 20 items, 5 children on screen and first visible
            // position 14 give 15 <= 15, so a load is requested; at position 13 it is not.
            if (!loading && totalItemCount > visibleChildCount
                     && (totalItemCount - visibleChildCount <=
                    firstVisiblePosition + visibleThreshold)) {
                if (enableLoadMore && actionHandler != null) {
                    previousTotal = totalItemCount;
                    actionHandler.onLoadMore();
                }
                // Set even when load-more is disabled or no handler is set. In that case
                // previousTotal is not updated, and the next scroll with a different total clears
                // the flag again.
                loading = true;
            }
        }
    }
}
