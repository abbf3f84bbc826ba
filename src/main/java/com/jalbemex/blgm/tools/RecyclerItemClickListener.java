package com.jalbemex.blgm.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps and long presses on the rows of a RecyclerView to an ItemClickListener. The
 * touch events still reach the rows, since none is intercepted.
 */
public class RecyclerItemClickListener extends GestureDetector.SimpleOnGestureListener
        implements RecyclerView.OnItemTouchListener {
    final RecyclerView recyclerView;
    final ItemClickListener listener;
    final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Makes the detector report single-tap ups.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null)
            listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView r, MotionEvent e) {
        View childView = r.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only events over a row.
        if (childView != null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(childView, r.getChildAdapterPosition(childView));
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView r, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
