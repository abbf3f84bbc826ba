/*
 * Moves the milestones fragment to the next monthYesCount key, staying put on the last one, then
 * redraws the list. With keys {2,4,6}, month 4 becomes 6.
 */
package com.jalbemex.blgm;

import android.view.View;

class NextMonthClickListener implements View.OnClickListener {

    final MilestonesFragment fragment;

    NextMonthClickListener(MilestonesFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        int index = fragment.ms.monthYesCount.indexOfKey(fragment.curMonth);
        if (index < fragment.ms.monthYesCount.size()-1) {
            fragment.curMonth = fragment.ms.monthYesCount.keyAt(index + 1);
        }
        fragment.refreshList();
    }
}
