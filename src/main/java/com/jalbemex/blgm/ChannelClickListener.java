/*
 * Handles taps on a channel row: stores the channel's current message count as the seen count for
 * that position, saves the counts to default shared preferences, then opens the owner's messages
 * fragment with the channel key as curItem and its title as curText. Long clicks do nothing.
 */
package com.jalbemex.blgm;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalbemex.blgm.tools.ItemClickListener;

class ChannelClickListener implements ItemClickListener {
    final ChannelListFragment owner;

    ChannelClickListener(ChannelListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        owner.activity.babyPrefs.commentCounts.set(position, owner.adapter.getItem(position).getCount());
        owner.activity.babyPrefs.saveComments(PreferenceManager.getDefaultSharedPreferences(owner.activity.getBaseContext()));
        Bundle args = new Bundle();
        // The channel key must parse as an int, or Integer.parseInt throws NumberFormatException.
        args.putInt("curItem", Integer.parseInt(owner.adapter.getRef(position).getKey()));
        args.putString("curText", owner.adapter.getItem(position).getTitle());
        try {
            owner.messagesFragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.activity.showFragment(owner.messagesFragment);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
