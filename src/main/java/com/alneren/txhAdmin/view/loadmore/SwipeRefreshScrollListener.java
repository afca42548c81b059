/*
 * Enables the SwipeRefreshLayout only while the list's first attached child is not scrolled above
 * the top edge. Until the top is reached, a pull-down gesture scrolls the list instead of
 * refreshing. An empty list counts as being at the top.
 */
package com.alneren.txhAdmin.view.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

class SwipeRefreshScrollListener extends RecyclerView.OnScrollListener {

    final ICRecyclerView recyclerView;
    final SwipeRefreshLayout layout;

    SwipeRefreshScrollListener(ICRecyclerView recyclerView,
                               SwipeRefreshLayout layout) {
        this.recyclerView = recyclerView;
        this.layout = layout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int topRowVerticalPosition = (recyclerView == null ||
                recyclerView.getChildCount() == 0) ? 0 :
                recyclerView.getChildAt(0).getTop();
        if (layout != null) {
            layout.setEnabled(topRowVerticalPosition >= 0);
        }
    }
}
