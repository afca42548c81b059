/*
 * Passes SwipeRefreshLayout refresh gestures to the list's current action handler, reading it at
 * each refresh so that a handler set later still receives them.
 */
package com.alneren.txhAdmin.view.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {

    final ICRecyclerView recyclerView;

    RefreshForwarder(ICRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onRefresh() {
        if (recyclerView.actionHandler != null) {
            recyclerView.actionHandler.onRefresh();
        }
    }
}
