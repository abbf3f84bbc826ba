/*
 * List preference whose entry values are numeric strings, stored as ints in shared preferences and
 * converted back to strings when read. The list itself still works with strings.
 */
package com.jalbemex.blgm.prefs;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class IntListPreference extends ListPreference {
    public IntListPreference(Context context) {
        super(context);
    }

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // A null value is not stored and returns false, and a non-numeric value throws
        // NumberFormatException.
        if (value == null) return false;

        return persistInt(Integer.valueOf(value).intValue());
    }

    @Override
    protected String getPersistedString(String whatever) {
        // The stored int is turned back into a string only when the key exists; otherwise the
        // caller's default string is returned unchanged.
        if (getSharedPreferences().contains(getKey())) {
            return String.valueOf(getPersistedInt(0));
        }

        return whatever;
    }
}
