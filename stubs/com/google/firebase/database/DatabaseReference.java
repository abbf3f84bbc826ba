// Stand-in for the Realtime Database reference: reads and writes one node of the in-process tree
// of FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.join(this.path, path));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Null (or an object with no set property) removes the node. */
    public void setValue(Object value) {
        database.write(path, ValueMapper.toTree(value, System.currentTimeMillis()));
        database.changed(path);
    }

    /** Keys are paths below this node, such as "/title" or "a/b"; the other children stay. */
    public void updateChildren(Map<String, Object> update) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> entry : update.entrySet())
            database.write(FirebaseDatabase.join(path, entry.getKey()), ValueMapper.toTree(entry.getValue(), now));
        database.changed(path);
    }

    /** Runs the handler on the node's current data at once and stores what it returns. */
    public void runTransaction(final Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
        database.write(path, result.data.value);
        database.changed(path);
        final DataSnapshot snapshot = new DataSnapshot(this, database.read(path), null);
        database.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, snapshot);
            }
        });
    }
}
