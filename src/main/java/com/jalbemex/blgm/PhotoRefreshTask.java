/*
 * Loads the main picture for each visible month row, animating valid ones when animation is
 * enabled, then schedules the owner's rotate task one second later. Row position i indexes
 * mainPics directly, so that array must follow the row order.
 */
package com.jalbemex.blgm;

import android.view.View;
import android.widget.ImageView;

import com.jalbemex.blgm.tools.Tools;

class PhotoRefreshTask implements Runnable {
    final MilestoneListFragment owner;

    PhotoRefreshTask(MilestoneListFragment msf) {
        owner = msf;
    }

    @Override
    public void run() {
        try {
            for (int i = owner.layoutManager.findFirstVisibleItemPosition();
                 i <= owner.layoutManager.findLastVisibleItemPosition(); i++) {
                View view = owner.layoutManager.findViewByPosition(i);
                // Skips positions that have no attached view.
                if (view == null) continue;
                ImageView bPic = (ImageView) view.findViewById(R.id.baby_pic);
                int picSize =
                        owner.getResources().getDimensionPixelSize(R.dimen.b_pic_size)
                                - owner.getResources().getDimensionPixelSize(R.dimen.ms_padd_pic);
                Tools.loadPicture(owner.activity.babyPrefs.mainPics[i], bPic, true, picSize);
                if (owner.isValidPhoto(owner.activity.babyPrefs.mainPics[i]) && owner.activity.babyPrefs.animation)
                    bPic.startAnimation(owner.activity.picAnimation);
            }
            owner.activity.handler.postDelayed(owner.rotateTask, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
