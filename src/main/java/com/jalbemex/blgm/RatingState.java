/*
 * Holds a start counter and a stop flag, read from and written to the preference keys rStarts and
 * rNoMore.
 */
package com.jalbemex.blgm;

import android.content.SharedPreferences;

public class RatingState {
	public int starts;
	public boolean noMore;
	
	void load(SharedPreferences sp) {
		starts = sp.getInt("rStarts", 0);
		noMore = sp.getBoolean("rNoMore", false);
	}

	void save(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("rStarts", starts);
		ed.putBoolean("rNoMore", noMore);
		ed.commit();
	}
}
