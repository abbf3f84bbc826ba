/*
 * Toggles the signed-in user's vote on a message. It updates the local votes list, adjusts the
 * message's likes in a transaction and rewrites the user's whole votes string. Signed-out users
 * get a prompt with a login action. Rows with no key in the vote tag, which are the user's own
 * messages, get the not_own_msg notice.
 */
package com.jalbemex.blgm;

import android.text.TextUtils;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

class VoteClickListener implements View.OnClickListener {
    final ChannelMessagesFragment fragment;

    VoteClickListener(ChannelMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.currentUser == null) {
            fragment.activity.showActionMessage(fragment.activity.getString(R.string.must_login),
                    fragment.activity.getString(R.string.login), new LoginPromptClickListener(this));
        } else if (fragment.userData != null) {
            // Until the user's record has arrived, the stored votes are unknown, and writing the
            // list would overwrite them: the tap is ignored.
            final String key = (String) view.getTag();
            // MessageAdapter clears this tag on the user's own messages.
            if (key == null)
                fragment.activity.showMessage(fragment.activity.getString(R.string.not_own_msg));
            else {
                // remove() returns true when the key was already voted, so the vote is withdrawn
                // with +1. Otherwise the key is added and -1 is applied, because likes are stored
                // as negative values.
                final int likeInc = fragment.votes.remove(key) ? 1 : -1;
                if (likeInc == -1)
                    fragment.votes.add(key);
                // The whole list is joined with commas, the format UserDataListener splits.
                final String votesAsString = TextUtils.join(",",
                        fragment.votes.toArray());
                fragment.channelRef.child(key).runTransaction(
                        new LikeTransactionHandler(this, likeInc));
                FirebaseDatabase.getInstance()
                        .getReference("users/" + fragment.currentUser.getUid() + "/votes")
                        .setValue(votesAsString);
                // Sets the same background MessageAdapter would choose, without waiting for a
                // rebind.
                if (fragment.userData != null && fragment.votes.size() > 0)
                    view.setBackgroundResource(fragment.votes.contains(key) ? R.drawable.back_voted : R.drawable.back_itpic_future);
                else
                    view.setBackgroundResource(R.drawable.back_itpic_future);
            }
        }
    }
}
