/*
 * Binds each channel record from a Firebase query to its row: title, description, a message-count
 * label and an image. The label compares the seen count stored for the row position, which
 * ChannelClickListener records on tap, with the model's count.
 */
package com.jalbemex.blgm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jalbemex.blgm.data.ChannelViewHolder;
import com.jalbemex.blgm.data.ChannelsData;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.Query;

class ChannelListAdapter extends FirebaseRecyclerAdapter<ChannelsData, ChannelViewHolder> {
    final ChannelListFragment owner;

    ChannelListAdapter(ChannelListFragment owner, Class modelClass, int modelLayout, Class<ChannelViewHolder> viewHolderClass, Query ref) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.owner = owner;
    }

    @Override
    protected void populateViewHolder(ChannelViewHolder viewHolder, ChannelsData model, int position) {
        // Hides the owner's progress bar as soon as any row is bound.
        owner.progressBar.setVisibility(View.GONE);
        viewHolder.txtTitle.setText(model.getTitle());
        viewHolder.txtDesc.setText(model.getDesc());
        while (owner.activity.babyPrefs.commentCounts.size() <= position) owner.activity.babyPrefs.commentCounts.add(-1);
        // New messages show only for a positive stored count below the model count; e.g. stored 5
        // and model 8 show 3 new of 8, while -1 or 0 shows the plain total.
        if (owner.activity.babyPrefs.commentCounts.get(position) < model.getCount() && owner.activity.babyPrefs.commentCounts.get(position) > 0) {
            viewHolder.txtCount.setText(String.format(owner.activity.getString(R.string.cnt_mess_new), model.getCount() - owner.activity.babyPrefs.commentCounts.get(position), model.getCount()));
        } else
            viewHolder.txtCount.setText(String.format(owner.activity.getString(R.string.cnt_mess), model.getCount()));
        if (model.getPhotoUrl() == null) {
            viewHolder.imgChannel.setImageDrawable(ContextCompat.getDrawable(owner.activity,
                    R.drawable.ic_group));
        } else {
            Glide.with(owner.activity)
                    .load(model.getPhotoUrl())
                    .into(viewHolder.imgChannel);
        }
    }
}
