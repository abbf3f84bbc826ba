package com.jalbemex.blgm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.h_2;
import com.jalbemex.blgm.data.ChannelViewHolder;
import com.jalbemex.blgm.data.ChannelsData;
import com.firebase.ui.a.d_2;
import com.google.firebase.database.o;

/**
 * Binds channel rows from a database query and shows how many messages arrived since each channel
 * was last opened.
 */
class ChannelListAdapter extends d_2<ChannelsData, ChannelViewHolder> {
    final ChannelListFragment owner;

    ChannelListAdapter(ChannelListFragment owner, Class modelClass, int modelLayout, Class<ChannelViewHolder> viewHolderClass, o ref) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.owner = owner;
    }

    @Override
    protected void a(ChannelViewHolder viewHolder, ChannelsData model, int position) {
        // Any bound row means data has arrived, so the loading spinner is hidden.
        owner.progressBar.setVisibility(View.GONE);
        viewHolder.txtTitle.setText(model.getTitle());
        viewHolder.txtDesc.setText(model.getDesc());
        while (owner.activity.babyPrefs.commentCounts.size() <= position) owner.activity.babyPrefs.commentCounts.add(-1);
        // The new-message form is used only when a stored count above 0 is below the live count.
        // For example, stored 5 and live 8 shows 3 new of 8. Stored 0 or -1 shows the plain total.
        if (owner.activity.babyPrefs.commentCounts.get(position) < model.getCount() && owner.activity.babyPrefs.commentCounts.get(position) > 0) {
            viewHolder.txtCount.setText(String.format(owner.activity.getString(R.string.cnt_mess_new), model.getCount() - owner.activity.babyPrefs.commentCounts.get(position), model.getCount()));
        } else
            viewHolder.txtCount.setText(String.format(owner.activity.getString(R.string.cnt_mess), model.getCount()));
        if (model.getPhotoUrl() == null) {
            viewHolder.imgChannel.setImageDrawable(ContextCompat.getDrawable(owner.activity,
                    R.drawable.ic_group));
        } else {
            h_2.a(owner.activity)
                    .a(model.getPhotoUrl())
                    .a(viewHolder.imgChannel);
        }
    }
}
