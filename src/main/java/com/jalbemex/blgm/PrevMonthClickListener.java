/*
 * Moves the milestones fragment to the previous monthYesCount key, staying put on the first one,
 * then redraws. With keys {2,4,6}, month 4 becomes 2.
 */
package com.jalbemex.blgm;

import android.view.View;

class PrevMonthClickListener implements View.OnClickListener {

    final MilestonesFragment fragment;

    PrevMonthClickListener(MilestonesFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        int index = fragment.ms.monthYesCount.indexOfKey(fragment.curMonth);
        if (index > 0) {
            fragment.curMonth = fragment.ms.monthYesCount.keyAt(index - 1);
        }
        fragment.refreshList();
    }
}
