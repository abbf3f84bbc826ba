// Stand-in for the Realtime Database transaction types, run by DatabaseReference.runTransaction on
// the in-process tree.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    /** The data is to be stored as it now stands. */
    public static Result success(MutableData data) {
        return new Result(data);
    }
}
