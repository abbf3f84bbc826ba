// Stand-in for the Realtime Database query: a path in the in-process tree of FirebaseDatabase and
// the order of its children (by key, or by one child's value).
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;
    /** The child whose value orders the children; null orders them by key. */
    final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener, true);
    }

    /** The listener hears the current data, then every later change under the path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, this);
        database.deliver(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }
}
