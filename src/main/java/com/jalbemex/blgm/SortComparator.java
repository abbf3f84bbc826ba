/*
 * Orders milestone indices by the fragment's current detSort: 0 by index, 1 by checked state, any
 * other value by milestone text. The mode is read on every comparison, so re-sorting after
 * changing it is enough.
 */
package com.jalbemex.blgm;

import java.util.Comparator;

class SortComparator implements Comparator<Integer> {
    final MilestoneDetailFragment fragment;

    SortComparator(MilestoneDetailFragment detailFragment) {
        fragment = detailFragment;
    }

    private int compareItems(Integer lItem1, Integer lItem2) {
        if (fragment.activity.babyPrefs.detSort == 0)
            return lItem1 - lItem2;
        else if (fragment.activity.babyPrefs.detSort == 1) {
            int r1 = fragment.activity.babyPrefs.checkedIds.contains(lItem1) ? 1 : 0;
            int r2 = fragment.activity.babyPrefs.checkedIds.contains(lItem2) ? 1 : 0;
            // Unchecked items sort before checked ones; ties keep their order since
            // Collections.sort is stable.
            return r1 - r2;
        }
        return fragment.activity.milestoneData.yeses.get(lItem1).text.compareTo(fragment.activity.milestoneData.yeses.get(lItem2).text);
    }

    @Override
    public int compare(Integer i1, Integer i2) {
        return compareItems(i1, i2);
    }
}
