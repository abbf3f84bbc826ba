package com.jalbemex.blgm.tools;

import android.view.View;

/**
 * Receives taps and long presses on list rows from RecyclerItemClickListener, with the row view
 * and its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
