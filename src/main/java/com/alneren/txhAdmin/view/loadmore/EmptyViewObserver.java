/*
 * Watches full data-set changes on the adapter and swaps between the list and its empty view. When
 * the adapter has no basic items it shows the empty view, or the blank footer if no empty view is
 * set. Otherwise it restores the list. Only onChanged is overridden, so item-range notifications
 * trigger none of this.
 */
package com.alneren.txhAdmin.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    final ICRecyclerView recyclerView;
    final ICRecyclerAdapter adapter;

    EmptyViewObserver(ICRecyclerView recyclerView,
                      ICRecyclerAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        if (adapter.getBasicItemCount() == 0) {
            if (recyclerView.emptyView != null) {
                recyclerView.emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.showBlank();
            }
        } else {
            // With no empty view set, a non-empty list keeps whatever footer state it already had.
            if (recyclerView.emptyView != null) {
                recyclerView.emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
