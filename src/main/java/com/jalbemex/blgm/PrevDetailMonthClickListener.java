/*
 * Mirror of the next-month listener: steps currentMonth to the previous key of monthYesCount
 * unless already at the first, then calls refreshMonth.
 */
package com.jalbemex.blgm;

import android.view.View;

class PrevDetailMonthClickListener implements View.OnClickListener {
    final MilestoneDetailFragment owner;

    PrevDetailMonthClickListener(MilestoneDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int pos = owner.activity.milestoneData.monthYesCount.indexOfKey(owner.currentMonth);
        if (pos > 0) owner.currentMonth = owner.activity.milestoneData.monthYesCount.keyAt(pos - 1);
        owner.refreshMonth();
    }
}
