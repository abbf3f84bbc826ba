// Stand-in for the Realtime Database error. The in-process tree has no rules and no network, so
// nothing in the stand-in fails and none is made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
