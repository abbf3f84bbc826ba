/*
 * Holds one shared set of baby settings and milestone state, read from and written to
 * SharedPreferences. The current baby lives in flat keys such as hSettings, hBName, hCheckedMS and
 * hMainPics, which load reads into the public fields. Every baby also has a copy in four blobs,
 * with one part per baby. switchBaby and addBaby first call saveAll to store the current baby's
 * fields into its blob slot, then rewrite the flat keys for the other baby. switchBaby leaves
 * currentBaby and the name, gender, date and theme fields as they were, so load must run again to
 * see the new baby.
 */
package com.jalbemex.blgm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalbemex.blgm.data.BabyInfo;
import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.prefs.PlaceholderMarker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BabyPrefs extends PlaceholderMarker {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static BabyPrefs instance;

	public boolean hasSettings;
	public boolean isGirl;
	public String babyName;
	public Date dob;
	public Date expDate;
	public int theme;
	public boolean defaultDate;

	/**
	 * 1-based number of the baby whose data is in the flat keys; blob part n-1 belongs to baby n.
	 */
	public int currentBaby;
	public int babyCount;

	public int ageType;
	public int detSort;
	public boolean noAds;
	public int widRefresh;
	public boolean notRec;
	public int notRecInt;
	public boolean notNewInt;
	public long notTime;
	public int interstitCount;
	public boolean animation;

	/**
	 * Ten built-in pictures; mainPics has one slot for each of them.
	 */
	public int[] picResIds = new int[] { R.drawable.b_2, R.drawable.b_4, R.drawable.b_6, R.drawable.b_9, R.drawable.b_12, R.drawable.b_18, R.drawable.b_24, R.drawable.b_36, R.drawable.b_48, R.drawable.b_60 };
	/**
	 * One custom picture string per picResIds slot, joined with "<;>" for storage; a slot is null
	 * where parseMainPics found no part.
	 */
	public String[] mainPics = new String[picResIds.length];
	public ArrayList<Integer> checkedIds = new ArrayList<Integer>(); // list with milestone ids
	public HashMap<Integer, MSDetail> checkedDetails = new HashMap<Integer, MSDetail>(); // map with milestone details [id -> extra data]
	/**
	 * Stored only under hCommCnts and never put into a per-baby blob.
	 */
	public ArrayList<Integer> commentCounts = new ArrayList<Integer>();

	private BabyPrefs() {

	}

	public static BabyPrefs getInstance() {
		if (instance == null) {
			instance = new BabyPrefs();
		}
		return instance;
	}

	// each blob holds one part per baby, separated by "<..>"; replaces or appends the current baby's part
	private void saveBlob(SharedPreferences sp, String what, String blob) {
		// A missing key reads as "", which splits into one empty part.
		String curSt = sp.getString(blob, "");
		SharedPreferences.Editor ed = sp.edit();
		String[] baby;
		
		try {
			// split takes a regex, so any "<", two characters, ">" run separates parts. Example:
			// an empty blob with currentBaby 2 becomes "<..>what". The limit -1 keeps trailing
			// empty parts, so later babies keep their slots.
			baby = curSt.split("<..>", -1);
			if (baby.length != 0) {
				// With fewer parts than currentBaby, the new part goes after the whole string:
				// "g,Ann,1,0" with currentBaby 2 gives "g,Ann,1,0<..>what".
				if (baby.length < currentBaby) {
					what = curSt+"<..>"+what;
				} else {
					baby[currentBaby-1] = what;
					what = TextUtils.join("<..>", baby);
				}
			}
		} catch (Exception ex) {
			// If anything fails, the blob is written back unchanged.
			what = curSt;
		} 
		ed.putString(blob, what);
		ed.commit();
	}
	
	private void parseMainPics(String str) {
		// Example: "a<;>b" fills slots 0 and 1; an empty string sets slot 0 to "" and leaves the
		// rest null.
		String[] mps = str.split("<;>");
		// Slots past the parsed count are cleared, so no picture of another baby stays.
		java.util.Arrays.fill(mainPics, null);
		for (int i=0; i < mps.length; i++) {
			mainPics[i] = mps[i];
		}				
	}
	
	/**
	 * Rebuilds checkedDetails from the "<;>"-joined MSDetail strings that saveChecked and saveAll
	 * write; details with the same id keep the last one.
	 */
	private void parseDetails(String str) {
		checkedDetails.clear();
		MSDetail entry;
		String[] entries = str.split("<;>");
		for (int x=0; x < entries.length; x++ ) {
			if (!TextUtils.isEmpty(entries[x])) {
				entry = new MSDetail(entries[x]);
				checkedDetails.put(entry.id, entry);
			}
		}		
	}

	/**
	 * Empty parts are skipped, so "3,,7" gives [3, 7] and "" gives an empty list; a non-numeric
	 * part throws NumberFormatException.
	 */
	private void parseChecked(String str) {
		checkedIds.clear();
		String[] chkds = str.split(",");
		for (int x=0; x < chkds.length; x++ ) {
			if (!TextUtils.isEmpty(chkds[x])) {
				checkedIds.add(Integer.valueOf(chkds[x]));
			}
		}		
	}
	
	/**
	 * Uses the same comma format as parseChecked, but fills commentCounts.
	 */
	private void parseComments(String str) {
		commentCounts.clear();
		String[] cmnts = str.split(",");
		for (int x=0; x < cmnts.length; x++ ) {
			if (!TextUtils.isEmpty(cmnts[x])) {
				commentCounts.add(Integer.valueOf(cmnts[x]));
			}
		}		
	}
	
	private void readSettings(SharedPreferences sp) {
		hasSettings = sp.getBoolean("hSettings", false);
		isGirl = sp.getBoolean("hGender", false);
		babyName = sp.getString("hBName", null);
		// Without hDOB the birth date defaults to the current time.
		dob = new Date(sp.getLong("hDOB", new Date().getTime()));
		expDate = null;
		// -1 marks an absent hExpD, which leaves expDate null.
		if (sp.getLong("hExpD", -1) != -1) {
			expDate = new Date(sp.getLong("hExpD", new Date().getTime()));
		}
		theme = sp.getInt("hTheme", 0);
		
		// Without these keys a single baby, number 1, is assumed.
		currentBaby = sp.getInt("hCurBaby", 1);
		babyCount = sp.getInt("hCntBaby", 1);
	}
	
	private void saveAll(SharedPreferences sp) {
		// A baby part is "g" or "b", name, dob, theme and any expected date, comma-separated, or
		// empty without settings; getBabyInfo needs the first four. commentCounts goes into no blob.
		saveBlob(sp, hasSettings ? ((isGirl ? "g" : "b") + "," + babyName+","+dob.getTime()+","+theme+(expDate != null ? ","+expDate.getTime() : "")) : "", "hBabyBlob");
		saveBlob(sp, TextUtils.join("<;>", mainPics), "hPicsBlob");
		saveBlob(sp, TextUtils.join(",", checkedIds), "hCheckedBlob");
		saveBlob(sp, TextUtils.join("<;>", checkedDetails.values()), "hDataBlob");
	}

	/**
	 * For the current baby the result comes from the fields in memory; for any other baby it is
	 * parsed from part babyId-1 of babyBlob.
	 */
	public BabyInfo getBabyInfo(int babyId, String babyBlob) {
		BabyInfo bi = new BabyInfo();
		if (babyId == currentBaby) {
			bi.hasSettings = hasSettings;
			bi.isGirl = isGirl;
			bi.name = babyName;
			bi.dob = dob.getTime();
			bi.themeId = theme;
			if (expDate != null) {
				bi.exp = expDate.getTime();
			}
		} else {
			// Without the -1 limit, trailing empty parts are dropped, so a later baby with an
			// empty part fails the length check and gets a default BabyInfo.
			String[] baby = babyBlob.split("<..>");
			if (baby.length != 0 && baby.length >= babyId) {
				String[] info = baby[babyId-1].split(",");
				// A part with fewer than four comma fields leaves bi as BabyInfo initialises it.
				if (info.length >= 4 ) {
					bi.hasSettings = true;
					bi.isGirl = info[0].startsWith("g");
					bi.name = info[1];
					bi.dob = Long.parseLong(info[2]);
					bi.themeId = Integer.parseInt(info[3]);
					// A fifth field, when present, is the expected date.
					if (info.length == 5) {
						bi.exp = Long.parseLong(info[4]);
						
					}
				}
			}
		}
		return bi;
	}

	/**
	 * Returns part index (1-based) of the stored blob, or "" when the blob has fewer parts.
	 */
	public String getBlobPart(SharedPreferences sp, int index, String blob) {
		String curSt = sp.getString(blob, "");
		String[] baby = curSt.split("<..>");
		if (baby.length != 0 && baby.length >= index) {
			return baby[index-1];
		}
		return "";
	}
	
	void saveInterstitCount(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("hInterstitCount", interstitCount);
		ed.commit();
	}

	
	void switchBaby(SharedPreferences sp, int index) {
		// An index out of range or equal to the current baby does nothing.
		if (index > babyCount || index < 1 || index == currentBaby) {
			return;
		}
		
		// saveAll must run first: it stores the outgoing baby under the still unchanged
		// currentBaby before the flat keys are overwritten.
		saveAll(sp);

		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("hCurBaby", index);
		ed.commit();
		
		// Copies the target baby into the flat keys. Because currentBaby in memory still names the
		// old baby, getBabyInfo parses the blob instead of returning the fields.
		saveBabyInfo(sp, getBabyInfo(index, sp.getString("hBabyBlob", "")));
		
		// Pictures and checked milestones pass through the in-memory lists and back out to
		// hMainPics, hCheckedMS and hCheckedMSDate.
		parseMainPics(getBlobPart(sp, index, "hPicsBlob"));
		saveMainPics(sp);
		
		parseChecked(getBlobPart(sp, index, "hCheckedBlob"));
		parseDetails(getBlobPart(sp, index, "hDataBlob"));
		saveChecked(sp);
	}
	
	public void load(SharedPreferences sp, Context context) {
		// The flat keys hold the current baby, so load reads no blob.
		readSettings(sp);
		parseChecked(sp.getString("hCheckedMS", ""));
		parseDetails(sp.getString("hCheckedMSDate", ""));
		parseMainPics(sp.getString("hMainPics", ""));
		parseComments(sp.getString("hCommCnts", ""));
		
		ageType = sp.getInt("hAgeType", 0);
		noAds = sp.getBoolean("hNoAds", false);
		animation = sp.getBoolean("hAnimation", true);
		// hWidRefresh is kept as a string, the way a list preference stores it, and parsed here; a
		// non-numeric value throws.
		widRefresh = Integer.parseInt(sp.getString("hWidRefresh", "0"));
		
		notNewInt = sp.getBoolean("hNotNewInt", false);
		
		notRec = sp.getBoolean("hNotRec", false);
		notRecInt = sp.getInt("hNotRecInt", 0);
		notTime = sp.getLong("hNotTime", 64800000);
		
		detSort = sp.getInt("hDetSort", 0);
		interstitCount = sp.getInt("hInterstitCount", 0);
		defaultDate = sp.getBoolean("hDefDate", true);
	}
	
	void saveBabyInfo(SharedPreferences sp, BabyInfo bi) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hSettings", bi.hasSettings);
		ed.putBoolean("hGender", bi.isGirl);
		ed.putString("hBName", bi.name);
		ed.putLong("hDOB", bi.dob);
		// -1 means no expected date; any stored hExpD, the previous baby's, is then removed.
		if (bi.exp != -1) {
			ed.putLong("hExpD", bi.exp);
		} else ed.remove("hExpD");
		ed.putInt("hTheme", bi.themeId);
		ed.commit();
	}
	
	void saveDetSort(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("hDetSort", detSort);
		ed.commit();
	}
	
	void saveAgeType(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("hAgeType", ageType);
		ed.commit();
	}

	void saveNoAds(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hNoAds", noAds);
		ed.commit();
	}

	void saveBaby(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hSettings", hasSettings);
		ed.putBoolean("hGender", isGirl);
		ed.putString("hBName", babyName);
		ed.putLong("hDOB", dob.getTime());
		// Unlike saveBabyInfo, a null expDate leaves any stored hExpD in place.
		if (expDate != null) {
			ed.putLong("hExpD", expDate.getTime());
		}
		ed.putInt("hTheme", theme);
		ed.commit();
	}

	/**
	 * Resets the flat baby keys to the values readSettings falls back to, with the birth date set
	 * to now.
	 */
	void clearBaby(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hSettings", false);
		ed.putBoolean("hGender", false);
		ed.putString("hBName", null);
		ed.putLong("hDOB", new Date().getTime());
		ed.remove("hExpD");
		ed.putInt("hTheme", 0);
		ed.commit();
	}

	/**
	 * Writes only the flat keys of the current baby; the blobs change only through saveAll.
	 */
	public void saveChecked(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("hCheckedMS", TextUtils.join(",", checkedIds));
		ed.putString("hCheckedMSDate", TextUtils.join("<;>", checkedDetails.values()));
		ed.commit();
	}

	public void saveComments(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("hCommCnts", TextUtils.join(",", commentCounts));
		ed.commit();
	}

	public void clearChecked(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("hCheckedMS", "");
		ed.putString("hCheckedMSDate", "");
		ed.commit();
	}
	
	public void saveMainPics(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("hMainPics", TextUtils.join("<;>", mainPics));
		ed.commit();
	}

	public void clearMainPics(SharedPreferences sp) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("hMainPics", "");
		ed.commit();
	}
	
	public void addBaby(SharedPreferences sp) {
		// The outgoing baby goes into the blobs before the flat keys are cleared. The new baby's
		// parts are appended by a later saveAll, because saveBlob appends when there are fewer
		// parts than currentBaby.
		saveAll(sp);
		clearBaby(sp);
		clearMainPics(sp);
		clearChecked(sp);
		SharedPreferences.Editor ed = sp.edit();
		// The new baby becomes the last and current one; the other in-memory fields keep the old
		// baby's values until load runs.
		babyCount++;
		currentBaby = babyCount;
		ed.putInt("hCntBaby", babyCount);
		ed.putInt("hCurBaby", currentBaby);
		ed.commit();
		
	}
}
