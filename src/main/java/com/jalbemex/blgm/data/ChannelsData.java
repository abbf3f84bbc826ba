package com.jalbemex.blgm.data;

/**
 * Firebase Realtime Database model of one channel under "channels", mapped through its public
 * getters and setters. A channel without photoUrl shows the default group icon.
 */
public class ChannelsData {
    private String title;
    private String desc;
    private int count;
    private String photoUrl;

    /**
     * Firebase needs a no-argument constructor to build instances when reading data.
     */
    public ChannelsData() {
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
