/*
 * Handles the negative button of the delete confirmation by cancelling the dialog, which leaves
 * the message in place.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DeleteMessageClickListener listener;

    CancelDialogListener(DeleteMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
