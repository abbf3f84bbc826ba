/*
 * The action on the must_login message shown when a signed-out user votes; it starts the
 * fragment's sign-in flow.
 */
package com.jalbemex.blgm;

import android.view.View;

class LoginPromptClickListener implements View.OnClickListener {
    final VoteClickListener owner;

    LoginPromptClickListener(VoteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.fragment.startLogin();
    }
}
