/*
 * Mutable record of one baby's settings; a new instance starts with exp -1, themeId 0 and dob set
 * to now.
 */
package com.jalbemex.blgm.data;

import java.util.Date;

public class BabyInfo {
    public int curBaby;
    public boolean hasSettings = false;
    public boolean isGirl = false;
    public String name = "";
    public long dob;
    public long exp;
    public int themeId;

    public BabyInfo() {
        exp = -1L;
        themeId = 0;
        dob = new Date().getTime();
    }
}
