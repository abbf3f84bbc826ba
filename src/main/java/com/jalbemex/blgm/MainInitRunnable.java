/*
 * Creates fresh instances of the five screen fragments and stores them on the main activity; each
 * run replaces whatever instances those fields held.
 */
package com.jalbemex.blgm;

class MainInitRunnable implements Runnable {

    final ActivityMain activity;

    MainInitRunnable(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.helpFragment = new HelpFragment();
        activity.milestonesFragment = new MilestonesFragment();
        activity.channelListFragment = new ChannelListFragment();
        activity.timelineFragment = new TimelineFragment();
        activity.settingsFragment = new SettingsFragment();
    }

}
