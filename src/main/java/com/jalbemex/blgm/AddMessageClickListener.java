/*
 * Opens the message dialog with no message, so the tap starts a new post rather than an edit.
 */
package com.jalbemex.blgm;

import android.view.View;

class AddMessageClickListener implements View.OnClickListener {
    final ChannelMessagesFragment fragment;

    AddMessageClickListener(ChannelMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showMessageDialog(null);
    }
}
