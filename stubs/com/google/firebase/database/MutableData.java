// Stand-in for the Realtime Database transaction data: a copy of one node of the in-process tree
// that a Transaction.Handler reads and replaces.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** Null when the node does not exist. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }

    public void setValue(Object value) {
        this.value = ValueMapper.toTree(value, System.currentTimeMillis());
    }
}
