// Stand-in for the Firebase signed-in user: a name, and a uid derived from it; no photo.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String displayName;
    private final String uid;

    FirebaseUser(String displayName) {
        this.displayName = displayName;
        uid = UUID.nameUUIDFromBytes(displayName.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in sign-in takes no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
