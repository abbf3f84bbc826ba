/*
 * Turns a tap on a month row into opening that month. Each touch goes to a GestureDetector whose
 * listener reports single taps only, and a tap over a child view opens the monthKeys entry at that
 * child's adapter position.
 */
package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    final MilestoneListFragment fragment;

    RecyclerTapListener(MilestoneListFragment fragment) {
        this.fragment = fragment;
        gestureDetector = new GestureDetector(this.fragment.getActivity(), new TapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView r, MotionEvent e) {
        View childView = r.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && fragment.recyclerView != null && gestureDetector.onTouchEvent(e)) {
            fragment.activity.prepareTransition();
            fragment.openMonth(fragment.monthKeys.get(r.getChildAdapterPosition(childView)));
        }
        // Always returns false, so the RecyclerView still receives the events and keeps scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView r, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
