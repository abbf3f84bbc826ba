/*
 * Gesture listener that accepts single taps, so its detector in RecyclerTapListener returns true
 * for them.
 */
package com.jalbemex.blgm;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerTapListener owner;

    TapGestureListener(RecyclerTapListener owner) {

        super();
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
