package com.jalbemex.blgm.tools;

import com.jalbemex.blgm.R;

/**
 * Per-theme resources, indexed by BabyPrefs.theme; every array has one entry per theme.
 */
public class ThemeColors {
    public static final int[] themeNames = {R.string.theme_pink, R.string.theme_blue, R.string.theme_green, R.string.theme_purple};

    public static final int[] themeColors = {R.color.pink_primary, R.color.blue_primary, R.color.green_primary, R.color.purple_primary};

    /**
     * Activity themes with a window action bar.
     */
    public static final int[] activityThemes = {R.style.Theme_GM_Pink, R.style.Theme_GM_Blue, R.style.Theme_GM_Green, R.style.Theme_GM_Purple};

    /**
     * The same themes without a window action bar, for an activity that sets its own Toolbar.
     */
    public static final int[] mainThemes = {R.style.Theme_GM_Pink_NoActionBar, R.style.Theme_GM_Blue_NoActionBar, R.style.Theme_GM_Green_NoActionBar, R.style.Theme_GM_Purple_NoActionBar};

    public static final int[] dialogThemes = {R.style.Theme_GM_Dialog_Pink, R.style.Theme_GM_Dialog_Blue, R.style.Theme_GM_Dialog_Green, R.style.Theme_GM_Dialog_Purple};

    /**
     * The sign-in screen is an activity like the others.
     */
    public static final int[] loginThemes = activityThemes;
}
