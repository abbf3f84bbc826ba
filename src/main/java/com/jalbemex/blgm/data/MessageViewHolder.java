/*
 * RecyclerView row holder for a message row, which finds its title, text, user, like count, vote,
 * edit, delete and comment views once per row. Adapters then set these views on each bind. vOwner
 * groups the controls that apply to the message's owner.
 */
package com.jalbemex.blgm.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView txtTitle;
    public TextView txtText;
    public TextView txtUser;
    public ImageView imgUser;
    public TextView txtCount;
    public ImageView imgVote;
    public ImageView imgEdit;
    public ImageView imgDelete;
    public View vOwner;
    public TextView txtComment;

    public MessageViewHolder(View itemView) {
        super(itemView);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtText = (TextView) itemView.findViewById(R.id.txtText);
        txtUser = (TextView) itemView.findViewById(R.id.txtUser);
        imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
        txtCount = (TextView) itemView.findViewById(R.id.txtCount);
        // The vote icon is bound to the view whose id is imgLike.
        imgVote = (ImageView) itemView.findViewById(R.id.imgLike);
        imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
        imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        // Kept as a plain View because only its visibility or container behavior is needed, so it
        // can be any view type in the layout.
        vOwner = itemView.findViewById(R.id.owner_stuff);
        txtComment = (TextView) itemView.findViewById(R.id.comment);
    }
}
