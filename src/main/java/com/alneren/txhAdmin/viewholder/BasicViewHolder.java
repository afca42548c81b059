package com.alneren.txhAdmin.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneren.txhAdmin.R;

/**
 * A row with one line of text, shared by the settings list and the order detail's text rows.
 */
public class BasicViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;

    public BasicViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_basic, parent, false);
        return new BasicViewHolder(view);
    }
}
