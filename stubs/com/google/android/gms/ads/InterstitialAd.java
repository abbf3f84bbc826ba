// Stand-in for the Play services interstitial ad: nothing is fetched or drawn. Loading makes it
// ready at once, and showing it closes it at once, telling the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "stand-in, nothing fetched for " + adUnitId);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A shown ad must be loaded again before it can be shown again. */
    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
