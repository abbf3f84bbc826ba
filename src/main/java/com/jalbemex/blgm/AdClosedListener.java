/*
 * Hands the ad-closed callback to the main activity's afterAdClosed, which continues once the ad
 * is dismissed.
 */
package com.jalbemex.blgm;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final ActivityMain activity;

    AdClosedListener(ActivityMain activity){
        super();
        this.activity=activity;
    }

    @Override
    public void onAdClosed() {
        activity.afterAdClosed();
    }
}
