// Stand-in for the Firebase sign-in client: it holds the user the stand-in sign-in screen
// (com.firebase.ui.auth.SignInStandInActivity) signed in, for the life of the process.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null until a user signs in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in only: signs in the user of that name (what the stand-in sign-in screen calls). */
    public void signInWithName(String name) {
        currentUser = new FirebaseUser(name);
    }

    public void signOut() {
        currentUser = null;
    }
}
