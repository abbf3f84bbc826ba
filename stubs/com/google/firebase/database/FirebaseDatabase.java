// Stand-in for the Firebase Realtime Database client: no server, one in-process tree of maps,
// strings, numbers and booleans. It starts from the class-path file firebase-data.json and keeps
// later writes for the life of the process. Listeners hear changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private long lastPushTime;
    final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    private FirebaseDatabase() {
        root = load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Stand-in only, for tests: forgets every write and listener and starts again from the data
     * file.
     */
    public static synchronized void resetStandIn() {
        getInstance().root = load();
        getInstance().listeners.clear();
    }

    public void setPersistenceEnabled(boolean enabled) {
        // The tree lives in memory for the whole process either way; nothing is kept on disk.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder();
        for (String key : (path + "/" + child).split("/"))
            if (!key.isEmpty())
                joined.append(joined.length() > 0 ? "/" : "").append(key);
        return joined.toString();
    }

    private static List<String> keys(String path) {
        return path.isEmpty() ? new ArrayList<String>() : Arrays.asList(path.split("/"));
    }

    /** A copy of the node at path, null when there is none. */
    Object read(String path) {
        Object node = root;
        for (String key : keys(path))
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return ValueMapper.copy(node);
    }

    /** Puts a value in tree form at path; null removes the node and any parent left empty. */
    void write(String path, Object value) {
        root = put(root, keys(path), 0, value);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size())
            return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null)
            map.remove(keys.get(i));
        else
            map.put(keys.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Tells every listener whose query lies above, at or below path of the change. */
    void changed(String path) {
        for (Map.Entry<ValueEventListener, Query> entry : new ArrayList<>(listeners.entrySet())) {
            String watched = entry.getValue().path;
            if (watched.isEmpty() || path.isEmpty() || watched.equals(path)
                    || watched.startsWith(path + "/") || path.startsWith(watched + "/"))
                deliver(entry.getValue(), entry.getKey(), false);
        }
    }

    /** Hands the query's current data to the listener on the main looper. */
    void deliver(final Query query, final ValueEventListener listener, final boolean once) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, query.path),
                read(query.path), query.orderBy);
        post(new Runnable() {
            @Override
            public void run() {
                // A listener removed since the change hears nothing more.
                if (once || listeners.get(listener) == query)
                    listener.onDataChange(snapshot);
            }
        });
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Keys that sort by creation time: the time in base 36, one millisecond apart at least. */
    String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return "-" + Long.toString(lastPushTime, 36);
    }

    private static Object load() {
        try (InputStream in = FirebaseDatabase.class.getClassLoader()
                .getResourceAsStream("firebase-data.json")) {
            return ValueMapper.fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firebase-data.json", e);
        }
    }
}
