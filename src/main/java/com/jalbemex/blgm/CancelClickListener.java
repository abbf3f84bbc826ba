/*
 * Dialog button handler that cancels the dialog whose button was pressed, leaving the owning
 * detail fragment untouched.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MilestoneDetailFragment owner;

    CancelClickListener(MilestoneDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
