/*
 * Shows selected entries of the fragment's ms.nos as rows with one text each in a RecyclerView.
 * The row count and the mapping from row to entry both come from fragment.monthEntryIndices, so
 * that list and ms.nos must be filled before rows are requested. The overridden Adapter methods
 * only cast and forward to createHolder and bindHolder.
 */
package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbemex.blgm.tools.EarlyViewHolder;

public class EarlyAdapter extends Adapter {
    /**
     * The fragment whose lists this adapter shows.
     */
    private MilestonesFragment fragment;

    public EarlyAdapter(MilestonesFragment fragment) {
        this.fragment = fragment;
    }

    public EarlyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_act_early, parent, false);

        return new EarlyViewHolder(view);
    }

    public void bindHolder(EarlyViewHolder holder, int position) {
        // monthEntryIndices maps a row to an index into ms.nos.
        int index = fragment.monthEntryIndices.get(position);
        ((TextView)holder.itemView.findViewById(R.id.txt_desc)).setText(fragment.ms.nos.get(index).text);

    }

    @Override
    public int getItemCount() {
        return fragment.monthEntryIndices.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns EarlyViewHolder instances.
        bindHolder((EarlyViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
