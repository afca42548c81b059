/*
 * Base adapter that appends one footer row after the subclass's items to show load-more progress,
 * a no-more-data hint or a blank hint. Subclasses supply their items through the four abstract
 * methods, counted and positioned without the footer. This class adds the footer position and
 * routes creation and binding either to the footer holder or to the subclass. setFooterState only
 * changes fields and sends no change notification, so the footer row appears or disappears on
 * screen only after the adapter is next notified.
 */
package com.alneren.txhAdmin.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alneren.txhAdmin.R;

public abstract class ICRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView
        .Adapter {

    /**
     * Subclass view types must differ from this value, because onCreateViewHolder inflates the
     * footer layout for it instead of calling the subclass.
     */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private FooterState footerState;
    /**
     * Starts false, so no footer row is counted until setFooterState picks a visible state.
     */
    private boolean showFooter;

    /**
     * Refreshing hint text in FooterState.
     */
    private Integer refreshingHint = R.string.load_more_refreshing_default;


    /**
     * No more data hint text in FooterState.
     */
    private Integer noMoreDataHint = R.string.load_more_no_more_data_default;


    /**
     * Blank hint text in FooterState.
     */
    private Integer blankHint = R.string.load_more_blank_default;

    public boolean isLoading() {
        return footerState == FooterState.FOOTER_STATE_REFRESHING;
    }

    protected void setFooterState(FooterState state) {
        // Every state except FOOTER_STATE_HIDDEN adds the footer row to getItemCount.
        footerState = state;
        switch (state) {
            case FOOTER_STATE_HIDDEN:
                showFooter = false;
                break;
            case FOOTER_STATE_REFRESHING:
            case FOOTER_STATE_NO_MORE_DATA:
            case FOOTER_STATE_BLANK:
                showFooter = true;
                break;
        }
    }

    /**
     * Hints are string resource ids. Passing FOOTER_STATE_HIDDEN changes nothing, since that state
     * shows no text.
     */
    public void setHintForState(Integer hintResId, FooterState fs) {
        switch (fs) {
            case FOOTER_STATE_REFRESHING:
                refreshingHint = hintResId;
                break;
            case FOOTER_STATE_NO_MORE_DATA:
                noMoreDataHint = hintResId;
                break;
            case FOOTER_STATE_BLANK:
                blankHint = hintResId;
        }
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.custom_bottom_progressbar, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are recognised by class, not by position, so a recycled footer is rebound
        // from the current footerState and hints.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder fh = (FooterViewHolder) holder;
            switch (footerState) {
                case FOOTER_STATE_HIDDEN:
                    fh.container.setVisibility(View.GONE);
                    break;
                case FOOTER_STATE_REFRESHING:
                    fh.progressBar.setVisibility(View.VISIBLE);
                    fh.loadMoreText.setVisibility(View.VISIBLE);
                    fh.loadMoreText.setText(refreshingHint);
                    break;
                case FOOTER_STATE_NO_MORE_DATA:
                    fh.progressBar.setVisibility(View.GONE);
                    fh.loadMoreText.setVisibility(View.VISIBLE);
                    fh.loadMoreText.setText(noMoreDataHint);
                    break;
                case FOOTER_STATE_BLANK:
                    fh.progressBar.setVisibility(View.GONE);
                    // A null blank hint hides the text, which leaves a footer row with neither a
                    // spinner nor text.
                    if(blankHint == null) {
                        fh.loadMoreText.setVisibility(View.GONE);
                    } else {
                        fh.loadMoreText.setVisibility(View.VISIBLE);
                        fh.loadMoreText.setText(blankHint);
                    }
                    break;
            }
        } else {
            // The unchecked cast relies on onCreateItemViewHolder having built every non-footer
            // holder.
            onBindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the last basic item: with 10 items and the footer shown,
        // positions 0-9 go to the subclass and position 10 is the footer.
        if (position == getBasicItemCount() && showFooter) {
            return TYPE_FOOTER;
        }
        return getBasicItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + (showFooter ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes when items are inserted or removed
        // above it.
        return position;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    public abstract int getBasicItemCount();

    public abstract int getBasicItemViewType(int position);

    public enum FooterState {
        FOOTER_STATE_HIDDEN,
        FOOTER_STATE_REFRESHING,
        FOOTER_STATE_NO_MORE_DATA,
        FOOTER_STATE_BLANK,
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public ProgressBar progressBar;

        public TextView loadMoreText;


        public FooterViewHolder(View view) {
            super(view);
            container = view;
            progressBar = (ProgressBar) view.findViewById(R.id.bottom_progress_bar);
            loadMoreText = (TextView) view.findViewById(R.id.tvLoadMore);
        }
    }
}
