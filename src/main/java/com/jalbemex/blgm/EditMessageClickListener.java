/*
 * Opens the message dialog prefilled from the MessageData that MessageAdapter put in the edit
 * button's tag. Its key is already set, so saving updates that message.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.data.MessageData;

class EditMessageClickListener implements View.OnClickListener {
    final ChannelMessagesFragment fragment;

    EditMessageClickListener(ChannelMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showMessageDialog((MessageData) view.getTag());
    }
}
