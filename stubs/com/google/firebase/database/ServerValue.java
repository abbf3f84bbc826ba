// Stand-in for the Realtime Database server values: the in-process tree replaces TIMESTAMP by the
// time of the write when it stores it.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
