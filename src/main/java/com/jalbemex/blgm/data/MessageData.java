/*
 * Message model that is mapped to and from a Firebase Realtime Database node through its getters
 * and setters. The creation and last-change times are kept as maps under the key "timestamp". On
 * writing, such a map can hold ServerValue.TIMESTAMP so that the server fills in its own time, and
 * on reading back it holds the stored millisecond value. The methods marked @Exclude are left out
 * of that mapping, and they either read these times as longs or reset the last-change time.
 */
package com.jalbemex.blgm.data;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;

public class MessageData {
    private String msgId;
    private String text;
    private String title;
    private String userName;
    private String userId;
    private String userImg;
    private int likes;
    /**
     * Each of these maps keeps its value under the key "timestamp". That value is a
     * server-timestamp placeholder before the write and a number after the read.
     */
    private HashMap<String, Object> timestampCreated;
    private HashMap<String, Object> timestampLastChanged;
    private String comment;

    /**
     * The database mapper needs this public no-argument constructor in order to build instances
     * from stored data.
     */
    public MessageData() {
    }

    /**
     * The creation map is stored as given, while last-changed always starts as the
     * server-timestamp placeholder. msgId and comment are left null.
     */
    public MessageData(int likes, String text, String userName, String userId, String userImg, String title, HashMap<String, Object> timestampCreated) {
        this.likes = likes;
        this.text = text;
        this.userName = userName;
        this.userId = userId;
        this.userImg = userImg;
        this.title = title;
        this.timestampCreated = timestampCreated;

        HashMap<String, Object> tsHolder = new HashMap<>();
        tsHolder.put("timestamp", ServerValue.TIMESTAMP);

        this.timestampLastChanged = tsHolder;
    }

    public String getComment() {
        return comment;
    }

    public int getLikes() {
        return likes;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getText() {
        return text;
    }

    public HashMap<String, Object> getTimestampCreated() {
        return timestampCreated;
    }

    /**
     * This works only once the map holds a stored Long. While it still holds the placeholder map,
     * the cast throws ClassCastException, and a null map throws NullPointerException.
     */
    @Exclude
    public long getTimestampCreatedLong() {
        return (long) timestampCreated.get("timestamp");
    }

    public HashMap<String, Object> getTimestampLastChanged() {
        return timestampLastChanged;
    }

    @Exclude
    public long getTimestampLastChangedLong() {
        return (long) timestampLastChanged.get("timestamp");
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestampCreated(HashMap<String, Object> timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public void setTimestampLastChanged(HashMap<String, Object> timestampLastChanged) {
        this.timestampLastChanged = timestampLastChanged;
    }

    @Exclude
    public void setTimestampLastChangedToNow() {
        HashMap<String, Object> tsHolder = new HashMap<>();
        tsHolder.put("timestamp", ServerValue.TIMESTAMP);

        this.timestampLastChanged = tsHolder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
