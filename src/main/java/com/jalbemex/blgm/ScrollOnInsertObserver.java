package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls to newly added messages when the list is first loading or already at the bottom.
 */
class ScrollOnInsertObserver extends RecyclerView.AdapterDataObserver {
    final ChannelMessagesFragment fragment;

    ScrollOnInsertObserver(ChannelMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        // Example: 10 items, insert at 9, last visible row 8 → scroll to 9.
        int messageCount = fragment.messageAdapter.getItemCount();
        // Inserts can arrive before onCreateView creates the layout manager.
        if (fragment.layoutManager == null)
            return;
        int lastVisiblePosition = fragment.layoutManager.findLastVisibleItemPosition();
        // If the recycler view is initially being loaded or the
        // user is at the bottom of the list, scroll to the bottom
        // of the list to show the newly added message.
        if (lastVisiblePosition == -1 ||
                (positionStart >= (messageCount - 1) &&
                        lastVisiblePosition == (positionStart - 1))) {
            fragment.messageList.scrollToPosition(positionStart);
        }
    }
}
