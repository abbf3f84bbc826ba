package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the channel list pinned to its end when items are appended, unless the user has scrolled
 * away.
 */
class AutoScrollObserver extends RecyclerView.AdapterDataObserver {
    final ChannelListFragment owner;

    AutoScrollObserver(ChannelListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        // This count already includes the inserted items. With 10 items and one appended at 9,
        // positionStart >= count - 1 holds.
        int channelCount = owner.adapter.getItemCount();
        // Without a layout manager the list cannot scroll.
        if (owner.layoutManager != null) {
            int lastVisiblePosition =
                    owner.layoutManager.findLastVisibleItemPosition();
            // If the recycler view is initially being loaded or the
            // user is at the bottom of the list, scroll to the bottom
            // of the list to show the newly added message.
            if (lastVisiblePosition == -1 ||
                    (positionStart >= (channelCount - 1) &&
                            lastVisiblePosition == (positionStart - 1))) {
                owner.channelList.scrollToPosition(positionStart);
            }
        }
    }
}
