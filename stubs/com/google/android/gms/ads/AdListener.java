// Stand-in for the Play services ad listener (see InterstitialAd).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
