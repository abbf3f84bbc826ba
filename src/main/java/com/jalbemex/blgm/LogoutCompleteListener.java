/*
 * Runs after sign-out finishes and resets the fragment's user state, so rows redraw without vote
 * highlights or owner controls. It also hides the add button and says goodbye using the name
 * captured before signing out.
 */
package com.jalbemex.blgm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class LogoutCompleteListener implements OnCompleteListener<Void> {
    final ChannelMessagesFragment owner;
    final String userName;

    LogoutCompleteListener(ChannelMessagesFragment owner, String userName) {
        this.owner = owner;
        this.userName = userName;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // The user is read again rather than set to null, taking whatever user the auth instance
        // now reports.
        owner.currentUser = owner.auth.getCurrentUser();
        owner.userData = null;
        owner.votes.clear();
        owner.messageAdapter.notifyDataSetChanged();
        owner.activity.showFab(false);
        owner.activity.showMessage(String.format(
                owner.activity.getString(R.string.goodbye_user), userName));
    }
}
