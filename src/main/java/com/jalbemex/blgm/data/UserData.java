package com.jalbemex.blgm.data;

/**
 * Firebase Realtime Database model of a user's record under "users/<uid>". votes holds the keys of
 * the messages the user voted for, comma-joined.
 */
public class UserData {
    private String name;
    private String photoUrl;
    private String votes;

    /**
     * Firebase needs a no-argument constructor to build instances when reading data.
     */
    public UserData() {
    }

    public UserData(String name, String photoUrl, String votes) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.votes = votes;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVotes() {
        return votes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
