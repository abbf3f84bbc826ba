/*
 * Runs when deletion is confirmed. It removes the tagged message from the current channel, then
 * decrements that channel's count under "channels/" plus the channel index in a transaction.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteMessageClickListener owner;
    final String tag;

    ConfirmDeleteListener(DeleteMessageClickListener owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Writing null deletes the child at that key.
        owner.fragment.channelRef.child(tag).setValue(null);

        final DatabaseReference counterRef = FirebaseDatabase.getInstance()
                .getReference("channels/" + owner.fragment.currentItem);
        counterRef.runTransaction(new DecrementCountHandler(this));
    }
}
