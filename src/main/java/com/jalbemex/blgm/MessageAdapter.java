/*
 * Binds each message from the channel query to a row: text, title, comment, like count, author
 * image and vote highlight. For each row it decides whether the signed-in user owns the message.
 * Owners get edit and delete controls; other rows show the author's name and date. Data reaches
 * the fragment's shared listeners through view tags.
 */
package com.jalbemex.blgm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jalbemex.blgm.data.MessageData;
import com.jalbemex.blgm.data.MessageViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.Query;

import java.text.SimpleDateFormat;
import java.util.Date;

class MessageAdapter extends FirebaseRecyclerAdapter<MessageData, MessageViewHolder> {

    final ChannelMessagesFragment fragment;

    MessageAdapter(ChannelMessagesFragment fragment,
                   Class<MessageData> modelClass, int modelLayout,
                   Class<MessageViewHolder> viewHolderClass,
                   Query ref) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.fragment = fragment;
    }

    @Override
    protected void populateViewHolder(MessageViewHolder holder, MessageData msg, int position) {

        // The first bound row hides the loading indicator shown in onCreateView.
        fragment.progressBar.setVisibility(View.GONE);
        holder.txtText.setText(msg.getText());
        holder.txtTitle.setText(msg.getTitle());
        holder.txtComment.setText(msg.getComment());
        // The row's database key identifies the message for votes, edits and deletes.
        String msgId = getRef(position).getKey();
        // Stored likes are negative, so negating shows a positive count: -4 displays as 4.
        holder.txtCount.setText(String.format(fragment.getString(R.string.cnt_likes),
                -msg.getLikes()));
        if (msg.getUserImg() == null)
            holder.imgUser.setImageDrawable(ContextCompat.getDrawable(fragment.activity, R.drawable.ic_account_circle));
        else
            Glide.with(fragment.activity).load(msg.getUserImg())
                    .transform(fragment.circleTransform).into(holder.imgUser);
        // Voted rows get the back_voted background. This uses the fragment's votes list, and only
        // once the user record has loaded.
        if (fragment.userData != null && fragment.votes.size() > 0)
            holder.imgVote.setBackgroundResource(fragment.votes.contains(msgId) ? R.drawable.back_voted : R.drawable.back_itpic_future);
        else
            holder.imgVote.setBackgroundResource(R.drawable.back_itpic_future);
        holder.imgVote.setOnClickListener(fragment.voteListener);
        holder.imgEdit.setOnClickListener(fragment.editListener);
        holder.imgDelete.setOnClickListener(fragment.deleteListener);
        // For the author, the vote tag is cleared so VoteClickListener answers not_own_msg. The
        // edit tag carries the message with its key set, so the dialog can update it.
        if (fragment.currentUser != null && fragment.currentUser.getUid().equals(msg.getUserId())) {
            holder.imgVote.setTag(null);
            holder.vOwner.setVisibility(View.VISIBLE);
            holder.txtUser.setVisibility(View.GONE);
            msg.setMsgId(msgId);
            holder.imgEdit.setTag(msg);
            holder.imgDelete.setTag(msgId);
        } else {
            holder.txtUser.setVisibility(View.VISIBLE);
            holder.vOwner.setVisibility(View.GONE);
            holder.txtUser.setText(String.format(fragment.getString(R.string.author),
                    msg.getUserName(),
                    new SimpleDateFormat("MMM dd, yyyy").format(new Date(msg.getTimestampCreatedLong()))));
            // On other users' rows, the vote button is tagged with the key to vote on.
            holder.imgVote.setTag(msgId);
        }
    }

}
