// Stand-in for the Realtime Database snapshot: a copy of one node of the in-process tree, its
// children in the order of the query that read it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return ValueMapper.copy(value);
    }

    /** Null when the node does not exist. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }

    /** By the ordering child's value (none, booleans, numbers, strings, maps), then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue(), null));
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int byValue = orderBy == null ? 0 : compareValues(a.child(orderBy), b.child(orderBy));
                return byValue != 0 ? byValue : compareKeys(a.ref.getKey(), b.ref.getKey());
            }
        });
        return children;
    }

    private Object child(String key) {
        return value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    static int compareValues(Object a, Object b) {
        int byRank = rank(a) - rank(b);
        if (byRank != 0 || a == null)
            return byRank;
        if (a instanceof Boolean)
            return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    /** Keys that are whole numbers come first, in numeric order; the others follow as text. */
    static int compareKeys(String a, String b) {
        Long x = asNumber(a), y = asNumber(b);
        if (x != null && y != null)
            return x.compareTo(y);
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    }

    private static Long asNumber(String key) {
        try {
            return Long.valueOf(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
