/*
 * Preference that stores a time of day as a long count of milliseconds since midnight and exposes
 * it as public hour and minute fields. When the preference is set up, the stored or default value
 * is read and split into hour and minute in GMT. The dialog then edits those fields and calls
 * saveMillis to persist the new value.
 */
package com.jalbemex.blgm.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePreferenceNew extends DialogPreference {
    public int hour;
    public int minute;

    public TimePreferenceNew(Context context, AttributeSet attributes) {
        super(context, attributes);
        hour = 0;
        minute = 0;
    }

    /**
     * A string is parsed as a long, and an unparseable string is logged and gives 0. Any other
     * object is cast to long, so a non-Long throws ClassCastException and null throws
     * NullPointerException.
     */
    private long parseMillis(Object obj) {
        long vMillis = 0;

        if (obj instanceof String) {
            try {
                vMillis = Long.valueOf((String) obj);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else {
            vMillis = (long) obj;
        }

        return vMillis;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is kept as a string, and parseMillis later turns it into milliseconds.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {

        long vMillis = 0L;
        if (restore) {
            // When restoring, the persisted long is used, and the parsed default, or 0 if there is
            // none, is used only when nothing is stored. When not restoring, a null default
            // reaches the cast and throws.
            vMillis = getPersistedLong(defaultValue == null ? 0L : parseMillis(defaultValue));
        } else {
            vMillis = parseMillis(defaultValue);
        }

        Calendar dtNow = Calendar.getInstance();
        // Reading the value in GMT keeps milliseconds-since-midnight free of the device offset, so
        // 27000000 becomes 7:30. Values of a day or more wrap around the clock.
        dtNow.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        dtNow.setTimeInMillis(vMillis);

        this.hour = dtNow.get(Calendar.HOUR_OF_DAY);
        this.minute = dtNow.get(Calendar.MINUTE);
    }

    /**
     * Persists only the value and leaves hour and minute unchanged, so callers set those
     * themselves, as the dialog does.
     */
    public void saveMillis(long millis) {
        persistLong(millis);
    }
}
