/*
 * Dialog OK handler that copies the edited text into the given MSDetail record in place, then
 * redraws the detail list and summary through the owner. Nothing is written to preferences here.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalbemex.blgm.data.MSDetail;

class NoteSaveClickListener implements DialogInterface.OnClickListener {
    final MilestoneDetailFragment owner;
    final MSDetail detail;
    final EditText noteInput;

    NoteSaveClickListener(MilestoneDetailFragment owner, MSDetail detail, EditText noteInput) {
        this.owner = owner;
        this.detail = detail;
        this.noteInput = noteInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        detail.note = noteInput.getText().toString();
        owner.adapter.notifyDataSetChanged();
        owner.updateSummary();
    }
}
