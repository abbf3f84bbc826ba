/*
 * RecyclerView row holder that finds a channel row's title, description, image and count views
 * once, so an adapter can fill them on each bind without repeating the lookups.
 */
package com.jalbemex.blgm.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public TextView txtTitle;
    public TextView txtDesc;
    public ImageView imgChannel;
    public TextView txtCount;

    /**
     * The inflated row layout must contain all four ids; findViewById returns null for any missing
     * one, and that field stays null.
     */
    public ChannelViewHolder(View itemView) {
        super(itemView);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
        imgChannel = (ImageView) itemView.findViewById(R.id.imgChannel);
        txtCount = (TextView) itemView.findViewById(R.id.txtCount);
    }
}
