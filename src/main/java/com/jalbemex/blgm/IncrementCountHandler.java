/*
 * A transaction that raises a channel's message count by one after SaveMessageClickListener pushes
 * a new message.
 */
package com.jalbemex.blgm;

import android.util.Log;

import com.jalbemex.blgm.data.ChannelsData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class IncrementCountHandler implements Transaction.Handler {
    final SaveMessageClickListener owner;

    IncrementCountHandler(SaveMessageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        final ChannelsData channelsData = mutableData.getValue(ChannelsData.class);
        // If no channel data exists at the node, the transaction commits unchanged, so no counter
        // is created.
        if (channelsData == null) {
            return Transaction.success(mutableData);
        }

        // The increment is applied to the current value and retried if that value changed
        // meanwhile: a count of 5 becomes 6.
        channelsData.setCount(channelsData.getCount() + 1);

        // Set value and report transaction success
        mutableData.setValue(channelsData);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
        // Transaction completed
        Log.d("modifify likes", "postTransaction:onComplete:" + error);
    }
}
