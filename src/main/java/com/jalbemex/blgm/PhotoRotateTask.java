/*
 * Swaps one visible month picture for a random other picture of that month, storing the path in
 * mainPics, loading it and optionally animating it, then reposts itself after 20 seconds. After
 * three failed picks it retries after one second. Visible positions must match both the
 * monthYesCount key order and the mainPics index.
 */
package com.jalbemex.blgm;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalbemex.blgm.tools.Tools;

class PhotoRotateTask implements Runnable {
    final MilestoneListFragment owner;

    PhotoRotateTask(MilestoneListFragment msf) {
        owner = msf;
    }

    @Override
    public void run() {
        boolean suc = false;
        try {
            // Up to three attempts to swap one visible month picture for another random one
            for (int i = 0; i < 3; i++) {
                int first =
                        owner.layoutManager.findFirstVisibleItemPosition();
                int last =
                        owner.layoutManager.findLastVisibleItemPosition();
                // Random visible position in first..last inclusive; e.g. first 2 and last 5 give 2
                // + nextInt(4), so 2 to 5.
                int r = first + owner.random.nextInt(last - first + 1);
                String nPhoto = owner.pickRandomPhoto(owner.activity.milestoneData.monthYesCount.keyAt(r));
                // A pick fails when the month has no valid photo or the drawn photo is already
                // shown.
                if (!owner.isValidPhoto(nPhoto) || TextUtils.equals(owner.activity.babyPrefs.mainPics[r], nPhoto))
                    continue;
                View view = owner.layoutManager.findViewByPosition(r);
                owner.activity.babyPrefs.mainPics[r] = nPhoto;
                ImageView bPic = (ImageView) view.findViewById(R.id.baby_pic);

                int picSize =
                        owner.getResources().getDimensionPixelSize(R.dimen.b_pic_size)
                                - owner.getResources().getDimensionPixelSize(R.dimen.ms_padd_pic);
                Tools.loadPicture(owner.activity.babyPrefs.mainPics[r], bPic, true, picSize);
                if (owner.activity.babyPrefs.animation) bPic.startAnimation(owner.activity.picAnimation);
                owner.activity.handler.postDelayed(owner.rotateTask,
                        20000);
                suc = true;
                break;
            }
            if (!suc)
                owner.activity.handler.postDelayed(owner.rotateTask, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
