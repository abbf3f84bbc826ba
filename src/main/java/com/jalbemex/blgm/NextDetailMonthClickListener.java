/*
 * Moves the detail fragment to the next key of monthYesCount, staying on the last key, then
 * rebuilds it with refreshMonth; e.g. keys 2, 4, 6 go from 4 to 6.
 */
package com.jalbemex.blgm;

import android.view.View;

class NextDetailMonthClickListener implements View.OnClickListener {
    final MilestoneDetailFragment owner;

    NextDetailMonthClickListener(MilestoneDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int pos = owner.activity.milestoneData.monthYesCount.indexOfKey(owner.currentMonth);
        if (pos < owner.activity.milestoneData.monthYesCount.size() - 1) owner.currentMonth = owner.activity.milestoneData.monthYesCount.keyAt(pos + 1);
        owner.refreshMonth();
    }
}
