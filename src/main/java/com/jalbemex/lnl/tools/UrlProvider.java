package com.jalbemex.lnl.tools;

/**
 * Pages Tools.openLink opens: the developer's page by default; by index, 0 the bcl page, 1 this
 * app's page to rate it, 2 the bms page. Another index throws, which openLink catches.
 */
public class UrlProvider {
    private static final String[] urls = {
            "https://play.google.com/store/apps/details?id=com.example.bcl",
            "https://play.google.com/store/apps/details?id=com.jalbemex.blgm",
            "https://play.google.com/store/apps/details?id=com.example.bms"
    };

    public static String getDefaultUrl() {
        return "https://play.google.com/store/apps/developer?id=ExampleStudio";
    }

    public static String getUrl(int i) {
        return urls[i];
    }
}
