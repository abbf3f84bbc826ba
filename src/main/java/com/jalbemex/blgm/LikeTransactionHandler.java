/*
 * A transaction that adds likeInc to one message's likes value; VoteClickListener starts it with
 * +1 or -1.
 */
package com.jalbemex.blgm;

import android.util.Log;

import com.jalbemex.blgm.data.MessageData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class LikeTransactionHandler implements Transaction.Handler {
    final VoteClickListener owner;
    final int likeInc;

    LikeTransactionHandler(VoteClickListener owner, int likeInc) {
        this.owner = owner;
        this.likeInc = likeInc;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        final MessageData messageData = mutableData.getValue(MessageData.class);
        // A message deleted meanwhile reads as null, and the transaction commits without
        // recreating it.
        if (messageData == null) {
            return Transaction.success(mutableData);
        }

        // Votes are stored as negative likes. A new vote passes -1, turning -3 into -4, which
        // MessageAdapter shows as 4; withdrawing a vote passes +1.
        messageData.setLikes(messageData.getLikes() + likeInc);

        // Set value and report transaction success
        mutableData.setValue(messageData);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
        // Transaction completed
        Log.d("modifify likes", "postTransaction:onComplete:" + error);
    }
}
