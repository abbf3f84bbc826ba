/*
 * Loads two localized text lists from the app's asset files once and shares them through a single
 * lazily built instance. The constructor picks a language column from the default locale and then
 * fills the "yes" list, with its per-month counts and total, and the "no" list. Each line is split
 * on the item separator, and any line that fails to parse is logged and skipped. Callers read the
 * public lists and counts directly, and reset rebuilds everything.
 */
package com.jalbemex.blgm.data;

import android.content.Context;
import android.util.SparseIntArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class MSManager {
    private static final String NOES = "nos.txt";
    private static final String YESES = "yess.txt";
    /**
     * Each asset line is split on this separator. Field 1 is the month number, and the texts
     * follow in language order, English first and Spanish second.
     */
    private static final String ITEM_SEP = "<->";
    public ArrayList<MSData> yeses;
    public ArrayList<MSData> nos;
    public int cntYesTotal;
    public SparseIntArray monthYesCount;

    private static MSManager msm = null;

    /**
     * The first call builds the instance from the given context, and later calls return that same
     * instance whatever context they pass.
     */
    public static MSManager getInstance(Context context) {
        if (msm == null) {
            msm = new MSManager(context);
        }

        return msm;
    }

    /**
     * Replaces the shared instance with a fresh load, so a changed default locale or changed asset
     * files take effect.
     */
    public static void reset(Context context) {
        msm = new MSManager(context);
    }

    private MSManager(Context context){
        String lang = Locale.getDefault().getLanguage();
        int language = 0;

        // Language 0 selects the English column and 1 the Spanish one, and it is used as an offset
        // into each line's fields.
        if (lang.startsWith("es")) {
            language = 1;
        }

        setYeses(context, language);
        setNos(context, language);
    }

    private void setNos(Context context, int language) {
        nos = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(NOES), "UTF8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                try{
                    String[] parts = mLine.split(ITEM_SEP);
                    // No-lines use field 2 for English and field 3 for Spanish, and their category
                    // is always -1. A line with too few fields or a non-numeric month throws
                    // inside the loop, so only that line is skipped.
                    nos.add(new MSData(parts[language + 2],Integer.valueOf(parts[1]),-1));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calling this again replaces the yes list, the month counts and the total. If the asset
     * cannot be opened, the list stays empty and the total is left unchanged.
     */
    public void setYeses(Context context, int language) {
        yeses = new ArrayList<>();
        monthYesCount = new SparseIntArray();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(YESES), "UTF8"));

            String mLine;
            cntYesTotal = 0;
            while ((mLine = reader.readLine()) != null) {
                try {
                    String[] parts = mLine.split(ITEM_SEP);
                    Integer month = Integer.valueOf(parts[1]);

                    // SparseIntArray.get yields 0 for a month not seen yet, so each parsed line
                    // adds one to its month's count. For example, three lines for month 4 leave 3
                    // under key 4.
                    Integer monthCount = monthYesCount.get(month);
                    if (monthCount == null) {
                        monthYesCount.put(month, 1);
                    } else {
                        monthYesCount.put(month, monthCount + 1);
                    }
                    // Yes-lines carry the category in field 2 and the texts from field 3 on.
                    // Because the month count is updated before this line runs, a bad category or
                    // a missing text column still leaves that count raised while the line is not
                    // added.
                    yeses.add(new MSData(parts[language + 3],month,Integer.valueOf(parts[2])));
                    cntYesTotal++;
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
