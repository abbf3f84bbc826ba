/*
 * A one-shot reader of the signed-in user's record under "users". It stores the record in the
 * fragment, or creates and writes a fresh one when none exists. Otherwise it loads the
 * comma-separated vote keys into the fragment's votes list.
 */
package com.jalbemex.blgm;

import com.jalbemex.blgm.data.UserData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

class UserDataListener implements ValueEventListener {
    final ChannelMessagesFragment owner;
    final DatabaseReference userRef;

    UserDataListener(ChannelMessagesFragment owner, DatabaseReference userRef) {
        this.owner = owner;
        this.userRef = userRef;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A read failure shows the database error text. userData stays null, so vote taps stay
        // ignored.
        owner.activity.showMessage(error.getMessage());
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        owner.userData = dataSnapshot.getValue(UserData.class);
        // A new record starts with the display name, the photo URL and an empty votes string.
        if (owner.userData == null) {
            owner.userData = new UserData(owner.currentUser.getDisplayName(),
                    owner.getPhotoUrl(), "");
            userRef.setValue(owner.userData);
        } else {
            final String[] votesArray = owner.userData.getVotes().split(",");
            owner.votes.clear();
            for (int i = 0; i < votesArray.length; i++)
                owner.votes.add(votesArray[i]);
            // Redraws the rows so the loaded votes highlight their buttons.
            owner.messageAdapter.notifyDataSetChanged();
        }
    }
}
