package com.jalbemex.blgm.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one list row; the adapters look its views up through itemView.
 */
public class EarlyViewHolder extends RecyclerView.ViewHolder {

    public EarlyViewHolder(View itemView) {
        super(itemView);
    }
}
