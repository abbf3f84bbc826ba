/*
 * Asks for confirmation before deleting a message. The key comes from the tapped view's tag, which
 * MessageAdapter sets only on the user's own messages. Confirming passes the key to
 * ConfirmDeleteListener; cancelling goes to CancelDialogListener.
 */
package com.jalbemex.blgm;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalbemex.blgm.tools.ThemeColors;

class DeleteMessageClickListener implements View.OnClickListener {
    final ChannelMessagesFragment fragment;

    DeleteMessageClickListener(ChannelMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final String key = (String) view.getTag();
        // The dialog theme is picked by the saved theme preference index.
        new AlertDialog.Builder(fragment.activity, ThemeColors.dialogThemes[fragment.activity.babyPrefs.theme])
                .setTitle(R.string.dlt_msg)
                .setIcon(R.drawable.ic_clear)
                .setMessage(R.string.dlt_sure)
                .setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this, key))
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                .show();
    }
}
